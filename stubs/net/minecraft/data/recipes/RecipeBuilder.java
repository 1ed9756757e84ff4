// Stand-in for Minecraft's RecipeBuilder, written for this mod's calls.
package net.minecraft.data.recipes;

import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public interface RecipeBuilder {
    Item getResult();

    /** save(writer, id). */
    void m_126140_(Consumer<FinishedRecipe> writer, ResourceLocation id);

    /** save(writer): the id is the result item's registry name. */
    default void m_176498_(Consumer<FinishedRecipe> writer) {
        m_126140_(writer, getDefaultRecipeId(getResult()));
    }

    static ResourceLocation getDefaultRecipeId(ItemLike item) {
        return ForgeRegistries.ITEMS.getKey(item.m_5456_());
    }
}
