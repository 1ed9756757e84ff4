/*
 * Defines a very rare enchantment of the breakable category that covers all six hand and armour
 * slots, with the same constant overrides as the splitting-arrow enchantment and no
 * enchanting-table use.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public final class StrangeMagnetEnchantment extends Enchantment {
    /**
     * Both hands and all four armour slots, shared by every instance of this enchantment.
     */
    private static final EquipmentSlot[] ALL_SLOTS = {
            EquipmentSlot.MAINHAND,
            EquipmentSlot.OFFHAND,
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    public StrangeMagnetEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.BREAKABLE, ALL_SLOTS);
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
        // Accepts any stack for which m_41619_ is false, with no check on the item type.
        return !stack.m_41619_();
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return false;
    }
}
