/*
 * Defines a very rare, single-level main-hand enchantment. Its category is DIGGER, but m_6081_
 * narrows it to PickaxeItem stacks. canApplyAtEnchantingTable refuses every stack while
 * isAllowedOnBooks returns true, and m_5975_ rejects one vanilla enchantment before deferring to
 * the superclass.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * 神圣之镐
 * <p>
 * 镐子专用词条，仅对 {@link PickaxeItem} 的 {@link ItemStack} 可用，不在附魔台中出现。
 */
public final class DivinePickaxeEnchantment extends Enchantment {

    public DivinePickaxeEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.DIGGER, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public int m_6183_(int level) {
        // The level is ignored; with only level 1, the window is 30 to 60.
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

    @Override
    public boolean m_6081_(ItemStack stack) {
        // Does not consult the superclass, so items the DIGGER category admits are refused unless
        // they are a PickaxeItem or a subclass of it.
        return stack.m_41720_() instanceof PickaxeItem;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        // False for every stack, so pickaxes cannot receive this enchantment at the table despite
        // passing m_6081_.
        return false;
    }

    @Override
    public boolean isAllowedOnBooks() {
        return true;
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        // Compares by reference against the registered Enchantments.f_44984_ instance; a match
        // makes the pair incompatible regardless of the superclass rule.
        if (other == Enchantments.f_44984_) {
            return false;
        }
        // Any other enchantment is judged by the superclass's own rule.
        return super.m_5975_(other);
    }
}
