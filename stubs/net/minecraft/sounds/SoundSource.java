// Stand-in for Minecraft's SoundSource, written for this mod's calls.
package net.minecraft.sounds;

public enum SoundSource {
    HOSTILE,
    BLOCKS,
    PLAYERS
}
