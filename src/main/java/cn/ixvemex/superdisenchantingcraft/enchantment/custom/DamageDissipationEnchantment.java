/*
 * Defines a very rare armor enchantment with five levels, usable in the head, chest, legs and feet
 * slots. Its integer bounds grow 15 per level, with the upper one 50 higher.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class DamageDissipationEnchantment extends Enchantment {
    /**
     * Passed to the superclass constructor so that the enchantment counts in all four armor slots.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    public DamageDissipationEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR, ARMOR_SLOTS);
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    @Override
    public int m_6183_(int pLevel) {
        // Level 1 gives 15; level 5 gives 75.
        return pLevel * 15;
    }

    @Override
    public int m_6175_(int pLevel) {
        // Adds a fixed 50, so level 5 spans 75 to 125.
        return m_6183_(pLevel) + 50;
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
