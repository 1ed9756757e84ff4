/*
 * Defines a smithing recipe with two modes chosen by the upgrade flag. In upgrade mode, assembly
 * takes an already coated base, copies it and raises its stored upgrade count by a fixed step.
 * Otherwise it makes a fresh stack of the configured result item. Both modes set the unbreakable
 * flag in the output's tag. Matching checks only the three ingredients. The nested Serializer
 * reads the recipe from JSON or the network and uses air to stand for a missing result.
 */
package cn.ixvemex.superdisenchantingcraft.recipe;

import cn.ixvemex.superdisenchantingcraft.item.custom.CoatedArmorItem;

import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class CoatedArmorSmithingRecipe implements SmithingRecipe {
  private final ResourceLocation id;
  private final Ingredient template;
  private final Ingredient base;
  private final Ingredient addition;
  private final Item result;
  /**
   * True selects the in-place upgrade path in assembly. The result item is then used only for the
   * displayed result.
   */
  private final boolean upgrade;

  public CoatedArmorSmithingRecipe(ResourceLocation id, Ingredient template, Ingredient base, Ingredient addition, Item result, boolean upgrade) {
    this.id = id;
    this.template = template;
    this.base = base;
    this.addition = addition;
    this.result = result;
    this.upgrade = upgrade;
  }

  @Override
  public boolean m_5818_(Container container, Level level) {
    ItemStack templateStack = container.m_8020_(0);
    ItemStack baseStack = container.m_8020_(1);
    ItemStack additionStack = container.m_8020_(2);
    // The coating is not checked here. In upgrade mode an uncoated base still matches, and
    // assembly returns an empty stack for it.
    return this.template.test(templateStack)
        && this.base.test(baseStack)
        && (this.addition.m_43947_() ? additionStack.m_41619_() : this.addition.test(additionStack));
  }

  @Override
  public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
    ItemStack baseStack = container.m_8020_(1);
    if (!this.base.test(baseStack)) return ItemStack.f_41583_;
    if (upgrade) {
      // Only armor that is already coated can be upgraded, and a plain base produces nothing.
      if (!CoatedArmorItem.isCoated(baseStack)) return ItemStack.f_41583_;
      // Copied at one item, so the base slot's stack is left as it was. The count is read from the
      // copy, which carries the same tag.
      ItemStack upgraded = baseStack.m_255036_(1);
      int current = CoatedArmorItem.getUpgradeCount(upgraded);
      // Example: a stored count of 2 becomes 2 plus UPGRADE_INCREMENT, and each further upgrade
      // adds the same step again with no cap.
      upgraded.m_41784_().m_128405_("EnchantmentCoatedArmorUpgrade", current + CoatedArmorItem.UPGRADE_INCREMENT);
      upgraded.m_41784_().m_128379_("Unbreakable", true);
      return upgraded;
    }
    // In create mode the output is a brand-new stack, so nothing on the base, such as enchantments
    // or damage, carries over. A null or air result means no output.
    if (this.result == null || this.result == Items.f_41852_) return ItemStack.f_41583_;
    ItemStack output = new ItemStack(this.result);
    output.m_41784_().m_128379_("Unbreakable", true);
    return output;
  }

  @Override
  public ItemStack m_8043_(RegistryAccess registryAccess) {
    // Mirrors the create-mode check, so upgrade recipes that have no result show an empty result.
    return this.result == null || this.result == Items.f_41852_ ? ItemStack.f_41583_ : new ItemStack(this.result);
  }

  @Override
  public ResourceLocation m_6423_() {
    return this.id;
  }

  @Override
  public RecipeSerializer<?> m_7707_() {
    return ModRecipes.COATED_ARMOR_SMITHING.get();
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
    return this.addition.m_43947_() ? stack.m_41619_() : this.addition.test(stack);
  }

  public static class Serializer implements RecipeSerializer<CoatedArmorSmithingRecipe> {
    @Override
    public CoatedArmorSmithingRecipe m_6729_(ResourceLocation id, JsonObject json) {
      Ingredient template = Ingredient.m_43917_(GsonHelper.m_289747_(json, "template"));
      Ingredient base = Ingredient.m_43917_(GsonHelper.m_289747_(json, "base"));
      Ingredient addition = json.has("addition") ? Ingredient.m_43917_(json.get("addition")) : Ingredient.f_43901_;
      // upgrade defaults to false and result defaults to air when omitted, so an upgrade recipe
      // needs no result key.
      boolean upgrade = GsonHelper.m_13855_(json, "upgrade", false);
      Item result = Items.f_41852_;
      if (json.has("result")) {
        result = ForgeRegistries.ITEMS.getValue(new ResourceLocation(GsonHelper.m_13906_(json.getAsJsonObject("result"), "item")));
        // An id that is not in the registry falls back to air instead of leaving null.
        if (result == null) result = Items.f_41852_;
      }
      return new CoatedArmorSmithingRecipe(id, template, base, addition, result, upgrade);
    }

    @Override
    public CoatedArmorSmithingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
      Ingredient template = Ingredient.m_43940_(buf);
      Ingredient base = Ingredient.m_43940_(buf);
      Ingredient addition = Ingredient.m_43940_(buf);
      // The flag sits between the ingredients and the result id, matching the order toNetwork
      // writes them.
      boolean upgrade = buf.readBoolean();
      Item result = ForgeRegistries.ITEMS.getValue(buf.m_130281_());
      return new CoatedArmorSmithingRecipe(id, template, base, addition, result == null ? Items.f_41852_ : result, upgrade);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, CoatedArmorSmithingRecipe recipe) {
      recipe.template.m_43923_(buf);
      recipe.base.m_43923_(buf);
      recipe.addition.m_43923_(buf);
      buf.writeBoolean(recipe.upgrade);
      // A null result is treated as air before the key lookup, so a missing key is also sent as
      // air.
      ResourceLocation key = ForgeRegistries.ITEMS.getKey(recipe.result == null ? Items.f_41852_ : recipe.result);
      buf.m_130085_(key == null ? new ResourceLocation("minecraft:air") : key);
    }
  }
}
