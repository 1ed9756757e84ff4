/*
 * Defines a very rare main-hand enchantment limited to swords, bows, crossbows and tridents
 * through a custom category. It has three levels, integer bounds fixed at 30 and 60 for every
 * level, and false for each boolean override.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment.custom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * 武器类型: 剑、弓、弩、三叉戟
 */
public class AuthorityFractalEnchantment extends Enchantment {

    /**
     * Created once, when the class initializes, through Forge's EnchantmentCategory.create. The
     * predicate tests the Item with instanceof, so subclasses of any of the four item classes also
     * qualify.
     */
    private static final EnchantmentCategory SWORD_AND_BOW = EnchantmentCategory.create("super_disenchanting_craft:sword_and_bow",
            (i) -> i instanceof SwordItem || i instanceof BowItem || i instanceof CrossbowItem || i instanceof TridentItem);

    public AuthorityFractalEnchantment() {
        super(Rarity.VERY_RARE, SWORD_AND_BOW, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public int m_6586_() {
        return 3;
    }

    @Override
    public int m_6183_(int pLevel) {
        // Ignores the level: levels 1 to 3 all return 30, and m_6175_ returns 60, so every level
        // shares one fixed window.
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
