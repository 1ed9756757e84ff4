/*
 * Declares a very rare enchantment for the weapon category, checked in the main hand only, whose
 * overridden methods all return fixed values that ignore any argument.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 全力撞击附魔
 */

public class FullBodyTackleEnchantment extends Enchantment {

    public FullBodyTackleEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.WEAPON, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    /**
     * Returns 25 whatever pLevel is, and m_6175_ returns 50 the same way, so the two stay 25 apart
     * at every level.
     */
    public int m_6183_(int pLevel) {
        return 25;
    }

    public int m_6175_(int pLevel) {
        return 50;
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
