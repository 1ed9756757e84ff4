/*
 * Declares a very rare armor enchantment covering head, chest, legs and feet. Its cost values are
 * constants, and it accepts only ArmorItem stacks.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public final class ObsidianSkinEnchantment extends Enchantment {
    /**
     * Held in one static array and passed to the constructor, rather than built anew for each
     * instance.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    public ObsidianSkinEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR, ARMOR_SLOTS);
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public int m_6183_(int level) {
        // The level is ignored, so each level returns 25 here and 50 from m_6175_.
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
        // Any ArmorItem or subclass passes this check, whichever of the four slots it fits.
        return stack.m_41720_() instanceof ArmorItem;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        // Returns false for every stack, independent of the ArmorItem check.
        return false;
    }
}
