// Stand-in for Minecraft's MultiBufferSource, written for this mod's calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** A test passes a lambda, e.g. {@code type -> new VertexConsumer() {}} or one that counts vertices. */
@FunctionalInterface
public interface MultiBufferSource {
    /** getBuffer. */
    VertexConsumer m_6299_(RenderType renderType);
}
