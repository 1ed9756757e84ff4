// Stand-in for Minecraft's MultiPlayerGameMode, written for this mod's calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Sends the client's container actions over the loopback connection to the server player. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * handleInventoryButtonClick: what the server does with the button packet: when the server
     * player's open menu has that container id and is still valid, clickMenuButton, and
     * broadcastChanges if it took the click.
     */
    public void m_105208_(int containerId, int buttonId) {
        ServerPlayer player = minecraft.loopbackPlayer();
        if (player == null || player.m_5833_()) {
            return;
        }
        AbstractContainerMenu menu = player.f_36096_;
        if (menu.f_38840_ == containerId && menu.m_6875_(player) && menu.m_6366_(player, buttonId)) {
            menu.m_38946_();
        }
    }
}
