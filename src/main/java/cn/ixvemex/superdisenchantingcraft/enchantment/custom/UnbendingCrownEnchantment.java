/*
 * Declares a very rare helmet enchantment checked only in the head slot, with m_6586_ returning 3
 * and two ints scaled at 20 per level.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 不屈王冠
 */

public class UnbendingCrownEnchantment extends Enchantment {

    public UnbendingCrownEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR_HEAD, new EquipmentSlot[]{EquipmentSlot.HEAD});
    }

    @Override
    public int m_6586_() {
        return 3;
    }

    public int m_6183_(int pLevel) {
        return pLevel * 20;
    }

    public int m_6175_(int pLevel) {
        // Adds 50 to m_6183_, so levels 1 to 3 give 70, 90 and 110.
        return m_6183_(pLevel) + 50;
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
