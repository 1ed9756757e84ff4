/*
 * Defines a smithing recipe that raises a stored capacity value on one of four item types instead
 * of making a new item. Matching needs the template, base and addition ingredients plus room to
 * grow, which canExpand judges by comparing currentCapacity with maximum. Assembly then copies the
 * base and writes the raised value into the copy's tag under a key chosen by the item's class. The
 * crystal cube branch also raises a second bonus and a filter slot count that has its own cap. The
 * nested Serializer builds the recipe from JSON and sends it over the network, reading fields in
 * the order they are written.
 */
package cn.ixvemex.superdisenchantingcraft.recipe;

import cn.ixvemex.superdisenchantingcraft.item.custom.AdaptiveContainerItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalTransmutationCubeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.DimensionalCurioCubeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.MagicJetpackItem;

import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class CapacitySmithingRecipe implements SmithingRecipe {
  private final ResourceLocation id;
  private final Ingredient template;
  private final Ingredient base;
  private final Ingredient addition;
  private final Item result;
  /**
   * Amount added per craft. For the curio cube and the adaptive container it is capped by maximum.
   * For the jetpack upgrade and the crystal cube bonuses it is added without a cap.
   */
  private final int increment;
  /**
   * Zero or less means no cap, so every base that passes the ingredients can expand. Above zero, a
   * base whose current value has reached this number no longer matches.
   */
  private final int maximum;
  /**
   * The three filter settings apply only to the crystal cube, and the JSON reader defaults them to
   * 0. A filterMaximum of zero or less leaves only the fixed slot-count clamp as a limit.
   */
  private final int filterIncrement;
  private final int filterMaximum;
  private final int filterConversionIncrement;

  public CapacitySmithingRecipe(ResourceLocation id, Ingredient template, Ingredient base, Ingredient addition, Item result, int increment, int maximum, int filterIncrement, int filterMaximum, int filterConversionIncrement) {
    this.id = id;
    this.template = template;
    this.base = base;
    this.addition = addition;
    this.result = result;
    this.increment = increment;
    this.maximum = maximum;
    this.filterIncrement = filterIncrement;
    this.filterMaximum = filterMaximum;
    this.filterConversionIncrement = filterConversionIncrement;
  }

  @Override
  public boolean m_5818_(Container container, Level level) {
    ItemStack baseStack = container.m_8020_(1);
    // With an empty addition ingredient, the third slot must also be empty rather than accept
    // anything. canExpand keeps a base that is already at its cap from matching.
    return this.template.test(container.m_8020_(0)) && this.base.test(baseStack) && (this.addition.m_43947_() ? container.m_8020_(2).m_41619_() : this.addition.test(container.m_8020_(2))) && canExpand(baseStack);
  }

  @Override
  public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
    ItemStack baseStack = container.m_8020_(1);
    // Rechecked here so that an unmatched or full base yields an empty stack instead of a modified
    // copy.
    if (!this.base.test(baseStack) || !canExpand(baseStack)) return ItemStack.f_41583_;
    // Works on a one-item copy, so the stack in the base slot itself is not written to.
    ItemStack output = baseStack.m_255036_(1);
    // Example: current 45, increment 18 and maximum 54 give min(54, 63) = 54. With maximum 0 the
    // same inputs give 63.
    int next = maximum <= 0 ? currentCapacity(baseStack) + increment : Math.min(maximum, currentCapacity(baseStack) + increment);
    if (output.m_41720_() instanceof DimensionalCurioCubeItem) {
      output.m_41784_().m_128405_("CurioCapacity", next);
    } else if (output.m_41720_() instanceof AdaptiveContainerItem) {
      output.m_41784_().m_128405_("AdaptiveRecordCapacity", next);
    } else if (output.m_41720_() instanceof MagicJetpackItem) {
      // The jetpack branch ignores next, so maximum limits only matching and not the written
      // value. With current 50, increment 9 and maximum 54, this still writes 59.
      output.m_41784_().m_128405_("MagicJetpackCapacityUpgrade", MagicJetpackItem.getCapacityUpgrade(baseStack) + increment);
    } else if (output.m_41720_() instanceof CrystalTransmutationCubeItem) {
      // For the cube, currentCapacity, and so the maximum check, follows only this conversion
      // bonus. The filter bonus and the slot count rise independently of it.
      output.m_41784_().m_128405_("CrystalConversionBonus", CrystalTransmutationCubeItem.getConversionBonus(baseStack) + increment);
      output.m_41784_().m_128405_("CrystalFilterConversionBonus", CrystalTransmutationCubeItem.getFilterConversionBonus(baseStack) + filterConversionIncrement);
      int currentFilters = CrystalTransmutationCubeItem.getFilterSlotCount(baseStack);
      // Example: 18 slots, filter increment 9 and filter maximum 0 give 27, and the clamp below is
      // applied after that.
      int nextFilters = filterMaximum > 0 ? Math.min(filterMaximum, currentFilters + filterIncrement) : currentFilters + filterIncrement;
      // Filter slot count is kept between 9 and 54
      output.m_41784_().m_128405_("CrystalTransmutationFilterCapacity", Math.max(CrystalTransmutationCubeItem.FILTER_SLOT_COUNT, Math.min(CrystalTransmutationCubeItem.MAX_FILTER_SLOT_COUNT, nextFilters)));
    } else return ItemStack.f_41583_;
    return output;
  }

  @Override
  public ItemStack m_8043_(RegistryAccess registryAccess) {
    // Used only as the displayed result. Assembly builds its output from the base stack and never
    // reads this field.
    return this.result == null ? ItemStack.f_41583_ : new ItemStack(this.result);
  }

  @Override
  public ResourceLocation m_6423_() {
    return this.id;
  }

  @Override
  public RecipeSerializer<?> m_7707_() {
    return ModRecipes.CAPACITY_SMITHING.get();
  }

  @Override
  public boolean m_266166_(ItemStack stack) {
    return this.template.test(stack);
  }

  @Override
  public boolean m_266343_(ItemStack stack) {
    // Also requires room to grow, so a base already at its cap is turned away here just as it is
    // in matching.
    return this.base.test(stack) && canExpand(stack);
  }

  @Override
  public boolean m_266253_(ItemStack stack) {
    return this.addition.m_43947_() ? stack.m_41619_() : this.addition.test(stack);
  }

  private boolean canExpand(ItemStack stack) {
    return maximum <= 0 || currentCapacity(stack) < maximum;
  }

  /**
   * Returns the value that maximum is compared against. For any other item type it returns maximum
   * itself. With a positive maximum, canExpand then fails. With no cap, the match succeeds but
   * assembly falls through to an empty stack.
   */
  private int currentCapacity(ItemStack stack) {
    if (stack.m_41720_() instanceof DimensionalCurioCubeItem) return DimensionalCurioCubeItem.getCapacity(stack);
    if (stack.m_41720_() instanceof AdaptiveContainerItem) return AdaptiveContainerItem.getCapacity(stack);
    if (stack.m_41720_() instanceof MagicJetpackItem) return MagicJetpackItem.getCapacityUpgrade(stack);
    if (stack.m_41720_() instanceof CrystalTransmutationCubeItem) return CrystalTransmutationCubeItem.getConversionBonus(stack);
    return this.maximum;
  }

  public static class Serializer implements RecipeSerializer<CapacitySmithingRecipe> {
    @Override
    public CapacitySmithingRecipe m_6729_(ResourceLocation id, JsonObject json) {
      Ingredient template = Ingredient.m_43917_(GsonHelper.m_289747_(json, "template"));
      Ingredient base = Ingredient.m_43917_(GsonHelper.m_289747_(json, "base"));
      // Without an addition key the empty ingredient is used, which means the third slot must stay
      // empty.
      Ingredient addition = json.has("addition") ? Ingredient.m_43917_(json.get("addition")) : Ingredient.f_43901_;
      ResourceLocation resultId = new ResourceLocation(GsonHelper.m_13906_(json.getAsJsonObject("result"), "item"));
      Item result = ForgeRegistries.ITEMS.getValue(resultId);
      // increment and maximum must be present, while the three filter values fall back to 0 when
      // absent.
      int increment = GsonHelper.m_13927_(json, "increment");
      int maximum = GsonHelper.m_13927_(json, "maximum");
      int filterIncrement = GsonHelper.m_13824_(json, "filter_increment", 0);
      int filterMaximum = GsonHelper.m_13824_(json, "filter_maximum", 0);
      int filterConversionIncrement = GsonHelper.m_13824_(json, "filter_conversion_increment", 0);
      return new CapacitySmithingRecipe(id, template, base, addition, result, increment, maximum, filterIncrement, filterMaximum, filterConversionIncrement);
    }

    @Override
    public CapacitySmithingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
      // Read order must mirror toNetwork exactly: three ingredients, the result id, then five
      // variable-length ints.
      Ingredient template = Ingredient.m_43940_(buf);
      Ingredient base = Ingredient.m_43940_(buf);
      Ingredient addition = Ingredient.m_43940_(buf);
      Item result = ForgeRegistries.ITEMS.getValue(buf.m_130281_());
      int increment = buf.m_130242_();
      int maximum = buf.m_130242_();
      int filterIncrement = buf.m_130242_();
      int filterMaximum = buf.m_130242_();
      int filterConversionIncrement = buf.m_130242_();
      return new CapacitySmithingRecipe(id, template, base, addition, result, increment, maximum, filterIncrement, filterMaximum, filterConversionIncrement);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, CapacitySmithingRecipe recipe) {
      recipe.template.m_43923_(buf);
      recipe.base.m_43923_(buf);
      recipe.addition.m_43923_(buf);
      ResourceLocation resultId = ForgeRegistries.ITEMS.getKey(recipe.result);
      // A result with no registry key is sent as air, so the reader always receives an id.
      buf.m_130085_(resultId == null ? new ResourceLocation("minecraft:air") : resultId);
      buf.m_130130_(recipe.increment);
      buf.m_130130_(recipe.maximum);
      buf.m_130130_(recipe.filterIncrement);
      buf.m_130130_(recipe.filterMaximum);
      buf.m_130130_(recipe.filterConversionIncrement);
    }
  }
}
