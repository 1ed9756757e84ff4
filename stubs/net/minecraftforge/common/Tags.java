// Stand-in for Forge's Tags, written for this mod's calls.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.StandInTags;
import net.minecraft.tags.TagKey;

public class Tags {
    /**
     * This stub fixes the contents of these tags in code through StandInTags.builtIn. In Forge, a
     * TagKey holds no items: its entries come from tag files when data loads.
     */
    public static class Items {
        /** forge:enchanting_fuels, holding lapis lazuli. */
        public static final TagKey<net.minecraft.world.item.Item> ENCHANTING_FUELS = StandInTags.builtIn(
                ItemTags.create(new ResourceLocation("forge", "enchanting_fuels")), "minecraft:lapis_lazuli");
        /** forge:dyes, holding the sixteen vanilla dyes. */
        public static final TagKey<net.minecraft.world.item.Item> DYES = StandInTags.builtIn(
                ItemTags.create(new ResourceLocation("forge", "dyes")),
                "minecraft:white_dye", "minecraft:orange_dye", "minecraft:magenta_dye", "minecraft:light_blue_dye",
                "minecraft:yellow_dye", "minecraft:lime_dye", "minecraft:pink_dye", "minecraft:gray_dye",
                "minecraft:light_gray_dye", "minecraft:cyan_dye", "minecraft:purple_dye", "minecraft:blue_dye",
                "minecraft:brown_dye", "minecraft:green_dye", "minecraft:red_dye", "minecraft:black_dye");
    }
}
