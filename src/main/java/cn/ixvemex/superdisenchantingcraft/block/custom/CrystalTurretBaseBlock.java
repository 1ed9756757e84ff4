/*
 * Places a turret base block whose CrystalTurretBaseBlockEntity holds the inventory and does the
 * actual work. The block creates that block entity for its position and attaches the entity's
 * static tick method as its ticker. It opens the entity's menu to the player who is allowed to use
 * it, and spills the entity's contents when the block is replaced by a different block.
 */
package cn.ixvemex.superdisenchantingcraft.block.custom;

import cn.ixvemex.superdisenchantingcraft.blockentity.ModBlockEntities;
import cn.ixvemex.superdisenchantingcraft.blockentity.custom.CrystalTurretBaseBlockEntity;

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

public class CrystalTurretBaseBlock extends Block implements EntityBlock {
    public CrystalTurretBaseBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CrystalTurretBaseBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is returned only when the requested type is the turret base's registered type,
        // which is why the cast of be always matches; any other type gets null and so no ticker.
        return type == ModBlockEntities.CRYSTAL_TURRET_BASE.get()
                ? (lvl, pos, st, be) -> CrystalTurretBaseBlockEntity.tick(lvl, pos, st, (CrystalTurretBaseBlockEntity) be)
                : null;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only a ServerPlayer at a turret base block entity reaches this branch. Anyone other than
        // the recorded owner gets PASS and no screen. Otherwise bindOwner claims an unowned base
        // for that player before the menu opens, so the first user becomes the owner.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer && level.m_7702_(pos) instanceof CrystalTurretBaseBlockEntity base) {
            if (!base.isAllowed(player)) {
                return InteractionResult.PASS;
            }
            base.bindOwner(player);
            NetworkHooks.openScreen(serverPlayer, base, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Contents drop only when the new state belongs to a different block, not when only this
        // block's state changes, and only past the level check. The super call sits behind the
        // same block-change test.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_ && level.m_7702_(pos) instanceof CrystalTurretBaseBlockEntity base) {
            base.dropContents();
        }
        if (!state.m_60713_(newState.m_60734_())) {
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }
}
