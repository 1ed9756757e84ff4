/*
 * Declares a very rare armor enchantment for the four armor slots whose methods all return
 * constants: 1 from m_6586_, 30 and 60 from the int methods for any level, false from each boolean
 * one.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 岁护苍生
 */

public class MayYouBeWellEnchantment extends Enchantment {

    /**
     * ARMOR_SLOTS is declared below, but as a static field it is initialised when the class loads,
     * before this constructor can run, so the array is already filled.
     */
    public MayYouBeWellEnchantment() {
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
