/*
 * Declares a very rare armor enchantment across the four armor slots whose every method returns a
 * constant: 1 from m_6586_, 30 and 60 from the int methods for any level, false from the three
 * boolean ones.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 超级力量
 */

public class SuperStrengthEnchantment extends Enchantment {

    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    public SuperStrengthEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR, ARMOR_SLOTS);
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    public int m_6183_(int pLevel) {
        // Ignores pLevel, so this pair keeps a fixed gap of 30.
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
