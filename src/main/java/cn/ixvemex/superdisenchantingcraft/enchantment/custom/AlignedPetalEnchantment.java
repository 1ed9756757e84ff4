/*
 * Defines a very rare main-hand weapon enchantment with two levels and two integer bounds that
 * grow with the level. The three boolean overrides at the end each return false.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class AlignedPetalEnchantment extends Enchantment {
    public AlignedPetalEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.WEAPON, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return 2;
    }

    @Override
    public int m_6183_(int pLevel) {
        // Scales linearly at 20 per level, so level 1 gives 20 and level 2 gives 40.
        return pLevel * 20;
    }

    @Override
    public int m_6175_(int pLevel) {
        // Always sits 50 above m_6183_ for the same level, so level 2 spans 40 to 90.
        return m_6183_(pLevel) + 50;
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
