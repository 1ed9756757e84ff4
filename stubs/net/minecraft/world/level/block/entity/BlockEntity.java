// Stand-in for Minecraft's BlockEntity (with Forge's capability and load hooks), written for this
// mod's calls. The level sets itself on the block entity when it places it.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    /** level. */
    @Nullable
    protected Level f_58857_;
    @Nullable
    protected Level level;
    /** worldPosition. */
    protected final BlockPos f_58858_;
    protected final BlockPos worldPosition;
    private boolean remove;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos;
        this.worldPosition = pos;
    }

    /** getType. */
    public BlockEntityType<?> m_58903_() {
        return type;
    }

    /** getLevel. */
    @Nullable
    public Level m_58904_() {
        return f_58857_;
    }

    /** setLevel. */
    public void m_142339_(Level level) {
        this.f_58857_ = level;
        this.level = level;
    }

    /** getBlockPos. */
    public BlockPos m_58899_() {
        return f_58858_;
    }

    /** setChanged: marks the block entity for saving; saving worlds is not rebuilt, so nothing to do. */
    public void m_6596_() {
    }

    public void setChanged() {
        m_6596_();
    }

    /** saveAdditional: writes the block entity's own data. */
    protected void m_183515_(CompoundTag tag) {
        saveAdditional(tag);
    }

    protected void saveAdditional(CompoundTag tag) {
    }

    /** load: reads what saveAdditional wrote. */
    public void m_142466_(CompoundTag tag) {
        load(tag);
    }

    public void load(CompoundTag tag) {
    }

    /** isRemoved. */
    public boolean m_58901_() {
        return remove;
    }

    /** setRemoved: Forge invalidates the capabilities too. */
    public void m_7651_() {
        remove = true;
        invalidateCaps();
    }

    /** Forge: called when the block entity is added to a level. */
    public void onLoad() {
    }

    /** Forge. */
    public void invalidateCaps() {
    }

    /** Forge. */
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        return LazyOptional.empty();
    }
}
