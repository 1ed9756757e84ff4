/*
 * Defines a very rare armor enchantment with five levels that counts in all four armor slots. Its
 * bounds rise 20 per level with a 50-point gap, and each boolean override returns false.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 武器类型: 帽子、胸甲、腿甲、靴子
 */
public class DualPersonalityEnchantment extends Enchantment {
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    public DualPersonalityEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR, ARMOR_SLOTS);
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    @Override
    public int m_6183_(int pLevel) {
        // Level 1 gives 20; level 5 gives 100.
        return pLevel * 20;
    }

    @Override
    public int m_6175_(int pLevel) {
        // Level 5 therefore spans 100 to 150.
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
