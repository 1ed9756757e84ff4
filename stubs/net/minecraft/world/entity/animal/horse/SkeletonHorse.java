// Stand-in for Minecraft's SkeletonHorse, written for this mod's calls.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class SkeletonHorse extends Mob {
    private boolean trap;

    public SkeletonHorse(EntityType<? extends SkeletonHorse> type, Level level) {
        super(type, level);
    }

    /** createAttributes. */
    public static AttributeSupplier.Builder m_31008_() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 15.0D).m_22268_(Attributes.f_22279_, 0.2F);
    }

    /** setTrap. */
    public void m_30651_(boolean trap) {
        // This only stores the flag, unlike Minecraft, which also adds or removes the trap goal.
        this.trap = trap;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21641_;
    }
}
