/*
 * Defines a very rare fishing-rod enchantment with five levels that counts in either hand. m_6081_
 * admits only FishingRodItem stacks, and the enchantment is refused at the enchanting table but
 * allowed on books.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 钓鱼之王 - 钓鱼竿专属词条
 */
public final class FishingKingEnchantment extends Enchantment {
    public FishingKingEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.FISHING_ROD,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND});
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    @Override
    public int m_6183_(int level) {
        // Starts at 15 and adds 10 per level above the first, so level 3 gives 35 and level 5
        // gives 55.
        return 15 + (level - 1) * 10;
    }

    @Override
    public int m_6175_(int level) {
        // Adds 50, so level 5 spans 55 to 105.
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
    public boolean m_6081_(ItemStack stack) {
        // Checks the item type directly without calling the superclass, so only FishingRodItem and
        // its subclasses pass.
        return stack.m_41720_() instanceof FishingRodItem;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        // Refuses every stack, so a rod accepted by m_6081_ still cannot get this enchantment at
        // the table.
        return false;
    }

    @Override
    public boolean isAllowedOnBooks() {
        // Returns true unconditionally, in contrast to the table refusal above.
        return true;
    }
}
