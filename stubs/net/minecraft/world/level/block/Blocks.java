// Stand-in for Minecraft's Blocks, written for this mod's calls: the vanilla blocks the mod names,
// registered under their vanilla ids.
package net.minecraft.world.level.block;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    /** AIR. */
    public static final Block f_50016_ = register("air", new AirBlock(BlockBehaviour.Properties.m_284310_().m_60910_()));
    /** BEDROCK. */
    public static final Block f_50752_ = register("bedrock", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(-1.0F, 3600000.0F)));
    /** BOOKSHELF. */
    public static final Block f_50078_ = register("bookshelf", new Block(BlockBehaviour.Properties.m_284310_().m_60978_(1.5F)));
    /** ENCHANTING_TABLE. */
    public static final Block f_50201_ = register("enchanting_table",
            new Block(BlockBehaviour.Properties.m_284310_().m_60999_().m_60913_(5.0F, 1200.0F)));
    /**
     * f_50201_ is a plain Block here, with no block entity and no light, while Minecraft's
     * enchanting table is its own block class with a block entity and light level 7.
     */
    public static final Block ENCHANTING_TABLE = f_50201_;
    public static final Block EMERALD_BLOCK = register("emerald_block",
            new Block(BlockBehaviour.Properties.m_284310_().m_60999_().m_60913_(5.0F, 6.0F)));
    public static final Block REDSTONE_BLOCK = register("redstone_block",
            new Block(BlockBehaviour.Properties.m_284310_().m_60999_().m_60913_(5.0F, 6.0F)));
    public static final Block NETHERITE_BLOCK = register("netherite_block",
            new Block(BlockBehaviour.Properties.m_284310_().m_60999_().m_60913_(50.0F, 1200.0F)));
    public static final Block LAPIS_BLOCK = register("lapis_block",
            new Block(BlockBehaviour.Properties.m_284310_().m_60999_().m_60913_(3.0F, 3.0F)));
    public static final Block DIAMOND_BLOCK = register("diamond_block",
            new Block(BlockBehaviour.Properties.m_284310_().m_60999_().m_60913_(5.0F, 6.0F)));
    public static final Block COAL_BLOCK = register("coal_block",
            new Block(BlockBehaviour.Properties.m_284310_().m_60999_().m_60913_(5.0F, 6.0F)));

    private static Block register(String name, Block block) {
        return ((MappedRegistry<Block>) ForgeRegistries.BLOCKS).register(new ResourceLocation(name), block);
    }
}
