/*
 * Declares a very rare armor enchantment across the four armor slots, with m_6586_ returning 5 and
 * two level-scaled integer methods, the second built on the first.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 脆铳
 */

public class GlassCannonEnchantment extends Enchantment {

    /**
     * Static, so one array serves every instance; it is handed to the superclass constructor with
     * one entry per armor piece.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    public GlassCannonEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR, ARMOR_SLOTS);
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    public int m_6183_(int pLevel) {
        return pLevel * 15;
    }

    public int m_6175_(int pLevel) {
        // Adds 50 to m_6183_, so level 3 gives 45 and 95; since m_6183_ grows by 15 per level, the
        // gap stays 50.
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
