/*
 * Sends a player's fallen-edge state, identified by UUID, to clients: whether it is active,
 * whether it is charging, and a target entity id. The fields go out as a UUID, two booleans and a
 * var-int. handle passes them to the client packet handler on the main thread.
 */
package cn.ixvemex.superdisenchantingcraft.network;

import cn.ixvemex.superdisenchantingcraft.client.network.ClientPacketHandler;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class FallenEdgeStatePacket {
    private final UUID playerUuid;
    private final boolean active;
    private final boolean charging;
    private final int targetId;

    public FallenEdgeStatePacket(UUID playerUuid, boolean active, boolean charging, int targetId) {
        this.playerUuid = playerUuid;
        this.active = active;
        this.charging = charging;
        this.targetId = targetId;
    }

    public static void encode(FallenEdgeStatePacket message, FriendlyByteBuf buffer) {
        // This order (UUID, active, charging, target) must match the reads in decode.
        buffer.m_130077_(message.playerUuid);
        buffer.writeBoolean(message.active);
        buffer.writeBoolean(message.charging);
        buffer.m_130130_(message.targetId);
    }

    public static FallenEdgeStatePacket decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the reads happen in the same order as encode.
        return new FallenEdgeStatePacket(buffer.m_130259_(), buffer.readBoolean(), buffer.readBoolean(), buffer.m_130242_());
    }

    public static void handle(FallenEdgeStatePacket message, Supplier<NetworkEvent.Context> context) {
        // Runs on the main thread and does nothing unless on the client.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleFallenEdgeState(
                        message.playerUuid, message.active, message.charging, message.targetId)));
        context.get().setPacketHandled(true);
    }
}
