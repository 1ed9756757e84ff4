// Stand-in for Minecraft's BlockState, written for this mod's calls: the mod's blocks have no
// state properties, so each block has exactly one state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.StandInTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    /** getBlock. */
    public Block m_60734_() {
        return block;
    }

    /** is. */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean is(Block other) {
        return m_60713_(other);
    }

    /** is: whether the block carries the tag. */
    public boolean m_204336_(TagKey<Block> tag) {
        return StandInTags.contains(tag, ForgeRegistries.BLOCKS.getKey(block));
    }

    /** isAir. */
    public boolean m_60795_() {
        return block instanceof AirBlock;
    }

    /** hasBlockEntity. */
    public boolean m_155947_() {
        return block instanceof EntityBlock;
    }

    /** getDestroySpeed: the block's hardness. */
    public float m_60800_(Level level, BlockPos pos) {
        return block.f_60439_.destroyTime;
    }

    /** getCollisionShape: empty for air and blocks without collision, else the full block. */
    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return m_60795_() || !block.f_60439_.hasCollision ? VoxelShape.EMPTY : VoxelShape.BLOCK;
    }

    /** getLightEmission. */
    public int m_60791_() {
        return block.f_60439_.lightEmission.applyAsInt(this);
    }

    /** requiresCorrectToolForDrops. */
    public boolean m_60834_() {
        return block.f_60439_.requiresCorrectToolForDrops;
    }

    /** use: right-clicking this block. */
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    /** onRemove. */
    public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        block.m_6810_(this, level, pos, newState, isMoving);
    }

    @Override
    public String toString() {
        return "Block{" + block + "}";
    }
}
