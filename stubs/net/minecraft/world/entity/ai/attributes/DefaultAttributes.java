// Stand-in for Minecraft's DefaultAttributes, written for this mod's calls: the attribute
// suppliers of the vanilla entity types the stand-in has.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.f_20529_, LivingEntity.m_21183_().m_22265_());
        SUPPLIERS.put(EntityType.f_20566_, EnderMan.m_32544_().m_22265_());
        SUPPLIERS.put(EntityType.f_20509_, Monster.m_33035_().m_22265_());
        SUPPLIERS.put(EntityType.f_20524_, Skeleton.m_32166_().m_22265_());
        SUPPLIERS.put(EntityType.f_20525_, SkeletonHorse.m_31008_().m_22265_());
        SUPPLIERS.put(EntityType.f_20501_, Zombie.m_34328_().m_22265_());
        SUPPLIERS.put(EntityType.f_20532_, Player.m_36340_().m_22265_());
    }

    /** getSupplier: null for a type without its own supplier. */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        return SUPPLIERS.get(type);
    }
}
