/*
 * Defines a very rare, single-level main-hand weapon enchantment. Its two integer bounds are fixed
 * at 30 and 60, and its three boolean overrides all return false.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class AuthoritySeparationEnchantment extends Enchantment {
    public AuthoritySeparationEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.WEAPON, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public int m_6183_(int pLevel) {
        // The level argument is unused; because m_6586_ allows only level 1, the pair 30 and 60 is
        // the whole range.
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
