/*
 * Declares a very rare enchantment for the breakable item category, listed for all six equipment
 * slots, with m_6586_ returning 1 and two level-scaled ints.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 命救
 */

public class RescueEnchantment extends Enchantment {

    private static final EquipmentSlot[] ALL_SLOTS = {
            EquipmentSlot.MAINHAND,   // 1. 主手
            EquipmentSlot.OFFHAND,    // 2. 副手
            EquipmentSlot.HEAD,       // 3. 头部（头盔）
            EquipmentSlot.CHEST,      // 4. 胸部（护甲）
            EquipmentSlot.LEGS,       // 5. 腿部（护腿）
            EquipmentSlot.FEET        // 6. 足部（靴子）
    };

    public RescueEnchantment() {
        // BREAKABLE is not tied to one tool or armor type, and the slot array matches that breadth
        // by covering both hands and every armor piece.
        super(Rarity.VERY_RARE,
              EnchantmentCategory.BREAKABLE,
              ALL_SLOTS);
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    public int m_6183_(int pLevel) {
        // At level 1 this gives 25, and m_6175_ then gives 75.
        return pLevel * 25;
    }

    public int m_6175_(int pLevel) {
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
