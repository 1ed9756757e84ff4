/*
 * Builds a pickaxe on an anonymous Tier of fixed values whose m_6282_ returns Ingredient.f_43901_.
 * The constructor passes attack modifiers 4 and -2.8 to PickaxeItem. isDamageable and m_8120_ are
 * overridden to return false, and m_5812_ to return true, for every stack.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

public class SuperDivinePickaxeItem extends PickaxeItem {
    /**
     * Static, so every instance of this class shares these values; changing one here changes all
     * of them.
     */
    private static final Tier SUPER_DIVINE_TIER = new Tier() {
        @Override
        public int m_6609_() {
            return 1;
        }

        @Override
        public float m_6624_() {
            return 10000.0f;
        }

        @Override
        public float m_6631_() {
            return 4.0f;
        }

        @Override
        public int m_6604_() {
            return 4;
        }

        @Override
        public int m_6601_() {
            return 25;
        }

        @Override
        public Ingredient m_6282_() {
            return Ingredient.f_43901_;
        }
    };

    public SuperDivinePickaxeItem(Properties properties) {
        // 4 and -2.8f are added on top of the Tier's own m_6631_ value by PickaxeItem's
        // constructor.
        super(SUPER_DIVINE_TIER, 4, -2.8f, properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        return false;
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return false;
    }
}
