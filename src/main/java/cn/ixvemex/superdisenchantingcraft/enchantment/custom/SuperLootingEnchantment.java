/*
 * Declares a very rare main-hand weapon enchantment with m_6586_ returning 5 and two level-scaled
 * ints, m_6183_ having a base of 10.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 超级抢夺
 */

public class SuperLootingEnchantment extends Enchantment {

    public SuperLootingEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.WEAPON, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    public int m_6183_(int level) {
        // Level 1 gives 25 and level 5 gives 85; m_6175_ then returns 75 and 135.
        return 10 + level * 15;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + 50;
    }

    @Override
    public boolean m_6591_() {
        return false;
    }

    public boolean m_6594_() {
        return false;
    }

    @Override
    public boolean m_6592_() {
        return false;
    }

}
