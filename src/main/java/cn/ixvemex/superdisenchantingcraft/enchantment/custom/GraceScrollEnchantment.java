/*
 * Declares a rare armor enchantment for all four armor slots whose m_6586_ returns 1, whose two
 * int methods return 15 and 30 for any level, and which returns false from
 * canApplyAtEnchantingTable and true from isAllowedOnBooks.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 上天卷附魔
 */

public final class GraceScrollEnchantment extends Enchantment {

    public GraceScrollEnchantment() {
        super(Rarity.RARE,
              EnchantmentCategory.ARMOR,
              new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET});
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    public int m_6183_(int level) {
        return 15;
    }

    public int m_6175_(int level) {
        return 30;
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
        // Returns false for every stack without reading it.
        return false;
    }

    public boolean isAllowedOnBooks() {
        // Returns true with no condition, the opposite answer to the table check above.
        return true;
    }

}
