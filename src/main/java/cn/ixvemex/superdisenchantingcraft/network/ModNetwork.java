/*
 * Creates the mod's single network channel and registers its six message types. Each type gives an
 * encoder, a decoder and a handler.
 */
package cn.ixvemex.superdisenchantingcraft.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
    /**
     * Both accept checks use equals, so a connection is only accepted when the other side reports
     * this exact version string.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("super_disenchanting_craft",
                    "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    /**
     * Each registration takes the next id, so ids follow call order: StomachSync 0,
     * FallenEdgeState 1, CrystalTurretLaser 2, CrystallizedSwordWave 3, TurretPowerSync 4,
     * JetpackControl 5. Client and server must register in the same order for ids to match.
     */
    private static int packetId = 0;

    public static void register() {
        CHANNEL.registerMessage(packetId++, StomachSyncPacket.class,
                StomachSyncPacket::encode,
                StomachSyncPacket::decode,
                StomachSyncPacket::handle);
        CHANNEL.registerMessage(packetId++, FallenEdgeStatePacket.class,
                FallenEdgeStatePacket::encode,
                FallenEdgeStatePacket::decode,
                FallenEdgeStatePacket::handle);
        CHANNEL.registerMessage(packetId++, CrystalTurretLaserPacket.class,
                CrystalTurretLaserPacket::encode,
                CrystalTurretLaserPacket::decode,
                CrystalTurretLaserPacket::handle);
        CHANNEL.registerMessage(packetId++, CrystallizedSwordWavePacket.class,
                CrystallizedSwordWavePacket::encode,
                CrystallizedSwordWavePacket::decode,
                CrystallizedSwordWavePacket::handle);
        CHANNEL.registerMessage(packetId++, TurretPowerSyncPacket.class,
                TurretPowerSyncPacket::encode,
                TurretPowerSyncPacket::decode,
                TurretPowerSyncPacket::handle);
        CHANNEL.registerMessage(packetId++, JetpackControlPacket.class,
                JetpackControlPacket::encode,
                JetpackControlPacket::decode,
                JetpackControlPacket::handle);
    }
}
