/*
 * Declares a very rare armor enchantment for all four armor slots whose methods return constants:
 * 1 from m_6586_, 30 and 60 from the int methods whatever the level, and false from the three
 * boolean methods.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 火翼不灭
 */

public class WingsNeverBurnEnchantment extends Enchantment {

    public WingsNeverBurnEnchantment() {
        // ARMOR_SLOTS is declared further down but is static, so class initialisation fills it
        // before this constructor runs.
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

    /**
     * @return 最小附魔台消耗
     */
    public int m_6183_(int level) {
        return 30;
    }

    /**
     * @return 最大附魔台消耗
     */
    public int m_6175_(int level) {
        // The level is unused, so this stays 30 above m_6183_ at every level.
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
