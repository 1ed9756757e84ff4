/*
 * Tracks each player's Fallen Edge state on the client and turns it into a model mode, a looping
 * charge sound and particles. updateState stores each player's active and charging flags and
 * target id, starts one charge sound per charging player and stops it when charging ends. Each
 * client tick prunes states and sounds for players that are gone, dead or no longer charging,
 * spawns ambient and charge particles, and undoes a leftover spin-attack pose. While the local
 * player charges, the tick also turns its view toward the target. getVisualMode exposes the stored
 * flags for choosing the model variant.
 */
package cn.ixvemex.superdisenchantingcraft.client.event;

import cn.ixvemex.superdisenchantingcraft.client.sound.FallenEdgeChargeSound;
import cn.ixvemex.superdisenchantingcraft.item.custom.FallenEdgeItem;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft", value = Dist.CLIENT)
public final class FallenEdgeClientEvents {
    /**
     * Keyed by player UUID; a player without an entry counts as neither active nor charging.
     */
    private static final Map<UUID, ClientState> STATES = new ConcurrentHashMap<>();
    /**
     * At most one charge sound per player; the containsKey check in updateState and the tick sweep
     * keep this map in step with STATES.
     */
    private static final Map<UUID, FallenEdgeChargeSound> CHARGE_SOUNDS = new ConcurrentHashMap<>();
    private static final DustParticleOptions ICE = new DustParticleOptions(new Vector3f(0.35f, 0.78f, 1.0f), 0.5f);
    private static final DustParticleOptions PURPLE = new DustParticleOptions(new Vector3f(0.55f, 0.28f, 0.95f), 0.5f);

    private FallenEdgeClientEvents() {
    }

    public static void updateState(UUID playerUuid, boolean active, boolean charging, int targetId) {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.level == null ? null : minecraft.level.getPlayerByUUID(playerUuid);
        // When a loaded player is not charging, its pose is reset to standing at once, including
        // the case where both flags turn off.
        if (!charging && player != null) {
            player.setPose(Pose.STANDING);
            player.refreshDimensions();
        }
        // With both flags off, the entry and any sound are dropped, so no inactive entry is ever
        // stored.
        if (!active && !charging) {
            STATES.remove(playerUuid);
            stopChargeSound(minecraft, playerUuid);
            return;
        }
        STATES.put(playerUuid, new ClientState(active, charging, targetId));
        if (charging) {
            // A sound is created only if none exists for this player and the player entity is
            // loaded, so repeated charging updates keep the sound that is already playing.
            if (player != null && !CHARGE_SOUNDS.containsKey(playerUuid)) {
                FallenEdgeChargeSound sound = new FallenEdgeChargeSound(player);
                CHARGE_SOUNDS.put(playerUuid, sound);
                minecraft.getSoundManager().play(sound);
            }
        } else {
            stopChargeSound(minecraft, playerUuid);
        }
    }

    /**
     * The Fallen Edge model variant for this player: 0 none, 1 active, 2 charging. Charging wins
     * over active.
     */
    public static int getVisualMode(Player player) {
        ClientState state = STATES.get(player.getUUID());
        if (state == null) {
            return 0;
        }
        return state.charging ? 2 : (state.active ? 1 : 0);
    }

    private static void stopChargeSound(Minecraft minecraft, UUID playerUuid) {
        // Removing the sound first makes repeated calls harmless, because a second call finds
        // nothing to stop.
        FallenEdgeChargeSound sound = CHARGE_SOUNDS.remove(playerUuid);
        if (sound != null) {
            sound.requestStop();
            minecraft.getSoundManager().stop(sound);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick in the END phase, and only while a level and a local player are
        // loaded.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) return;

        // The first pass drops states whose player is no longer in the level or is dead, stopping
        // their sounds.
        STATES.entrySet().removeIf(entry -> {
            Player player = minecraft.level.getPlayerByUUID(entry.getKey());
            if (player == null || !player.isAlive()) {
                stopChargeSound(minecraft, entry.getKey());
                return true;
            }
            return false;
        });
        // The second pass stops any sound whose player has no state or is no longer charging,
        // which covers states removed above or replaced by updateState.
        CHARGE_SOUNDS.entrySet().removeIf(entry -> {
            ClientState state = STATES.get(entry.getKey());
            if (state == null || !state.charging) {
                entry.getValue().requestStop();
                minecraft.getSoundManager().stop(entry.getValue());
                return true;
            }
            return false;
        });
        for (Map.Entry<UUID, ClientState> entry : STATES.entrySet()) {
            Player player = minecraft.level.getPlayerByUUID(entry.getKey());
            if (player == null || !player.isAlive()) continue;
            // Remote active players get ambient dust on about 35% of ticks, inside a
            // 0.9-block-wide box from 0.35 to 1.8 blocks above their feet; the local player gets
            // none.
            if (entry.getValue().active && player != minecraft.player && minecraft.level.random.nextFloat() < 0.35f) {
                minecraft.level.addParticle(minecraft.level.random.nextBoolean() ? ICE : PURPLE,
                        player.getX() + (minecraft.level.random.nextDouble() - 0.5) * 0.9,
                        player.getY() + 0.35 + minecraft.level.random.nextDouble() * 1.45,
                        player.getZ() + (minecraft.level.random.nextDouble() - 0.5) * 0.9,
                        0.0,
                        0.02,
                        0.0);
            }
            // Only the charge's pose is undone; crouching, swimming or crawling stay.
            if (!entry.getValue().charging && player.getPose() == Pose.SPIN_ATTACK) {
                player.setPose(Pose.STANDING);
                player.refreshDimensions();
            }
            if (entry.getValue().charging) {
                Vec3 look = player.getLookAngle();
                // side is the horizontal look vector turned 90°, so the two particles per tick
                // appear left and right of the eyes: 0.35–0.9 ahead, 0.5–0.8 out and within ±0.15
                // vertically, drifting back at 0.22 against the look direction.
                Vec3 side = new Vec3(-look.z, 0.0, look.x).normalize();
                Vec3 eye = player.getEyePosition();
                for (int i = 0; i < 2; i++) {
                    double dir = i == 0 ? 1.0 : -1.0;
                    Vec3 pos = eye.add(look.scale(0.35 + minecraft.level.random.nextDouble() * 0.55))
                            .add(side.scale(dir * (0.5 + minecraft.level.random.nextDouble() * 0.3)))
                            .add(0, (minecraft.level.random.nextDouble() - 0.5) * 0.3, 0);
                    minecraft.level.addParticle(minecraft.level.random.nextBoolean() ? ICE : PURPLE,
                            pos.x, pos.y, pos.z, -look.x * 0.22, 0.0, -look.z * 0.22);
                }
                Entity target = minecraft.level.getEntity(entry.getValue().targetId);
                // Only the local player's rotation is steered, toward the target's mid-height.
                if (target != null && player == minecraft.player) {
                    Vec3 direction = target.position().add(0, target.getBbHeight() * 0.5, 0)
                            .subtract(player.getEyePosition())
                            .normalize();
                    // Converts the direction to yaw and pitch in degrees: (0, 0, 1) gives atan2 =
                    // 90°, minus 90 = yaw 0, and (−1, 0, 0) gives yaw 90; pitch is negated, so
                    // aiming upward gives a negative value.
                    float yaw = (float) (Math.atan2(direction.z, direction.x) * 180.0 / Math.PI) - 90.0f;
                    float pitch = (float) -(Math.atan2(direction.y,
                            Math.sqrt(direction.x * direction.x + direction.z * direction.z)) * 180.0 / Math.PI);
                    player.setYRot(yaw);
                    player.setXRot(pitch);
                    player.setYHeadRot(yaw);
                }
            }
        }
        // If the local player has no Fallen Edge in the main hand and is using no item, its own
        // state and sound are cleared locally.
        if (!(minecraft.player.getMainHandItem().getItem() instanceof FallenEdgeItem) && !minecraft.player.isUsingItem()) {
            UUID playerUuid = minecraft.player.getUUID();
            STATES.remove(playerUuid);
            stopChargeSound(minecraft, playerUuid);
        }
    }

    /**
     * targetId is read only while charging, to steer the local player's view.
     */
    private record ClientState(boolean active, boolean charging, int targetId) {
    }
}
