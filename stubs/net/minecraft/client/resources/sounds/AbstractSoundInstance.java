// Stand-in for Minecraft's AbstractSoundInstance, written for this mod's calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Stores a sound's settings but, unlike Minecraft's class, gives none of volume, pitch, position
 * or looping back.
 */
public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundEvent sound;
    protected final SoundSource source;
    protected final RandomSource random;
    /** volume, pitch. */
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    /** x, y, z. */
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    /** looping. */
    protected boolean f_119578_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
        this.random = random;
    }

    public SoundEvent sound() {
        return sound;
    }

}
