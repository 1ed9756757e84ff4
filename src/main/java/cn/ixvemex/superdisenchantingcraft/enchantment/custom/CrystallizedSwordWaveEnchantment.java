/*
 * Defines a very rare weapon enchantment that counts in either hand, with five levels and a narrow
 * 20-point window between its integer bounds. m_6081_ is widened to accept tridents, yet
 * canApplyAtEnchantingTable refuses every stack.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class CrystallizedSwordWaveEnchantment extends Enchantment {
    public CrystallizedSwordWaveEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.WEAPON, new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND});
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    @Override
    public int m_6183_(int level) {
        // Starts at 10 for level 1 and adds 10 per level, so level 3 gives 30 and level 5 gives
        // 50.
        return 10 + (level - 1) * 10;
    }

    @Override
    public int m_6175_(int level) {
        // Only 20 above m_6183_, so level 5 spans 50 to 70.
        return m_6183_(level) + 20;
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
        // A trident short-circuits to true; any other stack falls back to the superclass check.
        return stack.m_41720_() instanceof TridentItem || super.m_6081_(stack);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        // Returns false for every stack, including the tridents accepted above.
        return false;
    }
}
