/*
 * Declares a very rare main-hand bow enchantment with constant cost values. It accepts only
 * BowItem stacks.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public final class RollingLogArrowEnchantment extends Enchantment {
    public RollingLogArrowEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.BOW, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public int m_6183_(int level) {
        // Ignores the level, so every level gives 15 here and 40 from m_6175_, a span of 25.
        return 15;
    }

    @Override
    public int m_6175_(int level) {
        return 40;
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

    @Override
    public boolean m_6081_(ItemStack stack) {
        // The instanceof test lets any subclass of BowItem through.
        return stack.m_41720_() instanceof BowItem;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        // Returns false for every stack, separately from m_6081_.
        return false;
    }
}
