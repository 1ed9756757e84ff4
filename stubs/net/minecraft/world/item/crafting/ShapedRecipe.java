// Stand-in for Minecraft's ShapedRecipe, written for this mod's calls: the JSON the mod's recipe
// provider writes ("crafting_shaped") is read back and matched against a crafting grid, at any
// offset and mirrored.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's ShapedRecipe, this stub has no getWidth or getHeight, so the pattern size
 * shows only through matching and the network form.
 */
public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;
    /**
     * This stub only stores the flag and writes it to the network, while Minecraft's ShapedRecipe
     * also returns it from showNotification().
     */
    private final boolean showNotification;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
            NonNullList<Ingredient> ingredients, ItemStack result, boolean showNotification) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
        this.showNotification = showNotification;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    @Override
    public String m_6076_() {
        return group;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    @Override
    public boolean m_8004_(int gridWidth, int gridHeight) {
        return gridWidth >= width && gridHeight >= height;
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        int gridWidth = container.m_39347_();
        int gridHeight = container.m_39346_();
        for (int x = 0; x <= gridWidth - width; x++) {
            for (int y = 0; y <= gridHeight - height; y++) {
                if (matches(container, gridWidth, gridHeight, x, y, true)
                        || matches(container, gridWidth, gridHeight, x, y, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the pattern placed at (left, top), optionally mirrored, fits the whole grid. */
    private boolean matches(CraftingContainer container, int gridWidth, int gridHeight, int left, int top, boolean mirrored) {
        for (int gx = 0; gx < gridWidth; gx++) {
            for (int gy = 0; gy < gridHeight; gy++) {
                int x = gx - left;
                int y = gy - top;
                Ingredient ingredient = Ingredient.f_43901_;
                if (x >= 0 && y >= 0 && x < width && y < height) {
                    ingredient = ingredients.get((mirrored ? width - x - 1 : x) + y * width);
                }
                if (!ingredient.test(container.m_8020_(gx + gy * gridWidth))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess registryAccess) {
        return result.m_41777_();
    }

    /** A result object: "item", optional "count" (default 1). */
    public static ItemStack itemStackFromJson(JsonObject json) {
        if (json == null) throw new JsonSyntaxException("Missing result, expected to find a JsonObject");
        if (!json.has("item")) throw new JsonSyntaxException("Missing item, expected to find a string");
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        if (count < 1) throw new JsonSyntaxException("Invalid output count: " + count);
        return new ItemStack(Ingredient.itemFromId(json.get("item").getAsString()), count);
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            String group = json.has("group") ? json.get("group").getAsString() : "";
            String category = json.has("category") ? json.get("category").getAsString() : null;
            Map<Character, Ingredient> key = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("key").entrySet()) {
                if (entry.getKey().length() != 1) {
                    throw new JsonSyntaxException("Invalid key entry: '" + entry.getKey() + "' is an invalid symbol (must be 1 character only).");
                }
                if (entry.getKey().equals(" ")) throw new JsonSyntaxException("Invalid key entry: ' ' is a reserved symbol.");
                key.put(entry.getKey().charAt(0), Ingredient.m_43917_(entry.getValue()));
            }
            String[] pattern = shrink(json.getAsJsonArray("pattern"));
            int width = pattern[0].length();
            int height = pattern.length;
            NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            Set<Character> unused = new HashSet<>(key.keySet());
            for (String row : pattern) {
                for (char symbol : row.toCharArray()) {
                    Ingredient ingredient = symbol == ' ' ? Ingredient.f_43901_ : key.get(symbol);
                    if (ingredient == null) {
                        throw new JsonSyntaxException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    }
                    unused.remove(symbol);
                    ingredients.add(ingredient);
                }
            }
            if (!unused.isEmpty()) throw new JsonSyntaxException("Key defines symbols that aren't used in pattern: " + unused);
            ItemStack result = itemStackFromJson(json.getAsJsonObject("result"));
            boolean showNotification = !json.has("show_notification") || json.get("show_notification").getAsBoolean();
            return new ShapedRecipe(id, group, CraftingBookCategory.byName(category, CraftingBookCategory.MISC), width, height,
                    ingredients, result, showNotification);
        }

        /** The pattern rows without their blank outer rows and columns. */
        private static String[] shrink(JsonArray rows) {
            if (rows == null || rows.isEmpty()) throw new JsonSyntaxException("Invalid pattern: empty pattern not allowed");
            if (rows.size() > 3) throw new JsonSyntaxException("Invalid pattern: too many rows, 3 is maximum");
            String[] pattern = new String[rows.size()];
            for (int i = 0; i < pattern.length; i++) {
                pattern[i] = rows.get(i).getAsString();
                if (pattern[i].length() > 3) throw new JsonSyntaxException("Invalid pattern: too many columns, 3 is maximum");
                if (pattern[i].length() != pattern[0].length()) {
                    throw new JsonSyntaxException("Invalid pattern: each row must be the same width");
                }
            }
            int first = Integer.MAX_VALUE;
            int last = -1;
            int top = -1;
            int bottom = -1;
            for (int i = 0; i < pattern.length; i++) {
                String row = pattern[i];
                // stripLeading and stripTrailing treat any whitespace as blank, while Minecraft
                // trims only spaces, so an edge column of tabs can be cut here but kept there.
                int start = row.length() - row.stripLeading().length();
                int end = row.stripTrailing().length() - 1;
                if (end < 0) continue;
                first = Math.min(first, start);
                last = Math.max(last, end);
                if (top < 0) top = i;
                bottom = i;
            }
            // An all-blank pattern fails here with this message, while Minecraft's shrink returns
            // an empty array instead.
            if (top < 0) throw new JsonSyntaxException("Invalid pattern: empty pattern not allowed");
            String[] shrunk = new String[bottom - top + 1];
            for (int i = 0; i < shrunk.length; i++) {
                shrunk[i] = pattern[top + i].substring(first, last + 1);
            }
            return shrunk;
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            int width = buf.m_130242_();
            int height = buf.m_130242_();
            String group = buf.m_130277_();
            CraftingBookCategory category = CraftingBookCategory.values()[buf.m_130242_()];
            NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            for (int i = 0; i < width * height; i++) {
                ingredients.add(Ingredient.m_43940_(buf));
            }
            ItemStack result = buf.m_130267_();
            return new ShapedRecipe(id, group, category, width, height, ingredients, result, buf.readBoolean());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ShapedRecipe recipe) {
            buf.m_130130_(recipe.width);
            buf.m_130130_(recipe.height);
            buf.m_130070_(recipe.group);
            buf.m_130130_(recipe.category.ordinal());
            for (Ingredient ingredient : recipe.ingredients) {
                ingredient.m_43923_(buf);
            }
            buf.m_130055_(recipe.result);
            buf.writeBoolean(recipe.showNotification);
        }
    }
}
