package cn.ixvemex.superdisenchantingcraft.network;

import cn.ixvemex.superdisenchantingcraft.event.SwordWaveEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request to fire a crystallized sword wave after a left click on air or a block.
 * It carries no payload; the server reads the weapon from the sender's main hand and checks level
 * and cooldown itself.
 */
public final class CrystallizedSwordWavePacket {
    public CrystallizedSwordWavePacket() {
    }

    public static void encode(CrystallizedSwordWavePacket message, FriendlyByteBuf buffer) {
    }

    public static CrystallizedSwordWavePacket decode(FriendlyByteBuf buffer) {
        return new CrystallizedSwordWavePacket();
    }

    public static void handle(CrystallizedSwordWavePacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // No sender means the packet did not come from a player, and nothing fires.
            if (player == null) {
                return;
            }
            SwordWaveEvents.fireWave(player, player.m_21205_());
        });
        context.setPacketHandled(true);
    }
}
