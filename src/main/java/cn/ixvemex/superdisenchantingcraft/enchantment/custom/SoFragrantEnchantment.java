/*
 * Declares a very rare chest-armor enchantment for the chest slot alone, with m_6586_ returning 5
 * and two ints tied by m_6175_ calling m_6183_.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 好香香
 */

public class SoFragrantEnchantment extends Enchantment {

    public SoFragrantEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR_CHEST, new EquipmentSlot[]{EquipmentSlot.CHEST});
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    public int m_6183_(int pLevel) {
        return pLevel * 15;
    }

    public int m_6175_(int pLevel) {
        // Level 2 yields 30 from m_6183_ and 80 here; changing the factor in m_6183_ moves both
        // values.
        return m_6183_(pLevel) + 50;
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
