// Stand-in for Minecraft's LiquidBlock, written for this mod's calls: a fluid's block, which has
// no collision. Fluids themselves are not rebuilt.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class LiquidBlock extends Block {
    public LiquidBlock(BlockBehaviour.Properties properties) {
        super(properties.m_60910_());
    }
}
