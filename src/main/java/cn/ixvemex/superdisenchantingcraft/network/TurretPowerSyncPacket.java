/*
 * Syncs a turret's power to clients as an entity id and a float. handle passes the whole packet to
 * the client packet handler on the main thread.
 */
package cn.ixvemex.superdisenchantingcraft.network;

import cn.ixvemex.superdisenchantingcraft.client.network.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class TurretPowerSyncPacket {
    private final int entityId;
    private final float power;

    public TurretPowerSyncPacket(int entityId, float power) {
        this.entityId = entityId;
        this.power = power;
    }

    public int entityId() {
        return entityId;
    }

    public float power() {
        return power;
    }

    public static void encode(TurretPowerSyncPacket message, FriendlyByteBuf buffer) {
        // The entity id goes as a var-int and the power as a four-byte float; decode reads them in
        // this order.
        buffer.m_130130_(message.entityId);
        buffer.writeFloat(message.power);
    }

    public static TurretPowerSyncPacket decode(FriendlyByteBuf buffer) {
        return new TurretPowerSyncPacket(buffer.m_130242_(), buffer.readFloat());
    }

    public static void handle(TurretPowerSyncPacket message, Supplier<NetworkEvent.Context> context) {
        // The double supplier keeps the client handler from being called on a dedicated server.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleTurretPower(message)));
        context.get().setPacketHandled(true);
    }
}
