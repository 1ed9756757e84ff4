/*
 * Declares a very rare armor enchantment for all four armor slots, with m_6586_ returning 6 and
 * two ints that start from a base of 30.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 共鸣链
 */

public class ResonanceChainEnchantment extends Enchantment {

    public ResonanceChainEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR,
              new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET});
    }

    @Override
    public int m_6586_() {
        return 6;
    }

    public int m_6183_(int pLevel) {
        // Level 1 gives 40 and level 6 gives 90; m_6175_ adds 30 more, so 70 and 120.
        return 30 + pLevel * 10;
    }

    public int m_6175_(int pLevel) {
        return m_6183_(pLevel) + 30;
    }

    @Override
    public boolean m_6591_() {
        return false;
    }

    public boolean m_6594_() {
        return false;
    }

    @Override
    public boolean m_6592_() {
        return false;
    }

}
