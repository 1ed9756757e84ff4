/*
 * Defines a very rare, single-level weapon enchantment for the main hand. It has constant integer
 * bounds of 30 and 60, and each of its three boolean overrides returns false.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class AuthorityTemporalEnchantment extends Enchantment {
    public AuthorityTemporalEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.WEAPON, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public int m_6183_(int pLevel) {
        // Constant regardless of the argument, paired with 60 from m_6175_; with one level, no
        // scaling is needed.
        return 30;
    }

    @Override
    public int m_6175_(int pLevel) {
        return 60;
    }

    @Override
    public boolean m_6591_() {
        return false;
    }

    @Override
    public boolean m_6594_() {
        return false;
    }

    @Override
    public boolean m_6592_() {
        return false;
    }
}
