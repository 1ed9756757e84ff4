// Stand-in for Minecraft's RecipeCategory, written for this mod's calls.
package net.minecraft.data.recipes;

import net.minecraft.world.item.crafting.CraftingBookCategory;

public enum RecipeCategory {
    BUILDING_BLOCKS,
    TOOLS,
    COMBAT,
    FOOD,
    MISC;

    /** The crafting book tab a crafting recipe of this category shows in. */
    CraftingBookCategory bookCategory() {
        return switch (this) {
            case BUILDING_BLOCKS -> CraftingBookCategory.BUILDING;
            case TOOLS, COMBAT -> CraftingBookCategory.EQUIPMENT;
            default -> CraftingBookCategory.MISC;
        };
    }
}
