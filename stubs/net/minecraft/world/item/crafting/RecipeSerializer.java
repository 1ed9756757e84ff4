// Stand-in for Minecraft's RecipeSerializer, written for this mod's calls. The vanilla serializers
// register themselves under their vanilla ids when this interface is first used.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.core.MappedRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped", new ShapedRecipe.Serializer());
    /** SHAPELESS_RECIPE. */
    RecipeSerializer<ShapelessRecipe> f_44077_ = register("crafting_shapeless", new ShapelessRecipe.Serializer());
    RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = register("smelting", new SimpleCookingSerializer<>(SmeltingRecipe::new, 200));
    RecipeSerializer<BlastingRecipe> BLASTING_RECIPE = register("blasting", new SimpleCookingSerializer<>(BlastingRecipe::new, 100));

    /** fromJson. */
    T m_6729_(ResourceLocation id, JsonObject json);

    /** fromNetwork. */
    T m_8005_(ResourceLocation id, FriendlyByteBuf buf);

    /** toNetwork. */
    void m_6178_(FriendlyByteBuf buf, T recipe);

    private static <S extends RecipeSerializer<T>, T extends Recipe<?>> S register(String name, S serializer) {
        ((MappedRegistry<RecipeSerializer<?>>) ForgeRegistries.RECIPE_SERIALIZERS).register(new ResourceLocation(name), serializer);
        return serializer;
    }
}
