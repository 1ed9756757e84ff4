// Stand-in for Minecraft's Scoreboard, written for this mod's calls: teams and their members.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teamsByName = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    /** getPlayerTeam. */
    public PlayerTeam m_83489_(String name) {
        return teamsByName.get(name);
    }

    /** addPlayerTeam. */
    public PlayerTeam m_83492_(String name) {
        if (teamsByName.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        PlayerTeam team = new PlayerTeam(this, name);
        teamsByName.put(name, team);
        return team;
    }

    /** addPlayerToTeam: leaves any old team first. */
    public boolean m_6546_(String player, PlayerTeam team) {
        if (m_83500_(player) != null) {
            m_83495_(player);
        }
        teamsByPlayer.put(player, team);
        return team.m_6809_().add(player);
    }

    /** removePlayerFromTeam(player). */
    public boolean m_83495_(String player) {
        PlayerTeam team = m_83500_(player);
        if (team == null) {
            return false;
        }
        m_6519_(player, team);
        return true;
    }

    /** removePlayerFromTeam(player, team). */
    public void m_6519_(String player, PlayerTeam team) {
        if (m_83500_(player) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.m_5758_() + "'.");
        }
        teamsByPlayer.remove(player);
        team.m_6809_().remove(player);
    }

    /** getPlayersTeam. */
    public PlayerTeam m_83500_(String player) {
        return teamsByPlayer.get(player);
    }

}
