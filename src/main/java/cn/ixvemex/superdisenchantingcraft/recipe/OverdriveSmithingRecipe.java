/*
 * Raises every enchantment level of the base item in slot 1 by a fixed boost, provided slot 0
 * passes the stored template ingredient. Matching and result building both require the base to
 * pass m_41793_ and not be m_41619_. The per-slot base test applies that same pair of checks,
 * while the addition test refuses every stack. The serializer reads the template and an optional
 * boost (default 1) from JSON or the buffer, and writes them in the order it reads them.
 */
package cn.ixvemex.superdisenchantingcraft.recipe;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;

public class OverdriveSmithingRecipe implements SmithingRecipe {
    private final ResourceLocation id;
    private final Ingredient template;
    private final int boost;

    public OverdriveSmithingRecipe(ResourceLocation id, Ingredient template, int boost) {
        this.id = id;
        this.template = template;
        this.boost = boost;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        ItemStack templateStack = container.m_8020_(0);
        ItemStack baseStack = container.m_8020_(1);
        // Slot 2 is never read, so an item left there does not block a match.
        return this.template.test(templateStack) && !baseStack.m_41619_() && baseStack.m_41793_();
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        ItemStack baseStack = container.m_8020_(1);
        // Repeated here so that a call without a prior match returns ItemStack.f_41583_.
        if (!baseStack.m_41619_() && baseStack.m_41793_()) {
            ItemStack result = baseStack.m_41777_();
            Map<Enchantment, Integer> enchants = new HashMap<Enchantment, Integer>(EnchantmentHelper.m_44831_(result));
            // An empty map returns ItemStack.f_41583_ rather than an unchanged copy.
            if (enchants.isEmpty()) {
                return ItemStack.f_41583_;
            }
            Map<Enchantment, Integer> boosted = new HashMap<Enchantment, Integer>();
            for (Map.Entry<Enchantment, Integer> entry : enchants.entrySet()) {
                // Each level gains the boost; with a boost of 1, a base holding levels 2 and 4 of
                // two enchantments ends at 3 and 5.
                boosted.put(entry.getKey(), entry.getValue() + this.boost);
            }
            EnchantmentHelper.m_44865_(boosted, result);
            return result;
        }
        return ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        // There is no fixed output, because the result is the boosted base from slot 1.
        return ItemStack.f_41583_;
    }

    @Override
    public ResourceLocation m_6423_() {
        return this.id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.OVERDRIVE_SMITHING.get();
    }

    public boolean m_266166_(ItemStack stack) {
        return this.template.test(stack);
    }

    public boolean m_266343_(ItemStack stack) {
        // This is the same base condition that m_5818_ and m_5874_ apply.
        return !stack.m_41619_() && stack.m_41793_();
    }

    public boolean m_266253_(ItemStack stack) {
        return false;
    }

    public static class Serializer
    implements RecipeSerializer<OverdriveSmithingRecipe> {
        @Override
        public OverdriveSmithingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Ingredient template = Ingredient.m_43917_(GsonHelper.m_289747_(json, "template"));
            // boost defaults to 1 when the key is absent.
            int amount = GsonHelper.m_13824_(json, "boost", 1);
            return new OverdriveSmithingRecipe(id, template, amount);
        }

        @Override
        public OverdriveSmithingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            Ingredient template = Ingredient.m_43940_(buf);
            // The read order is template then boost, matching the write order in m_6178_.
            int amount = buf.m_130242_();
            return new OverdriveSmithingRecipe(id, template, amount);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, OverdriveSmithingRecipe recipe) {
            recipe.template.m_43923_(buf);
            buf.m_130130_(recipe.boost);
        }
    }
}
