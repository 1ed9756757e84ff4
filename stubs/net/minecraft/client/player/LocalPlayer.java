// Stand-in for Minecraft's LocalPlayer, written for this mod's calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/**
 * The client's own player: a Player in the client level with the movement input it holds. Made
 * with the same name as the server player it plays (new LocalPlayer(clientLevel, "Steve")), it
 * has the same offline-mode UUID.
 */
public class LocalPlayer extends Player {
    /** input. */
    public final Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
