/*
 * Brewing rule that strengthens a potion with an enchantment crystal. For any of three potion item
 * kinds, it rebuilds the potion with every effect one amplifier level higher. getOutput reuses the
 * input and ingredient checks and turns away a set of five base potions.
 */
package cn.ixvemex.superdisenchantingcraft.recipe;

import cn.ixvemex.superdisenchantingcraft.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraftforge.common.brewing.IBrewingRecipe;

public class CrystalBrewingRecipe implements IBrewingRecipe {
  @Override
  public boolean isInput(ItemStack input) {
    return input.m_41720_() == Items.f_42589_ || input.m_41720_() == Items.f_42736_ || input.m_41720_() == Items.f_42739_;
  }

  @Override
  public boolean isIngredient(ItemStack ingredient) {
    return ingredient.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get());
  }

  @Override
  public ItemStack getOutput(ItemStack input, ItemStack ingredient) {
    if (!isInput(input) || !isIngredient(ingredient)) return ItemStack.f_41583_;
    // These five potion types give an empty output, so the crystal does nothing to them.
    if (PotionUtils.m_43579_(input) == Potions.f_43598_) return ItemStack.f_41583_;
    if (PotionUtils.m_43579_(input) == Potions.f_43599_) return ItemStack.f_41583_;
    if (PotionUtils.m_43579_(input) == Potions.f_43602_) return ItemStack.f_41583_;
    if (PotionUtils.m_43579_(input) == Potions.f_43600_) return ItemStack.f_41583_;
    if (PotionUtils.m_43579_(input) == Potions.f_43601_) return ItemStack.f_41583_;
    // A new stack of the same item keeps the potion's form, so a splash potion stays a splash
    // potion.
    ItemStack output = new ItemStack(input.m_41720_());
    List<MobEffectInstance> amplified = new ArrayList<>();
    for (MobEffectInstance effect : PotionUtils.m_43547_(input)) {
      // Keeps each effect's duration and display flags and raises only the amplifier, so amplifier
      // 0 becomes 1. There is no upper limit, so brewing the output again raises it once more.
      amplified.add(new MobEffectInstance(
          effect.m_19544_(),
          effect.m_19557_(),
          effect.m_19564_() + 1,
          effect.m_19571_(),
          effect.m_19572_(),
          effect.m_19575_()
      ));
    }
    // The input's potion is not carried over. The output gets a fixed potion, and the amplified
    // list is stored as its custom effects.
    PotionUtils.m_43549_(output, Potions.f_43598_);
    PotionUtils.m_43552_(output, amplified);
    return output;
  }
}
