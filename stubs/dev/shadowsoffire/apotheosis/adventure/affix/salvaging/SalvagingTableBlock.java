// Stand-in for Apotheosis' salvaging table block, written for this mod's calls: the barrel finds it
// by its id, apotheosis:salvaging_table, and hands affixed gear up into its block entity (job E9).
// Salvaging itself is not rebuilt.
package dev.shadowsoffire.apotheosis.adventure.affix.salvaging;

import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class SalvagingTableBlock extends Block implements EntityBlock {
    /** The table's block entity type, set when the block is registered. */
    static BlockEntityType<SalvagingTableTile> tileType;

    public SalvagingTableBlock() {
        super(BlockBehaviour.Properties.m_284310_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SalvagingTableTile(tileType, pos, state);
    }

    /** Registers the block and its block entity type as apotheosis:salvaging_table (the loader does this when apotheosis is loaded). */
    public static void register() {
        ResourceLocation id = new ResourceLocation("apotheosis", "salvaging_table");
        Block block = ((MappedRegistry<Block>) ForgeRegistries.BLOCKS).register(id, new SalvagingTableBlock());
        tileType = BlockEntityType.Builder.<SalvagingTableTile>m_155273_(
                (pos, state) -> new SalvagingTableTile(tileType, pos, state), block).m_58966_(null);
        ((MappedRegistry<BlockEntityType<?>>) ForgeRegistries.BLOCK_ENTITY_TYPES).register(id, tileType);
    }
}
