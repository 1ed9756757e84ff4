/*
 * Defines a very rare enchantment of the bow category that acts from the main-hand slot, whose
 * overrides return constants: the two int methods that take a level ignore it, and
 * canApplyAtEnchantingTable always returns false.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public final class SplittingArrowEnchantment extends Enchantment {
    public SplittingArrowEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.BOW, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public int m_6183_(int level) {
        return 25;
    }

    @Override
    public int m_6175_(int level) {
        return 50;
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
        // Accepts a stack only when the object returned by m_41720_ is a BowItem, so subclasses of
        // BowItem pass too.
        return stack.m_41720_() instanceof BowItem;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return false;
    }
}
