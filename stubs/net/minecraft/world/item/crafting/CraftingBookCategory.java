// Stand-in for Minecraft's CraftingBookCategory, written for this mod's calls.
package net.minecraft.world.item.crafting;

import java.util.Locale;

public enum CraftingBookCategory {
    BUILDING,
    EQUIPMENT,
    MISC;

    /** The name recipe JSON uses ("misc"). */
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The category named in recipe JSON, or fallback for a missing or unknown name. */
    public static CraftingBookCategory byName(String name, CraftingBookCategory fallback) {
        for (CraftingBookCategory category : values()) {
            if (category.getSerializedName().equals(name)) return category;
        }
        return fallback;
    }
}
