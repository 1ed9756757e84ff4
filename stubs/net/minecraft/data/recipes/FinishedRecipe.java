// Stand-in for Minecraft's FinishedRecipe, written for this mod's calls: a built recipe ready to
// be written as JSON.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.ForgeRegistries;

public interface FinishedRecipe {
    void serializeRecipeData(JsonObject json);

    /** The recipe's JSON: "type" (the serializer's id) then the recipe data. */
    default JsonObject serializeRecipe() {
        JsonObject json = new JsonObject();
        json.addProperty("type", String.valueOf(ForgeRegistries.RECIPE_SERIALIZERS.getKey(getType())));
        serializeRecipeData(json);
        return json;
    }

    ResourceLocation getId();

    RecipeSerializer<?> getType();
}
