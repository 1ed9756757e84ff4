/*
 * Declares a very rare main-hand weapon enchantment with fixed results: m_6586_ returns 1, the two
 * int methods return 30 and 60 for any level, and the three boolean methods return false.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 超级智慧
 */

public class SuperIntelligenceEnchantment extends Enchantment {

    public SuperIntelligenceEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.WEAPON, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    public int m_6183_(int pLevel) {
        // pLevel is not read, so every level maps to the same 30.
        return 30;
    }

    public int m_6175_(int pLevel) {
        return 60;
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
