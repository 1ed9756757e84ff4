/*
 * Sends one player's stomach value, keyed by UUID, to the client packet handler. It travels as a
 * UUID and a var-int, and is applied on the main thread on the client only.
 */
package cn.ixvemex.superdisenchantingcraft.network;

import cn.ixvemex.superdisenchantingcraft.client.network.ClientPacketHandler;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class StomachSyncPacket {
    private final UUID playerUuid;
    private final int stomachValue;

    public StomachSyncPacket(UUID playerUuid, int stomachValue) {
        this.playerUuid = playerUuid;
        this.stomachValue = stomachValue;
    }

    public static void encode(StomachSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.playerUuid);
        // Written as a var-int after the UUID; decode reads in this order.
        buf.m_130130_(msg.stomachValue);
    }

    public static StomachSyncPacket decode(FriendlyByteBuf buf) {
        // Left-to-right argument evaluation reads the UUID before the value, as encode wrote them.
        return new StomachSyncPacket(buf.m_130259_(), buf.m_130242_());
    }

    public static void handle(StomachSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Runs on the main thread and only on the client.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleStomachSync(msg.playerUuid, msg.stomachValue)));
        ctx.get().setPacketHandled(true);
    }
}
