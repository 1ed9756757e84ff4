// Stand-in for Minecraft's Team, written for this mod's calls.
package net.minecraft.world.scores;

import java.util.Collection;

public abstract class Team {
    /** isAlliedTo: the same team. */
    public boolean m_83536_(Team other) {
        return other != null && this == other;
    }

    /** getName. */
    public abstract String m_5758_();

    /** getPlayers. */
    public abstract Collection<String> m_6809_();
}
