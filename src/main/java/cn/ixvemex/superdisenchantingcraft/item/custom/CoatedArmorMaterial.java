/*
 * Supplies one shared armour material for every coated piece: a separate number for each of the
 * four armour types, the same value 5 for every type (matching BASE_ARMOR in CoatedArmorItem),
 * fixed numbers for the rest, and the name "super_disenchanting_craft:enchantment_coated".
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public final class CoatedArmorMaterial implements ArmorMaterial {
    public static final CoatedArmorMaterial INSTANCE = new CoatedArmorMaterial();

    /**
     * The private constructor means every coated piece shares INSTANCE.
     */
    private CoatedArmorMaterial() {}

    @Override
    public int m_266425_(ArmorItem.Type type) {
        // The switch covers all four types, so it needs no default.
        return switch (type) {
            case HELMET -> 407;
            case CHESTPLATE -> 592;
            case LEGGINGS -> 555;
            case BOOTS -> 481;
        };
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return 5;
    }

    @Override
    public int m_6646_() {
        return 25;
    }

    @Override
    public SoundEvent m_7344_() {
        return SoundEvents.f_11679_;
    }

    @Override
    public Ingredient m_6230_() {
        return Ingredient.m_43929_(Items.f_42418_);
    }

    @Override
    public String m_6082_() {
        return "super_disenchanting_craft:enchantment_coated";
    }

    @Override
    public float m_6651_() {
        return 3.0F;
    }

    @Override
    public float m_6649_() {
        return 0.3F;
    }
}
