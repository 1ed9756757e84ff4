// Stand-in for Minecraft's BlockBehaviour, written for this mod's calls: a block's properties and
// the behaviour a block class may override.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
    }

    /** use: what right-clicking the block does; nothing by default. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** onRemove: called when the block at pos is replaced; drops the block entity of a changed block. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    public static class Properties {
        /**
         * An unset map colour stays null here, while Minecraft's default gives every state
         * MapColor.NONE.
         */
        MapColor mapColor = null;
        float destroyTime;
        float explosionResistance;
        /**
         * A block sounds like wood unless its sound is set, while Minecraft's default sound is
         * stone.
         */
        SoundType soundType = SoundType.f_56736_;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        boolean canOcclude = true;
        boolean hasCollision = true;
        boolean requiresCorrectToolForDrops;

        /** of. */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** mapColor. */
        public Properties m_284180_(MapColor color) {
            this.mapColor = color;
            return this;
        }

        /** strength. */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        /** strength. */
        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        /** sound. */
        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        /** lightLevel. */
        public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        /** noOcclusion. */
        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        /** noCollission. */
        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** requiresCorrectToolForDrops. */
        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }
    }
}
