// Stand-in for Minecraft's SoundInstance, written for this mod's calls.
package net.minecraft.client.resources.sounds;

/** A sound the client plays; nothing is heard in the stand-in. */
public interface SoundInstance {
}
