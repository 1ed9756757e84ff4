// Stand-in for Minecraft's ServerPlayerGameMode, written for this mod's calls: the game mode a
// server player is in (survival at first).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    /** changeGameModeForPlayer: false when already in that mode. */
    public boolean m_143473_(GameType gameType) {
        if (gameType == gameModeForPlayer) {
            return false;
        }
        gameModeForPlayer = gameType;
        return true;
    }

    /** getGameModeForPlayer. */
    public GameType m_9290_() {
        return gameModeForPlayer;
    }
}
