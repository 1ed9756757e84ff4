/*
 * Declares a very rare main-hand bow enchantment. Its m_6183_ and m_6175_ values climb with level,
 * and it accepts only BowItem stacks.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public final class BigWristEnchantment extends Enchantment {
    public BigWristEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.BOW, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    @Override
    public int m_6183_(int level) {
        // Steps by 10 per level starting from 10 at level 1, so level 5 gives 50.
        return 10 + (level - 1) * 10;
    }

    @Override
    public int m_6175_(int level) {
        // Keeps a fixed gap of 25 above m_6183_, so level 3 gives 30 + 25 = 55.
        return this.m_6183_(level) + 25;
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
        // Returns false whatever the stack, independent of the BowItem check in m_6081_.
        return false;
    }
}
