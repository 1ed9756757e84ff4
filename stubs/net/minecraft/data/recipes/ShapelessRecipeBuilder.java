// Stand-in for Minecraft's ShapelessRecipeBuilder, written for this mod's calls: builds a
// "minecraft:crafting_shapeless" recipe.
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class ShapelessRecipeBuilder implements RecipeBuilder {
    private final RecipeCategory category;
    private final Item result;
    private final int count;
    private final List<Ingredient> ingredients = new ArrayList<>();
    private final Map<String, CriterionTriggerInstance> criteria = new LinkedHashMap<>();

    private ShapelessRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = result.m_5456_();
        this.count = count;
    }

    /** shapeless(category, result). */
    public static ShapelessRecipeBuilder m_245498_(RecipeCategory category, ItemLike result) {
        return new ShapelessRecipeBuilder(category, result, 1);
    }

    /** shapeless(category, result, count). */
    public static ShapelessRecipeBuilder m_246517_(RecipeCategory category, ItemLike result, int count) {
        return new ShapelessRecipeBuilder(category, result, count);
    }

    /** requires(item). */
    public ShapelessRecipeBuilder m_126209_(ItemLike item) {
        return m_126211_(item, 1);
    }

    /** requires(item, quantity): that many separate ingredients. */
    public ShapelessRecipeBuilder m_126211_(ItemLike item, int quantity) {
        for (int i = 0; i < quantity; i++) {
            ingredients.add(Ingredient.m_43929_(item));
        }
        return this;
    }

    /** unlockedBy. */
    public ShapelessRecipeBuilder m_126132_(String name, CriterionTriggerInstance criterion) {
        // Criteria serve only the emptiness check when saving; the game's builder also turns them
        // into the recipe's unlock advancement, which this stub never builds.
        criteria.put(name, criterion);
        return this;
    }

    @Override
    public Item getResult() {
        return result;
    }

    @Override
    public void m_126140_(Consumer<FinishedRecipe> writer, ResourceLocation id) {
        if (criteria.isEmpty()) {
            throw new IllegalStateException("No way of obtaining recipe " + id);
        }
        List<Ingredient> inputs = List.copyOf(ingredients);
        writer.accept(new FinishedRecipe() {
            @Override
            public void serializeRecipeData(JsonObject json) {
                // Unlike the game's builder, which adds a "group" entry when one is set, this stub
                // never writes a group.
                json.addProperty("category", category.bookCategory().getSerializedName());
                JsonArray array = new JsonArray();
                inputs.forEach(ingredient -> array.add(ingredient.toJson()));
                json.add("ingredients", array);
                JsonObject resultJson = new JsonObject();
                resultJson.addProperty("item", String.valueOf(ForgeRegistries.ITEMS.getKey(result)));
                if (count > 1) resultJson.addProperty("count", count);
                json.add("result", resultJson);
            }

            @Override
            public ResourceLocation getId() {
                return id;
            }

            @Override
            public RecipeSerializer<?> getType() {
                return RecipeSerializer.f_44077_;
            }
        });
    }
}
