// Stand-in for Minecraft's Connection, written for this mod's calls: the stand-in has no sockets,
// so a connection only knows the server player at its far end.
package net.minecraft.network;

import net.minecraft.server.level.ServerPlayer;

public class Connection {
    private final ServerPlayer player;

    public Connection(ServerPlayer player) {
        this.player = player;
    }

    /** The player this connection leads to. */
    public ServerPlayer standInPlayer() {
        return player;
    }
}
