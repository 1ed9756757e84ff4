package cn.ixvemex.superdisenchantingcraft.block.custom;

import cn.ixvemex.superdisenchantingcraft.blockentity.ModBlockEntities;
import cn.ixvemex.superdisenchantingcraft.blockentity.custom.DisenchantingBarrelBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Block for the disenchanting barrel. Its block entity holds the 128 slots and does the work on
 * server ticks; any player may open its menu.
 */
public class DisenchantingBarrelBlock extends Block implements EntityBlock {
    public DisenchantingBarrelBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DisenchantingBarrelBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server ticks the barrel, and only for this mod's barrel type, so the cast inside
        // the lambda cannot meet another block entity.
        return !level.f_46443_ && type == ModBlockEntities.DISENCHANTING_BARREL.get()
                ? (lvl, pos, st, be) -> DisenchantingBarrelBlockEntity.tick(lvl, pos, st, (DisenchantingBarrelBlockEntity) be)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The position goes into the buffer, where the menu's client constructor reads it back to
        // find the block entity.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer && level.m_7702_(pos) instanceof DisenchantingBarrelBlockEntity barrel) {
            NetworkHooks.openScreen(serverPlayer, barrel, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only a change to another block empties the barrel; a state change of the same block keeps
        // the block entity and its contents.
        if (!state.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof DisenchantingBarrelBlockEntity barrel) {
                barrel.ejectAllContents();
            }
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }
}
