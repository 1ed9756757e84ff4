// Stand-in for Minecraft's SimpleCookingSerializer, written for this mod's calls: reads
// "ingredient", "result" (an item id or a result object), "experience" and "cookingtime".
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SimpleCookingSerializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T> {
    private final CookieBaker<T> factory;
    private final int defaultCookingTime;

    public SimpleCookingSerializer(CookieBaker<T> factory, int defaultCookingTime) {
        this.factory = factory;
        this.defaultCookingTime = defaultCookingTime;
    }

    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) {
        String group = json.has("group") ? json.get("group").getAsString() : "";
        Ingredient ingredient = Ingredient.m_43917_(json.get("ingredient"));
        JsonElement resultJson = json.get("result");
        if (resultJson == null) throw new JsonSyntaxException("Missing result, expected to find a string or object");
        ItemStack result = resultJson.isJsonObject() ? ShapedRecipe.itemStackFromJson(resultJson.getAsJsonObject())
                : new ItemStack(Ingredient.itemFromId(resultJson.getAsString()));
        float experience = json.has("experience") ? json.get("experience").getAsFloat() : 0.0F;
        int cookingTime = json.has("cookingtime") ? json.get("cookingtime").getAsInt() : defaultCookingTime;
        return factory.create(id, group, ingredient, result, experience, cookingTime);
    }

    @Override
    public T m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        String group = buf.m_130277_();
        Ingredient ingredient = Ingredient.m_43940_(buf);
        ItemStack result = buf.m_130267_();
        float experience = buf.readFloat();
        return factory.create(id, group, ingredient, result, experience, buf.m_130242_());
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, T recipe) {
        buf.m_130070_(recipe.m_6076_());
        recipe.ingredient.m_43923_(buf);
        buf.m_130055_(recipe.result);
        buf.writeFloat(recipe.experience);
        buf.m_130130_(recipe.cookingTime);
    }

    /**
     * Unlike Minecraft's CookieBaker, this one takes no cooking-book category, so the serializer
     * ignores "category" in JSON and sends none over the network.
     */
    public interface CookieBaker<T extends AbstractCookingRecipe> {
        T create(ResourceLocation id, String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime);
    }
}
