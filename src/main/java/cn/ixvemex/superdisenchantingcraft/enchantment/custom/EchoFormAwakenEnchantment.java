/*
 * Defines a very rare armor enchantment checked over the head, chest, legs and feet slots. Every
 * override returns a constant: 1, then the pair 30 and 60, and false for all three boolean
 * queries.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 武器类型: 帽子、胸甲、腿甲、靴子
 */
public class EchoFormAwakenEnchantment extends Enchantment {
    /**
     * The four body slots; the awakening is read over every armor piece.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    public EchoFormAwakenEnchantment() {
        super(Rarity.VERY_RARE, EnchantmentCategory.ARMOR, ARMOR_SLOTS);
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    /**
     * pLevel is ignored here and in the next override, so these bounds are the same 30 and 60 for
     * any level.
     */
    @Override
    public int m_6183_(int pLevel) {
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
