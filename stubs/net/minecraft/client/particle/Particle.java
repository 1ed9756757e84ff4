// Stand-in for Minecraft's Particle, written for this mod's calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

/** A spawned particle: what it is, where, its speed and lifetime. It never moves or draws. */
public class Particle {
    protected final ClientLevel level;
    private final ParticleOptions options;
    protected double x, y, z, xd, yd, zd;
    /** lifetime, in ticks. */
    protected int f_107225_;

    public Particle(ClientLevel level, ParticleOptions options, double x, double y, double z,
                    double xd, double yd, double zd) {
        this.level = level;
        this.options = options;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        // As the game's base particle: 4 / (0.1 to 1.0) ticks, so 4 to 40.
        this.f_107225_ = (int) (4.0F / (level.f_46441_.m_188501_() * 0.9F + 0.1F));
    }

    /** getLifetime. */
    public int m_107273_() {
        return f_107225_;
    }

    /** setLifetime. */
    public void m_107257_(int lifetime) {
        this.f_107225_ = lifetime;
    }

    public ParticleOptions options() {
        return options;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public double xd() {
        return xd;
    }

    public double yd() {
        return yd;
    }

    public double zd() {
        return zd;
    }
}
