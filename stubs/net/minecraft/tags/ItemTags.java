// Stand-in for Minecraft's ItemTags (with Forge's create), written for this mod's calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemTags {
    /** MUSIC_DISCS: minecraft:music_discs (#creeper_drop_music_discs plus pigstep, otherside, 5, relic). */
    public static final TagKey<Item> f_13158_ = StandInTags.builtIn(create(new ResourceLocation("music_discs")),
            "minecraft:music_disc_13", "minecraft:music_disc_cat", "minecraft:music_disc_blocks", "minecraft:music_disc_chirp",
            "minecraft:music_disc_far", "minecraft:music_disc_mall", "minecraft:music_disc_mellohi", "minecraft:music_disc_stal",
            "minecraft:music_disc_strad", "minecraft:music_disc_ward", "minecraft:music_disc_11", "minecraft:music_disc_wait",
            "minecraft:music_disc_pigstep", "minecraft:music_disc_otherside", "minecraft:music_disc_5", "minecraft:music_disc_relic");

    private ItemTags() {
    }

    public static TagKey<Item> create(ResourceLocation name) {
        return TagKey.m_203882_(ForgeRegistries.ITEMS.getRegistryKey(), name);
    }
}
