// Stand-in for Minecraft's Ingredient, written for this mod's calls: a list of items and item
// tags; a stack matches when its item is one of the items or carries one of the tags.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
    /** EMPTY. */
    public static final Ingredient f_43901_ = new Ingredient(List.of(), List.of());

    private final List<Item> items;
    private final List<TagKey<Item>> tags;

    /**
     * Separate item and tag lists lose the order of mixed entries: getItems and toJson give every
     * item before any tag, while the game keeps entries in their read order.
     */
    private Ingredient(List<Item> items, List<TagKey<Item>> tags) {
        this.items = List.copyOf(items);
        this.tags = List.copyOf(tags);
    }

    /** of(ItemLike...). */
    public static Ingredient m_43929_(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::m_5456_).toList(), List.of());
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), List.of(tag));
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        if (stack.m_41619_()) return false;
        return items.contains(stack.m_41720_()) || tags.stream().anyMatch(stack::m_204117_);
    }

    /** isEmpty. */
    public boolean m_43947_() {
        return items.isEmpty() && tags.isEmpty();
    }

    public boolean isEmpty() {
        return m_43947_();
    }

    /** getItems: one stack per listed item, then per registered item in each tag. */
    public ItemStack[] m_43908_() {
        // The game builds this array once and returns the same one afterwards; this stub makes a
        // new array on each call.
        List<ItemStack> stacks = new ArrayList<>();
        items.forEach(item -> stacks.add(new ItemStack(item)));
        for (TagKey<Item> tag : tags) {
            for (Item item : ForgeRegistries.ITEMS.getValues()) {
                ItemStack stack = new ItemStack(item);
                if (stack.m_204117_(tag)) stacks.add(stack);
            }
        }
        return stacks.toArray(new ItemStack[0]);
    }

    public ItemStack[] getItems() {
        return m_43908_();
    }

    /** toNetwork: the resolved stacks, as the game sends them. */
    public void m_43923_(FriendlyByteBuf buf) {
        ItemStack[] stacks = m_43908_();
        buf.m_130130_(stacks.length);
        for (ItemStack stack : stacks) {
            buf.m_130055_(stack);
        }
    }

    /** fromNetwork. */
    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ItemStack stack = buf.m_130267_();
            // The game keeps each received stack whole, with its tag and including empty ones;
            // this stub keeps only the item and drops empty stacks.
            if (!stack.m_41619_()) items.add(stack.m_41720_());
        }
        return new Ingredient(items, List.of());
    }

    /** {"item": id} or {"tag": id}, or an array of those. */
    public JsonElement toJson() {
        JsonArray array = new JsonArray();
        for (Item item : items) {
            JsonObject entry = new JsonObject();
            entry.addProperty("item", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
            array.add(entry);
        }
        for (TagKey<Item> tag : tags) {
            JsonObject entry = new JsonObject();
            entry.addProperty("tag", tag.location().toString());
            array.add(entry);
        }
        return array.size() == 1 ? array.get(0) : array;
    }

    /** fromJson: an {"item"}/{"tag"} object or an array of them. */
    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            throw new JsonSyntaxException("Item cannot be null");
        }
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        if (json.isJsonObject()) {
            readEntry(json.getAsJsonObject(), items, tags);
        } else if (json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) {
                if (!element.isJsonObject()) throw new JsonSyntaxException("Expected item to be object, was " + element);
                readEntry(element.getAsJsonObject(), items, tags);
            }
        } else {
            throw new JsonSyntaxException("Expected item to be object or array of objects");
        }
        return new Ingredient(items, tags);
    }

    private static void readEntry(JsonObject json, List<Item> items, List<TagKey<Item>> tags) {
        if (json.has("item") && json.has("tag")) {
            throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        }
        if (json.has("item")) {
            items.add(itemFromId(json.get("item").getAsString()));
        } else if (json.has("tag")) {
            tags.add(ItemTags.create(new ResourceLocation(json.get("tag").getAsString())));
        } else {
            throw new JsonParseException("An ingredient entry needs either a tag or an item");
        }
    }

    /** The registered item of that id; unknown ids fail as in the game. */
    static Item itemFromId(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        // The game also rejects air as an ingredient item; this stub accepts it.
        if (item == null) throw new JsonSyntaxException("Unknown item '" + id + "'");
        return item;
    }
}
