// Stand-in for Minecraft's SimpleCraftingRecipeSerializer, written for this mod's calls: the
// recipe carries only its id and its book category.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) {
        this.constructor = constructor;
    }

    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) {
        String name = json.has("category") ? json.get("category").getAsString() : null;
        return constructor.create(id, CraftingBookCategory.byName(name, CraftingBookCategory.MISC));
    }

    @Override
    public T m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        return constructor.create(id, CraftingBookCategory.values()[buf.m_130242_()]);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, T recipe) {
        buf.m_130130_(recipe.category().ordinal());
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(ResourceLocation id, CraftingBookCategory category);
    }
}
