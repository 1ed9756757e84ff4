// Stand-in for the game's loot table JSON reading, written for this mod's calls (no Minecraft
// class of this name). Entries: item, empty, loot_table, alternatives, group. Functions:
// set_count, set_damage, set_enchantments, enchant_randomly, apply_bonus, explosion_decay (no
// explosion, so nothing). Conditions: random_chance(_with_looting), survives_explosion, match_tool
// (items, enchantments), inverted, any_of/alternative, all_of. Anything else is reported once and
// left out (an unknown function changes nothing, an unknown condition holds, an unknown entry is
// dropped).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.SetEnchantmentsFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraftforge.registries.ForgeRegistries;

final class LootTableJson {
    private static final Set<String> REPORTED = new HashSet<>();

    private LootTableJson() {
    }

    static LootTable table(JsonObject json) {
        List<LootPool> pools = new ArrayList<>();
        for (JsonElement element : GsonHelper.m_13832_(json, "pools", new JsonArray())) {
            pools.add(pool(element.getAsJsonObject()));
        }
        return new LootTable(pools, functions(json));
    }

    private static LootPool pool(JsonObject json) {
        // A pool without "name" keeps a null name here, where Forge's reader gives it one, so
        // addPool never matches unnamed pools by name.
        LootPool.Builder builder = LootPool.m_79043_()
                .name(GsonHelper.m_13851_(json, "name", null))
                .m_165133_(number(GsonHelper.m_289747_(json, "rolls")))
                .m_165135_(json.has("bonus_rolls") ? number(json.get("bonus_rolls")) : ConstantValue.m_165692_(0.0F));
        for (JsonElement element : GsonHelper.m_13933_(json, "entries")) {
            LootPoolEntryContainer entry = entry(element.getAsJsonObject());
            if (entry != null) {
                builder.add(entry);
            }
        }
        conditions(json).forEach(builder::when);
        functions(json).forEach(builder::apply);
        return builder.m_79082_();
    }

    private static LootPoolEntryContainer entry(JsonObject json) {
        String type = id(GsonHelper.m_13906_(json, "type"));
        int weight = GsonHelper.m_13824_(json, "weight", 1);
        int quality = GsonHelper.m_13824_(json, "quality", 0);
        List<Predicate<LootContext>> conditions = conditions(json);
        List<LootItemFunction> functions = functions(json);
        switch (type) {
            case "minecraft:item": {
                ResourceLocation name = new ResourceLocation(GsonHelper.m_13906_(json, "name"));
                Item item = ForgeRegistries.ITEMS.getValue(name);
                if (item == null) {
                    throw new JsonSyntaxException("Unknown item '" + name + "'");
                }
                return new LootItem(item, weight, quality, conditions, functions);
            }
            case "minecraft:empty":
                return new LootPoolEntryContainer(weight, quality, conditions, functions) {
                    @Override
                    protected void createRawStacks(Consumer<ItemStack> output, LootContext context) {
                    }
                };
            case "minecraft:loot_table": {
                ResourceLocation name = new ResourceLocation(GsonHelper.m_13906_(json, "name"));
                return new LootPoolEntryContainer(weight, quality, conditions, functions) {
                    @Override
                    protected void createRawStacks(Consumer<ItemStack> output, LootContext context) {
                        if (context.enterTable(name)) {
                            context.m_78952_().m_7654_().m_278653_().m_278676_(name).getRandomItemsRaw(context, output);
                            context.leaveTable(name);
                        }
                    }
                };
            }
            // In game these composites expand their children into the pool's weighted pick (group
            // offers all of them, alternatives the first that can run), so the children's weights
            // count; here the composite is one entry, picked by its own weight, that yields every
            // runnable child's stacks or the first one's.
            case "minecraft:alternatives", "minecraft:group": {
                List<LootPoolEntryContainer> children = new ArrayList<>();
                for (JsonElement element : GsonHelper.m_13933_(json, "children")) {
                    LootPoolEntryContainer child = entry(element.getAsJsonObject());
                    if (child != null) {
                        children.add(child);
                    }
                }
                boolean firstOnly = type.equals("minecraft:alternatives");
                return new LootPoolEntryContainer(weight, quality, conditions, functions) {
                    @Override
                    protected void createRawStacks(Consumer<ItemStack> output, LootContext context) {
                        for (LootPoolEntryContainer child : children) {
                            if (child.canRun(context)) {
                                child.createItemStack(output, context);
                                if (firstOnly) {
                                    return;
                                }
                            }
                        }
                    }
                };
            }
            default:
                report("loot entry type " + type);
                return null;
        }
    }

    private static List<LootItemFunction> functions(JsonObject json) {
        List<LootItemFunction> out = new ArrayList<>();
        for (JsonElement element : GsonHelper.m_13832_(json, "functions", new JsonArray())) {
            JsonObject fn = element.getAsJsonObject();
            LootItemFunction function = function(fn);
            List<Predicate<LootContext>> conditions = conditions(fn);
            out.add(conditions.isEmpty() ? function : (stack, context) ->
                    conditions.stream().allMatch(c -> c.test(context)) ? function.apply(stack, context) : stack);
        }
        return out;
    }

    private static LootItemFunction function(JsonObject json) {
        String type = id(GsonHelper.m_13906_(json, "function"));
        switch (type) {
            case "minecraft:set_count": {
                NumberProvider count = number(GsonHelper.m_289747_(json, "count"));
                boolean add = GsonHelper.m_13855_(json, "add", false);
                return (stack, context) -> {
                    int n = count.getInt(context);
                    // The game also caps the count at the item's max stack size; here only
                    // negatives are raised to zero, and LootTable splits a larger result.
                    stack.m_41764_(Math.max(0, add ? stack.m_41613_() + n : n));
                    return stack;
                };
            }
            case "minecraft:set_damage": {
                // The game's "add" flag for set_damage is not read, so damage is always set and
                // never added.
                NumberProvider damage = number(GsonHelper.m_289747_(json, "damage"));
                return (stack, context) -> {
                    if (stack.m_41763_()) {
                        float left = Math.max(0.0F, Math.min(1.0F, damage.getFloat(context)));
                        stack.m_41721_((int) Math.floor((1.0F - left) * stack.m_41776_()));
                    }
                    return stack;
                };
            }
            case "minecraft:set_enchantments": {
                Map<Enchantment, NumberProvider> levels = new LinkedHashMap<>();
                JsonObject map = GsonHelper.m_13930_(json, "enchantments");
                for (Map.Entry<String, JsonElement> entry : map.entrySet()) {
                    levels.put(enchantment(entry.getKey()), number(entry.getValue()));
                }
                return new SetEnchantmentsFunction(levels, GsonHelper.m_13855_(json, "add", false));
            }
            case "minecraft:enchant_randomly": {
                List<Enchantment> listed = new ArrayList<>();
                for (JsonElement element : GsonHelper.m_13832_(json, "enchantments", new JsonArray())) {
                    listed.add(enchantment(element.getAsString()));
                }
                return (stack, context) -> enchantRandomly(stack, listed, context.m_230907_());
            }
            case "minecraft:apply_bonus": {
                Enchantment enchantment = enchantment(GsonHelper.m_13906_(json, "enchantment"));
                String formula = id(GsonHelper.m_13906_(json, "formula"));
                JsonObject parameters = json.has("parameters") ? GsonHelper.m_13930_(json, "parameters") : new JsonObject();
                return (stack, context) -> {
                    ItemStack tool = context.m_78953_(LootContextParams.f_81463_);
                    int level = tool == null ? 0 : EnchantmentHelper.m_44843_(enchantment, tool);
                    RandomSource random = context.m_230907_();
                    int count = stack.m_41613_();
                    switch (formula) {
                        case "minecraft:ore_drops" -> {
                            if (level > 0) {
                                count *= Math.max(random.m_188503_(level + 2) - 1, 0) + 1;
                            }
                        }
                        case "minecraft:uniform_bonus_count" ->
                                count += random.m_188503_(GsonHelper.m_13927_(parameters, "bonusMultiplier") * level + 1);
                        case "minecraft:binomial_with_bonus_count" -> {
                            float chance = GsonHelper.m_13915_(parameters, "probability");
                            for (int i = 0; i < level + GsonHelper.m_13927_(parameters, "extra"); i++) {
                                if (random.m_188501_() < chance) count++;
                            }
                        }
                        // The game rejects an unknown formula while reading the table; here it is
                        // found only when the function runs, and the count is left unchanged.
                        default -> report("apply_bonus formula " + formula);
                    }
                    stack.m_41764_(count);
                    return stack;
                };
            }
            case "minecraft:explosion_decay":
                return (stack, context) -> stack;
            default:
                report("loot function " + type);
                return (stack, context) -> stack;
        }
    }

    private static ItemStack enchantRandomly(ItemStack stack, List<Enchantment> listed, RandomSource random) {
        boolean book = stack.m_150930_(Items.f_42517_);
        List<Enchantment> candidates = new ArrayList<>();
        for (Enchantment enchantment : listed.isEmpty() ? ForgeRegistries.ENCHANTMENTS.getValues() : listed) {
            if (listed.isEmpty() ? enchantment.m_6592_() && (book || enchantment.m_6081_(stack)) : true) {
                candidates.add(enchantment);
            }
        }
        if (candidates.isEmpty()) {
            return stack;
        }
        Enchantment enchantment = candidates.get(random.m_188503_(candidates.size()));
        int level = 1 + random.m_188503_(Math.max(1, enchantment.m_6586_()));
        if (book) {
            // The game's enchanted book is a single item; here it keeps the count of the stack it
            // replaces.
            ItemStack result = new ItemStack(Items.f_42690_, stack.m_41613_());
            EnchantedBookItem.m_41153_(result, new EnchantmentInstance(enchantment, level));
            return result;
        }
        Map<Enchantment, Integer> levels = new LinkedHashMap<>(EnchantmentHelper.m_44831_(stack));
        levels.put(enchantment, level);
        EnchantmentHelper.m_44865_(levels, stack);
        return stack;
    }

    private static List<Predicate<LootContext>> conditions(JsonObject json) {
        List<Predicate<LootContext>> out = new ArrayList<>();
        for (JsonElement element : GsonHelper.m_13832_(json, "conditions", new JsonArray())) {
            out.add(condition(element.getAsJsonObject()));
        }
        return out;
    }

    private static Predicate<LootContext> condition(JsonObject json) {
        String type = id(GsonHelper.m_13906_(json, "condition"));
        switch (type) {
            // For random_chance_with_looting the game adds looting_multiplier times the killer's
            // looting level to the chance; here that bonus is ignored.
            case "minecraft:random_chance", "minecraft:random_chance_with_looting": {
                float chance = GsonHelper.m_13915_(json, "chance");
                return context -> context.m_230907_().m_188501_() < chance;
            }
            case "minecraft:survives_explosion":
                // In game this passes with chance 1/radius when an explosion radius is given; here
                // it always passes.
                return context -> true;
            case "minecraft:inverted":
                return condition(GsonHelper.m_13930_(json, "term")).negate();
            case "minecraft:any_of", "minecraft:alternative", "minecraft:all_of": {
                List<Predicate<LootContext>> terms = new ArrayList<>();
                for (JsonElement term : GsonHelper.m_13933_(json, "terms")) {
                    terms.add(condition(term.getAsJsonObject()));
                }
                boolean all = type.equals("minecraft:all_of");
                return context -> all ? terms.stream().allMatch(t -> t.test(context)) : terms.stream().anyMatch(t -> t.test(context));
            }
            // Only the listed items and minimum enchantment levels are checked; the game's item
            // predicate also checks maximum levels, count, durability, NBT and tag, which are
            // ignored here.
            case "minecraft:match_tool": {
                JsonObject predicate = GsonHelper.m_13930_(json, "predicate");
                List<Item> items = new ArrayList<>();
                for (JsonElement element : GsonHelper.m_13832_(predicate, "items", new JsonArray())) {
                    items.add(ForgeRegistries.ITEMS.getValue(new ResourceLocation(element.getAsString())));
                }
                Map<Enchantment, Integer> minimum = new LinkedHashMap<>();
                for (JsonElement element : GsonHelper.m_13832_(predicate, "enchantments", new JsonArray())) {
                    JsonObject entry = element.getAsJsonObject();
                    JsonElement levels = entry.get("levels");
                    int min = levels == null ? 1 : levels.isJsonPrimitive() ? levels.getAsInt()
                            : GsonHelper.m_13824_(levels.getAsJsonObject(), "min", 1);
                    minimum.put(enchantment(GsonHelper.m_13906_(entry, "enchantment")), min);
                }
                if (predicate.has("tag")) {
                    report("match_tool tag predicate");
                }
                return context -> {
                    ItemStack tool = context.m_78953_(LootContextParams.f_81463_);
                    if (tool == null) {
                        return false;
                    }
                    if (!items.isEmpty() && !items.contains(tool.m_41720_())) {
                        return false;
                    }
                    for (Map.Entry<Enchantment, Integer> entry : minimum.entrySet()) {
                        if (EnchantmentHelper.m_44843_(entry.getKey(), tool) < entry.getValue()) {
                            return false;
                        }
                    }
                    return true;
                };
            }
            default:
                report("loot condition " + type);
                return context -> true;
        }
    }

    static NumberProvider number(JsonElement json) {
        if (json.isJsonPrimitive()) {
            return ConstantValue.m_165692_(json.getAsFloat());
        }
        JsonObject object = json.getAsJsonObject();
        String type = id(GsonHelper.m_13851_(object, "type", "minecraft:uniform"));
        switch (type) {
            case "minecraft:constant":
                return ConstantValue.m_165692_(GsonHelper.m_13915_(object, "value"));
            case "minecraft:uniform": {
                NumberProvider min = number(GsonHelper.m_289747_(object, "min"));
                NumberProvider max = number(GsonHelper.m_289747_(object, "max"));
                return new NumberProvider() {
                    @Override
                    public float getFloat(LootContext context) {
                        float lo = min.getFloat(context);
                        float hi = max.getFloat(context);
                        return lo >= hi ? lo : lo + context.m_230907_().m_188501_() * (hi - lo);
                    }

                    @Override
                    public int getInt(LootContext context) {
                        int lo = min.getInt(context);
                        int hi = max.getInt(context);
                        return lo >= hi ? lo : context.m_230907_().m_216332_(lo, hi);
                    }
                };
            }
            case "minecraft:binomial": {
                NumberProvider n = number(GsonHelper.m_289747_(object, "n"));
                NumberProvider p = number(GsonHelper.m_289747_(object, "p"));
                return context -> {
                    int trials = n.getInt(context);
                    float chance = p.getFloat(context);
                    int hits = 0;
                    for (int i = 0; i < trials; i++) {
                        if (context.m_230907_().m_188501_() < chance) hits++;
                    }
                    return hits;
                };
            }
            default:
                // The game also reads minecraft:score providers; here they throw, and
                // LootDataManager then loads the whole table as empty.
                throw new JsonSyntaxException("Unknown number provider " + type);
        }
    }

    private static Enchantment enchantment(String name) {
        Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(name));
        if (enchantment == null) {
            throw new JsonSyntaxException("Unknown enchantment '" + name + "'");
        }
        return enchantment;
    }

    private static String id(String name) {
        return new ResourceLocation(name).toString();
    }

    private static void report(String what) {
        if (REPORTED.add(what)) {
            System.err.println("Stand-in loot tables do not rebuild " + what + "; it is left out");
        }
    }
}
