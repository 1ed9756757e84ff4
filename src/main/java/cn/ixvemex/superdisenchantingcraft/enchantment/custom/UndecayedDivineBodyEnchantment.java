/*
 * Declares a very rare armor enchantment for all four armor slots with constant results: 1 from
 * m_6586_, 30 and 60 from the int methods, false from each boolean method.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 不朽神身
 */

public class UndecayedDivineBodyEnchantment extends Enchantment {

    public UndecayedDivineBodyEnchantment() {
        // The static ARMOR_SLOTS below is set at class initialisation, ahead of any constructor
        // call, so its later position in the source does not leave it null here.
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR, ARMOR_SLOTS);
    }

    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    @Override
    public int m_6586_() {
        return 1;
    }

    public int m_6183_(int level) {
        return 30;
    }

    public int m_6175_(int level) {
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
