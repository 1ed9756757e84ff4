/*
 * Defines a very rare main-hand weapon enchantment with three levels. Its lower bound rises 20 per
 * level from a base of 10, and the upper bound follows it at a fixed offset.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class AuthorityWarEnchantment extends Enchantment {
    public AuthorityWarEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.WEAPON, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return 3;
    }

    @Override
    public int m_6183_(int level) {
        // Level 1 gives 30, level 2 gives 50 and level 3 gives 70.
        return 10 + level * 20;
    }

    @Override
    public int m_6175_(int level) {
        // Keeps a constant 50-point gap over m_6183_, so level 3 spans 70 to 120.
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
}
