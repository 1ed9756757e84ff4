/*
 * Runs the crystal turret on the server for each player who has it in a Curios slot. Each
 * end-of-tick for a player checks presence through a 10-tick cache and reads hit, kill, fire-time
 * and decay values from the player's persistent data. It scales those values down while decaying
 * and syncs a power fraction to tracking clients. When the fire interval has passed, it damages
 * the nearest eligible mobs. performAttack sets the static pending owner, victim and position
 * around each hurt call, and the drops and entity-join handlers read them to move only that
 * victim's loot to the owner. Logout removes the player's entries from all three per-player maps.
 */
package cn.ixvemex.superdisenchantingcraft.event;

import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalTurretItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.FallenEdgeItem;
import cn.ixvemex.superdisenchantingcraft.network.CrystalTurretLaserPacket;
import cn.ixvemex.superdisenchantingcraft.network.ModNetwork;
import cn.ixvemex.superdisenchantingcraft.network.TurretPowerSyncPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * 晶簇炮塔的服务端逻辑与击杀收益。
 * 炮塔（Curios 饰品栏）装备存在后，即使玩家不拿着武器也会在玩家上方自动攻击附近生物。
 */
@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public final class CrystalTurretEvents {

    /**
     * 炮塔专用伤害类型（datapack 定义）
     */
    private static final ResourceKey<DamageType> TURRET_DAMAGE =
            ResourceKey.m_135785_(Registries.f_268580_,
                    new ResourceLocation("super_disenchanting_craft", "crystal_turret_laser"));

    /**
     * Keyed by entity UUID. Entries are created on demand by hasTurret and removed only when a
     * player logs out.
     */
    private static final Map<UUID, Presence> PRESENCE = new ConcurrentHashMap<>();
    /** Curios 检查的缓存间隔（tick），避免每 tick 检查 */
    private static final long PRESENCE_REFRESH_TICKS = 10L;

    /**
     * active holds the last Curios answer; nextCheck is the game time after which it must be asked
     * again. A fresh entry starts at 0, so the first call at any non-negative game time always
     * checks.
     */
    private static final class Presence {
        private boolean active;
        private long nextCheck;
    }

    // 收益转移的定向拦截：仅在击杀时记录死者，只转移死者本身的掉落物/经验，
    // 避免误吞战场上玩家自己的物品或其他玩家死亡掉落
    private static Player pendingOwner;
    /**
     * These are non-null only while a single hurt call inside performAttack runs, and the finally
     * block clears them. Because of that, the drop handlers act only on deaths caused
     * synchronously by a turret shot.
     */
    private static LivingEntity pendingVictim;
    private static Vec3 pendingVictimPos;

    // 击杀经验音效限流：按玩家节流，避免连锁击杀时音效刺耳
    private static final long XP_SOUND_INTERVAL_TICKS = 5L; //(1/4 s)
    /**
     * Together with the interval, this allows at most one kill sound every 5 ticks and at most 4
     * per 20-tick window.
     */
    private static final long XP_SOUND_WINDOW_TICKS = 20L; // 1 s
    private static final int XP_SOUND_MAX_PER_WINDOW = 4;

    private static final class SoundGate {
        /**
         * Starting at minus the interval lets a first kill at tick 0 pass: 0 - (-5) = 5, which is
         * not below 5.
         */
        private long lastSoundTick = -XP_SOUND_INTERVAL_TICKS;
        private long windowStart;
        private int count;
    }

    /**
     * One gate per player, removed on logout.
     */
    private static final Map<UUID, SoundGate> XP_SOUND_GATES = new ConcurrentHashMap<>();

    /** 上次广播给追踪客户端的能量千分位，用于按阈值增量同步 */
    private static final Map<UUID, Integer> LAST_POWER_SENT = new ConcurrentHashMap<>();

    private CrystalTurretEvents() {
    }

    /**
     * Without Curios this returns false and caches nothing. Example: a check at tick 100 sets
     * nextCheck to 110, so ticks 101–109 reuse that answer and equipping or removing the turret
     * shows up within 10 ticks.
     */
    public static boolean hasTurret(LivingEntity entity) {
        if (!CuriosCompat.isAvailable()) {
            return false;
        }
        long now = entity.m_9236_().m_46467_();
        Presence presence = PRESENCE.computeIfAbsent(entity.m_20148_(), id -> new Presence());
        if (now >= presence.nextCheck) {
            presence.active = CuriosCompat.isItemActive(entity, ModItems.CRYSTAL_TURRET.get());
            presence.nextCheck = now + PRESENCE_REFRESH_TICKS;
        }
        return presence.active;
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only entries keyed by the departing player's UUID are removed; non-player entities
        // queried through hasTurret keep their PRESENCE entries.
        PRESENCE.remove(event.getEntity().m_20148_());
        XP_SOUND_GATES.remove(event.getEntity().m_20148_());
        LAST_POWER_SENT.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on a server-side level proceeds.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) {
            return;
        }
        Player player = event.player;
        if (!(player.m_9236_() instanceof ServerLevel serverLevel) || player.m_5833_()) {
            return;
        }
        // When the turret is gone, a single 0 is sent if clients last saw positive power. After
        // that, lastSent is 0 and nothing more is sent.
        if (!hasTurret(player)) {
            Integer last = LAST_POWER_SENT.get(player.m_20148_());
            if (last != null && last > 0) {
                broadcastPower(player, 0);
            }
            return;
        }

        CompoundTag data = player.getPersistentData();
        long now = serverLevel.m_46467_();
        // The first tick with the turret equipped sets up the stored stats before any of them are
        // read.
        if (!data.m_128471_("CrystalTurretInitialized")) {
            CrystalTurretItem.initStats(player, now);
        }

        // Stored counts are clamped to the caps before use, so older or external values above the
        // cap cannot exceed full power.
        int hits = Math.min(data.m_128451_("CrystalTurretHits"), CrystalTurretItem.EFFECTIVE_HIT_CAP);
        int kills = Math.min(data.m_128451_("CrystalTurretKills"), CrystalTurretItem.EFFECTIVE_KILL_CAP);
        long lastFire = data.m_128454_("CrystalTurretLastFire");
        boolean decaying = data.m_128471_("CrystalTurretDecaying");
        long decayStart = data.m_128454_("CrystalTurretDecayStart");
        long sinceFire = now - lastFire;

        // 衰减结束：能量归零，无需再跟踪
        if (decaying && now - decayStart >= CrystalTurretItem.DECAY_DURATION_TICKS) {
            CrystalTurretItem.resetStats(player);
            decaying = false;
            hits = 0;
            kills = 0;
        }

        // 进入衰减：停机超过不开火宽限后，能量开始回归 0
        if (!decaying && (hits > 0 || kills > 0) && sinceFire >= CrystalTurretItem.IDLE_THRESHOLD_TICKS) {
            decaying = true;
            decayStart = now;
            data.m_128379_("CrystalTurretDecaying", true);
            data.m_128356_("CrystalTurretDecayStart", decayStart);
        }

        // 衰减期间命中数与击杀数同步线性缩放，效果（间隔/目标数/倍率）随之平滑变化
        int effectiveHits = hits;
        int effectiveKills = kills;
        if (decaying) {
            // Example: halfway through the decay duration, progress is 0.5, so 30 stored hits act
            // as floor(30 × 0.5) = 15 and 7 kills act as 3.
            double progress = Math.min(1.0, (now - decayStart) / (double) CrystalTurretItem.DECAY_DURATION_TICKS);
            effectiveHits = (int) Math.floor(hits * (1.0 - progress));
            effectiveKills = (int) Math.floor(kills * (1.0 - progress));
        }

        // 能量千分位相对上限计算，变化达到量化步长（10 ≈ 1%）才向客户端同步
        int powerPermille = (int) Math.round(1000.0 * Math.max(
                effectiveHits / (double) CrystalTurretItem.EFFECTIVE_HIT_CAP,
                effectiveKills / (double) CrystalTurretItem.EFFECTIVE_KILL_CAP));
        Integer lastSent = LAST_POWER_SENT.get(player.m_20148_());
        if (lastSent == null || Math.abs(powerPermille - lastSent) >= 10) {
            broadcastPower(player, powerPermille);
        }

        double interval = CrystalTurretItem.intervalForHits(effectiveHits);
        int maxTargets = CrystalTurretItem.targetsForHits(effectiveHits);
        // The interval is in seconds at 20 ticks each; 0.75 s becomes 15 ticks, and firing needs
        // sinceFire of at least that.
        long intervalTicks = Math.round(interval * 20.0);
        if (sinceFire < intervalTicks) {
            return;
        }

        DamageSource source = turretDamageSource(player);
        List<LivingEntity> targets = findTargets(player, source, maxTargets);
        // With no targets, the last fire time stays unchanged, so the turret retries next tick and
        // the idle and decay clocks keep running.
        if (targets.isEmpty()) {
            return;
        }
        performAttack(serverLevel, player, source, targets, effectiveKills);
        // This runs even when every target missed, so an all-miss shot still restarts the fire
        // interval and the idle countdown.
        data.m_128356_("CrystalTurretLastFire", now);
        // The stored counts were never reduced during decay, so interrupting it restores the full
        // pre-decay power on the next tick.
        if (decaying) {
            // 发射后中断衰减
            data.m_128379_("CrystalTurretDecaying", false);
            data.m_128356_("CrystalTurretDecayStart", 0L);
        }
    }

    private static void broadcastPower(Player player, int permille) {
        // The value is recorded before sending. The packet carries it as a fraction from 0 to 1.
        LAST_POWER_SENT.put(player.m_20148_(), permille);
        ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new TurretPowerSyncPacket(player.m_19879_(), permille / 1000f));
    }

    private static List<LivingEntity> findTargets(Player player, DamageSource source, int max) {
        AABB area = player.m_20191_().m_82400_(CrystalTurretItem.SEARCH_RADIUS);
        // Every player, including the owner, is excluded. The last filter condition is evaluated
        // against the turret's own damage source.
        List<LivingEntity> candidates = player.m_9236_().m_6443_(LivingEntity.class, area,
                entity -> entity != player
                        && !(entity instanceof Player)
                        && entity.m_6084_()
                        && !entity.m_5833_()
                        && !entity.m_6673_(source));
        // Candidates are sorted by the distance measure to the player, nearest first. If max is 0,
        // the result is empty and the tick does not fire.
        candidates.sort(Comparator.comparingDouble(entity -> entity.m_20280_(player)));
        if (candidates.size() <= max) {
            return candidates;
        }
        // The sublist is copied into a new list rather than returned as a view of the candidates.
        return new ArrayList<>(candidates.subList(0, max));
    }

    private static void performAttack(ServerLevel level, Player player, DamageSource source,
                                      List<LivingEntity> targets, int effectiveKills) {
        double multiplier = CrystalTurretItem.multiplierForKills(effectiveKills);
        // Every target in this shot takes the same damage: the player's attack damage times the
        // kill multiplier.
        float damage = (float) (FallenEdgeItem.getPlayerAttackDamage(player) * multiplier);
        Vec3 start = turretPosition(player);

        List<CrystalTurretLaserPacket.Beam> beams = new ArrayList<>();
        int hits = 0;
        int kills = 0;
        for (LivingEntity target : targets) {
            boolean aliveBefore = target.m_6084_();
            if (aliveBefore) {
                // 记录本次攻击的存活目标，供 Drops/Join 事件做定向收益转移
                pendingOwner = player;
                pendingVictim = target;
                pendingVictimPos = target.m_20182_();
            }
            boolean hurtResult;
            try {
                // 每个目标独立的无敌帧，使多目标共享同一伤害源也能全额结算
                target.f_19802_ = 0;
                hurtResult = target.m_6469_(source, damage);
            } finally {
                pendingOwner = null;
                pendingVictim = null;
                pendingVictimPos = null;
            }
            // 未命中判定：既没有造成伤害、目标也没有死亡，才算 miss。
            // 注意不能仅用 hurt() 的返回值——伤害处理可能返回 false 但目标已死亡，
            // 这与正常命中效果一致，应计入伤害与统计
            if (!hurtResult && aliveBefore && target.m_6084_()) {
                // 未命中：不播放特效、不积累统计
                continue;
            }
            // A target killed by this shot also counts as a hit.
            hits++;
            // Only survivors get crystallization.
            if (target.m_6084_()) {
                applyCrystallization(target);
            }
            // A kill counts only when this shot moved the target from alive to dead.
            if (aliveBefore && !target.m_6084_()) {
                // 本次攻击杀死：累计统计并播放击杀经验提示音
                kills++;
                playKillXpSound(level, player);
            }
            // Each beam ends at 55% of the target's height above its position.
            beams.add(new CrystalTurretLaserPacket.Beam(target.m_19879_(),
                    target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55, target.m_20189_()));
        }
        // If every target missed, the shot plays no sound, sends no packet and changes no stats.
        if (beams.isEmpty()) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        if (hits > 0) {
            // Hits and kills accumulate onto the stored, unscaled totals and are capped again at
            // their limits.
            data.m_128405_("CrystalTurretHits", Math.min(data.m_128451_("CrystalTurretHits") + hits, CrystalTurretItem.EFFECTIVE_HIT_CAP));
        }
        if (kills > 0) {
            data.m_128405_("CrystalTurretKills", Math.min(data.m_128451_("CrystalTurretKills") + kills, CrystalTurretItem.EFFECTIVE_KILL_CAP));
        }
        // The shot sound plays 1 block above the player, with pitch randomized between 0.92 and
        // 1.12.
        level.m_6263_(null, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                SoundEvents.f_144242_, SoundSource.PLAYERS, 0.8f, 0.92f + level.m_213780_().m_188501_() * 0.2f);
        ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new CrystalTurretLaserPacket(player.m_19879_(), start.f_82479_, start.f_82480_, start.f_82481_, beams));
    }

    /**
     * 结晶化每次命中叠加一层（上限 255），保留当前剩余持续时间。
     */
    private static void applyCrystallization(LivingEntity target) {
        MobEffectInstance current = target.m_21124_(ModEffects.CRYSTALLIZATION.get());
        if (current == null) {
            target.m_7292_(new MobEffectInstance(ModEffects.CRYSTALLIZATION.get(), CrystalTurretItem.CRYSTALLIZATION_DURATION_TICKS, 0, false, true));
            return;
        }
        // Example: amplifier 3 with 40 ticks left becomes amplifier 4 with the same 40 ticks, so
        // repeated hits never extend the effect.
        int nextAmplifier = Math.min(255, current.m_19564_() + 1);
        target.m_7292_(new MobEffectInstance(ModEffects.CRYSTALLIZATION.get(), current.m_19557_(),
                nextAmplifier, current.m_19571_(), current.m_19572_(), current.m_19575_()));
    }

    /** 炮塔光源/激光起点：玩家头顶上方 1.4 格处 */
    public static final double TURRET_ANCHOR = 1.4;

    public static Vec3 turretPosition(LivingEntity entity) {
        // Feet height plus the entity's height plus the anchor; performAttack uses this as the
        // start of every beam.
        return new Vec3(entity.m_20185_(), entity.m_20186_() + entity.m_20206_() + TURRET_ANCHOR, entity.m_20189_());
    }

    private static DamageSource turretDamageSource(Player player) {
        var holder = player.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(TURRET_DAMAGE);
        // The player is passed as both entities of the source, so the turret kill is attributed to
        // the player.
        return new DamageSource(holder, player, player);
    }

    @SubscribeEvent
    public static void onTurretKillDrops(LivingDropsEvent event) {
        Player owner = pendingOwner;
        // Only the recorded victim qualifies; any other entity whose drops fire during the same
        // hurt call is left alone.
        if (owner == null || event.getEntity() != pendingVictim) {
            return;
        }
        for (Object drop : event.getDrops()) {
            if (drop instanceof ItemEntity item) {
                relocateLoot(owner, item);
                item.m_32061_();
            } else if (drop instanceof ExperienceOrb orb) {
                relocateLoot(owner, orb);
            }
        }
    }

    @SubscribeEvent
    public static void onTurretKillEntityJoined(EntityJoinLevelEvent event) {
        // Catches loot entities that join the level while the hurt call runs, rather than arriving
        // through the drops list.
        Player owner = pendingOwner;
        Vec3 victimPos = pendingVictimPos;
        // Client-side levels are ignored.
        if (owner == null || victimPos == null || event.getLevel().m_5776_()) {
            return;
        }
        Entity entity = event.getEntity();
        if (!(entity instanceof ExperienceOrb) && !(entity instanceof ItemEntity)) {
            return;
        }
        // 只转移死者周围 3 格内生成的掉落物，避免吞掉战场上其他来源的物品
        if (entity.m_20182_().m_82557_(victimPos) > 9.0) {
            return;
        }
        relocateLoot(owner, entity);
        if (entity instanceof ItemEntity item) {
            item.m_32061_();
        }
    }

    private static void relocateLoot(Player owner, Entity drop) {
        RandomSource random = owner.m_9236_().m_213780_();
        // Loot lands within ±0.45 blocks horizontally of the owner and 0.6–1.0 blocks above the
        // feet, with its velocity zeroed so it stays there.
        double x = owner.m_20185_() + (random.m_188500_() - 0.5) * 0.9;
        double y = owner.m_20186_() + 0.6 + random.m_188500_() * 0.4;
        double z = owner.m_20189_() + (random.m_188500_() - 0.5) * 0.9;
        drop.m_6034_(x, y, z);
        drop.m_20256_(Vec3.f_82478_);
    }

    /**
     * Example: kills on ticks 0, 2, 5, 10, 15 and 20 sound on ticks 0, 5, 10 and 15. Tick 2 is
     * inside the 5-tick interval. At tick 20 the window restarts with a count of 0, so it sounds
     * again.
     */
    private static void playKillXpSound(ServerLevel level, Player player) {
        long now = level.m_46467_();
        SoundGate gate = XP_SOUND_GATES.computeIfAbsent(player.m_20148_(), id -> new SoundGate());
        if (now - gate.lastSoundTick < XP_SOUND_INTERVAL_TICKS) {
            return;
        }
        if (now - gate.windowStart >= XP_SOUND_WINDOW_TICKS) {
            gate.windowStart = now;
            gate.count = 0;
        }
        if (gate.count >= XP_SOUND_MAX_PER_WINDOW) {
            return;
        }
        gate.lastSoundTick = now;
        gate.count++;
        level.m_6263_(null, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                SoundEvents.f_11871_, SoundSource.PLAYERS, 0.9f, 0.95f + level.m_213780_().m_188501_() * 0.15f);
    }

}
