// Stand-in for Apotheosis' salvaging table block entity, written for this mod's calls: it holds
// the items handed to it, in nine slots offered as Forge's item handler on every side.
package dev.shadowsoffire.apotheosis.adventure.affix.salvaging;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

public class SalvagingTableTile extends BlockEntity {
    private final ItemStackHandler items = new ItemStackHandler(9);

    public SalvagingTableTile(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> items).cast() : super.getCapability(cap, side);
    }
}
