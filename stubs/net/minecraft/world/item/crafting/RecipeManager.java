// Stand-in for Minecraft's RecipeManager, written for this mod's calls. On first use it reads
// every data/<namespace>/recipes/**.json on the class path through the serializer its "type"
// names (vanilla ones and the mod's registered ones); a recipe that fails to parse is skipped
// with a message, as the game does; Forge's forge:mod_loaded conditions are honoured.
package net.minecraft.world.item.crafting;

import net.minecraft.server.packs.resources.ResourceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public class RecipeManager {
    private Map<ResourceLocation, Recipe<?>> byId;

    /** Every loaded recipe. */
    public Collection<Recipe<?>> m_44051_() {
        return Collections.unmodifiableCollection(recipes().values());
    }

    public Collection<Recipe<?>> getRecipes() {
        return m_44051_();
    }

    /** getRecipeFor: the first recipe of that type that matches the container. */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> recipe : recipes().values()) {
            if (recipe.m_6671_() == type && ((T) recipe).m_5818_(container, level)) {
                return Optional.of((T) recipe);
            }
        }
        return Optional.empty();
    }

    public <C extends Container, T extends Recipe<C>> Optional<T> getRecipeFor(RecipeType<T> type, C container, Level level) {
        return m_44015_(type, container, level);
    }

    /** These recipes instead of the ones read from the class path. */
    public void replaceRecipes(Iterable<Recipe<?>> recipes) {
        Map<ResourceLocation, Recipe<?>> map = new LinkedHashMap<>();
        for (Recipe<?> recipe : recipes) {
            if (map.put(recipe.m_6423_(), recipe) != null) {
                throw new IllegalStateException("Duplicate recipe ignored with ID " + recipe.m_6423_());
            }
        }
        byId = map;
    }

    /** The recipe that the serializer named by "type" reads. */
    public static Recipe<?> fromJson(ResourceLocation id, JsonObject json) {
        Objects.requireNonNull(RecipeSerializer.f_44077_, "the vanilla serializers register on first use");
        if (!json.has("type")) throw new JsonSyntaxException("Missing type, expected to find a string");
        String type = json.get("type").getAsString();
        RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(type));
        if (serializer == null) throw new JsonSyntaxException("Invalid or unsupported recipe type '" + type + "'");
        return serializer.m_6729_(id, json);
    }

    private Map<ResourceLocation, Recipe<?>> recipes() {
        if (byId == null) {
            byId = load();
        }
        return byId;
    }

    /** Forge's "conditions": a recipe whose forge:mod_loaded condition names an absent mod is skipped. */
    private static boolean conditionsMet(JsonObject json) {
        if (!json.has("conditions")) return true;
        for (com.google.gson.JsonElement element : json.getAsJsonArray("conditions")) {
            JsonObject condition = element.getAsJsonObject();
            String type = condition.get("type").getAsString();
            if (!"forge:mod_loaded".equals(type)) throw new JsonSyntaxException("Unknown condition type: " + type);
            if (!ModList.get().isLoaded(condition.get("modid").getAsString())) return false;
        }
        return true;
    }

    private static Map<ResourceLocation, Recipe<?>> load() {
        Map<ResourceLocation, Recipe<?>> map = new LinkedHashMap<>();
        ResourceManager.listJson("recipes").forEach((id, json) -> {
            try {
                if (conditionsMet(json)) map.put(id, fromJson(id, json));
            } catch (RuntimeException e) {
                System.err.println("Parsing error loading recipe " + id + ": " + e.getMessage());
            }
        });
        return map;
    }
}
