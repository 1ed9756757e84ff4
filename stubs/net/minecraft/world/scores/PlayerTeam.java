// Stand-in for Minecraft's PlayerTeam, written for this mod's calls.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

/** A named scoreboard team with its members (scoreboard names) and settings. */
public class PlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private boolean allowFriendlyFire = true;
    private boolean seeFriendlyInvisibles = true;
    private ChatFormatting color;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    @Override
    public String m_5758_() {
        return name;
    }

    @Override
    public Collection<String> m_6809_() {
        return players;
    }

    /** setAllowFriendlyFire. */
    public void m_83355_(boolean allow) {
        this.allowFriendlyFire = allow;
    }

    /** setSeeFriendlyInvisibles. */
    public void m_83362_(boolean see) {
        this.seeFriendlyInvisibles = see;
    }

    /** setColor. */
    public void m_83351_(ChatFormatting color) {
        this.color = color;
    }

}
