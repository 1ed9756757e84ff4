/*
 * Simulates a sword wave projectile on the server and draws its trail on the client. create or
 * createFromBase sets damage, pierce count and form; each server tick then resolves the owner,
 * picks or drops a homing target, and advances the wave in seven sub-steps, hitting each living
 * entity once until pierces run out, the distance cap is passed or lifeTicks expire. Direction,
 * aim point and form travel through synced entity data, which spawnClientTrail reads to draw
 * trails from the blade tips given by SwordWaveShape. Kills by a turret base's wave are bracketed
 * by CrystalTurretBaseCombat.beginKill and endKill.
 */
package cn.ixvemex.superdisenchantingcraft.entity.custom;

import cn.ixvemex.superdisenchantingcraft.blockentity.custom.CrystalTurretBaseBlockEntity;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.entity.ModEntityTypes;
import cn.ixvemex.superdisenchantingcraft.event.CrystalTurretBaseCombat;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** 剑气弹体：直线或追踪飞行，带穿透地命中生物，同一弹体对每个实体最多造成一次伤害。 */
public class SwordWaveEntity extends Entity implements ITrackableSwordWave {
    /**
     * Direction is synced as three separate floats, defaulting to (0, 0, -1) in m_8097_; the
     * client's own direction field is never updated, so client code reads these through
     * getSyncedDirection.
     */
    private static final EntityDataAccessor<Float> DIRECTION_X =
            SynchedEntityData.m_135353_(SwordWaveEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIRECTION_Y =
            SynchedEntityData.m_135353_(SwordWaveEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIRECTION_Z =
            SynchedEntityData.m_135353_(SwordWaveEntity.class, EntityDataSerializers.f_135029_);
    /** 追踪目标瞄准点；追踪时持续同步到客户端。 */
    private static final EntityDataAccessor<Vector3f> TRACK_AIM =
            SynchedEntityData.m_135353_(SwordWaveEntity.class, EntityDataSerializers.f_268676_);
    /** 剑芯形态：0 普通 / 1 仅追踪 / 2 剑芯（追踪+结晶）。同步到客户端，用于决定是否生成尾迹粒子。 */
    private static final EntityDataAccessor<Byte> CORE_MODE =
            SynchedEntityData.m_135353_(SwordWaveEntity.class, EntityDataSerializers.f_135027_);
    private static final ResourceKey<DamageType> DAMAGE_TYPE = ResourceKey.m_135785_(
            Registries.f_268580_, new ResourceLocation("super_disenchanting_craft", "crystallized_sword_wave"));
    /**
     * Blocks moved per server tick; also used as the trail length behind each tip on the client.
     */
    private static final double SPEED = 4.95D;
    /**
     * Without the tracking bonus the wave passes 64 blocks on the last sub-step of its 13th tick
     * (12 ticks reach 59.4, six more sub-steps 63.64, the seventh 64.35); with the bonus the
     * 96-block cap falls in tick 20, both well before lifeTicks runs out.
     */
    private static final double MAX_DISTANCE = 64.0D;
    /** 开启过追踪的剑气飞行距离上限为 {@link #MAX_DISTANCE} 的该倍数。 */
    private static final double TRACKING_DISTANCE_MULTIPLIER = 1.5D;
    /** 剑芯/仅追踪形态的追踪搜索半径。 */
    private static final double SWORD_CORE_TRACK_RANGE = 24.0D;
    /** 结晶附加时长（10 秒）。 */
    private static final int CRYSTALLIZATION_DURATION_TICKS = 200;
    /** 剑芯附加的结晶效果等级（amplifier 2，即 III 级）。 */
    private static final int CRYSTALLIZATION_CORE_AMPLIFIER = 2;
    /** 追踪时每步向目标方向插值的基础比例（再乘以追踪速度倍率，封顶为 1）。 */
    private static final double TRACK_STEP_TURN = 0.06D;
    /** 每 tick 分 N 步移动（每步 SPEED/N≈0.71），避免高速弹体跳过命中判定。 */
    private static final int STEP_COUNT = 7;

    /**
     * Not saved; after a load it stays null until the next server tick finds the player by
     * ownerUuid in this level, and the wave is discarded while it is null.
     */
    private Player owner;
    private UUID ownerUuid;
    /**
     * The turret base that fired this wave, or null for a player's wave. Not saved either, so a
     * reloaded base wave counts as its owner's.
     */
    private CrystalTurretBaseBlockEntity sourceBase;
    /**
     * Unit vector on the server once create or m_7378_ has set it; it stays zero on a freshly
     * constructed entity.
     */
    private Vec3 direction = Vec3.f_82478_;
    /**
     * Already scaled by enchantment level and the sword core bonus at creation.
     */
    private float damage;
    /**
     * Hits still allowed; each damaged entity spends one, and reaching zero discards the wave.
     */
    private int penetrationRemaining;
    private double distanceTravelled;
    /** 冗余寿命计数，与距离计数并行，用于清理异常卡住的弹体。 */
    private int lifeTicks = 40;
    /**
     * UUIDs of entities already damaged, excluded from both hit checks and the target search; the
     * set is not saved, so it starts empty after a reload.
     */
    private final Set<UUID> damagedEntities = new HashSet<>();
    /**
     * Set only through applyCoreMode together with homingMode, so at most one of the two is true;
     * saved as CoreMode 2 or 1.
     */
    private boolean swordCoreMode;
    private boolean homingMode;
    /** 追踪开关与目标缓存，可经 {@link ITrackableSwordWave} 读写。 */
    private boolean tracking;
    /** 放宽飞行距离上限：开启追踪后即为 true，不参与搜索范围。 */
    private boolean trackingFlightBonus;
    /**
     * Not saved; in the auto-tracking forms it is re-picked every tick.
     */
    private LivingEntity trackTarget;
    /**
     * Default radius for tracking switched on through the interface; applyCoreMode replaces it
     * with 24.
     */
    private double trackRange = 32.0D;
    /**
     * Each sub-step turns by min(1, 0.06 × this): 0.06 at the default, 0.18 in the core and homing
     * forms.
     */
    private float trackSpeedMultiplier = 1.0F;

    /**
     * The registered type also builds entities through this constructor, so such an entity starts
     * with no owner, zero damage and zero pierces until create or m_7378_ fills them in.
     */
    public SwordWaveEntity(EntityType<? extends SwordWaveEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
        this.m_20242_(true);
    }

    /** 创建剑气：按附魔等级放大伤害与穿透次数，并按剑芯/仅追踪设置形态。 */
    public static SwordWaveEntity create(Level level, Player owner, Vec3 direction, float damage, int enchantmentLevel, boolean swordCoreActive, boolean homingOnly) {
        SwordWaveEntity projectile = new SwordWaveEntity(ModEntityTypes.SWORD_WAVE.get(), level);
        projectile.owner = owner;
        projectile.ownerUuid = owner.m_20148_();
        projectile.direction = direction.m_82541_();
        projectile.damage = damage * (1.0F + enchantmentLevel * 0.15F);
        if (swordCoreActive) {
            projectile.damage *= 1.20F;
        }
        // Level 0 still allows one hit.
        projectile.penetrationRemaining = enchantmentLevel + 1;
        // 剑芯优先于仅追踪；二者皆无则为普通剑气。
        if (swordCoreActive) {
            // The core check comes first, so a call with both flags set gets the core form.
            projectile.applyCoreMode(2);
        } else if (homingOnly) {
            projectile.applyCoreMode(1);
        }
        // Spawns 1.5 blocks ahead of the owner's m_146892_ point along the normalized direction.
        Vec3 spawnPos = owner.m_146892_().m_82549_(projectile.direction.m_82490_(1.5D));
        projectile.m_146884_(spawnPos);
        // The direction field is already set, but this call is what pushes it into synced data and
        // sets the rotation angles.
        projectile.setDirection(projectile.direction);
        return projectile;
    }

    /**
     * A wave fired by a crystal turret base holding a sword core: it starts at origin, runs in
     * sword core form (homing, Crystallization, x1.2) and its kills are routed to the base.
     */
    public static SwordWaveEntity createFromBase(ServerLevel level, CrystalTurretBaseBlockEntity base, Player owner, Vec3 origin, Vec3 direction, float damage, int enchantmentLevel) {
        // Passing true for the core flag gives base waves the ×1.2 bonus and homing; the position
        // create chose near the owner is then replaced by origin.
        SwordWaveEntity projectile = create(level, owner, direction, damage, enchantmentLevel, true, false);
        // Set after create returns, and from then on it changes the damage source's direct entity
        // and routes each hit through CrystalTurretBaseCombat.
        projectile.sourceBase = base;
        projectile.m_146884_(origin);
        return projectile;
    }

    /** 统一施加形态：mode 0 无 / 1 仅追踪 / 2 剑芯（追踪+结晶）；两者均开启追踪并穿过方块。 */
    private void applyCoreMode(int mode) {
        // Mode 0 or below leaves a plain wave, so loading CoreMode 0 changes nothing.
        if (mode <= 0) {
            return;
        }
        // Goes through setTracking, which also turns on trackingFlightBonus for the larger
        // distance cap.
        this.setTracking(true);
        this.trackRange = SWORD_CORE_TRACK_RANGE;
        this.trackSpeedMultiplier = 3.0F;
        this.homingMode = mode == 1;
        this.swordCoreMode = mode >= 2;
        // The raw mode is synced so spawnClientTrail can tell a plain wave (0) from the
        // trail-drawing forms.
        this.f_19804_.m_135381_(CORE_MODE, (byte) mode);
    }

    @Override
    protected void m_8097_() {
        // TRACK_AIM starts at zero, which getTrackAimPoint reports as having no aim point.
        this.f_19804_.m_135372_(DIRECTION_X, 0.0F);
        this.f_19804_.m_135372_(DIRECTION_Y, 0.0F);
        this.f_19804_.m_135372_(DIRECTION_Z, -1.0F);
        this.f_19804_.m_135372_(TRACK_AIM, new Vector3f(0.0F, 0.0F, 0.0F));
        this.f_19804_.m_135372_(CORE_MODE, (byte) 0);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Only the UUID is restored; the owner entity is looked up on the next server tick.
        if (tag.m_128403_("Owner")) {
            this.ownerUuid = tag.m_128342_("Owner");
        }
        this.damage = tag.m_128457_("Damage");
        this.penetrationRemaining = tag.m_128451_("Penetration");
        this.distanceTravelled = tag.m_128459_("Distance");
        // 读取形态；没有 CoreMode 时兼容旧的 SwordCore 标记。
        if (tag.m_128441_("CoreMode")) {
            this.applyCoreMode(tag.m_128451_("CoreMode"));
        } else if (tag.m_128471_("SwordCore")) {
            this.applyCoreMode(2);
        }
        // The OR keeps a bonus already set by applyCoreMode above; the tag can add the bonus but
        // not remove it.
        this.trackingFlightBonus = this.trackingFlightBonus || tag.m_128471_("TrackingFlightBonus");
        // setDirection ignores a near-zero vector, so a tag without direction values leaves the
        // field unchanged.
        this.setDirection(new Vec3(tag.m_128459_("DirectionX"), tag.m_128459_("DirectionY"), tag.m_128459_("DirectionZ")));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUuid != null) {
            tag.m_128362_("Owner", this.ownerUuid);
        }
        tag.m_128350_("Damage", this.damage);
        tag.m_128405_("Penetration", this.penetrationRemaining);
        tag.m_128347_("Distance", this.distanceTravelled);
        // Form is written from the two booleans so it round-trips through applyCoreMode; lifeTicks
        // is not written, so a reloaded wave restarts with 40 ticks.
        tag.m_128405_("CoreMode", this.swordCoreMode ? 2 : (this.homingMode ? 1 : 0));
        tag.m_128379_("TrackingFlightBonus", this.trackingFlightBonus);
        tag.m_128347_("DirectionX", this.direction.f_82479_);
        tag.m_128347_("DirectionY", this.direction.f_82480_);
        tag.m_128347_("DirectionZ", this.direction.f_82481_);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The client only draws the trail and returns, so owner, tracking, movement and hits below
        // run on the server alone.
        if (this.m_9236_().f_46443_) {
            this.spawnClientTrail();
            return;
        }
        // Repeated each tick while the owner is unresolved, for example right after a load.
        if (this.owner == null && this.ownerUuid != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            Entity ownerEntity = serverLevel.m_8791_(this.ownerUuid);
            if (ownerEntity instanceof Player player) {
                this.owner = player;
            }
        }
        // An owner not found in this level, or no longer alive, ends the wave.
        if (this.owner == null || !this.owner.m_6084_()) {
            this.m_146870_();
            return;
        }
        // In the core and homing forms the nearest candidate is re-picked every tick, so the wave
        // can switch to a closer mob; with no candidate it keeps its old target while that target
        // is alive and within trackRange. Tracking switched on through the interface never
        // searches and turns itself off once its target is lost.
        if (this.tracking) {
            boolean autoTrackModes = this.swordCoreMode || this.homingMode;
            if (autoTrackModes) {
                LivingEntity suitable = this.findTrackTarget();
                if (suitable != null) {
                    this.trackTarget = suitable;
                } else if (this.trackTarget == null || !this.trackTarget.m_6084_() || this.m_20270_(this.trackTarget) > this.trackRange) {
                    this.trackTarget = null;
                }
            } else if (this.trackTarget == null || !this.trackTarget.m_6084_() || this.m_20270_(this.trackTarget) > this.trackRange) {
                this.tracking = false;
                this.trackTarget = null;
            }
            // Zero is synced when there is no target, which getTrackAimPoint reads as none.
            this.f_19804_.m_135381_(TRACK_AIM, (this.trackTarget != null
                    ? aimPoint(this.trackTarget) : Vec3.f_82478_).m_252839_());
        }

        // 剑芯与仅追踪形态穿过方块；普通剑气碰到实心方块即消失。
        boolean piercesBlocks = this.swordCoreMode || this.homingMode;
        // Each sub-step steers, moves SPEED / 7 ≈ 0.707 blocks, checks the caps, then hits, so the
        // 3-block box cannot jump past an entity within one tick.
        for (int step = 0; step < STEP_COUNT; step++) {
            // Steering depends only on trackTarget, not on the tracking flag.
            if (this.trackTarget != null && this.trackTarget.m_6084_()) {
                Vec3 toTarget = aimPoint(this.trackTarget).m_82546_(this.m_20182_()).m_82541_();
                // With multiplier 3 the direction moves 18% of the way toward the aim point per
                // sub-step, seven times per tick.
                this.direction = this.direction.m_165921_(toTarget, Math.min(1.0D, TRACK_STEP_TURN * this.trackSpeedMultiplier)).m_82541_();
            }
            Vec3 movement = this.direction.m_82490_(SPEED / STEP_COUNT);
            this.m_146884_(this.m_20182_().m_82549_(movement));
            // The length equals SPEED / STEP_COUNT whenever direction is a unit vector.
            this.distanceTravelled += movement.m_82553_();

            // 开启过追踪的剑气飞行上限放宽为 1.5 倍，否则为 64 格。
            double distanceCap = this.trackingFlightBonus ? MAX_DISTANCE * TRACKING_DISTANCE_MULTIPLIER : MAX_DISTANCE;
            // The cap is read every sub-step, so a bonus turned on mid-flight applies at once.
            if (this.distanceTravelled > distanceCap || (!piercesBlocks && this.intersectsSolidBlock())) {
                this.m_146870_();
                return;
            }

            AABB hitBox = this.m_20191_();
            // Any other player counts as a hit target here, although findTrackTarget never steers
            // toward players.
            List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, hitBox,
                    hit -> hit != this.owner && hit.m_6084_() && !this.damagedEntities.contains(hit.m_20148_()));
            for (LivingEntity target : targets) {
                // Once pierces are spent, the rest of the entities in the box this sub-step are
                // left untouched.
                if (this.penetrationRemaining <= 0) {
                    break;
                }
                // 每个实体只受本弹体伤害一次；清零无敌帧，使多道剑气接连命中时都能完整结算伤害。
                this.damagedEntities.add(target.m_20148_());
                this.penetrationRemaining--;
                target.m_6598_(this.owner);
                target.f_19802_ = 0;
                float appliedDamage = this.damage;
                // A base's wave routes its kills (drops and experience) to the base, as its laser does.
                if (this.sourceBase != null) {
                    CrystalTurretBaseCombat.beginKill(this.sourceBase, this.owner, target);
                }
                // finally makes endKill run even if the damage call throws, so the base's kill
                // state does not outlive this hit.
                try {
                    target.m_6469_(this.createDamageSource(), appliedDamage);
                } finally {
                    if (this.sourceBase != null) {
                        CrystalTurretBaseCombat.endKill(this.sourceBase, target);
                    }
                }
                // Applied after the damage call whether or not that call killed the target.
                if (this.swordCoreMode) {
                    applyCrystallization(target);
                }
                // Stops steering toward an entity this wave can no longer hurt; the next tick's
                // search also skips it through damagedEntities.
                if (target == this.trackTarget) {
                    this.trackTarget = null;
                }
            }
            // The wave ends as soon as the last pierce is spent, even partway through a tick.
            if (this.penetrationRemaining <= 0) {
                this.m_146870_();
                return;
            }
        }
        // Only the heading at the end of the tick is synced; turns between sub-steps are not sent
        // separately.
        this.setDirection(this.direction);
        // Counts once per server tick; 40 ticks at 4.95 blocks is 198 blocks, past both distance
        // caps, so this mainly ends a wave that is not moving.
        if (--this.lifeTicks <= 0) {
            this.m_146870_();
        }
    }

    /** 尾迹用的紫色 dust 粒子。 */
    private static final DustParticleOptions WAVE_VIOLET_DUST =
            new DustParticleOptions(new Vector3f(0.62F, 0.26F, 0.95F), 1.5F);
    /** 尾迹粒子寿命缩放：缩短拖尾持续时间。 */
    private static final float TRAIL_LIFE_SCALE = 0.40F;

    /** 客户端生成粒子并缩放寿命（ParticleEngine.createParticle 可能返回 null）。 */
    private static void spawnVanishingParticle(ParticleOptions options,
            double x, double y, double z, double vx, double vy, double vz) {
        // Uses the client particle engine directly, so it must only run on the client.
        ParticleEngine engine = Minecraft.m_91087_().f_91061_;
        Particle fx = engine.m_107370_(options, x, y, z, vx, vy, vz);
        if (fx == null) {
            return;
        }
        // The floor of 1 keeps short particles alive: a 1-tick lifetime would round to 0.
        fx.m_107257_(Math.max(1, Math.round(fx.m_107273_() * TRAIL_LIFE_SCALE)));
    }

    /** 客户端尾迹：仅剑芯/仅追踪形态生成，从两侧刃尖向后拖出粒子。
     *  端点取自 {@link SwordWaveShape#TIP_LATERAL}/{@link SwordWaveShape#TIP_FORWARD}。 */
    private void spawnClientTrail() {
        // Plain waves (CORE_MODE 0) draw no trail.
        if (this.f_19804_.m_135370_(CORE_MODE) == 0) {
            return;
        }
        if (this.m_9236_() instanceof ClientLevel cl) {
            // 优先使用同步方向；没有同步方向时由朝向角推算。
            Vec3 dir = this.getSyncedDirection();
            if (dir.m_82556_() < 1.0E-8D) {
                float yawR = this.m_146908_() * (float) (Math.PI / 180.0D);
                float xr = this.m_146909_() * (float) (Math.PI / 180.0D);
                double xzr = Mth.m_14089_(xr);
                // Builds a unit look vector from yaw and pitch in radians.
                dir = new Vec3(-Mth.m_14031_(yawR) * xzr, -Mth.m_14031_(xr), Mth.m_14089_(yawR) * xzr);
            }
            dir = dir.m_82541_();
            // Up × direction gives a horizontal vector across the blade; a straight up or down
            // direction makes it zero, hence the +X fallback.
            Vec3 side = new Vec3(0.0D, 1.0D, 0.0D).m_82537_(dir);
            if (side.m_82556_() < 1.0E-8D) {
                side = new Vec3(1.0D, 0.0D, 0.0D);
            } else {
                side = side.m_82541_();
            }
            RandomSource rand = cl.m_213780_();
            // 每侧在刃尖后方一段距离内随机撒少量粒子。
            double segment = SPEED;
            int dots = 2;
            // 两侧刃尖各一道尾迹。
            for (int sign = -1; sign <= 1; sign += 2) {
                Vec3 tip = this.m_20182_()
                        .m_82549_(side.m_82490_(sign * SwordWaveShape.TIP_LATERAL))
                        .m_82549_(dir.m_82490_(SwordWaveShape.TIP_FORWARD));
                for (int i = 0; i < dots; i++) {
                    // With two dots, i = 0 gives t in [0, 0.35) and i = 1 gives t in [0.5, 0.85),
                    // spreading the dots along the segment.
                    double t = (i + rand.m_188500_() * 0.7D) / dots;
                    // Each coordinate also gets up to ±0.15 blocks of jitter.
                    double px = tip.f_82479_ - dir.f_82479_ * segment * t + (rand.m_188500_() - 0.5D) * 0.30D;
                    double py = tip.f_82480_ - dir.f_82480_ * segment * t + (rand.m_188500_() - 0.5D) * 0.30D;
                    double pz = tip.f_82481_ - dir.f_82481_ * segment * t + (rand.m_188500_() - 0.5D) * 0.30D;
                    // 紫色 dust 打底，再叠一层随机飘散的粒子。
                    spawnVanishingParticle(WAVE_VIOLET_DUST, px, py, pz,
                            (rand.m_188500_() - 0.5D) * 0.02D, (rand.m_188500_() - 0.5D) * 0.02D, (rand.m_188500_() - 0.5D) * 0.02D);
                    spawnVanishingParticle(ParticleTypes.f_123760_, px, py, pz,
                            (rand.m_188500_() - 0.5D) * 0.05D, (rand.m_188500_() - 0.5D) * 0.05D, (rand.m_188500_() - 0.5D) * 0.05D);
                    // With two dots this holds only for i = 0, so one rising particle per tip.
                    if (i % 2 == 0) { // 隔点补一粒略微上飘的点缀
                        spawnVanishingParticle(ParticleTypes.f_175830_, px, py + 0.08D, pz,
                                (rand.m_188500_() - 0.5D) * 0.06D, rand.m_188500_() * 0.05D, (rand.m_188500_() - 0.5D) * 0.06D);
                    }
                }
                // 刃尖偶尔生成一粒静止粒子。
                if (rand.m_188501_() < 0.24F) {
                    spawnVanishingParticle(ParticleTypes.f_123810_,
                            tip.f_82479_, tip.f_82480_, tip.f_82481_, 0.0D, 0.0D, 0.0D);
                }
            }
            return;
        }
    }

    /** 搜索追踪目标：以自身为中心，在追踪半径内选最近的非玩家生物。 */
    private LivingEntity findTrackTarget() {
        // The box is inflated by trackRange, then the squared-distance check trims its corners
        // into a sphere; with radius 24 the limit is 576.
        AABB area = this.m_20191_().m_82400_(this.trackRange); // 搜索半径＝trackRange
        double maxDistanceSqr = this.trackRange * this.trackRange;  // 距离平方同样封顶
        List<LivingEntity> candidates = this.m_9236_().m_6443_(LivingEntity.class, area,
                entity -> entity != this.owner && !(entity instanceof Player) && entity.m_6084_() && !entity.m_5833_()
                        && !this.damagedEntities.contains(entity.m_20148_()));
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity entity : candidates) {
            // m_20280_ returns a squared distance, matching maxDistanceSqr.
            double distance = entity.m_20280_(this);
            // The strict comparison keeps the first candidate in list order when two are equally
            // near.
            if (distance <= maxDistanceSqr && distance < bestDistance) {
                bestDistance = distance;
                best = entity;
            }
        }
        return best;
    }

    /** 目标瞄准点＝躯干中心（脚点＋半身高）。 */
    private static Vec3 aimPoint(LivingEntity target) {
        return target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
    }

    /** 剑芯命中附加结晶：已有效果时等级取大并刷新时长，保留其显示设置。 */
    private static void applyCrystallization(LivingEntity target) {
        // The refreshed effect always lasts 200 ticks, even if the existing one had longer left;
        // its amplifier is the larger of the old one and 2.
        MobEffectInstance existing = target.m_21124_(ModEffects.CRYSTALLIZATION.get());
        if (existing != null) {
            target.m_7292_(new MobEffectInstance(
                    ModEffects.CRYSTALLIZATION.get(),
                    CRYSTALLIZATION_DURATION_TICKS,
                    Math.max(existing.m_19564_(), CRYSTALLIZATION_CORE_AMPLIFIER),
                    existing.m_19571_(), existing.m_19572_(), existing.m_19575_()));
            return;
        }
        // A fresh effect gets amplifier 2 with the two flags false and true.
        target.m_7292_(new MobEffectInstance(
                ModEffects.CRYSTALLIZATION.get(), CRYSTALLIZATION_DURATION_TICKS, CRYSTALLIZATION_CORE_AMPLIFIER, false, true));
    }

    /**
     * Checks every block position spanned by the bounding box, min and max corners included, and
     * returns on the first one that passes both state tests.
     */
    private boolean intersectsSolidBlock() {
        AABB box = this.m_20191_();
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState state = this.m_9236_().m_8055_(pos);
            if (!state.m_60795_() && !state.m_60812_(this.m_9236_(), pos).m_83281_()) {
                return true;
            }
        }
        return false;
    }

    private DamageSource createDamageSource() {
        // Looked up on every hit, so the damage type key must be present in the level's registry.
        // The owner is passed as both entities of the source.
        // A base's wave is itself the direct entity, so its kills can be traced back to the base.
        Registry<DamageType> registry = this.m_9236_().m_9598_().m_175515_(Registries.f_268580_);
        Holder<DamageType> holder = registry.m_246971_(DAMAGE_TYPE);
        return new DamageSource(holder, this.sourceBase != null ? this : this.owner, this.owner);
    }

    /**
     * Null on the client and after a load until the owner is resolved.
     */
    public Player getOwner() {
        return this.owner;
    }

    /**
     * Null for player waves and for any wave after a reload.
     */
    public CrystalTurretBaseBlockEntity getSourceBase() {
        return this.sourceBase;
    }

    /** 服务端权威方向（用于移动与命中）；客户端请用 {@link #getSyncedDirection()}。 */
    public Vec3 getWaveDirection() {
        return this.direction;
    }

    /** 设置方向：同步到客户端并更新朝向角。 */
    public void setDirection(Vec3 direction) {
        if (direction.m_82556_() < 1.0E-8D) { // 近零向量没有可靠朝向，忽略
            return;
        }
        // Stored normalized on the server, and synced as floats.
        this.direction = direction.m_82541_();
        this.f_19804_.m_135381_(DIRECTION_X, (float) this.direction.f_82479_);
        this.f_19804_.m_135381_(DIRECTION_Y, (float) this.direction.f_82480_);
        this.f_19804_.m_135381_(DIRECTION_Z, (float) this.direction.f_82481_);
        // Pitch is asin(-y) and yaw is atan2(x, z), in degrees: (0, 0, 1) gives yaw 0 and pitch 0,
        // and (1, 0, 0) gives yaw 90.
        this.m_146926_((float) Math.toDegrees(Math.asin(-this.direction.f_82480_)));
        this.m_146922_((float) Math.toDegrees(Math.atan2(this.direction.f_82479_, this.direction.f_82481_)));
    }

    /** 客户端可见的同步方向；渲染/粒子应读这里，而非 {@link #getWaveDirection()}（后者在客户端保持默认值）。 */
    public Vec3 getSyncedDirection() {
        // The synced floats are normalized again on read.
        Vec3 synced = new Vec3(this.f_19804_.m_135370_(DIRECTION_X), this.f_19804_.m_135370_(DIRECTION_Y), this.f_19804_.m_135370_(DIRECTION_Z));
        // 近零时回退零向量。
        return synced.m_82556_() < 1.0E-8D ? Vec3.f_82478_ : synced.m_82541_();
    }

    /** 客户端可见的追踪瞄准点（追踪时同步）；无则返回零向量。 */
    public Vec3 getTrackAimPoint() {
        Vector3f aim = this.f_19804_.m_135370_(TRACK_AIM);
        // An aim point within 1e-4 of the world origin also reads as none.
        return aim.lengthSquared() < 1.0E-8F ? Vec3.f_82478_ : new Vec3(aim);
    }

    // region ITrackableSwordWave

    @Override
    public boolean isTracking() {
        return this.tracking;
    }

    @Override
    public void setTracking(boolean tracking) {
        // Switching tracking off does not clear trackingFlightBonus, so the larger distance cap
        // stays once granted.
        this.tracking = tracking;
        if (tracking) {
            this.trackingFlightBonus = true;
        }
    }

    @Override
    public LivingEntity getTrackTarget() {
        return this.trackTarget;
    }

    @Override
    public void setTrackTarget(LivingEntity target) {
        // The target is not checked here; steering follows it each sub-step while it is alive,
        // even when tracking is off.
        this.trackTarget = target;
    }

    @Override
    public double getTrackRange() {
        return this.trackRange;
    }

    @Override
    public void setTrackRange(double trackRange) {
        // Also bounds how far the current target may drift before it is dropped, and the radius
        // findTrackTarget searches.
        this.trackRange = trackRange;
    }

    @Override
    public float getTrackSpeedMultiplier() {
        return this.trackSpeedMultiplier;
    }

    @Override
    public void setTrackSpeedMultiplier(float trackSpeedMultiplier) {
        // Values at or above 1 / 0.06 ≈ 16.7 make the turn fraction 1, so each sub-step points
        // straight at the target.
        this.trackSpeedMultiplier = trackSpeedMultiplier;
    }

    // endregion
}
