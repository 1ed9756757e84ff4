// Stand-in for Minecraft's BakedModel, written for this mod's calls.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/** A baked model: its quads and item overrides, with Forge's extra hooks as defaults. */
public interface BakedModel {
    /** getQuads. */
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random);

    /** getOverrides. */
    ItemOverrides m_7343_();

    /** Forge's getQuads with model data and render type. */
    default List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data,
                                     RenderType renderType) {
        return m_213637_(state, side, random);
    }

    /** Forge: the models drawn for an item stack, one pass each. */
    default List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
        return List.of(this);
    }

    /** Forge: applies the display transform for the context (none kept here) and gives the model to draw. */
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) {
        return this;
    }
}
