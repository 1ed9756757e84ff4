/*
 * Routes sync data that has already been decoded on the client into client-side state, using
 * static methods and no fields of its own. Stomach values reach ModEnchantmentEvents only when the
 * packet's UUID matches the player in f_91074_. Fallen Edge state always goes to
 * FallenEdgeClientEvents, and for that matching player it is also copied into persistent data.
 * Turret laser and power packets are forwarded to CrystalTurretClientEvents whatever their source.
 */
package cn.ixvemex.superdisenchantingcraft.client.network;

import cn.ixvemex.superdisenchantingcraft.client.event.CrystalTurretClientEvents;
import cn.ixvemex.superdisenchantingcraft.client.event.FallenEdgeClientEvents;
import cn.ixvemex.superdisenchantingcraft.event.ModEnchantmentEvents;
import cn.ixvemex.superdisenchantingcraft.network.CrystalTurretLaserPacket;
import cn.ixvemex.superdisenchantingcraft.network.TurretPowerSyncPacket;

import java.util.UUID;

import net.minecraft.client.Minecraft;

public final class ClientPacketHandler {
    private ClientPacketHandler() {}

    public static void handleStomachSync(UUID playerUuid, int stomachValue) {
        // 如果同步的是本地玩家的值，通知 ModEnchantmentEvents 更新客户端缓存
        Minecraft mc = Minecraft.m_91087_();
        // The null check covers the time when f_91074_ has no player yet, and a value for any
        // other UUID is dropped without effect.
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(playerUuid)) {
            ModEnchantmentEvents.setClientStomachValue(stomachValue);
        }
    }

    public static void handleFallenEdgeState(UUID playerUuid, boolean active, boolean charging, int targetId) {
        // This runs before the UUID check, so it receives updates for every player; only the
        // matching player also gets the three persistent-data keys written below.
        FallenEdgeClientEvents.updateState(playerUuid, active, charging, targetId);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(playerUuid)) {
            // These keys mirror the three packet fields one to one, so any code that reads them
            // sees the last synced state until the next packet overwrites it.
            mc.f_91074_.getPersistentData().m_128379_("FallenEdgeActive", active);
            mc.f_91074_.getPersistentData().m_128379_("FallenEdgeCharging", charging);
            mc.f_91074_.getPersistentData().m_128405_("FallenEdgeTargetId", targetId);
        }
    }

    public static void handleCrystalTurretLaser(CrystalTurretLaserPacket packet) {
        CrystalTurretClientEvents.spawnLaser(packet);
    }

    public static void handleTurretPower(TurretPowerSyncPacket packet) {
        CrystalTurretClientEvents.updateTurretPower(packet.entityId(), packet.power());
    }
}
