/*
 * Supplies the fixed stats of the crystal legion armor as one shared instance, and the private
 * constructor keeps INSTANCE the only one. Only the per-type switch gives the four pieces
 * different values; every other stat is the same for all of them.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public final class CrystalLegionArmorMaterial implements ArmorMaterial {
    public static final CrystalLegionArmorMaterial INSTANCE = new CrystalLegionArmorMaterial();

    private CrystalLegionArmorMaterial() {
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        // The switch covers all four armor types with no default, so a new enum constant would
        // stop this switch expression from compiling.
        return switch (type) {
            case HELMET -> 407;
            case CHESTPLATE -> 592;
            case LEGGINGS -> 555;
            case BOOTS -> 481;
        };
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return 10;
    }

    @Override
    public int m_6646_() {
        return 40;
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
        // Builds the name from the mod namespace and MATERIAL_KEY, so it stays in step with the
        // item's constant.
        return "super_disenchanting_craft:" + CrystalLegionArmorItem.MATERIAL_KEY;
    }

    @Override
    public float m_6651_() {
        return 10.0F;
    }

    @Override
    public float m_6649_() {
        return 0.4F;
    }
}
