/*
 * Defines a very rare chest-slot armor enchantment with five levels. Its lower bound climbs 30 per
 * level from a base of 10, and the upper bound trails it by 50.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 武器类型: 胸甲
 */
public class DavidDaiEnchantment extends Enchantment {
    public DavidDaiEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR_CHEST, new EquipmentSlot[]{EquipmentSlot.CHEST});
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    @Override
    public int m_6183_(int level) {
        // Level 1 gives 40, level 3 gives 100 and level 5 gives 160, the steepest climb in this
        // package.
        return 10 + level * 30;
    }

    @Override
    public int m_6175_(int level) {
        // Level 5 therefore spans 160 to 210.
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
