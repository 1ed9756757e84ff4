/*
 * Declares a very rare helmet enchantment for the head slot whose m_6586_ returns 1, whose two int
 * methods return 30 and 60 regardless of level, and which rejects every stack in
 * canApplyAtEnchantingTable.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 老饕食谱
 */

public class OldEaterEnchantment extends Enchantment {

    public OldEaterEnchantment() {
        // HEAD_SLOT is declared after this constructor but is static, so it is set during class
        // initialisation, before any instance is built.
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR_HEAD, HEAD_SLOT);
    }

    private static final EquipmentSlot[] HEAD_SLOT = {EquipmentSlot.HEAD};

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

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return false;
    }

}
