/*
 * Carries jetpack controls from a client to the server as either movement input or a mode toggle.
 * Input is clamped and kept in the sender's persistent data under three keys for other code to
 * read. A toggle flips the boost mode of the jetpack found on the player and shows the new mode in
 * the action bar. Any other case, such as input without a jetpack, clears the stored keys.
 */
package cn.ixvemex.superdisenchantingcraft.network;

import cn.ixvemex.superdisenchantingcraft.event.MagicJetpackEvents;
import cn.ixvemex.superdisenchantingcraft.item.custom.MagicJetpackItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public final class JetpackControlPacket {
    /**
     * Action codes travel as a single byte.
     */
    public static final int INPUT = 0;
    public static final int TOGGLE_MODE = 1;

    private final int action;
    private final boolean jump;
    private final float forward;
    private final float strafe;

    /**
     * The constructor is private, so packets are made through input() and toggleMode().
     */
    private JetpackControlPacket(int action, boolean jump, float forward, float strafe) {
        this.action = action;
        this.jump = jump;
        this.forward = forward;
        this.strafe = strafe;
    }

    public static JetpackControlPacket input(boolean jump, float forward, float strafe) {
        return new JetpackControlPacket(INPUT, jump, forward, strafe);
    }

    public static JetpackControlPacket toggleMode() {
        return new JetpackControlPacket(TOGGLE_MODE, false, 0.0F, 0.0F);
    }

    /**
     * A toggle sends only the action byte; the three input fields follow only for INPUT.
     */
    public static void encode(JetpackControlPacket message, FriendlyByteBuf buffer) {
        buffer.writeByte(message.action);
        if (message.action == INPUT) {
            buffer.writeBoolean(message.jump);
            buffer.writeFloat(message.forward);
            buffer.writeFloat(message.strafe);
        }
    }

    public static JetpackControlPacket decode(FriendlyByteBuf buffer) {
        int action = buffer.readByte();
        // Any action other than INPUT decodes with jump false and zero axes.
        if (action == INPUT) {
            return new JetpackControlPacket(action, buffer.readBoolean(), buffer.readFloat(), buffer.readFloat());
        }
        return new JetpackControlPacket(action, false, 0.0F, 0.0F);
    }

    /**
     * Removing all three keys leaves no old input behind once input is refused or the jetpack is
     * gone.
     */
    private static void clearInput(ServerPlayer player) {
        player.getPersistentData().m_128473_("MagicJetpackInputJump");
        player.getPersistentData().m_128473_("MagicJetpackInputForward");
        player.getPersistentData().m_128473_("MagicJetpackInputStrafe");
    }

    public static void handle(JetpackControlPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A packet with no sending player is dropped.
            if (player == null) {
                return;
            }
            if (message.action == TOGGLE_MODE) {
                ItemStack stack = MagicJetpackEvents.findJetpack(player);
                // An empty stack means no jetpack was found; then nothing changes and no message
                // is shown.
                if (!stack.m_41619_()) {
                    MagicJetpackItem.toggleBoostMode(stack);
                    // The true flag shows the mode text in the action bar rather than in chat.
                    player.m_5661_(MagicJetpackItem.isBoostMode(stack)
                            ? Component.m_237115_("message.super_disenchanting_craft.magic_jetpack.mode_boost")
                            : Component.m_237115_("message.super_disenchanting_craft.magic_jetpack.mode_hover"), true);
                }
                return;
            }
            // Input is stored only while a jetpack is found.
            if (message.action == INPUT && !MagicJetpackEvents.findJetpack(player).m_41619_()) {
                // A NaN or infinite axis wipes the stored input instead of storing part of it.
                if (!Float.isFinite(message.forward) || !Float.isFinite(message.strafe)) {
                    clearInput(player);
                    return;
                }
                player.getPersistentData().m_128379_("MagicJetpackInputJump", message.jump);
                // Each axis is clamped to [-1, 1]: 1.7 becomes 1.0, -3 becomes -1.0, and 0.4 is
                // unchanged.
                player.getPersistentData().m_128350_("MagicJetpackInputForward", Math.max(-1.0F, Math.min(1.0F, message.forward)));
                player.getPersistentData().m_128350_("MagicJetpackInputStrafe", Math.max(-1.0F, Math.min(1.0F, message.strafe)));
                return;
            }
            // Reached for INPUT with no jetpack and for unknown actions.
            clearInput(player);
        });
        context.setPacketHandled(true);
    }
}
