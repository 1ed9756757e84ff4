// Stand-in for Minecraft's ArmorMaterials, written for this mod's calls.
package net.minecraft.world.item;

import com.google.common.base.Suppliers;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Only chain and netherite are defined in this stub, while Minecraft's enum also has leather,
 * iron, gold, diamond and turtle.
 */
public enum ArmorMaterials implements ArmorMaterial {
    CHAIN("chainmail", 15, protection(1, 4, 5, 2), 12, SoundEvents.ARMOR_EQUIP_CHAIN, 0.0F, 0.0F,
            () -> Ingredient.m_43929_(Items.f_42416_)),
    NETHERITE("netherite", 37, protection(3, 6, 8, 3), 15, SoundEvents.f_11679_, 3.0F, 0.1F,
            () -> Ingredient.m_43929_(Items.f_42418_));

    /** HEALTH_FUNCTION_FOR_TYPE: base durability of each piece, times the material's multiplier. */
    private static final Map<ArmorItem.Type, Integer> HEALTH_FUNCTION_FOR_TYPE = Map.of(
            ArmorItem.Type.BOOTS, 13, ArmorItem.Type.LEGGINGS, 15, ArmorItem.Type.CHESTPLATE, 16, ArmorItem.Type.HELMET, 11);

    private final String name;
    private final int durabilityMultiplier;
    private final Map<ArmorItem.Type, Integer> protectionFunctionForType;
    private final int enchantmentValue;
    private final SoundEvent sound;
    private final float toughness;
    private final float knockbackResistance;
    private final Supplier<Ingredient> repairIngredient;

    ArmorMaterials(String name, int durabilityMultiplier, Map<ArmorItem.Type, Integer> protection, int enchantmentValue,
            SoundEvent sound, float toughness, float knockbackResistance, Supplier<Ingredient> repairIngredient) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        this.protectionFunctionForType = protection;
        this.enchantmentValue = enchantmentValue;
        this.sound = sound;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        this.repairIngredient = Suppliers.memoize(repairIngredient::get);
    }

    private static Map<ArmorItem.Type, Integer> protection(int boots, int leggings, int chestplate, int helmet) {
        Map<ArmorItem.Type, Integer> map = new EnumMap<>(ArmorItem.Type.class);
        map.put(ArmorItem.Type.BOOTS, boots);
        map.put(ArmorItem.Type.LEGGINGS, leggings);
        map.put(ArmorItem.Type.CHESTPLATE, chestplate);
        map.put(ArmorItem.Type.HELMET, helmet);
        return map;
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        return HEALTH_FUNCTION_FOR_TYPE.get(type) * durabilityMultiplier;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return protectionFunctionForType.get(type);
    }

    @Override
    public int m_6646_() {
        return enchantmentValue;
    }

    @Override
    public SoundEvent m_7344_() {
        return sound;
    }

    @Override
    public Ingredient m_6230_() {
        return repairIngredient.get();
    }

    @Override
    public String m_6082_() {
        return name;
    }

    @Override
    public float m_6651_() {
        return toughness;
    }

    @Override
    public float m_6649_() {
        return knockbackResistance;
    }
}
