// Stand-in for Minecraft's Recipe, written for this mod's calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's Recipe, this stub has no getRemainingItems, isSpecial, showNotification,
 * getToastSymbol or isIncomplete.
 */
public interface Recipe<C extends Container> {
    /** matches. */
    boolean m_5818_(C container, Level level);

    /** assemble. */
    ItemStack m_5874_(C container, RegistryAccess registryAccess);

    /** canCraftInDimensions. */
    boolean m_8004_(int width, int height);

    /** getResultItem. */
    ItemStack m_8043_(RegistryAccess registryAccess);

    default ItemStack getResultItem(RegistryAccess registryAccess) {
        return m_8043_(registryAccess);
    }

    /** getIngredients. */
    default NonNullList<Ingredient> m_7527_() {
        return NonNullList.m_122779_();
    }

    default NonNullList<Ingredient> getIngredients() {
        return m_7527_();
    }

    /** getGroup. */
    default String m_6076_() {
        return "";
    }

    /** getId. */
    ResourceLocation m_6423_();

    /** getSerializer. */
    RecipeSerializer<?> m_7707_();

    /** getType. */
    RecipeType<?> m_6671_();

    default RecipeType<?> getType() {
        return m_6671_();
    }
}
