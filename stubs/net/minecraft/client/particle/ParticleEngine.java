// Stand-in for Minecraft's ParticleEngine, written for this mod's calls.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

/**
 * Particles are not simulated or drawn: the engine keeps the ones added (at most 16384, the
 * oldest dropped first, as the game caps each queue) so a test can read what was spawned.
 */
public class ParticleEngine {
    private static final int MAX = 16384;
    private final Deque<Particle> particles = new ArrayDeque<>();

    /** createParticle: makes the particle and adds it; null with no client level loaded. */
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return null;
        }
        Particle particle = new Particle(level, options, x, y, z, xd, yd, zd);
        m_107344_(particle);
        return particle;
    }

    /** add. */
    public void m_107344_(Particle particle) {
        if (particles.size() >= MAX) {
            particles.removeFirst();
        }
        particles.addLast(particle);
    }

    /** Every particle added and kept, oldest first. */
    public List<Particle> particles() {
        return new ArrayList<>(particles);
    }

    /** clearParticles. */
    public void m_107391_() {
        particles.clear();
    }
}
