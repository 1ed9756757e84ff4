/*
 * Defines a very rare main-hand weapon enchantment with five levels and bounds that grow 15 per
 * level. It overrides canApplyAtEnchantingTable to refuse every stack.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class EmberBladeEnchantment extends Enchantment {

    /**
     * Static so every instance hands the same array to the superclass constructor.
     */
    private static final EquipmentSlot[] MAIN_HAND = new EquipmentSlot[]{EquipmentSlot.MAINHAND};

    public EmberBladeEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.WEAPON, MAIN_HAND);
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    @Override
    public int m_6183_(int level) {
        // Equivalent to level times 15: level 1 gives 15 and level 5 gives 75.
        return 15 + (level - 1) * 15;
    }

    @Override
    public int m_6175_(int level) {
        // Level 5 spans 75 to 125.
        return m_6183_(level) + 50;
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
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        // Refuses every stack, regardless of item type or level.
        return false;
    }
}
