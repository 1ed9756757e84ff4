/*
 * Turns a sword that passes the base ingredient into a new ModItems.FORGED_CRYSTALS_CLAYMORE stack
 * that carries the Unbreakable tag and the sword's enchantments. A match needs the template, base
 * and addition ingredients to pass on slots 0, 1 and 2, and each per-slot test method applies one
 * of those ingredients. The serializer reads the three ingredients in the order template, base,
 * addition, from either the JSON keys or the buffer. It writes them back in that same order, so
 * the read and write paths must stay aligned.
 */
package cn.ixvemex.superdisenchantingcraft.recipe;

import cn.ixvemex.superdisenchantingcraft.item.ModItems;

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

public class MagicForgedEdgeSmithingRecipe implements SmithingRecipe {
    private final ResourceLocation id;
    private final Ingredient template;
    private final Ingredient base;
    private final Ingredient addition;

    public MagicForgedEdgeSmithingRecipe(ResourceLocation id, Ingredient template, Ingredient base, Ingredient addition) {
        this.id = id;
        this.template = template;
        this.base = base;
        this.addition = addition;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return this.template.test(container.m_8020_(0))
                && this.base.test(container.m_8020_(1))
                && this.addition.test(container.m_8020_(2));
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        ItemStack sword = container.m_8020_(1);
        // Only the base is tested again here; template and addition are not re-tested, and a
        // failing base yields ItemStack.f_41583_.
        if (!this.base.test(sword)) {
            return ItemStack.f_41583_;
        }
        // The claymore is a new stack, not a copy of the sword, so only the Unbreakable flag and
        // the enchantments carry over to it.
        ItemStack result = new ItemStack(ModItems.FORGED_CRYSTALS_CLAYMORE.get());
        result.m_41784_().m_128379_("Unbreakable", true);
        // Enchantment levels pass through unchanged: a level 3 enchantment on the sword is level 3
        // on the claymore. The Overdrive recipes differ, because they add a boost to each level
        // before calling m_44865_.
        Map<Enchantment, Integer> enchantments = new HashMap<Enchantment, Integer>(EnchantmentHelper.m_44831_(sword));
        EnchantmentHelper.m_44865_(enchantments, result);
        return result;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        // With no container available, this returns a plain claymore without the Unbreakable tag
        // or any enchantments, so it differs from what m_5874_ builds.
        return new ItemStack(ModItems.FORGED_CRYSTALS_CLAYMORE.get());
    }

    @Override
    public ResourceLocation m_6423_() {
        return this.id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.MAGIC_FORGED_EDGE_SMITHING.get();
    }

    public boolean m_266166_(ItemStack stack) {
        return this.template.test(stack);
    }

    public boolean m_266343_(ItemStack stack) {
        return this.base.test(stack);
    }

    public boolean m_266253_(ItemStack stack) {
        return this.addition.test(stack);
    }

    public static class Serializer
    implements RecipeSerializer<MagicForgedEdgeSmithingRecipe> {
        @Override
        public MagicForgedEdgeSmithingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            return new MagicForgedEdgeSmithingRecipe(
                    id,
                    Ingredient.m_43917_(GsonHelper.m_289747_(json, "template")),
                    Ingredient.m_43917_(GsonHelper.m_289747_(json, "base")),
                    Ingredient.m_43917_(GsonHelper.m_289747_(json, "addition"))
            );
        }

        @Override
        public MagicForgedEdgeSmithingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // The buffer order is template, base, addition, mirroring m_6178_; swapping the order
            // on either side would give the ingredients to the wrong slots.
            return new MagicForgedEdgeSmithingRecipe(
                    id,
                    Ingredient.m_43940_(buf),
                    Ingredient.m_43940_(buf),
                    Ingredient.m_43940_(buf)
            );
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, MagicForgedEdgeSmithingRecipe recipe) {
            recipe.template.m_43923_(buf);
            recipe.base.m_43923_(buf);
            recipe.addition.m_43923_(buf);
        }
    }
}
