/*
 * Copies the base item in slot 1 into a result with the boolean Unbreakable tag set to true,
 * provided slot 0 passes the template ingredient and the base passes the m_41763_ check. Matching
 * and result building read the same two slots. The three per-slot test methods follow the same
 * split: the template is tested by the ingredient, the base by m_41763_, and the addition is
 * refused. Only the template ingredient is stored, so the serializer reads and writes just that
 * one value.
 */
package cn.ixvemex.superdisenchantingcraft.recipe;

import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;

public class IndestructibleSmithingRecipe implements SmithingRecipe {
    private final ResourceLocation id;
    private final Ingredient template;

    public IndestructibleSmithingRecipe(ResourceLocation id, Ingredient template) {
        this.id = id;
        this.template = template;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        // Only slots 0 and 1 are read, so whatever sits in slot 2 has no effect on the match.
        return this.template.test(container.m_8020_(0)) && container.m_8020_(1).m_41763_();
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        ItemStack baseStack = container.m_8020_(1);
        // Repeated here so that a call without a prior match returns ItemStack.f_41583_ rather
        // than a tagged item.
        if (!baseStack.m_41619_() && baseStack.m_41763_()) {
            ItemStack result = baseStack.m_41777_();
            result.m_41764_(1);
            result.m_41784_().m_128379_("Unbreakable", true);
            return result;
        }
        return ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        // There is no fixed output to report, because the result is a tagged copy of whichever
        // base is in slot 1.
        return ItemStack.f_41583_;
    }

    @Override
    public ResourceLocation m_6423_() {
        return this.id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        // RegistryObject.get() works only after the deferred register in ModRecipes has been
        // attached and filled.
        return ModRecipes.INDESTRUCTIBLE_SMITHING.get();
    }

    public boolean m_266166_(ItemStack stack) {
        return this.template.test(stack);
    }

    public boolean m_266343_(ItemStack stack) {
        return stack.m_41763_();
    }

    public boolean m_266253_(ItemStack stack) {
        // No addition ingredient is stored, so every stack is refused here.
        return false;
    }

    public static class Serializer
    implements RecipeSerializer<IndestructibleSmithingRecipe> {
        @Override
        public IndestructibleSmithingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // The template element is required; parsing runs on the value m_289747_ returns for
            // the "template" key.
            Ingredient template = Ingredient.m_43917_(GsonHelper.m_289747_(json, "template"));
            return new IndestructibleSmithingRecipe(id, template);
        }

        @Override
        public IndestructibleSmithingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            Ingredient template = Ingredient.m_43940_(buf);
            return new IndestructibleSmithingRecipe(id, template);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, IndestructibleSmithingRecipe recipe) {
            // Only the template is written, which is the single value m_8005_ reads back.
            recipe.template.m_43923_(buf);
        }
    }
}
