/*
 * Raises every enchantment level on an item by a fixed boost when that item is crafted together
 * with one stack that matches the core ingredient. Matching walks the grid, counts non-empty
 * stacks, and notes whether a core stack and an m_41793_ stack appear. Building the result walks
 * the grid again to find the first stack that passes m_41793_ and is not a core. It copies that
 * stack and rewrites its enchantment map with each level plus boost. The core and boost come from
 * JSON or the buffer, and the book category is always MISC.
 */
package cn.ixvemex.superdisenchantingcraft.recipe;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;

public class OverdriveCraftingRecipe
extends CustomRecipe {
    private final Ingredient coreIngredient;
    private final int boost;

    public OverdriveCraftingRecipe(ResourceLocation id, CraftingBookCategory category, Ingredient coreIngredient, int boost) {
        super(id, category);
        this.coreIngredient = coreIngredient;
        this.boost = boost;
    }

    public boolean m_5818_(CraftingContainer container, Level level) {
        int itemCount = 0;
        boolean hasCore = false;
        boolean hasEnchanted = false;
        for (int i = 0; i < container.m_6643_(); ++i) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            ++itemCount;
            // A stack that matches the core never counts as the item to boost. Two core stacks
            // therefore give itemCount 2 with hasEnchanted false, and no match.
            if (this.coreIngredient.test(stack)) {
                hasCore = true;
                continue;
            }
            if (!stack.m_41793_()) continue;
            hasEnchanted = true;
        }
        // Together these mean exactly one core and one other m_41793_ stack; a third item of any
        // kind fails the count.
        return itemCount == 2 && hasCore && hasEnchanted;
    }

    public ItemStack m_5874_(CraftingContainer container, RegistryAccess registryAccess) {
        ItemStack enchantedItem = ItemStack.f_41583_;
        for (int i = 0; i < container.m_6643_(); ++i) {
            ItemStack stack = container.m_8020_(i);
            // Applies the same exclusions as m_5818_: empty stacks, core-matching stacks and
            // stacks failing m_41793_ are skipped.
            if (stack.m_41619_() || this.coreIngredient.test(stack) || !stack.m_41793_()) continue;
            enchantedItem = stack;
            break;
        }
        if (enchantedItem.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack result = enchantedItem.m_41777_();
        Map<Enchantment, Integer> enchants = new HashMap<Enchantment, Integer>(EnchantmentHelper.m_44831_(result));
        // An empty enchantment map returns ItemStack.f_41583_ instead of an unchanged copy.
        if (enchants.isEmpty()) {
            return ItemStack.f_41583_;
        }
        Map<Enchantment, Integer> boosted = new HashMap<Enchantment, Integer>();
        for (Map.Entry<Enchantment, Integer> entry : enchants.entrySet()) {
            // No upper limit is applied here; level 5 with a boost of 2 becomes 7.
            boosted.put(entry.getKey(), entry.getValue() + this.boost);
        }
        EnchantmentHelper.m_44865_(boosted, result);
        return result;
    }

    public boolean m_8004_(int width, int height) {
        // Two slots are enough for the core plus the item, so any grid of at least two slots
        // qualifies.
        return width * height >= 2;
    }

    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.OVERDRIVE_CRAFTING.get();
    }

    public static class Serializer
    implements RecipeSerializer<OverdriveCraftingRecipe> {
        @Override
        public OverdriveCraftingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Ingredient coreIngredient = Ingredient.m_43917_(GsonHelper.m_289747_(json, "core"));
            // boost is optional in JSON and defaults to 1 when the key is absent.
            int amount = GsonHelper.m_13824_(json, "boost", 1);
            return new OverdriveCraftingRecipe(id, CraftingBookCategory.MISC, coreIngredient, amount);
        }

        @Override
        public OverdriveCraftingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            Ingredient coreIngredient = Ingredient.m_43940_(buf);
            // The boost is read after the ingredient with m_130242_, matching m_6178_, which
            // writes the ingredient first and then the boost with m_130130_. Both sides must keep
            // this order.
            int amount = buf.m_130242_();
            return new OverdriveCraftingRecipe(id, CraftingBookCategory.MISC, coreIngredient, amount);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, OverdriveCraftingRecipe recipe) {
            recipe.coreIngredient.m_43923_(buf);
            buf.m_130130_(recipe.boost);
        }
    }
}
