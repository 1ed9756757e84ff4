package cn.ixvemex.superdisenchantingcraft.enchantment;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.RegistryObject;

/** Shared moves of the EnchantmentA tests: enchanted gear, bare zombies, one hit read from health. */
final class EnchantmentAKit {
    static final float E = 1e-3F;

    private EnchantmentAKit() {
    }

    static ItemStack ench(Item item, RegistryObject<Enchantment> e, int level) {
        ItemStack stack = new ItemStack(item);
        stack.m_41663_(e.get(), level);
        return stack;
    }

    /** A player wearing (or holding) a stick or piece carrying the enchantment in that slot. */
    static ServerPlayer wearing(String name, EquipmentSlot slot, RegistryObject<Enchantment> e, int level) {
        ServerPlayer p = TestGame.player(name);
        p.m_8061_(slot, ench(Items.f_42398_, e, level));
        return p;
    }

    /** A zombie without armour at (x, 64, 0). */
    static Zombie zombie(double x, float maxHealth, float health) {
        Zombie z = TestGame.spawn(new Zombie(TestGame.level()), x, 64.0D, 0.0D);
        z.m_21051_(Attributes.f_22284_).m_22100_(0.0D);
        z.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
        z.m_21153_(health);
        return z;
    }

    /** The player attacks the target once; returns the health it lost. */
    static float attack(ServerPlayer p, LivingEntity target) {
        float before = target.m_21223_();
        target.f_19802_ = 0;
        p.m_5706_(target);
        return before - target.m_21223_();
    }

    /** The victim is hurt once by the source; returns the health it lost. */
    static float hurt(LivingEntity victim, DamageSource source, float amount) {
        float before = victim.m_21223_();
        victim.f_19802_ = 0;
        victim.m_6469_(source, amount);
        return before - victim.m_21223_();
    }
}
