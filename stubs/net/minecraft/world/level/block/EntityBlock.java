// Stand-in for Minecraft's EntityBlock, written for this mod's calls: a block that has a block
// entity, made by the level when the block is placed.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface EntityBlock {
    /** newBlockEntity. */
    @Nullable
    BlockEntity m_142194_(BlockPos pos, BlockState state);

    /** getTicker: what the level runs each tick for the block entity, or null. */
    @Nullable
    default <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return null;
    }
}
