// Stand-in for Minecraft's SimpleParticleType, written for this mod's calls: a particle type with
// no options of its own, named for display.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    private final String name;

    public SimpleParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
