// Stand-in for Minecraft's BlockTags, written for this mod's calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Block tag keys; the mineable tags get no vanilla members here, unlike the game's.
 */
public final class BlockTags {
    /** ANVIL. */
    public static final TagKey<Block> f_13033_ = StandInTags.builtIn(create("anvil"),
            "minecraft:anvil", "minecraft:chipped_anvil", "minecraft:damaged_anvil");
    /** MINEABLE_WITH_AXE. */
    public static final TagKey<Block> f_144280_ = create("mineable/axe");
    /** MINEABLE_WITH_PICKAXE. */
    public static final TagKey<Block> f_144282_ = create("mineable/pickaxe");

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return TagKey.m_203882_(ForgeRegistries.BLOCKS.getRegistryKey(), new ResourceLocation(name));
    }
}
