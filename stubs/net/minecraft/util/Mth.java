// Stand-in for Minecraft's Mth, written for this mod's calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** sin. */
    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }

    /** cos. */
    public static float m_14089_(float value) {
        return (float) Math.cos(value);
    }

    /** floor. */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** clamp. */
    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** clamp. */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** atan2. */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    /** lerp. */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** rotLerp: interpolates an angle in degrees the short way round. */
    public static float m_14189_(float delta, float start, float end) {
        return start + delta * m_14177_(end - start);
    }

    /** wrapDegrees: the angle in [-180, 180). */
    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }
}
