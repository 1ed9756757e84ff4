/*
 * Runs a charge attack for players who use a FallenEdgeItem during its active window, and all of
 * it runs in server ticks. Each player tick counts down the cooldowns and the active window, locks
 * a target in view and then moves the charging player toward it one step per tick, hurting
 * entities along the way and at the impact. Per-player state lives in the player's persistent data
 * and the FallenEdgeItem accessors, with SERVER_CHARGING and CHARGE_PATH keyed by UUID; most state
 * changes end in syncState, which tells the player and tracking clients. Both endCharge and
 * interruptCharge hand the recorded path to PATH_JOBS, which a level tick replays as a fading
 * trail for 60 ticks.
 */
package cn.ixvemex.superdisenchantingcraft.event;

import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.FallenEdgeItem;
import cn.ixvemex.superdisenchantingcraft.network.FallenEdgeStatePacket;
import cn.ixvemex.superdisenchantingcraft.network.ModNetwork;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public final class FallenEdgeEvents {
    /**
     * Persistent-data key for a list of int entity ids already struck in the current charge;
     * strikeDuringCharge reads it so that each entity takes at most one charge strike per charge.
     */
    private static final String KEY_HIT_ENTITIES = "FallenEdgeHitEntities";
    /**
     * Holds the player's tick count when the no-target message was last shown, which spaces that
     * message at least 20 ticks apart.
     */
    private static final String KEY_LAST_NO_TARGET = "FallenEdgeNoTargetTick";
    /**
     * Holds the player's tick count when the impact sound last played; endCharge spaces sounds by
     * IMPACT_SOUND_COOLDOWN_TICKS.
     */
    private static final String KEY_LAST_IMPACT_SOUND = "FallenEdgeLastImpactSoundTick";
    /**
     * A charge that hits nothing ends on its 100th processCharge step, which at one step per tick
     * is 100 ticks.
     */
    private static final int MAX_CHARGE_TICKS = 100;
    private static final int IMPACT_SOUND_COOLDOWN_TICKS = 20;
    /**
     * With the test chargeTicks % 5 == 1, pulses fire on charge ticks 1, 6, 11 and so on up to 96.
     */
    private static final int SONIC_PULSE_INTERVAL = 5;
    /**
     * One value serves both the damage sphere in damageSonicRing and the drawn ring in
     * spawnChargeSonicPulse, so the visible ring matches the reach.
     */
    private static final double SONIC_RING_RADIUS = 2.8;
    /**
     * Player UUIDs are added in startCharge and removed in endCharge and interruptCharge.
     */
    private static final Set<UUID> SERVER_CHARGING = ConcurrentHashMap.newKeySet();
    /**
     * Each dust option is an RGB colour in 0..1 plus a particle scale, shared by the particle
     * methods below.
     */
    private static final DustParticleOptions ICE =
            new DustParticleOptions(new Vector3f(0.35F, 0.78F, 1.0F), 0.55F);
    private static final DustParticleOptions SAPPHIRE =
            new DustParticleOptions(new Vector3f(0.22F, 0.45F, 1.0F), 0.6F);
    private static final DustParticleOptions DEEP_BLUE =
            new DustParticleOptions(new Vector3f(0.10F, 0.20F, 0.66F), 0.9F);
    private static final DustParticleOptions STEEL =
            new DustParticleOptions(new Vector3f(0.80F, 0.86F, 0.96F), 0.5F);

    private static final DustParticleOptions PURPLE =
            new DustParticleOptions(new Vector3f(0.55F, 0.28F, 0.95F), 0.6F);

    /**
     * The list is created at charge start and removed on release or logout. recordChargePoint does
     * nothing for a player with no list; a non-player charger's list starts with its first point.
     */
    private static final Map<UUID, List<Vec3>> CHARGE_PATH = new ConcurrentHashMap<>();
    /**
     * Finished charge paths waiting to be replayed; releaseChargePath caps the list at 12 entries
     * by dropping the oldest.
     */
    private static final List<PathMemoryJob> PATH_JOBS = new ArrayList<>();

    /**
     * Number of ticks, counted in the job's own dimension, that a path trail is shown.
     */
    private static final int PATH_MEMORY_TICKS = 60;

    /**
     * Holds a copy of one finished charge path and the dimension it was made in; age counts the
     * stages already emitted.
     */
    private static final class PathMemoryJob {
        private final ResourceKey<Level> dimension;
        private final List<Vec3> points;
        private int age;

        private PathMemoryJob(ResourceKey<Level> dimension, List<Vec3> points) {
            this.dimension = dimension;
            this.points = points;
        }
    }

    /**
     * All members are static, so no instance is ever needed.
     */
    private FallenEdgeEvents() {
    }

    /**
     * Runs once per player per tick. It steps the timers, manages the active window and then
     * drives targeting and charging while the weapon is used.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The event fires in both the START and END phases, so filtering to END keeps the
        // countdowns at one step per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Player player = event.player;
        // Returns when the level's f_46443_ flag is set; the ServerLevel casts further down rely
        // on this check.
        if (player.m_9236_().f_46443_) {
            return;
        }
        // Placed before every early return, so the armour tick runs each server tick whatever the
        // player holds.
        CrystalLegionEvents.tickPlayerArmor(player);

        // Both cooldowns fall by one per tick and stop at zero, and they also run while the weapon
        // is not held.
        if (FallenEdgeItem.getCooldown(player) > 0) {
            FallenEdgeItem.setCooldown(player, FallenEdgeItem.getCooldown(player) - 1);
        }
        if (FallenEdgeItem.getChargeCooldown(player) > 0) {
            FallenEdgeItem.setChargeCooldown(player, FallenEdgeItem.getChargeCooldown(player) - 1);
        }

        // The active window counts down here. When remaining reaches 0 (for example from 1),
        // finishActiveState runs and the tick ends, so no charge step runs on that tick.
        if (FallenEdgeItem.isActive(player)) {
            int remaining = FallenEdgeItem.getRemainingTicks(player) - 1;
            if (remaining <= 0) {
                finishActiveState(player);
                return;
            }
            FallenEdgeItem.setRemainingTicks(player, remaining);
            // Active particles show even when the weapon is not in hand, because this runs before
            // the holding check.
            spawnActiveParticles((ServerLevel) player.m_9236_(), player);
        }

        ItemStack mainHand = player.m_21205_();
        boolean holdingWeapon = mainHand.m_41720_() instanceof FallenEdgeItem;
        // Taking the weapon out of the main hand cancels a charge without a message.
        if (!holdingWeapon) {
            if (FallenEdgeItem.isCharging(player)) {
                interruptCharge(player, false);
            }
            return;
        }

        // Targeting and charging only take place during the active window.
        if (!FallenEdgeItem.isActive(player)) {
            return;
        }

        // Counts as using only while the item in use is a FallenEdgeItem; if the player lets go
        // mid-charge, the charge is interrupted with the message shown.
        boolean using = player.m_6117_() && player.m_21211_().m_41720_() instanceof FallenEdgeItem;
        if (!using) {
            if (FallenEdgeItem.isCharging(player)) {
                interruptCharge(player, true);
            }
            return;
        }

        // The lock is recomputed every tick while not charging. The target id is stored even
        // during the charge cooldown, but a packet is only sent when the id changes, which avoids
        // one packet per tick.
        if (!FallenEdgeItem.isCharging(player)) {
            LivingEntity target = findLockedTarget(player);
            if (target != null) {
                int previousTargetId = getTargetId(player);
                player.getPersistentData().m_128405_("FallenEdgeTargetId", target.m_19879_());
                if (FallenEdgeItem.getChargeCooldown(player) <= 0) {
                    startCharge(player, target);
                } else if (previousTargetId != target.m_19879_()) {
                    syncState(player);
                }
            } else if (FallenEdgeItem.getChargeCooldown(player) <= 0
                    && (player.f_19797_ - player.getPersistentData().m_128451_(KEY_LAST_NO_TARGET) >= 20
                    // A tick saved before a relog is ahead of the restarted counter.
                    || player.f_19797_ < player.getPersistentData().m_128451_(KEY_LAST_NO_TARGET))) {
                // Stamps the tick and shows the no-target hint. For example, a hint at tick 100
                // blocks the next until tick 120, unless the counter is behind the stored tick.
                player.getPersistentData().m_128405_(KEY_LAST_NO_TARGET, player.f_19797_);
                player.m_5661_(Component
                        .m_237115_("message.super_disenchanting_craft.fallen_edge.no_target")
                        .m_130940_(ChatFormatting.YELLOW), true);
            }
        }

        // Because startCharge runs above in the same tick, the first movement step happens on the
        // tick the charge begins.
        if (FallenEdgeItem.isCharging(player)) {
            processCharge(player);
        }
    }

    /**
     * Sends the packet to the player and to every client tracking them. A Player that is not a
     * ServerPlayer gets no packet.
     */
    public static void syncState(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            ModNetwork.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> serverPlayer),
                    new FallenEdgeStatePacket(
                            player.m_20148_(),
                            FallenEdgeItem.isActive(player),
                            FallenEdgeItem.isCharging(player),
                            getTargetId(player)));
        }
    }

    /**
     * Cancels a charge without impact, damage or charge cooldown, unlike endCharge. It does
     * nothing when no charge is running, so callers may call it without checking first.
     */
    public static void interruptCharge(Player player, boolean showMessage) {
        if (!FallenEdgeItem.isCharging(player)) {
            return;
        }

        FallenEdgeItem.setCharging(player, false);
        refreshAttackPose(player);
        SERVER_CHARGING.remove(player.m_20148_());
        // The hit list is dropped so that the next charge starts with no remembered entities.
        player.getPersistentData().m_128473_(KEY_HIT_ENTITIES);
        // Queues the trail of the path walked so far, if it is long enough.
        releaseChargePath(player);
        // Zeroing the velocity stops the player from sliding on with the motion of the last charge
        // step.
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        player.m_5810_();

        if (showMessage) {
            player.m_5661_(Component
                    .m_237115_("message.super_disenchanting_craft.fallen_edge.interrupted")
                    .m_130940_(ChatFormatting.GRAY), true);
        }

        syncState(player);
    }

    /**
     * Sets up a charge at the given target: flags, spin pose, target data, a fresh hit list and an
     * empty path list. It then applies the start effects and syncs.
     */
    private static void startCharge(Player player, LivingEntity target) {
        FallenEdgeItem.setCharging(player, true);
        player.m_20124_(Pose.SPIN_ATTACK);
        player.m_6210_();
        player.m_204079_(2);
        player.getPersistentData().m_128405_("FallenEdgeTargetId", target.m_19879_());
        player.getPersistentData().m_128347_("FallenEdgeTargetX", target.m_20185_());
        // The stored Y is the target's mid-height, the same point processCharge aims at.
        player.getPersistentData().m_128347_("FallenEdgeTargetY", target.m_20186_() + target.m_20206_() * 0.5);
        player.getPersistentData().m_128347_("FallenEdgeTargetZ", target.m_20189_());
        player.getPersistentData().m_128405_("FallenEdgeChargeTicks", 0);
        player.getPersistentData().m_128365_(KEY_HIT_ENTITIES, new ListTag());
        SERVER_CHARGING.add(player.m_20148_());
        // recordChargePoint only records for players that already have a list, so this empty list
        // is what turns path recording on.
        CHARGE_PATH.put(player.m_20148_(), new ArrayList<>());

        // Applies the effect f_19619_ to the target for 200 ticks at amplifier 0.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, true, true));
        player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11699_,
                SoundSource.PLAYERS, 2.0F, 1.0F);
        spawnChargeBurst(player);
        syncState(player);
    }

    /**
     * Moves the player one step along the line to the target and strikes entities on the way. The
     * charge ends on a hit, when the target is lost, or at MAX_CHARGE_TICKS.
     */
    private static void processCharge(Player player) {
        Level level = player.m_9236_();
        // The target is looked up by its stored id each tick. If it is missing or dead, the charge
        // ends with no impact but still sets the charge cooldown.
        Entity targetEntity = level.m_6815_(getTargetId(player));
        if (!(targetEntity instanceof LivingEntity target) || !target.m_6084_()) {
            endCharge(player, false, null, false);
            return;
        }

        // Aims from a point 0.45 of the player's height above the feet to the target's mid-height.
        Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        Vec3 oldPos = player.m_20182_();
        AABB oldBox = player.m_20191_();
        Vec3 oldCenter = oldPos.m_82520_(0.0, player.m_20206_() * 0.45, 0.0);
        Vec3 toTarget = targetPos.m_82546_(oldCenter);
        // When the two points are closer than 0.01 (squared length below 0.0001), no direction can
        // be found, so the charge ends.
        if (toTarget.m_82556_() < 0.0001) {
            endCharge(player, false, null, false);
            return;
        }

        Vec3 direction = toTarget.m_82541_();
        Vec3 movement = direction.m_82490_(FallenEdgeItem.CHARGE_SPEED);
        Vec3 centerEnd = oldCenter.m_82549_(movement);
        Vec3 nextFeet = player.m_20182_().m_82549_(movement);
        double blockHitDistance = Double.MAX_VALUE;
        boolean hitBlock = false;

        // Traces this tick's segment against block collision shapes; fluids are ignored.
        HitResult blockHit = level.m_45547_(new ClipContext(
                oldCenter,
                centerEnd,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player));
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            blockHitDistance = oldCenter.m_82554_(blockHit.m_82450_());
            hitBlock = true;
        }

        boolean hitTarget = false;
        // The target's box is grown by 0.35 so a near miss along the segment still counts.
        Optional<Vec3> targetSegmentHit = target.m_20191_()
                .m_82400_(0.35)
                .m_82371_(oldCenter, centerEnd);
        // Overlap between the player's box grown by 0.45 and the target's box counts as a hit even
        // when the segment misses, for example when the player already stands against the target.
        boolean oldBoxOverlap = player.m_20191_().m_82400_(0.45)
                .m_82381_(target.m_20191_());
        if (targetSegmentHit.isPresent()) {
            double targetHitDistance = oldCenter.m_82554_(targetSegmentHit.get());
            // A target hit nearer than any block hit becomes the stop distance and clears
            // hitBlock, so a wall behind the target never counts as the hit.
            if (targetHitDistance < blockHitDistance) {
                blockHitDistance = targetHitDistance;
                hitBlock = false;
            }
            // A segment hit counts as reaching the target only within 3.01. If CHARGE_SPEED is
            // larger, a hit farther along still shortens this step without ending the charge.
            if (targetHitDistance <= 3.01) {
                hitTarget = true;
            }
        }
        if (oldBoxOverlap) {
            hitTarget = true;
        }

        // Stops 0.75 short of whatever was hit. A hit at 2.0 gives travel 1.25; a hit at 0.5 gives
        // 0.
        if (blockHitDistance != Double.MAX_VALUE) {
            double travel = Math.max(0.0, blockHitDistance - 0.75);
            nextFeet = player.m_20182_().m_82549_(direction.m_82490_(travel));
        }

        // Turns the player to face along direction; 57.2957763671875 scales radians to degrees.
        player.m_146922_((float) (Mth.m_14136_(direction.f_82481_, direction.f_82479_) * 57.2957763671875) - 90.0F);
        player.m_146926_((float) -(Mth.m_14136_(direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_
                + direction.f_82481_ * direction.f_82481_)) * 57.2957763671875));
        // Repeats the pose calls from startCharge on every step.
        player.m_20124_(Pose.SPIN_ATTACK);
        player.m_6210_();
        player.m_204079_(2);
        // With a hit ahead, the player is moved by the shortened offset at once using
        // MoverType.SELF. With no hit, the full movement is set as velocity instead.
        if (blockHitDistance != Double.MAX_VALUE) {
            player.m_6478_(MoverType.SELF, nextFeet.m_82546_(player.m_20182_()));
        } else {
            player.m_20256_(movement);
        }
        player.f_19864_ = true;

        spawnChargeTrail((ServerLevel) level, player, direction);
        recordChargePoint(player);

        // Passes a box built from the box before the step and the box after it, so entities the
        // player passed during this step are struck.
        damagePathEntities(player, target, oldBox.m_82367_(player.m_20191_()));

        // The step count is raised after moving, so the first step is tick 1, which is also a
        // sonic pulse tick.
        int chargeTicks = player.getPersistentData().m_128451_("FallenEdgeChargeTicks") + 1;
        player.getPersistentData().m_128405_("FallenEdgeChargeTicks", chargeTicks);

        if (chargeTicks % SONIC_PULSE_INTERVAL == 1) {
            spawnChargeSonicPulse((ServerLevel) level, player);
            damageSonicRing(player, target);
        }

        // Only a target hit before EARLY_IMPACT_TICKS counts as early; a block hit or a timeout
        // never does. Passing the target only on a target hit means block impacts deal no area
        // damage.
        if (hitTarget || hitBlock || chargeTicks >= MAX_CHARGE_TICKS) {
            boolean earlyTargetImpact = hitTarget && chargeTicks < FallenEdgeItem.EARLY_IMPACT_TICKS;
            endCharge(player, hitTarget || hitBlock, hitTarget ? target : null, earlyTargetImpact);
        }
    }

    /**
     * Strikes living entities inside the swept box grown by 0.9, using attack damage times
     * PATH_DAMAGE_MULTIPLIER and knockback 1.7. The locked target is left out, so it is hurt only
     * by the impact.
     */
    private static void damagePathEntities(Player player, LivingEntity target, AABB sweptBox) {
        List<LivingEntity> hitTargets = player.m_9236_().m_6443_(LivingEntity.class,
                sweptBox.m_82400_(0.9),
                entity -> entity != player && entity.m_6084_() && entity != target
                        && entity.m_6087_());

        for (LivingEntity entity : hitTargets) {
            strikeDuringCharge(player, entity,
                    FallenEdgeItem.getPlayerAttackDamage(player) * FallenEdgeItem.PATH_DAMAGE_MULTIPLIER, 1.7);
        }
    }

    /**
     * Strikes entities whose distance to a point 0.6 above the feet is within 2.8, compared as
     * squared values (7.84). The box query only narrows the candidates first. Damage is five times
     * attack damage, with knockback 2.1.
     */
    private static void damageSonicRing(Player player, LivingEntity target) {
        double radius = SONIC_RING_RADIUS;
        double ringX = player.m_20185_();
        double ringY = player.m_20186_() + 0.6;
        double ringZ = player.m_20189_();
        List<LivingEntity> nearby = player.m_9236_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(radius),
                entity -> entity != player
                        && entity != target
                        && entity.m_6084_()
                        && entity.m_6087_()
                        && entity.m_20275_(ringX, ringY, ringZ) <= radius * radius);
        for (LivingEntity entity : nearby) {
            strikeDuringCharge(player, entity,
                    FallenEdgeItem.getPlayerAttackDamage(player) * 5.0F, 2.1);
        }
    }

    /**
     * Hurts an entity once per charge, sharing one hit list across path strikes and ring strikes.
     * An entity struck by one is skipped by the other for the rest of the charge.
     */
    private static void strikeDuringCharge(Player player, LivingEntity entity, float damage, double knockback) {
        // Type 3 is the NBT int tag, which matches the IntTag entries added below. The list is
        // searched linearly by entity id.
        ListTag hitList = player.getPersistentData()
                .m_128437_(KEY_HIT_ENTITIES, 3);
        for (int i = 0; i < hitList.size(); i++) {
            if (hitList.m_128763_(i) == entity.m_19879_()) {
                return;
            }
        }

        entity.m_6469_(player.m_269291_().m_269075_(player), damage);
        // Pushes away from the player; when the two positions nearly coincide (squared distance
        // under 0.001), the player's look vector is used instead.
        Vec3 push = entity.m_20182_().m_82546_(player.m_20182_());
        if (push.m_82556_() < 0.001) {
            push = player.m_20154_();
        }
        // Replaces the entity's velocity rather than adding to it: a unit push times knockback,
        // plus 0.4 upward.
        entity.m_20256_(push.m_82541_().m_82490_(knockback).m_82520_(0.0, 0.4, 0.0));
        entity.f_19864_ = true;
        hitList.add(IntTag.m_128679_(entity.m_19879_()));
        // The list is stored again after the add, so the new id stays in persistent data whether
        // or not the lookup returned the stored list.
        player.getPersistentData().m_128365_(KEY_HIT_ENTITIES, hitList);
    }

    /**
     * Ends a charge and always starts the charge cooldown. The impact is centred on the target's
     * mid-height when a target was hit, and otherwise 0.8 above the player's feet.
     */
    private static void endCharge(Player player, boolean impact, LivingEntity target, boolean earlyTargetImpact) {
        FallenEdgeItem.setCharging(player, false);
        refreshAttackPose(player);
        SERVER_CHARGING.remove(player.m_20148_());
        player.getPersistentData().m_128473_(KEY_HIT_ENTITIES);
        releaseChargePath(player);
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        FallenEdgeItem.setChargeCooldown(player, FallenEdgeItem.CHARGE_COOLDOWN_DURATION);

        if (impact) {
            Vec3 center = target != null
                    ? target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0)
                    : player.m_20182_().m_82520_(0.0, 0.8, 0.0);
            // An early target impact switches both the damage radius and the crystallization
            // amplifier to their early values.
            float radius = earlyTargetImpact ? FallenEdgeItem.EARLY_IMPACT_RADIUS : FallenEdgeItem.NORMAL_IMPACT_RADIUS;
            int amplifier = earlyTargetImpact ? FallenEdgeItem.EARLY_CRYSTALLIZATION_AMPLIFIER : FallenEdgeItem.NORMAL_CRYSTALLIZATION_AMPLIFIER;
            // Area damage happens only on a target impact; a block impact only shows the ring and
            // may play the sound.
            if (target != null) {
                applyImpactDamage(player, center, radius, amplifier);
            }
            // The ring is oriented by the player's look vector, not by the charge direction.
            spawnImpactRing((ServerLevel) player.m_9236_(), center, player.m_20154_(), radius);
            // The presence check lets the first impact play even while the player's tick count is
            // still under 20. A tick saved before a relog is ahead of the restarted counter.
            int lastSoundTick = player.getPersistentData().m_128451_(KEY_LAST_IMPACT_SOUND);
            if (!player.getPersistentData().m_128441_(KEY_LAST_IMPACT_SOUND)
                    || player.f_19797_ - lastSoundTick >= IMPACT_SOUND_COOLDOWN_TICKS
                    || player.f_19797_ < lastSoundTick) {
                player.m_9236_().m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                        SoundEvents.f_11668_, SoundSource.PLAYERS, 1.0F, 1.0F);
                player.getPersistentData().m_128405_(KEY_LAST_IMPACT_SOUND, player.f_19797_);
            }
        }

        syncState(player);
    }

    /**
     * Hurts every living entity, apart from the player, whose distance from center is within
     * radius, compared squared. Unlike the charge strikes, it ignores the hit list and the m_6087_
     * filter, so the locked target and entities already struck are all included.
     */
    private static void applyImpactDamage(Player player, Vec3 center, float radius, int crystallizationLevel) {
        float damage = FallenEdgeItem.getPlayerAttackDamage(player) * FallenEdgeItem.IMPACT_DAMAGE_MULTIPLIER;
        AABB area = new AABB(center, center).m_82400_(radius);
        List<LivingEntity> entities = player.m_9236_().m_6443_(LivingEntity.class,
                area,
                entity -> entity != player && entity.m_6084_()
                        && entity.m_20238_(center) <= radius * radius);
        for (LivingEntity entity : entities) {
            entity.m_6469_(player.m_269291_().m_269075_(player), damage);
            applyCrystallization(entity, crystallizationLevel);
            Vec3 push = entity.m_20182_().m_82546_(center);
            if (push.m_82556_() < 0.001) {
                push = player.m_20154_();
            }
            // Knockback points away from the impact centre with strength 1.4 plus 0.25 upward, and
            // replaces the entity's current velocity.
            entity.m_20256_(push.m_82541_().m_82490_(1.4).m_82520_(0.0, 0.25, 0.0));
            entity.f_19864_ = true;
        }
    }

    /**
     * Keeps a stronger existing crystallization. An equal or weaker one is replaced with full
     * CRYSTALLIZATION_DURATION, so an existing amplifier of 2 blocks a new 1, while 1 over 1
     * refreshes the duration.
     */
    private static void applyCrystallization(LivingEntity entity, int amplifier) {
        MobEffectInstance current = entity.m_21124_(ModEffects.CRYSTALLIZATION.get());
        if (current != null && current.m_19564_() > amplifier) {
            return;
        }
        // The existing instance's m_19572_ value is carried into the new effect, and false is used
        // when there is none.
        entity.m_7292_(new MobEffectInstance(ModEffects.CRYSTALLIZATION.get(), FallenEdgeItem.CRYSTALLIZATION_DURATION, amplifier, false,
                current != null && current.m_19572_(), true));
    }

    /**
     * Ends the active window. A running charge is cancelled quietly first, then one enchantment
     * crystal may be spent to skip the cooldown.
     */
    private static void finishActiveState(Player player) {
        if (FallenEdgeItem.isCharging(player)) {
            interruptCharge(player, false);
        }

        refreshAttackPose(player);
        FallenEdgeItem.setActive(player, false);
        FallenEdgeItem.setRemainingTicks(player, 0);
        // A crystal is only looked for while the weapon is in either hand; the && stops an
        // inventory search otherwise.
        boolean skippedCooldown = isHoldingFallenEdge(player) && consumeEnchantmentCrystal(player);
        FallenEdgeItem.setCooldown(player, skippedCooldown ? 0 : FallenEdgeItem.COOLDOWN_DURATION);
        player.m_5661_(Component.m_237115_(skippedCooldown
                        ? "message.super_disenchanting_craft.fallen_edge.expired_crystal"
                        : "message.super_disenchanting_craft.fallen_edge.expired")
                .m_130940_(ChatFormatting.GRAY), true);
        syncState(player);
    }

    /**
     * Undoes the pose calls from startCharge, returning to STANDING with value 1 instead of 2.
     */
    private static void refreshAttackPose(Player player) {
        player.m_204079_(1);
        player.m_20124_(Pose.STANDING);
        player.m_6210_();
    }

    /**
     * Picks the lock target in two passes. First, the nearest entity hit by the look ray out to
     * MAX_TARGET_DISTANCE with a clear line from the eye. If there is none, the entity whose
     * mid-height lies at the smallest angle within 18 degrees of the look direction.
     */
    private static LivingEntity findLockedTarget(Player player) {
        Vec3 start = player.m_146892_();
        Vec3 direction = player.m_20154_().m_82541_();
        Vec3 end = start.m_82549_(direction.m_82490_(FallenEdgeItem.MAX_TARGET_DISTANCE));
        double maxSnapAngle = Math.toRadians(18.0);
        double minimumDot = Math.cos(maxSnapAngle);
        // The cone's sideways reach at full distance plus one block; at a distance of 20 this is
        // 20 * sin(18°) + 1, about 7.18.
        double snapRadius = FallenEdgeItem.MAX_TARGET_DISTANCE * Math.sin(maxSnapAngle) + 1.0;
        AABB search = player.m_20191_()
                .m_82369_(direction.m_82490_(FallenEdgeItem.MAX_TARGET_DISTANCE))
                .m_82400_(snapRadius);

        List<LivingEntity> candidates = player.m_9236_().m_6443_(LivingEntity.class, search,
                entity -> entity != player && entity.m_6084_() && entity.m_6087_());

        LivingEntity directTarget = null;
        double directDistance = Double.MAX_VALUE;
        for (LivingEntity entity : candidates) {
            // Boxes are grown by 0.25 so that the ray test forgives slight aim errors.
            AABB box = entity.m_20191_().m_82400_(0.25);
            Optional<Vec3> clipped = box.m_82371_(start, end);
            if (clipped.isEmpty()) {
                continue;
            }
            Vec3 hitPosition = clipped.get();
            if (isObstructed(player, start, hitPosition)) {
                continue;
            }
            // Compares squared distances; the order is the same as with plain distances.
            double distance = start.m_82557_(hitPosition);
            if (distance < directDistance) {
                directDistance = distance;
                directTarget = entity;
            }
        }
        if (directTarget != null) {
            return directTarget;
        }

        LivingEntity snappedTarget = null;
        double bestAngle = Double.MAX_VALUE;
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity entity : candidates) {
            Vec3 targetPosition = entity.m_20182_()
                    .m_82520_(0.0, entity.m_20206_() * 0.5, 0.0);
            Vec3 toTarget = targetPosition.m_82546_(start);
            double distance = toTarget.m_82553_();
            // An entity whose centre is at the eye point has no direction, so it is skipped.
            if (distance < 0.001) {
                continue;
            }
            Vec3 targetDirection = toTarget.m_82490_(1.0 / distance);
            double dot = direction.m_82526_(targetDirection);
            // minimumDot is cos 18°, about 0.951; a lower dot product means the entity is outside
            // the cone. This pass is limited in distance only by the search box.
            if (dot < minimumDot || isObstructed(player, start, targetPosition)) {
                continue;
            }
            // The dot product is clamped to -1..1 so rounding cannot make acos return NaN.
            double angle = Math.acos(Mth.m_14008_(dot, -1.0, 1.0));
            // Angles within 1e-5 radians count as equal, and then the closer entity wins.
            if (angle < bestAngle - 1.0e-5
                    || (Math.abs(angle - bestAngle) <= 1.0e-5 && distance < bestDistance)) {
                bestAngle = angle;
                bestDistance = distance;
                snappedTarget = entity;
            }
        }
        return snappedTarget;
    }

    /**
     * Counts as blocked only if the block hit lies before the target point, with squared distance
     * more than 0.01 below the target's. A block right at the target point does not block.
     */
    private static boolean isObstructed(Player player, Vec3 start, Vec3 target) {
        HitResult obstruction = player.m_9236_().m_45547_(new ClipContext(
                start,
                target,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player));
        return obstruction.m_6662_() == HitResult.Type.BLOCK
                && obstruction.m_82450_().m_82557_(start) < target.m_82557_(start) - 0.01;
    }

    /**
     * Draws the active-window effects, each layer spaced by the entity's tick count modulo its own
     * interval (2, 5, 14, 3 and 40 ticks).
     */
    public static void spawnActiveParticles(ServerLevel level, LivingEntity entity) {
        RandomSource rand = level.m_213780_();
        // 两股螺旋上升的冰晶气流
        if (entity.f_19797_ % 2 == 0) {
            for (int s = 0; s < 2; s++) {
                // The two strands are half a turn apart and each turns 0.28 rad per tick. lift
                // repeats from 0 toward 1 every 20 ticks, with the second strand 7 ticks ahead.
                double phase = entity.f_19797_ * 0.28 + s * Math.PI;
                double lift = ((entity.f_19797_ * 2 + s * 14) % 40) / 40.0;
                // The strand radius swells from 0.55 at the ends of a rise to 0.8 at its middle.
                double radius = 0.55 + 0.25 * Math.sin(lift * Math.PI);
                double px = entity.m_20185_() + Math.cos(phase) * radius;
                double pz = entity.m_20189_() + Math.sin(phase) * radius;
                double py = entity.m_20186_() + 0.2 + lift * 1.7;
                level.m_8767_(ParticleTypes.f_123810_, px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);
                level.m_8767_(s == 0 ? ICE : DEEP_BLUE, px, py - 0.08, pz, 1,
                        0.04, 0.05, 0.04, 0.004);
            }
        }
        // 刃尖飘散的冰星
        if (entity.f_19797_ % 5 == 0) {
            level.m_8767_(ParticleTypes.f_123760_,
                    entity.m_20185_() + (rand.m_188500_() - 0.5) * 1.1,
                    entity.m_20186_() + 0.3 + rand.m_188500_() * 1.4,
                    entity.m_20189_() + (rand.m_188500_() - 0.5) * 1.1,
                    1, 0.0, 0.02, 0.0, 0.01);
        }
        // 常驻的霜环（每 14 tick 一圈）
        if (entity.f_19797_ % 14 == 0) {
            // Twelve points on a ring of radius 0.82; every third one (4 in total) also gets the
            // second particle.
            for (int i = 0; i < 12; i++) {
                double a = i / 12.0 * Math.PI * 2.0;
                double px = entity.m_20185_() + Math.cos(a) * 0.82;
                double pz = entity.m_20189_() + Math.sin(a) * 0.82;
                level.m_8767_(ICE, px, entity.m_20186_() + 1.05, pz, 1, 0.0, 0.0, 0.0, 0.01);
                if (i % 3 == 0) {
                    level.m_8767_(ParticleTypes.f_123810_, px, entity.m_20186_() + 1.12, pz,
                            1, 0.0, 0.0, 0.0, 0.0);
                }
            }
            level.m_8767_(ParticleTypes.f_175830_, entity.m_20185_(), entity.m_20186_() + 1.2,
                    entity.m_20189_(), 2, 0.5, 0.15, 0.5, 0.0);
        }
        // 剑身流淌的寒光点
        if (entity.f_19797_ % 3 == 0) {
            level.m_8767_(ParticleTypes.f_175821_,
                    entity.m_20185_() + (rand.m_188500_() - 0.5) * 1.4,
                    entity.m_20186_() + 0.2 + rand.m_188500_() * 1.8,
                    entity.m_20189_() + (rand.m_188500_() - 0.5) * 1.4,
                    1, 0.0, 0.01, 0.0, 0.0);
        }
        // 每 40 tick 绽放一圈蓝紫冰纹
        if (entity.f_19797_ % 40 == 0) {
            // Twenty points alternating ICE and SAPPHIRE on a ring of radius 1.05 at height 1.7.
            for (int i = 0; i < 20; i++) {
                double a = i / 20.0 * Math.PI * 2.0;
                double px = entity.m_20185_() + Math.cos(a) * 1.05;
                double pz = entity.m_20189_() + Math.sin(a) * 1.05;
                level.m_8767_(i % 2 == 0 ? ICE : SAPPHIRE, px, entity.m_20186_() + 1.7, pz,
                        1, 0.0, 0.02, 0.0, 0.02);
                level.m_8767_(ParticleTypes.f_123810_, px, entity.m_20186_() + 1.78, pz,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
            level.m_8767_(ParticleTypes.f_123789_, entity.m_20185_(), entity.m_20186_() + 1.2, entity.m_20189_(),
                    10, 0.7, 0.9, 0.7, 0.03);
            level.m_8767_(ParticleTypes.f_175830_, entity.m_20185_(), entity.m_20186_() + 2.0,
                    entity.m_20189_(), 4, 0.6, 0.2, 0.6, 0.05);
        }
    }

    /**
     * Draws a flat burst at the feet: a ring of 16 points at radius 1.1 with an inner ring of 8 at
     * 0.9. It does nothing on any level that is not a ServerLevel.
     */
    public static void spawnChargeBurst(LivingEntity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Vec3 c = entity.m_20182_().m_82520_(0.0, 0.1, 0.0);
        for (int i = 0; i < 16; i++) {
            double a = i / 16.0 * Math.PI * 2.0;
            level.m_8767_(SAPPHIRE, c.f_82479_ + Math.cos(a) * 1.1, c.f_82480_, c.f_82481_ + Math.sin(a) * 1.1,
                    1, 0.0, 0.0, 0.0, 0.02);
            if (i % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123810_, c.f_82479_ + Math.cos(a) * 0.9, c.f_82480_ + 0.15,
                        c.f_82481_ + Math.sin(a) * 0.9, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        level.m_8767_(ParticleTypes.f_175830_, c.f_82479_, c.f_82480_ + 0.4, c.f_82481_, 6,
                0.6, 0.4, 0.6, 0.05);
        level.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 8, 0.5, 0.5, 0.5, 0.02);
    }

    /**
     * Draws a 16-point ring at SONIC_RING_RADIUS around the feet. The ring turns 0.3 rad per
     * entity tick, so pulses five ticks apart are offset by 1.5 rad.
     */
    public static void spawnChargeSonicPulse(ServerLevel level, LivingEntity entity) {
        Vec3 feet = entity.m_20182_();
        level.m_8767_(ParticleTypes.f_235902_, feet.f_82479_, feet.f_82480_ + 0.5, feet.f_82481_, 1,
                0.0, 0.0, 0.0, 0.0);
        for (int i = 0; i < 16; i++) {
            double a = i / 16.0 * Math.PI * 2.0 + entity.f_19797_ * 0.3;
            double px = feet.f_82479_ + Math.cos(a) * SONIC_RING_RADIUS;
            double pz = feet.f_82481_ + Math.sin(a) * SONIC_RING_RADIUS;
            level.m_8767_(ParticleTypes.f_123810_, px, feet.f_82480_ + 0.35, pz,
                    1, 0.0, 0.0, 0.0, 0.0);
            if (i % 2 == 0) {
                level.m_8767_(ICE, px, feet.f_82480_ + 0.55, pz, 1, 0.02, 0.12, 0.02, 0.01);
            }
        }
        level.m_8767_(ParticleTypes.f_175830_, feet.f_82479_, feet.f_82480_ + 0.6, feet.f_82481_,
                4, SONIC_RING_RADIUS * 0.7, 0.3, SONIC_RING_RADIUS * 0.7, 0.04);
    }

    /**
     * Draws trail particles behind and beside a charging entity; several layers appear only on
     * some ticks, by tick count modulo 2, 3 or 4.
     */
    public static void spawnChargeTrail(ServerLevel level, LivingEntity entity, Vec3 direction) {
        RandomSource rand = level.m_213780_();
        // side is the horizontal perpendicular to direction; it has zero length when direction
        // points straight up or down.
        Vec3 side = new Vec3(-direction.f_82481_, 0.0, direction.f_82479_).m_82541_();
        Vec3 base = entity.m_20182_().m_82520_(0.0, 0.55 + rand.m_188500_() * 0.7, 0.0);

        // 剑光残影拖在身后
        Vec3 behind = base.m_82546_(direction.m_82490_(1.15 + rand.m_188500_() * 0.5))
                .m_82549_(side.m_82490_((rand.m_188500_() - 0.5) * 0.9));
        level.m_8767_(ParticleTypes.f_123810_, behind.f_82479_, behind.f_82480_, behind.f_82481_,
                1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ICE, behind.f_82479_, behind.f_82480_, behind.f_82481_, 1, 0.1, 0.1, 0.1, 0.0);

        // 身后一掠霜迹（每两 tick 一团）
        if (entity.f_19797_ % 2 == 0) {
            Vec3 ghost = entity.m_20182_().m_82546_(direction.m_82490_(0.9));
            for (int i = 0; i < 3; i++) {
                level.m_8767_(ParticleTypes.f_123810_,
                        ghost.f_82479_, ghost.f_82480_ + 0.3 + i * 0.6, ghost.f_82481_, 1, 0.03, 0.0, 0.03, 0.0);
            }
            level.m_8767_(DEEP_BLUE, ghost.f_82479_, ghost.f_82480_ + 0.9, ghost.f_82481_, 1,
                    0.12, 0.30, 0.12, 0.0);
        }

        // 紫影残羽（侧向随机一侧闪现 + 少量霜雾）
        Vec3 wing = base.m_82549_(side.m_82490_((rand.m_188499_() ? 1.0 : -1.0) * 0.75))
                .m_82546_(direction.m_82490_(0.2));
        level.m_8767_(PURPLE, wing.f_82479_, wing.f_82480_, wing.f_82481_, 1, 0.05, 0.12, 0.05, 0.0);
        level.m_8767_(ParticleTypes.f_123789_, wing.f_82479_, wing.f_82480_ + 0.1, wing.f_82481_, 1,
                0.08, 0.10, 0.08, 0.01);
        if (entity.f_19797_ % 2 == 1) {
            level.m_8767_(ParticleTypes.f_123808_, wing.f_82479_, wing.f_82480_ + 0.2, wing.f_82481_,
                    2, 0.15, 0.2, 0.15, 0.05);
        }

        // 身后更远处的幽蓝光尘
        if (entity.f_19797_ % 3 == 0) {
            Vec3 ember = base.m_82546_(direction.m_82490_(1.7 + rand.m_188500_() * 0.6))
                    .m_82549_(side.m_82490_((rand.m_188500_() - 0.5) * 1.2));
            level.m_8767_(SAPPHIRE, ember.f_82479_, ember.f_82480_, ember.f_82481_, 1, 0.06, 0.10, 0.06, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, ember.f_82479_, ember.f_82480_ + 0.1, ember.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0);
        }

        // 身后偶发的锋刃闪光
        if (entity.f_19797_ % 4 == 0) {
            level.m_8767_(ParticleTypes.f_175830_, behind.f_82479_, behind.f_82480_ + 0.2, behind.f_82481_,
                    2, 0.25, 0.2, 0.25, 0.02);
        }
    }

    public static void recordChargePoint(LivingEntity entity) {
        // Keeps at most 40 feet positions, one per charge step.
        // A player's list is started by startCharge; any other charger (a legion breacher) starts
        // its list with its first point.
        List<Vec3> points = entity instanceof Player ? CHARGE_PATH.get(entity.m_20148_())
                : CHARGE_PATH.computeIfAbsent(entity.m_20148_(), uuid -> new ArrayList<>());
        // Once 40 points are stored, later steps are dropped rather than replacing earlier ones,
        // so a long charge's trail covers only its start.
        if (points != null && points.size() < 40) {
            points.add(entity.m_20182_());
        }
    }

    /**
     * Always removes the entity's path entry. A trail is queued only when at least 3 points exist,
     * and when 12 jobs are queued the oldest is dropped first.
     */
    public static void releaseChargePath(LivingEntity entity) {
        List<Vec3> points = CHARGE_PATH.remove(entity.m_20148_());
        if (points == null || points.size() < 3) {
            return;
        }
        if (PATH_JOBS.size() >= 12) {
            PATH_JOBS.remove(0);
        }
        // The job gets its own copy of the points.
        PATH_JOBS.add(new PathMemoryJob(entity.m_9236_().m_46472_(), new ArrayList<>(points)));
    }

    /**
     * Fires for every level. Each job advances only on ticks of its own dimension and is removed
     * once age reaches 60, so stages 0 to 59 are drawn.
     */
    @SubscribeEvent
    public static void onPathMemoryLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_
                || PATH_JOBS.isEmpty() || !(event.level instanceof ServerLevel level)) {
            return;
        }
        Iterator<PathMemoryJob> iterator = PATH_JOBS.iterator();
        while (iterator.hasNext()) {
            PathMemoryJob job = iterator.next();
            // 每条路径只在其所属维度中推进和显示
            if (!job.dimension.equals(level.m_46472_())) {
                continue;
            }
            if (job.age >= PATH_MEMORY_TICKS) {
                iterator.remove();
                continue;
            }
            emitPathMemoryStage(level, job);
            job.age++;
        }
    }

    @SubscribeEvent
    public static void onChargePathPlayerLeft(PlayerEvent.PlayerLoggedOutEvent event) {
        // A player who logs out mid-charge leaves no trail, because their path is dropped without
        // going through releaseChargePath.
        CHARGE_PATH.remove(event.getEntity().m_20148_());
    }

    // 冲锋路径残影：前 20 tick 定格，之后逐渐稀疏消散。
    private static void emitPathMemoryStage(ServerLevel level, PathMemoryJob job) {
        int age = job.age;
        List<Vec3> points = job.points;
        RandomSource rand = level.m_213780_();
        // Ages 0 to 19 are the hold stage. step is 1 at age 0 and 2 for ages 1 to 31, then 3 for
        // 32 to 43, 4 for 44 to 55 and 5 for 56 to 59.
        boolean hold = age < 20;
        // 采样步长随时间增大，粒子由密到疏
        int step = hold ? (age == 0 ? 1 : 2)
                : 2 + (age - 20) / 12;
        // 定格阶段每 6 tick 一闪，之后每 10 tick 一次
        boolean dustRound = hold ? (age == 0 || age % 6 == 2) : ((age - 20) % 10 == 3);
        // Dust shows at age 0, then at 2, 8 and 14 while holding, then at 23, 33, 43 and 53.
        for (int i = 0; i < points.size(); i += step) {
            Vec3 p = points.get(i);
            // 点迹沉到脚面以下，贴近地面
            double gy = p.f_82480_ - 0.42;
            if (dustRound) {
                level.m_8767_(SAPPHIRE, p.f_82479_, gy, p.f_82481_, 1, 0.05, 0.02, 0.05, 0.0);
            }
            // The ground flake is drawn every tick while holding and every fourth tick after that.
            if (hold || age % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123810_, p.f_82479_, gy + 0.12, p.f_82481_,
                        1, 0.03, 0.0, 0.03, 0.0);
            }
            // 沿通路升起稀疏灵息
            if (i % (hold ? 2 : 1) == 0
                    && (hold ? (age % 3 == (i % 3)) : ((age - 20) % 6 == (i % 6)))) {
                // While holding, only even indices rise, each on ticks where age % 3 equals i % 3.
                // After that, any visited index rises when (age - 20) % 6 equals i % 6, which
                // staggers the wisps along the path.
                level.m_8767_(ParticleTypes.f_123789_,
                        p.f_82479_ + (rand.m_188500_() - 0.5) * 0.3, gy + 0.5 + rand.m_188500_() * 0.8,
                        p.f_82481_ + (rand.m_188500_() - 0.5) * 0.3, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        // 起始时在终点和路径中段炸开一团
        if (age == 0) {
            // releaseChargePath only queues paths of at least 3 points, so the first and last
            // points always exist.
            Vec3 first = points.get(0);
            Vec3 last = points.get(points.size() - 1);
            level.m_8767_(ICE, last.f_82479_, last.f_82480_, last.f_82481_, 6, 0.5, 0.4, 0.5, 0.02);
            level.m_8767_(ParticleTypes.f_175830_,
                    (first.f_82479_ + last.f_82479_) / 2.0, (first.f_82480_ + last.f_82480_) / 2.0 + 0.6,
                    (first.f_82481_ + last.f_82481_) / 2.0, 5,
                    Math.abs(last.f_82479_ - first.f_82479_) / 2.0 + 0.2, 0.4,
                    Math.abs(last.f_82481_ - first.f_82481_) / 2.0 + 0.2, 0.02);
        }
        // 消散尾声：两端再闪一次
        if (age == 56) {
            // Age 56 is the last stage divisible by four before removal at 60.
            Vec3 first = points.get(0);
            Vec3 last = points.get(points.size() - 1);
            level.m_8767_(ParticleTypes.f_123810_, first.f_82479_, first.f_82480_ + 0.6, first.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, last.f_82479_, last.f_82480_ + 0.6, last.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Draws the impact: sonic booms, rings scaled from radius, a vertical column, scattered shards
     * and two mirrored streaks along direction. For radius 4 the rings sit at 2.2, 2.6 and 4;
     * below about 1.8 the two inner rings stay at their minimums of 1 and 1.2.
     */
    public static void spawnImpactRing(ServerLevel level, Vec3 center, Vec3 direction, float radius) {
        RandomSource rand = level.m_213780_();
        Vec3 side = new Vec3(-direction.f_82481_, 0.0, direction.f_82479_).m_82541_();
        Vec3 forward = direction.m_82490_(0.9);

        // === 落点声波 ===
        Vec3 ground = center.m_82520_(0.0, -0.55, 0.0);
        level.m_8767_(ParticleTypes.f_235902_, ground.f_82479_, ground.f_82480_ + 0.3, ground.f_82481_,
                1, 0.0, 0.0, 0.0, 0.0);
        // 第二道声波抬高一截
        level.m_8767_(ParticleTypes.f_235902_, ground.f_82479_, ground.f_82480_ + 1.1, ground.f_82481_,
                1, 0.0, 0.0, 0.0, 0.0);
        // 前冲焦点：沿招式朝向再往前推一步
        Vec3 boomAhead = center.m_82549_(forward.m_82490_(2.2));
        level.m_8767_(ParticleTypes.f_235902_, boomAhead.f_82479_, boomAhead.f_82480_ - 0.3, boomAhead.f_82481_,
                1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123747_, ground.f_82479_, ground.f_82480_ + 0.6, ground.f_82481_,
                1, 0.0, 0.0, 0.0, 0.0);

        // === 冰圈 ===
        double ringR = Math.max(1.0, radius * 0.55);
        // 内层碎冰环
        for (int i = 0; i < 18; i++) {
            double a = i / 18.0 * Math.PI * 2.0;
            level.m_8767_(ParticleTypes.f_123810_,
                    ground.f_82479_ + Math.cos(a) * ringR, ground.f_82480_, ground.f_82481_ + Math.sin(a) * ringR,
                    1, 0.0, 0.0, 0.0, 0.0);
        }

        // === 青蓝碎玉环 ===
        double petalR = Math.max(1.2, radius * 0.65);
        for (int i = 0; i < 20; i++) {
            double a = i / 20.0 * Math.PI * 2.0 + 0.15;
            level.m_8767_(SAPPHIRE, ground.f_82479_ + Math.cos(a) * petalR, ground.f_82480_ + 0.08,
                    ground.f_82481_ + Math.sin(a) * petalR, 1, 0.0, 0.0, 0.0, 0.02);
        }
        // 外圈沿冲击半径散布
        for (int i = 0; i < 14; i++) {
            double a = i / 14.0 * Math.PI * 2.0 + 0.4;
            level.m_8767_(ParticleTypes.f_123760_,
                    ground.f_82479_ + Math.cos(a) * radius, ground.f_82480_ + 0.2 + rand.m_188500_() * 0.5,
                    ground.f_82481_ + Math.sin(a) * radius, 1, 0.0, 0.0, 0.0, 0.01);
        }

        // === 直冲上空的冰锥 ===
        for (int i = 0; i < 8; i++) {
            level.m_8767_(ParticleTypes.f_123810_,
                    ground.f_82479_ + (rand.m_188500_() - 0.5) * 0.3, ground.f_82480_ + 0.4 + i * 0.9,
                    ground.f_82481_ + (rand.m_188500_() - 0.5) * 0.3, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(i % 2 == 0 ? ICE : PURPLE,
                    ground.f_82479_ + (rand.m_188500_() - 0.5) * 0.6, ground.f_82480_ + 0.6 + i * 0.9,
                    ground.f_82481_ + (rand.m_188500_() - 0.5) * 0.6, 1, 0.0, 0.0, 0.0, 0.03);
        }

        // === 四散碎刃 ===
        for (int i = 0; i < 14; i++) {
            double a = rand.m_188500_() * Math.PI * 2.0;
            double r = 0.5 + rand.m_188500_() * 1.6;
            level.m_8767_(i % 3 == 0 ? DEEP_BLUE : (i % 3 == 1 ? SAPPHIRE : ICE),
                    ground.f_82479_ + Math.cos(a) * r, ground.f_82480_ + 0.3 + rand.m_188500_() * 1.4,
                    ground.f_82481_ + Math.sin(a) * r, 1, 0.0, 0.0, 0.0, 0.09);
        }
        level.m_8767_(ParticleTypes.f_175830_, ground.f_82479_, ground.f_82480_ + 0.6, ground.f_82481_,
                10, 1.4, 0.8, 1.4, 0.06);
        level.m_8767_(ParticleTypes.f_123759_,
                ground.f_82479_, ground.f_82480_ + 0.4, ground.f_82481_, 1, 0.2, 0.1, 0.2, 0.03);

        // === 冲击波：两道斜纹沿招式朝向向前推进，分列两侧 ===
        for (int i = 0; i < 7; i++) {
            // t runs from 0 to 1 in seven steps. Each streak goes from 0.54 to 2.7 direction
            // lengths ahead, from 0.55 to 0.2 to the side, and from 0.2 below center to 0.7 above.
            double t = i / 6.0;
            // 一侧斜纹：向前收拢并上扬
            Vec3 pos = center.m_82549_(forward.m_82490_(0.6 + t * 2.4))
                    .m_82549_(side.m_82490_(0.55 - t * 0.35))
                    .m_82520_(0.0, -0.2 + t * 0.9, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0);
            if (i % 2 == 0) {
                level.m_8767_(STEEL, pos.f_82479_, pos.f_82480_ - 0.05, pos.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
            }
            // 另一侧镜像斜纹
            Vec3 neg = center.m_82549_(forward.m_82490_(0.6 + t * 2.4))
                    .m_82549_(side.m_82490_(-0.55 + t * 0.35))
                    .m_82520_(0.0, -0.2 + t * 0.9, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, neg.f_82479_, neg.f_82480_, neg.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0);
            if (i % 2 == 0) {
                level.m_8767_(STEEL, neg.f_82479_, neg.f_82480_ - 0.05, neg.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
            }
        }
    }

    /**
     * Either hand counts, whereas onPlayerTick only reacts to the main hand.
     */
    private static boolean isHoldingFallenEdge(Player player) {
        return player.m_21205_().m_41720_() instanceof FallenEdgeItem
                || player.m_21206_().m_41720_() instanceof FallenEdgeItem;
    }

    /**
     * Removes one item from the first matching slot in inventory order and reports whether any
     * match was found; at most one crystal is used per call.
     */
    private static boolean consumeEnchantmentCrystal(Player player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get())) {
                stack.m_41774_(1);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the id stored by onPlayerTick or startCharge; syncState and processCharge both depend
     * on it.
     */
    private static int getTargetId(Player player) {
        return player.getPersistentData().m_128451_("FallenEdgeTargetId");
    }
}
