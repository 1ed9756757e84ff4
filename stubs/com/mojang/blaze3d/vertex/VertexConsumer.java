// Stand-in for Mojang's VertexConsumer, written for this mod's calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Nothing is drawn: every element call is a no-op that returns this, so a renderer's chain runs.
 * A test may implement it and override what it wants to capture (vertex positions arrive at
 * m_5483_ already transformed by the pose matrix).
 */
public interface VertexConsumer {
    /** vertex(double, double, double). */
    default VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    /** vertex(Matrix4f, float, float, float): transforms the point, then calls m_5483_. */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    /** color. */
    default VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        return this;
    }

    /** uv. */
    default VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    /** overlayCoords. */
    default VertexConsumer m_86008_(int overlay) {
        return this;
    }

    /** uv2 (light). */
    default VertexConsumer m_85969_(int light) {
        return this;
    }

    /** normal. */
    default VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    /** endVertex. */
    default void m_5752_() {
    }
}
