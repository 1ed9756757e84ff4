// Stand-in for Minecraft's ServerPlayer, written for this mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/**
 * A player on the server. The stand-in has no game profile: a player is made from its level and
 * name, new ServerPlayer(serverLevel, "Steve"), with the offline-mode UUID of that name. Messages
 * sent to it are kept, in order, for reading back.
 */
public class ServerPlayer extends Player {
    /** connection. */
    public ServerGamePacketListenerImpl f_8906_;
    /** gameMode. */
    public final ServerPlayerGameMode f_8941_;
    private final List<Component> chatMessages = new ArrayList<>();
    private final List<Component> actionBarMessages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.f_8906_ = new ServerGamePacketListenerImpl(level.m_7654_(), new Connection(this), this);
    }

    /** tick: the player's tick, then the open menu sends what changed to the client (the inventory menu when no other is open). */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_36096_ != null) {
            f_36096_.m_38946_();
        }
    }

    /** doCloseContainer: the open menu is removed and the inventory menu is open again. */
    public void m_9230_() {
        m_6915_();
    }

    /** setGameMode: changes the game mode and the abilities that go with it. */
    public boolean m_143403_(GameType gameType) {
        if (!f_8941_.m_143473_(gameType)) {
            return false;
        }
        gameType.m_46398_(m_150110_());
        if (gameType == GameType.SPECTATOR) {
            m_8127_();
        }
        m_6885_();
        return true;
    }

    @Override
    public boolean m_7500_() {
        return f_8941_.m_9290_() == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    /** displayClientMessage: kept as a chat line, or as an action bar line when actionBar. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    /** sendSystemMessage: kept as a chat line. */
    @Override
    public void m_213846_(Component message) {
        chatMessages.add(message);
    }

    /** Stand-in: the chat lines sent to this player, oldest first. */
    public List<Component> getStandInChatMessages() {
        return Collections.unmodifiableList(chatMessages);
    }

    /** Stand-in: the action bar lines sent to this player, oldest first. */
    public List<Component> getStandInActionBarMessages() {
        return Collections.unmodifiableList(actionBarMessages);
    }
}
