/*
 * Declares a very rare main-hand bow enchantment. Its cost values rise 8 per level and keep a
 * fixed gap of 35 between them. It accepts only BowItem stacks.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public final class GambleArrowEnchantment extends Enchantment {
    public GambleArrowEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.BOW, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    @Override
    public int m_6183_(int level) {
        // Starts at 20 for level 1 and adds 8 per level, so level 5 gives 52.
        return 20 + (level - 1) * 8;
    }

    @Override
    public int m_6175_(int level) {
        // Adds 35 to m_6183_, so level 5 gives 52 + 35 = 87 and level 1 gives 55.
        return this.m_6183_(level) + 35;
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
        return stack.m_41720_() instanceof BowItem;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        // Returns false for every stack, independent of the BowItem check.
        return false;
    }
}
