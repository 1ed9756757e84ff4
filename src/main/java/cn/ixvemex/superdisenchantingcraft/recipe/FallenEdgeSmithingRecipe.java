/*
 * Smithing recipe that turns a matching base into the mod's Fallen Edge item. It builds a fresh
 * result, carries over the base's enchantments and sets the unbreakable flag in the result's tag.
 * All three ingredients are required, with no empty-addition case. The nested Serializer reads
 * them from JSON or the network in template, base, addition order.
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

public final class FallenEdgeSmithingRecipe implements SmithingRecipe {
  private final ResourceLocation id;
  private final Ingredient template;
  private final Ingredient base;
  private final Ingredient addition;

  public FallenEdgeSmithingRecipe(ResourceLocation id, Ingredient template, Ingredient base,
                                  Ingredient addition) {
    this.id = id;
    this.template = template;
    this.base = base;
    this.addition = addition;
  }

  @Override
  public boolean m_5818_(Container container, Level level) {
    // Unlike the other smithing recipes here, an addition is always required, and the serializer
    // gives it no default.
    return this.template.test(container.m_8020_(0))
        && this.base.test(container.m_8020_(1))
        && this.addition.test(container.m_8020_(2));
  }

  @Override
  public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
    // A new stack rather than a copy of the base, so damage, custom names and other tag data are
    // dropped and only enchantments survive.
    ItemStack result = new ItemStack(ModItems.FALLEN_EDGE.get());
    ItemStack source = container.m_8020_(1);
    // The enchantments are put into a new map before being written to the result, so no map object
    // is shared between the source stack and the result.
    Map<Enchantment, Integer> enchantments = new HashMap<>(EnchantmentHelper.m_44831_(source));
    EnchantmentHelper.m_44865_(enchantments, result);
    result.m_41784_().m_128379_("Unbreakable", true);
    return result;
  }

  @Override
  public ItemStack m_8043_(RegistryAccess registryAccess) {
    // Displayed result only, without enchantments or the unbreakable flag that assembly adds.
    return new ItemStack(ModItems.FALLEN_EDGE.get());
  }

  @Override
  public ResourceLocation m_6423_() {
    return this.id;
  }

  @Override
  public RecipeSerializer<?> m_7707_() {
    return ModRecipes.FALLEN_EDGE_SMITHING.get();
  }

  @Override
  public boolean m_266166_(ItemStack stack) {
    return this.template.test(stack);
  }

  @Override
  public boolean m_266343_(ItemStack stack) {
    return this.base.test(stack);
  }

  @Override
  public boolean m_266253_(ItemStack stack) {
    return this.addition.test(stack);
  }

  public static final class Serializer implements RecipeSerializer<FallenEdgeSmithingRecipe> {
    @Override
    public FallenEdgeSmithingRecipe m_6729_(ResourceLocation id, JsonObject json) {
      // All three keys must be present in the JSON.
      return new FallenEdgeSmithingRecipe(
          id,
          Ingredient.m_43917_(GsonHelper.m_289747_(json, "template")),
          Ingredient.m_43917_(GsonHelper.m_289747_(json, "base")),
          Ingredient.m_43917_(GsonHelper.m_289747_(json, "addition"))
      );
    }

    @Override
    public FallenEdgeSmithingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
      // Reads the three ingredients in the same order that toNetwork below writes them.
      return new FallenEdgeSmithingRecipe(
          id,
          Ingredient.m_43940_(buffer),
          Ingredient.m_43940_(buffer),
          Ingredient.m_43940_(buffer)
      );
    }

    @Override
    public void m_6178_(FriendlyByteBuf buffer, FallenEdgeSmithingRecipe recipe) {
      recipe.template.m_43923_(buffer);
      recipe.base.m_43923_(buffer);
      recipe.addition.m_43923_(buffer);
    }
  }
}
