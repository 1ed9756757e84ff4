// Stand-in for Mojang's Axis, written for this mod's calls.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** YP: rotation about +Y. */
    Axis f_252436_ = angle -> new Quaternionf().rotationY(angle);

    /** rotation (radians). */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees. */
    default Quaternionf m_252977_(float degrees) {
        return m_252961_(degrees * ((float) Math.PI / 180.0F));
    }
}
