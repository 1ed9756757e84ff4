/*
 * Registers every recipe serializer of the mod in one DeferredRegister under the namespace
 * super_disenchanting_craft. Each serializer is held in a RegistryObject, and the recipe classes
 * return that object's value from m_7707_. The entries become usable only after RECIPE_SERIALIZERS
 * is attached to an event bus; calling get() on any of them before then fails.
 */
package cn.ixvemex.superdisenchantingcraft.recipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModRecipes {
    /**
     * This namespace joined with each name below forms the serializer id that a recipe JSON names
     * in its type field, for example super_disenchanting_craft:potion_extension.
     */
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "super_disenchanting_craft");
    /**
     * Registry names need not match class names. The Overdrive serializers are registered as
     * enchantment_boost_crafting and enchantment_boost_smithing, and EnchantedBookRecipe as
     * enchant_book. Renaming a constant or class leaves existing recipe files working, but
     * changing one of these strings breaks them.
     */
    public static final RegistryObject<RecipeSerializer<OverdriveCraftingRecipe>> OVERDRIVE_CRAFTING = RECIPE_SERIALIZERS.register("enchantment_boost_crafting", OverdriveCraftingRecipe.Serializer::new);
    public static final RegistryObject<RecipeSerializer<OverdriveSmithingRecipe>> OVERDRIVE_SMITHING = RECIPE_SERIALIZERS.register("enchantment_boost_smithing", OverdriveSmithingRecipe.Serializer::new);
    public static final RegistryObject<RecipeSerializer<EnchantedBookRecipe>> ENCHANTED_BOOK = RECIPE_SERIALIZERS.register("enchant_book", EnchantedBookRecipe.Serializer::new);
    public static final RegistryObject<RecipeSerializer<PotionExtensionRecipe>> POTION_EXTENSION = RECIPE_SERIALIZERS.register("potion_extension", PotionExtensionRecipe.Serializer::new);
    public static final RegistryObject<RecipeSerializer<IndestructibleCraftingRecipe>> INDESTRUCTIBLE_CRAFTING = RECIPE_SERIALIZERS.register("indestructible_crafting", IndestructibleCraftingRecipe.Serializer::new);
    /**
     * Each Serializer::new is a supplier that the registry calls when the registration event
     * fires, not when this class loads.
     */
    public static final RegistryObject<RecipeSerializer<IndestructibleSmithingRecipe>> INDESTRUCTIBLE_SMITHING = RECIPE_SERIALIZERS.register("indestructible_smithing", IndestructibleSmithingRecipe.Serializer::new);
    public static final RegistryObject<RecipeSerializer<MagicForgedEdgeSmithingRecipe>> MAGIC_FORGED_EDGE_SMITHING = RECIPE_SERIALIZERS.register("magic_forged_edge_smithing", MagicForgedEdgeSmithingRecipe.Serializer::new);
    public static final RegistryObject<RecipeSerializer<FallenEdgeSmithingRecipe>> FALLEN_EDGE_SMITHING = RECIPE_SERIALIZERS.register("fallen_edge_smithing", FallenEdgeSmithingRecipe.Serializer::new);
    public static final RegistryObject<RecipeSerializer<CoatedArmorSmithingRecipe>> COATED_ARMOR_SMITHING = RECIPE_SERIALIZERS.register("coated_armor_smithing", CoatedArmorSmithingRecipe.Serializer::new);
    public static final RegistryObject<RecipeSerializer<CapacitySmithingRecipe>> CAPACITY_SMITHING = RECIPE_SERIALIZERS.register("capacity_smithing", CapacitySmithingRecipe.Serializer::new);
    /**
     * This one wraps a SimpleCraftingRecipeSerializer, unlike the Overdrive, indestructible
     * smithing and magic forged edge serializers, which parse ingredients from JSON.
     */
    public static final RegistryObject<RecipeSerializer<MusicDiscDuplicationRecipe>> MUSIC_DISC_DUPLICATION = RECIPE_SERIALIZERS.register("music_disc_duplication", MusicDiscDuplicationRecipe.Serializer::new);
}
