/*
 * A pickaxe whose stacks are never treated as damageable, built on a tier defined inline from
 * constant values.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

public class DivinePickaxeItem extends PickaxeItem {
    /**
     * Every tier value is a constant, and this one tier object is shared by all instances of the
     * item.
     */
    private static final Tier DIVINE_TIER = new Tier() {
        @Override
        public int m_6609_() {
            return 1;
        }

        @Override
        public float m_6624_() {
            return 100.0F;
        }

        @Override
        public float m_6631_() {
            return 4.0F;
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

    public DivinePickaxeItem(Properties properties) {
        // Passes 4 and -2.8F to the parent pickaxe constructor on top of DIVINE_TIER.
        super(DIVINE_TIER, 4, -2.8F, properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        // Returns false for every stack, so durability never decreases whatever the tier says.
        return false;
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return false;
    }
}
