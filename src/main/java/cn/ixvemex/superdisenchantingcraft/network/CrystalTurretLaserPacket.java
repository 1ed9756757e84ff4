/*
 * Carries one crystal turret shot: a shooter entity id, a start point, and a list of beams, each
 * with an entity id and a position. encode and decode use the same field order, so a field change
 * has to be made in both. handle queues the work for the main thread and only calls the client
 * packet handler on the client.
 */
package cn.ixvemex.superdisenchantingcraft.network;

import cn.ixvemex.superdisenchantingcraft.client.network.ClientPacketHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class CrystalTurretLaserPacket {
    private final int shooterId;
    private final double startX;
    private final double startY;
    private final double startZ;
    /**
     * The list is stored as passed in, and beams() returns that same list.
     */
    private final List<Beam> beams;

    public CrystalTurretLaserPacket(int shooterId, double startX, double startY, double startZ, List<Beam> beams) {
        this.shooterId = shooterId;
        this.startX = startX;
        this.startY = startY;
        this.startZ = startZ;
        this.beams = beams;
    }

    public int shooterId() {
        return shooterId;
    }

    public double startX() {
        return startX;
    }

    public double startY() {
        return startY;
    }

    public double startZ() {
        return startZ;
    }

    public List<Beam> beams() {
        return beams;
    }

    public static void encode(CrystalTurretLaserPacket message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.shooterId);
        buffer.writeDouble(message.startX);
        buffer.writeDouble(message.startY);
        buffer.writeDouble(message.startZ);
        // The count is written before the beams so decode knows how many to read. Two beams add a
        // count of 2, then two var-int ids, each followed by 24 bytes of doubles.
        buffer.m_130130_(message.beams.size());
        for (Beam beam : message.beams) {
            buffer.m_130130_(beam.entityId());
            buffer.writeDouble(beam.x());
            buffer.writeDouble(beam.y());
            buffer.writeDouble(beam.z());
        }
    }

    public static CrystalTurretLaserPacket decode(FriendlyByteBuf buffer) {
        int shooter = buffer.m_130242_();
        double startX = buffer.readDouble();
        double startY = buffer.readDouble();
        double startZ = buffer.readDouble();
        int count = buffer.m_130242_();
        // The loop reads exactly count beams in the order they were written; the list is sized to
        // that count.
        List<Beam> beams = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Java evaluates arguments left to right, so the id and the x, y and z reads happen in
            // encode order.
            beams.add(new Beam(buffer.m_130242_(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble()));
        }
        return new CrystalTurretLaserPacket(shooter, startX, startY, startZ, beams);
    }

    public static void handle(CrystalTurretLaserPacket message, Supplier<NetworkEvent.Context> context) {
        // The double supplier keeps the client handler from being called when this runs on a
        // dedicated server.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandler.handleCrystalTurretLaser(message)));
        context.get().setPacketHandled(true);
    }

    /**
     * One beam target: an entity id and three coordinates.
     */
    public record Beam(int entityId, double x, double y, double z) {
    }
}
