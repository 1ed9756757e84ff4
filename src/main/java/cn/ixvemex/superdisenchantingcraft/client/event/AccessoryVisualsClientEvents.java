/*
 * Draws accessory visuals after each player render: a floating open book, one orbiting cube, a
 * wheel overhead and an orbiting mirror, with particles around them. onRenderPlayerPost gets a
 * player's worn accessories from presence(), which caches flags per entity UUID for 20 time units
 * before rechecking. The check goes through CuriosCompat when it is available and, for most items,
 * the player inventory otherwise. Each render helper pushes the pose stack, places and turns its
 * item from a per-player time value, renders it, pops, and may spawn particles. The cache map and
 * the lazily built item stacks are static state shared by every player.
 */
package cn.ixvemex.superdisenchantingcraft.client.event;

import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.AdaptiveContainerItem;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft", value = Dist.CLIENT)
public final class AccessoryVisualsClientEvents {
    private static final int FULL_BRIGHT = LightTexture.m_109885_(15, 15);
    private static final float CUBE_SCALE = 0.8f;
    private static final float WHEEL_SCALE = 1.7f;
    private static final float MIRROR_SCALE = 0.72f;
    private static final double MIRROR_ORBIT_RADIUS = 1.45;
    /**
     * A glyph spawns only when the per-call random draw is below the chance, and the 0.5 life
     * scale halves the particle value that spawnVanishingParticle rescales.
     */
    private static final float MIRROR_GLYPH_LIFE_SCALE = 0.5f;
    private static final float MIRROR_GLYPH_CHANCE = 0.12f;

    private static final float BOOK_GLYPH_LIFE_SCALE = 0.5f;
    private static final float BOOK_GLYPH_CHANCE = 0.12f;

    /**
     * Book offsets from the player's interpolated position: 0.55 along the right vector, 0.10
     * along forward and 1.66 up.
     */
    private static final double BOOK_OFFSET_RIGHT = 0.55;
    private static final double BOOK_OFFSET_FORWARD = 0.10;
    private static final double BOOK_OFFSET_HEIGHT = 1.66;
    /**
     * Each cached stack starts as ItemStack.f_41583_ and its getter replaces it once m_41619_() is
     * true, so ModItems is first read at render time rather than at class initialisation.
     */
    private static ItemStack mirrorStack = ItemStack.f_41583_;
    private static ItemStack openBookStack = ItemStack.f_41583_;

    private static final float OPEN_BOOK_SCALE = 0.62f;
    private static final DustParticleOptions ORBIT_TRAIL_DUST = new DustParticleOptions(new Vector3f(0.55f, 0.82f, 1.0f), 0.35f);
    private static final DustParticleOptions ORBIT_GOLD_DUST = new DustParticleOptions(new Vector3f(1.0f, 0.68f, 0.12f), 0.30f);
    /**
     * Keyed by entity UUID; presence() clears all of it past 64 entries and onPlayerLeft drops one
     * entry.
     */
    private static final Map<UUID, Presence> PRESENCE = new HashMap<>();

    private static ItemStack cubeStack = ItemStack.f_41583_;
    private static ItemStack wheelStack = ItemStack.f_41583_;
    private static ItemStack transmutationCubeStack = ItemStack.f_41583_;

    private AccessoryVisualsClientEvents() {}

    /**
     * nextCheck is the time value from which presence() recomputes the flags; a new entry starts
     * at 0.
     */
    private static final class Presence {
        private boolean cube;
        private boolean transmutationCube;
        private boolean wheel;
        private boolean mirror;
        private boolean delusionBook;
        private int immuneTypes;
        private long nextCheck;
    }

    private static ItemStack cubeItem() {
        if (cubeStack.m_41619_()) cubeStack = new ItemStack(ModItems.DIMENSIONAL_CURIO_CUBE.get());
        return cubeStack;
    }

    private static ItemStack wheelItem() {
        if (wheelStack.m_41619_()) wheelStack = new ItemStack(ModItems.ADAPTIVE_WHEEL.get());
        return wheelStack;
    }

    private static ItemStack transmutationCubeItem() {
        if (transmutationCubeStack.m_41619_()) transmutationCubeStack = new ItemStack(ModItems.CRYSTAL_TRANSMUTATION_CUBE.get());
        return transmutationCubeStack;
    }

    private static ItemStack mirrorItem() {
        if (mirrorStack.m_41619_()) mirrorStack = new ItemStack(ModItems.MIRROR_AMULET.get());
        return mirrorStack;
    }

    private static ItemStack openBookItem() {
        if (openBookStack.m_41619_()) openBookStack = new ItemStack(ModItems.DECLARATORY_DELUSION_BOOK_OPEN.get());
        return openBookStack;
    }

    /**
     * Right and forward are x/z unit vectors from bodyYaw: at yaw 0 right is (-1, 0) and forward
     * (0, 1), so the book sits 0.55 toward -x, 0.10 toward +z and 1.66 up, plus a bob of at most
     * 0.03.
     */
    private static void renderFloatingOpenBook(PoseStack poseStack, MultiBufferSource buffers, Player player, long time) {
        float partialTick = Minecraft.m_91087_().m_91296_();
        Vec3 renderPos = player.m_20318_(partialTick);
        float bodyYaw = Mth.m_14189_(partialTick, player.f_19859_, player.m_146908_());
        double yawRad = Math.toRadians(bodyYaw);
        double rightX = -Math.cos(yawRad);
        double rightZ = -Math.sin(yawRad);
        double fwdX = -Math.sin(yawRad);
        double fwdZ = Math.cos(yawRad);
        double bob = Math.sin(time * 0.07) * 0.03;
        double ax = renderPos.f_82479_ + rightX * BOOK_OFFSET_RIGHT + fwdX * BOOK_OFFSET_FORWARD;
        double ay = renderPos.f_82480_ + BOOK_OFFSET_HEIGHT + bob;
        double az = renderPos.f_82481_ + rightZ * BOOK_OFFSET_RIGHT + fwdZ * BOOK_OFFSET_FORWARD;

        poseStack.m_85836_();
        // Subtracting renderPos leaves only the offset, as this pose stack is relative to the
        // player being drawn; the absolute ax, ay, az are kept for the glyph.
        poseStack.m_85837_(ax - renderPos.f_82479_, ay - renderPos.f_82480_, az - renderPos.f_82481_);
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(-bodyYaw - 15.0)));
        poseStack.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(-32.0 + Math.sin(time * 0.05) * 2.0)));
        poseStack.m_85841_(OPEN_BOOK_SCALE, OPEN_BOOK_SCALE, OPEN_BOOK_SCALE);
        Minecraft.m_91087_().m_91291_().m_269128_(
                openBookItem(),
                ItemDisplayContext.FIXED,
                FULL_BRIGHT,
                OverlayTexture.f_118083_,
                poseStack,
                buffers,
                player.m_9236_(),
                player.m_19879_() + 71
        );
        // Each push in this class is popped before its method returns, so every accessory starts
        // from the pose the event supplied.
        poseStack.m_85849_();

        spawnBookGlyph(player, ax, ay, az);
    }

    /**
     * Returns at once unless the random draw is below BOOK_GLYPH_CHANCE; otherwise one particle
     * goes near the anchor with random sideways offsets scaled by 0.35, lifted by 0.12 plus a
     * random share of 0.10, drifting up at 0.012.
     */
    private static void spawnBookGlyph(Player player, double ax, double ay, double az) {
        RandomSource rand = player.m_9236_().m_213780_();
        if (rand.m_188501_() >= BOOK_GLYPH_CHANCE) return;
        spawnVanishingParticle(
                ParticleTypes.f_123809_,
                ax + (rand.m_188500_() - 0.5) * 0.35,
                ay + 0.12 + rand.m_188500_() * 0.10,
                az + (rand.m_188500_() - 0.5) * 0.35,
                0.0,
                0.012,
                0.0,
                BOOK_GLYPH_LIFE_SCALE
        );
    }

    /**
     * Recomputes an entity's flags once now reaches nextCheck. Example: a check at now 1000 sets
     * nextCheck to 1020, so calls through 1019 reuse the flags and the call at 1020 checks again.
     */
    private static Presence presence(LivingEntity entity) {
        long now = entity.m_9236_().m_46467_();
        // Clearing bounds the map; every entity, this one included, then gets a fresh entry and is
        // rechecked on its next call.
        if (PRESENCE.size() > 64) {
            PRESENCE.clear();
        }
        Presence presence = PRESENCE.computeIfAbsent(entity.m_20148_(), id -> new Presence());
        if (now >= presence.nextCheck) {
            // The isPresent() guards leave a flag false for an entry Forge has not filled, instead
            // of calling get().
            presence.cube = ModItems.DIMENSIONAL_CURIO_CUBE.isPresent() && isWorn(entity, ModItems.DIMENSIONAL_CURIO_CUBE.get());
            presence.transmutationCube = ModItems.CRYSTAL_TRANSMUTATION_CUBE.isPresent() && isWorn(entity, ModItems.CRYSTAL_TRANSMUTATION_CUBE.get());
            presence.wheel = ModItems.ADAPTIVE_CONTAINER.isPresent() && isWorn(entity, ModItems.ADAPTIVE_CONTAINER.get());
            presence.mirror = isWorn(entity, ModItems.MIRROR_AMULET.get());
            // The book is found only through CuriosCompat, with no inventory fallback, so without
            // it this flag stays false.
            presence.delusionBook = CuriosCompat.isAvailable()
                    && CuriosCompat.isItemActive(entity, ModItems.DECLARATORY_DELUSION_BOOK.get());
            // The wheel flag follows ADAPTIVE_CONTAINER while the item drawn is ADAPTIVE_WHEEL;
            // immune types are counted only while that flag is set.
            presence.immuneTypes = presence.wheel ? countImmuneTypes(entity) : 0;
            presence.nextCheck = now + 20L;
        }
        return presence;
    }

    /**
     * Pools the records of all active ADAPTIVE_CONTAINER stacks by key and returns how many keys
     * reach IMMUNITY_THRESHOLD; a key recorded twice on one stack and once on another counts as
     * three.
     */
    private static int countImmuneTypes(LivingEntity entity) {
        // Without CuriosCompat this is 0 even if isWorn found the container in the inventory, so
        // the wheel keeps its slowest 180-unit period.
        if (!CuriosCompat.isAvailable()) {
            return 0;
        }
        Map<String, Integer> counts = new HashMap<>();
        for (ItemStack stack : CuriosCompat.getActiveItemStacks(entity, ModItems.ADAPTIVE_CONTAINER.get())) {
            for (AdaptiveContainerItem.DamageRecord record : AdaptiveContainerItem.getRecords(stack)) {
                counts.merge(record.key(), 1, Integer::sum);
            }
        }
        int immune = 0;
        for (int count : counts.values()) {
            if (count >= AdaptiveContainerItem.IMMUNITY_THRESHOLD) {
                immune++;
            }
        }
        return immune;
    }

    /**
     * When CuriosCompat is available its answer is final and no inventory is scanned; otherwise
     * only a player is checked, slot by slot, stopping at the first match, and any other entity
     * gives false.
     */
    private static boolean isWorn(LivingEntity entity, Item item) {
        if (CuriosCompat.isAvailable()) {
            return CuriosCompat.isItemActive(entity, item);
        }
        if (entity instanceof Player player) {
            for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
                if (player.m_150109_().m_8020_(slot).m_150930_(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        Player player = event.getEntity();
        // Returning here, before presence(), means no cache entry is made for a skipped player.
        if (player.m_20145_() || player.m_5833_()) {
            return;
        }
        Presence presence = presence(player);
        if (!presence.cube && !presence.transmutationCube && !presence.wheel && !presence.mirror && !presence.delusionBook) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffers = event.getMultiBufferSource();
        // Adding m_19879_() times 7 puts players out of phase: ids 10 and 11 differ by 7 units,
        // 7/200 of a cube orbit.
        long time = player.m_9236_().m_46467_() + player.m_19879_() * 7L;

        if (presence.delusionBook) {
            renderFloatingOpenBook(poseStack, buffers, player, time);
        }
        // Only one cube is drawn: the dimensional cube wins when both are worn, and extra gold
        // dust in spawnOrbitTrail stands for the second.
        if (presence.cube) {
            renderOrbitingCube(poseStack, buffers, player, time, cubeItem(), true);
        } else if (presence.transmutationCube) {
            renderOrbitingCube(poseStack, buffers, player, time, transmutationCubeItem(), false);
        }
        if (presence.wheel) {
            renderOverheadWheel(poseStack, buffers, player, time, presence.immuneTypes);
        }
        if (presence.mirror) {
            renderOrbitingMirror(poseStack, buffers, player, time);
        }
    }

    /**
     * One orbit takes 120 time units at radius 1.45, at 0.56 of m_20206_() plus a bob of at most
     * 0.12; time 30 gives orbit π/2, so localX is 0 and localZ is 1.45.
     */
    private static void renderOrbitingMirror(PoseStack poseStack, MultiBufferSource buffers, Player player, long time) {
        double orbit = (time % 120L) / 120.0 * Math.PI * 2.0;
        double radius = MIRROR_ORBIT_RADIUS;
        double localX = Math.cos(orbit) * radius;
        double localY = player.m_20206_() * 0.56 + Math.sin(time * 0.08) * 0.12;
        double localZ = Math.sin(orbit) * radius;
        poseStack.m_85836_();
        poseStack.m_85837_(localX, localY, localZ);
        poseStack.m_252781_(new Quaternionf().rotationY((float) (time * 0.08)));
        poseStack.m_252781_(new Quaternionf().rotationZ((float) Math.sin(time * 0.05) * 0.12f));
        poseStack.m_85841_(MIRROR_SCALE, MIRROR_SCALE, MIRROR_SCALE);
        Minecraft.m_91087_().m_91291_().m_269128_(
                mirrorItem(),
                ItemDisplayContext.FIXED,
                FULL_BRIGHT,
                OverlayTexture.f_118083_,
                poseStack,
                buffers,
                player.m_9236_(),
                player.m_19879_() + 47
        );
        poseStack.m_85849_();
        spawnMirrorGlyph(player, localX, localY, localZ);
    }

    private static void spawnMirrorGlyph(Player player, double localX, double localY, double localZ) {
        RandomSource rand = player.m_9236_().m_213780_();
        // At most one particle per call, placed at the local offset plus renderPos with jitter of
        // (draw - 0.5) * 0.12 on each axis.
        if (rand.m_188501_() >= MIRROR_GLYPH_CHANCE) return;
        float partialTick = Minecraft.m_91087_().m_91296_();
        Vec3 renderPos = player.m_20318_(partialTick);
        spawnVanishingParticle(
                ParticleTypes.f_123760_,
                renderPos.f_82479_ + localX + (rand.m_188500_() - 0.5) * 0.12,
                renderPos.f_82480_ + localY + (rand.m_188500_() - 0.5) * 0.12,
                renderPos.f_82481_ + localZ + (rand.m_188500_() - 0.5) * 0.12,
                0.0,
                0.008,
                0.0,
                MIRROR_GLYPH_LIFE_SCALE
        );
    }

    private static void spawnVanishingParticle(
            ParticleOptions options,
            double x,
            double y,
            double z,
            double vx,
            double vy,
            double vz,
            float lifeScale
    ) {
        ParticleEngine engine = Minecraft.m_91087_().f_91061_;
        // createParticle adds the particle to the engine itself; a null particle is skipped.
        Particle particle = engine.m_107370_(options, x, y, z, vx, vy, vz);
        if (particle == null) {
            return;
        }
        // Scales the value from m_107273_() by lifeScale and writes it back rounded, never below
        // 1: at scale 0.5, 20 becomes 10 and 1 stays 1 because 0.5 rounds up.
        particle.m_107257_(Math.max(1, Math.round(particle.m_107273_() * lifeScale)));
    }

    /**
     * One orbit takes 200 time units at radius 1.0 and at 0.62 of m_20206_() high, bobbing by at
     * most 0.14; dimensional only picks the trail colour.
     */
    private static void renderOrbitingCube(
            PoseStack poseStack,
            MultiBufferSource buffers,
            Player player,
            long time,
            ItemStack renderedItem,
            boolean dimensional
    ) {
        double orbit = (time % 200L) / 200.0 * Math.PI * 2.0;
        double radius = 1.0;
        double bob = Math.sin(time * 0.05) * 0.14;
        double localX = Math.cos(orbit) * radius;
        double localY = player.m_20206_() * 0.62 + bob;
        double localZ = Math.sin(orbit) * radius;
        poseStack.m_85836_();
        poseStack.m_85837_(localX, localY, localZ);
        poseStack.m_252781_(new Quaternionf().rotationY((float) (time * 0.03)));
        poseStack.m_252781_(new Quaternionf().rotationX((float) Math.sin(time * 0.02) * 0.18f));
        poseStack.m_85841_(CUBE_SCALE, CUBE_SCALE, CUBE_SCALE);
        Minecraft.m_91087_().m_91291_().m_269128_(
                renderedItem,
                ItemDisplayContext.FIXED,
                FULL_BRIGHT,
                OverlayTexture.f_118083_,
                poseStack,
                buffers,
                player.m_9236_(),
                player.m_19879_()
        );
        poseStack.m_85849_();

        // presence() returns the entry the handler just refreshed without rechecking; mixedCubes
        // is true only with both cube flags set, which occurs only on the dimensional branch.
        spawnOrbitTrail(player, localX, localY, localZ, dimensional, presence(player).cube && presence(player).transmutationCube);
    }

    /** 环绕魔方拖尾：维度用淡蓝，转化用金粉，双魔方时交织金粉。 */
    private static void spawnOrbitTrail(Player player, double localX, double localY, double localZ, boolean dimensional, boolean mixedCubes) {
        float partialTick = Minecraft.m_91087_().m_91296_();
        Vec3 renderPos = player.m_20318_(partialTick);
        RandomSource rand = player.m_9236_().m_213780_();
        double jitter = 0.06;
        double px = renderPos.f_82479_ + localX + (rand.m_188500_() - 0.5) * jitter;
        double py = renderPos.f_82480_ + localY + (rand.m_188500_() - 0.5) * jitter;
        double pz = renderPos.f_82481_ + localZ + (rand.m_188500_() - 0.5) * jitter;
        // One dust particle is added on every call, pale blue for the dimensional cube and gold
        // otherwise. A draw below 0.054 adds a second particle, and with both cubes worn a draw
        // below 0.28 adds gold dust. These particles go through the level and keep their default
        // life, unlike the glyphs.
        player.m_9236_().m_7106_(
                dimensional ? ORBIT_TRAIL_DUST : ORBIT_GOLD_DUST,
                px,
                py,
                pz,
                (rand.m_188500_() - 0.5) * 0.01,
                -0.008,
                (rand.m_188500_() - 0.5) * 0.01
        );
        if (rand.m_188501_() < 0.054f) {
            player.m_9236_().m_7106_(
                    ParticleTypes.f_123810_,
                    px,
                    py,
                    pz,
                    0.0,
                    -0.01,
                    0.0
            );
        }
        if (mixedCubes && rand.m_188501_() < 0.28f) {
            player.m_9236_().m_7106_(
                    ORBIT_GOLD_DUST,
                    px,
                    py,
                    pz,
                    (rand.m_188500_() - 0.5) * 0.012,
                    -0.006,
                    (rand.m_188500_() - 0.5) * 0.012
            );
        }
    }

    /**
     * 头顶自适应转盘：免疫类型越多，切换越快。
     */
    private static void renderOverheadWheel(PoseStack poseStack, MultiBufferSource buffers, Player player, long time, int immuneTypes) {
        // The period drops by 20 per immune type from 180 at zero, flooring at 20 from eight types
        // on; 3 types give 120.
        long period = Math.max(20L, (9L - immuneTypes) * 20L);
        long slot = time / period;
        long inSlot = time % period;
        // The wheel turns 45 degrees during the first sixth of each period along the smoothstep
        // 3f² - 2f³, then holds. With period 120 and inSlot 10, frac and eased are both 0.5, so
        // the angle is slot * 45 + 22.5; from inSlot 20 it rests at (slot + 1) * 45.
        float frac = Math.min(1.0f, inSlot / (period / 6.0f));
        float eased = frac * frac * (3.0f - 2.0f * frac);
        float angleDeg = (slot + eased) * 45.0f;
        double bob = Math.sin(time * 0.06) * 0.03;
        poseStack.m_85836_();
        poseStack.m_85837_(0.0, player.m_20206_() + 0.42 + bob, 0.0);
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(-angleDeg)));
        poseStack.m_85841_(WHEEL_SCALE, WHEEL_SCALE, WHEEL_SCALE);
        Minecraft.m_91087_().m_91291_().m_269128_(
                wheelItem(),
                ItemDisplayContext.FIXED,
                FULL_BRIGHT,
                OverlayTexture.f_118083_,
                poseStack,
                buffers,
                player.m_9236_(),
                player.m_19879_() + 31
        );
        poseStack.m_85849_();
    }

    public static void onPlayerLeft(UUID playerId) {
        PRESENCE.remove(playerId);
    }
}
