/*
 * Shapeless crafting rule that makes a damageable item unbreakable when it is combined with an
 * indestructible core. Matching counts the non-empty grid stacks and needs exactly two: one core
 * and one damageable item. Assembly then takes the non-core stack, copies it at count one and sets
 * the unbreakable flag. The serializer stores only the id and the category.
 */
package cn.ixvemex.superdisenchantingcraft.recipe;

import cn.ixvemex.superdisenchantingcraft.item.ModItems;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.Level;

public class IndestructibleCraftingRecipe extends CustomRecipe {
  public IndestructibleCraftingRecipe(ResourceLocation id, CraftingBookCategory category) {
    super(id, category);
  }

  public boolean m_5818_(CraftingContainer container, Level level) {
    boolean hasCore = false;
    boolean hasDamageable = false;
    int itemCount = 0;
    for (int i = 0; i < container.m_6643_(); i++) {
      ItemStack stack = container.m_8020_(i);
      if (stack.m_41619_()) continue;
      itemCount++;
      // The core is tested first, so it never counts as the damageable item even if it could take
      // damage.
      if (stack.m_150930_(ModItems.INDESTRUCTIBLE_CORE.get())) {
        hasCore = true;
      } else if (stack.m_41763_()) {
        hasDamageable = true;
      }
    }
    // Two cores, a core with a non-damageable item, or any third stack all fail, because both
    // flags must be set and exactly two stacks present.
    return hasCore && hasDamageable && itemCount == 2;
  }

  public ItemStack m_5874_(CraftingContainer container, RegistryAccess registryAccess) {
    ItemStack damageableItem = ItemStack.f_41583_;
    for (int i = 0; i < container.m_6643_(); i++) {
      ItemStack stack = container.m_8020_(i);
      // Takes the first stack that is not a core. After a successful match, that stack is the
      // damageable item.
      if (stack.m_41619_() || stack.m_150930_(ModItems.INDESTRUCTIBLE_CORE.get())) continue;
      damageableItem = stack.m_41777_();
      break;
    }
    // Handles a grid that holds only cores or nothing at all.
    if (damageableItem.m_41619_()) return ItemStack.f_41583_;
    // The copy keeps the item's existing tag, such as damage and enchantments, and gains the flag.
    // Count 1 makes the output a single item whatever count was copied.
    damageableItem.m_41764_(1);
    damageableItem.m_41784_().m_128379_("Unbreakable", true);
    return damageableItem;
  }

  @Override
  public boolean m_8004_(int width, int height) {
    // Any grid with at least two cells fits, because the two items can sit in any positions.
    return width * height >= 2;
  }

  @Override
  public RecipeSerializer<?> m_7707_() {
    return ModRecipes.INDESTRUCTIBLE_CRAFTING.get();
  }

  public static class Serializer extends SimpleCraftingRecipeSerializer<IndestructibleCraftingRecipe> {
    public Serializer() {
      // The recipe has no data beyond id and category, so the constructor reference is all the
      // serializer needs.
      super(IndestructibleCraftingRecipe::new);
    }
  }
}
