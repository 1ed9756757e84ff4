/*
 * Declares a very rare enchantment for swords, axes, bows, crossbows and tridents held in either
 * hand. One category predicate serves both as the constructor's category and as the m_6081_ test,
 * so the two checks cannot drift apart.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class CrystallizedCorrosionEnchantment extends Enchantment {
    /**
     * Created once when the class loads, under the given string id. The predicate tests the item
     * with instanceof, so subclasses of the five types also match.
     */
    private static final EnchantmentCategory WEAPON_AND_BOW = EnchantmentCategory.create(
            "super_disenchanting_craft:crystallized_corrosion",
            item -> item instanceof SwordItem
                    || item instanceof AxeItem
                    || item instanceof BowItem
                    || item instanceof CrossbowItem
                    || item instanceof TridentItem
    );

    public CrystallizedCorrosionEnchantment() {
        super(Rarity.VERY_RARE, WEAPON_AND_BOW, new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND});
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    @Override
    public int m_6183_(int level) {
        // Rises 10 per level from 10, so level 4 gives 40, and m_6175_ adds 25 on top for 65.
        return 10 + (level - 1) * 10;
    }

    @Override
    public int m_6175_(int level) {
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
        // Delegates to the same predicate given to the constructor rather than repeating the
        // instanceof chain.
        return WEAPON_AND_BOW.m_7454_(stack.m_41720_());
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        // Returns false for every stack, even ones the category accepts.
        return false;
    }
}
