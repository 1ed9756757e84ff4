/*
 * Declares a very rare armor enchantment for all four armor slots. Its costs rise 10 per level,
 * and it accepts only ArmorItem stacks.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class ReinforcedArmorEnchantment extends Enchantment {
    public ReinforcedArmorEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR,
                new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET});
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    @Override
    public int m_6183_(int level) {
        // Rises 10 per level from 10 at level 1, so level 5 gives 50.
        return 10 + (level - 1) * 10;
    }

    @Override
    public int m_6175_(int level) {
        // Keeps a 25 gap above m_6183_, so level 2 gives 20 + 25 = 45.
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
        // Matches any ArmorItem, including subclasses.
        return stack.m_41720_() instanceof ArmorItem;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        // Returns false for all stacks, whatever m_6081_ accepts.
        return false;
    }
}
