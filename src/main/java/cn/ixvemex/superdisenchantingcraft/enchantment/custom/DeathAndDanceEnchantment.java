/*
 * Defines a very rare main-hand enchantment with five levels. It uses a custom category that
 * admits swords, bows, crossbows, tridents and any item passing the m_41763_ test, and its bounds
 * grow 15 per level.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public class DeathAndDanceEnchantment extends Enchantment {

    /**
     * Created once at class initialization. The instanceof tests are evaluated first, so m_7968_
     * and then m_41763_ on its result are only called for items that are none of the four types.
     */
    private static final EnchantmentCategory WEAPON_AND_BOW = EnchantmentCategory.create("super_disenchanting_craft:weapon_and_bow",
            (i) -> i instanceof SwordItem || i instanceof BowItem || i instanceof CrossbowItem || i instanceof TridentItem || i.m_7968_().m_41763_());

    public DeathAndDanceEnchantment() {
        super(Rarity.VERY_RARE, WEAPON_AND_BOW, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return 5;
    }

    @Override
    public int m_6183_(int pLevel) {
        // Level 1 gives 15; level 5 gives 75.
        return pLevel * 15;
    }

    @Override
    public int m_6175_(int pLevel) {
        // A constant 50 above m_6183_, so level 5 spans 75 to 125.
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
