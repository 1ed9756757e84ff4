// Stand-in for Minecraft's SoundManager, written for this mod's calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/** Nothing is heard: the manager keeps which sounds are playing and ticks the tickable ones. */
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance tickable && tickable.m_7801_()) {
            return;
        }
        if (!playing.contains(sound)) {
            playing.add(sound);
        }
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
    }

    /** The sounds playing now, in the order they started. */
    public List<SoundInstance> playing() {
        return List.copyOf(playing);
    }

    /**
     * tick (once per client tick): each tickable sound ticks; stopped ones end. Non-tickable
     * sounds have no length here and stay until stopped.
     */
    public void m_120389_(boolean paused) {
        if (paused) {
            return;
        }
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.m_7801_()) {
                    tickable.m_7788_();
                }
                if (tickable.m_7801_()) {
                    playing.remove(sound);
                }
            }
        }
    }
}
