// Stand-in for Minecraft's RandomSource, written for this mod's calls: backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create. */
    static RandomSource m_216327_() {
        return new Impl(new Random());
    }

    /** create. */
    static RandomSource m_216335_(long seed) {
        return new Impl(new Random(seed));
    }

    /** setSeed. */
    void m_188584_(long seed);

    /** nextInt: any int. */
    int m_188502_();

    /** nextInt: in [0, bound). */
    int m_188503_(int bound);

    /** nextDouble. */
    double m_188500_();

    /** nextFloat. */
    float m_188501_();

    /** nextBoolean. */
    boolean m_188499_();

    default int nextInt(int bound) {
        return m_188503_(bound);
    }

    /** nextInt: in [min, max). */
    default int m_216339_(int min, int max) {
        if (min >= max) throw new IllegalArgumentException("bound - origin is non positive");
        return min + m_188503_(max - min);
    }

    default int nextInt(int min, int max) {
        return m_216339_(min, max);
    }

    /** nextIntBetweenInclusive: in [min, max]. */
    default int m_216332_(int min, int max) {
        return m_188503_(max - min + 1) + min;
    }

    /** triangle: mode plus a triangular spread of the given width. */
    default double m_216328_(double mode, double deviation) {
        return mode + deviation * (m_188500_() - m_188500_());
    }

    default double nextDouble() {
        return m_188500_();
    }

    default float nextFloat() {
        return m_188501_();
    }

    default boolean nextBoolean() {
        return m_188499_();
    }

    final class Impl implements RandomSource {
        private final Random random;

        Impl(Random random) {
            this.random = random;
        }

        @Override
        public void m_188584_(long seed) {
            random.setSeed(seed);
        }

        @Override
        public int m_188502_() {
            return random.nextInt();
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }
    }
}
