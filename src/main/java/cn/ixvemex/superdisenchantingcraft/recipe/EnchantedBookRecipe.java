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
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;

/**
 * Shapeless crafting recipe, the enchanted-book form of OverdriveCraftingRecipe: one core item plus
 * one enchanted book gives that book with every stored enchantment level raised by boost.
 */
public class EnchantedBookRecipe
extends CustomRecipe {
    private final Ingredient coreIngredient;
    private final int boost;

    public EnchantedBookRecipe(ResourceLocation id, CraftingBookCategory category, Ingredient coreIngredient, int boost) {
        super(id, category);
        this.coreIngredient = coreIngredient;
        this.boost = boost;
    }

    public boolean m_5818_(CraftingContainer container, Level level) {
        int itemCount = 0;
        boolean hasCore = false;
        boolean hasBook = false;
        for (int i = 0; i < container.m_6643_(); ++i) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            ++itemCount;
            // The core test runs first, as in OverdriveCraftingRecipe.
            if (this.coreIngredient.test(stack)) {
                hasCore = true;
                continue;
            }
            if (!stack.m_150930_(Items.f_42690_)) continue;
            hasBook = true;
        }
        // Exactly two items: one core and one enchanted book.
        return itemCount == 2 && hasCore && hasBook;
    }

    public ItemStack m_5874_(CraftingContainer container, RegistryAccess registryAccess) {
        ItemStack book = ItemStack.f_41583_;
        for (int i = 0; i < container.m_6643_(); ++i) {
            ItemStack stack = container.m_8020_(i);
            // The same skip rule as m_5818_, so the stack picked here is the book it counted.
            if (stack.m_41619_() || this.coreIngredient.test(stack) || !stack.m_150930_(Items.f_42690_)) continue;
            book = stack;
            break;
        }
        if (book.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack result = book.m_41777_();
        // On an enchanted book m_44831_ reads the stored enchantments. A book that stores none
        // gives ItemStack.f_41583_.
        Map<Enchantment, Integer> enchants = new HashMap<Enchantment, Integer>(EnchantmentHelper.m_44831_(result));
        if (enchants.isEmpty()) {
            return ItemStack.f_41583_;
        }
        Map<Enchantment, Integer> boosted = new HashMap<Enchantment, Integer>();
        for (Map.Entry<Enchantment, Integer> entry : enchants.entrySet()) {
            // Sharpness 3 with boost 10 becomes Sharpness 13. No level is clamped here.
            boosted.put(entry.getKey(), entry.getValue() + this.boost);
        }
        // The old list is removed first, so the stored levels are replaced rather than merged.
        result.m_41749_("StoredEnchantments");
        EnchantmentHelper.m_44865_(boosted, result);
        return result;
    }

    public boolean m_8004_(int width, int height) {
        return width * height >= 2;
    }

    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.ENCHANTED_BOOK.get();
    }

    public static class Serializer
    implements RecipeSerializer<EnchantedBookRecipe> {
        @Override
        public EnchantedBookRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Ingredient coreIngredient = Ingredient.m_43917_(GsonHelper.m_289747_(json, "core"));
            // "boost" is optional and defaults to 1.
            int amount = GsonHelper.m_13824_(json, "boost", 1);
            return new EnchantedBookRecipe(id, CraftingBookCategory.MISC, coreIngredient, amount);
        }

        @Override
        public EnchantedBookRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            Ingredient coreIngredient = Ingredient.m_43940_(buf);
            int amount = buf.m_130242_();
            return new EnchantedBookRecipe(id, CraftingBookCategory.MISC, coreIngredient, amount);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, EnchantedBookRecipe recipe) {
            recipe.coreIngredient.m_43923_(buf);
            buf.m_130130_(recipe.boost);
        }
    }
}
