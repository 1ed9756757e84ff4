/*
 * Defines a very rare, single-level armor enchantment that can sit in any of the four armor slots.
 * It has fixed bounds of 30 and 60, and false from every boolean override.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 武器类型: 帽子、胸甲、腿甲、靴子
 */
public class BreakAllLawsEnchantment extends Enchantment {
    /**
     * Reads ARMOR_SLOTS even though that field is declared below. As a static field it is set when
     * the class initializes, before any instance is built, so the order of declarations does not
     * matter.
     */
    public BreakAllLawsEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR, ARMOR_SLOTS);
    }

    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public int m_6183_(int level) {
        // Returns 30 whatever the level; m_6175_ likewise returns a flat 60.
        return 30;
    }

    @Override
    public int m_6175_(int level) {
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
