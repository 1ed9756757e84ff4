/*
 * Defines a very rare, single-level enchantment for chestplates worn in the chest slot. Its fixed
 * bounds are 30 and 60, and all three boolean overrides return false.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class CursedScrollLiteEnchantment extends Enchantment {
    public CursedScrollLiteEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR_CHEST, new EquipmentSlot[]{EquipmentSlot.CHEST});
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public int m_6183_(int pLevel) {
        // The level is unused; level 1 is the only one m_6586_ allows, and its bounds are 30 to
        // 60.
        return 30;
    }

    @Override
    public int m_6175_(int pLevel) {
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
}
