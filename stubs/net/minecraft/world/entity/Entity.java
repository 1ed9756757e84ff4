// Stand-in for Minecraft's Entity, written for this mod's calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Position, motion, rotation, bounding box, UUID, tags, persistent data, fire and removal are
 * real state. Movement applies the given vector as it is (no collision physics).
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    /** tickCount. */
    public int f_19797_;
    /** invulnerableTime. */
    public int f_19802_;
    /** hurtMarked. */
    public boolean f_19864_;
    /** fallDistance. */
    public float f_19789_;
    /** hasImpulse. */
    public boolean f_19812_;
    /** yRotO. */
    public float f_19859_;
    /** xRotO. */
    public float f_19860_;
    /** noPhysics. */
    public boolean f_19794_;
    /** noCulling. */
    public boolean f_19811_;
    /** entityData. */
    protected final SynchedEntityData f_19804_;
    /** random. */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private float width;
    private float height;
    private AABB bb;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    private int remainingFireTicks = -1;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean invisible;
    private boolean onGround;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean swimming;
    private Pose pose = Pose.STANDING;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private java.util.Collection<ItemEntity> capturedDrops;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // A null type falls back to a 0.6 by 1.8 box here, where vanilla reads the size from the
        // type and has no null fallback.
        this.width = type == null ? 0.6F : type.m_20678_();
        this.height = type == null ? 1.8F : type.m_20679_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
    }

    /** defineSynchedData. */
    protected abstract void m_8097_();

    /** readAdditionalSaveData. */
    protected abstract void m_7378_(CompoundTag tag);

    /** addAdditionalSaveData. */
    protected abstract void m_7380_(CompoundTag tag);

    /** tick: counts ticks and burns down fire. */
    public void m_8119_() {
        this.m_6075_();
    }

    /** baseTick. */
    public void m_6075_() {
        // Only rotation history, invulnerable time, fire and the tick count change here; vanilla's
        // base tick also handles water, lava, portals and falling out of the world.
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
        if (this.f_19802_ > 0) {
            --this.f_19802_;
        }
        if (this.remainingFireTicks > 0) {
            if (this.m_5825_()) {
                this.remainingFireTicks = Math.max(0, this.remainingFireTicks - 4);
            } else {
                // Fire deals damage every 20 ticks without the lava check that vanilla makes
                // before this damage.
                if (this.remainingFireTicks % 20 == 0 && !this.level.f_46443_) {
                    this.m_6469_(this.m_269291_().m_269549_(), 1.0F);
                }
                --this.remainingFireTicks;
            }
        }
        ++this.f_19797_;
    }

    /** fireImmune. */
    public boolean m_5825_() {
        // This is always false here, so no entity resists fire through this base method; vanilla
        // answers from the entity type's fire immunity.
        return false;
    }

    /** Forge: getPersistentData. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /** getType. */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level. */
    public Level m_9236_() {
        return level;
    }

    public Level level() {
        return m_9236_();
    }

    /** getId. */
    public int m_19879_() {
        return id;
    }

    public int getId() {
        return m_19879_();
    }

    /** setId: a client copy takes the network id the server gave the entity. */
    public void m_20234_(int id) {
        this.id = id;
    }

    /** getUUID. */
    public UUID m_20148_() {
        return uuid;
    }

    public UUID getUUID() {
        return m_20148_();
    }

    /** getStringUUID. */
    public String m_20149_() {
        return uuid.toString();
    }

    /** getName. */
    public Component m_7755_() {
        // Custom names are not kept, so this is always the type's translation key; vanilla prefers
        // a custom name when one is set.
        return Component.m_237115_(type == null ? "entity" : type.m_20675_());
    }

    /** getDisplayName. */
    public Component m_5446_() {
        // Vanilla adds team formatting and a hover event to the display name; here it is the plain
        // name.
        return m_7755_();
    }

    /** getScoreboardName. */
    public String m_6302_() {
        return m_20149_();
    }

    // ----- tags -----

    /** getTags. */
    public Set<String> m_19880_() {
        return tags;
    }

    /** addTag. */
    public boolean m_20049_(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    // ----- position -----

    /** getX. */
    public double m_20185_() {
        return x;
    }

    /** getY. */
    public double m_20186_() {
        return y;
    }

    /** getZ. */
    public double m_20189_() {
        return z;
    }

    public double getX() {
        return m_20185_();
    }

    public double getY() {
        return m_20186_();
    }

    public double getZ() {
        return m_20189_();
    }

    /** getEyeY. */
    public double m_20188_() {
        return y + m_20192_();
    }

    /** getEyeHeight. */
    public float m_20192_() {
        return height * 0.85F;
    }

    /** position. */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public Vec3 position() {
        return m_20182_();
    }

    /** blockPosition. */
    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    /** getEyePosition. */
    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    public Vec3 getEyePosition() {
        return m_146892_();
    }

    /** getPosition(partialTicks). */
    public Vec3 m_20318_(float partialTicks) {
        // This returns the current position for any partial tick; vanilla interpolates between the
        // previous and the current tick position.
        return m_20182_();
    }

    /** setPos(x, y, z): moves the entity and its bounding box. */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = m_142242_();
    }

    /** setPos(Vec3). */
    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** moveTo(x, y, z, yRot, xRot). */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    /** teleportTo. */
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    /** makeBoundingBox. */
    protected AABB m_142242_() {
        double half = width / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }

    /** getBoundingBox. */
    public AABB m_20191_() {
        return bb;
    }

    /** getBbWidth. */
    public float m_20205_() {
        return width;
    }

    /** getBbHeight. */
    public float m_20206_() {
        return height;
    }

    public float getBbHeight() {
        return m_20206_();
    }

    public float getBbWidth() {
        return m_20205_();
    }

    /** refreshDimensions: size from the type, or a 0.6 cube in the spin attack pose. */
    public void m_6210_() {
        // These three poses shrink any entity to a 0.6 cube here, while vanilla's base entity
        // keeps its type size in every pose and per-pose sizes come from subclasses such as the
        // player. Crouching and sleeping keep the type size here.
        if (pose == Pose.SPIN_ATTACK || pose == Pose.FALL_FLYING || pose == Pose.SWIMMING) {
            width = 0.6F;
            height = 0.6F;
        } else {
            width = type == null ? 0.6F : type.m_20678_();
            height = type == null ? 1.8F : type.m_20679_();
        }
        this.bb = m_142242_();
    }

    public void refreshDimensions() {
        m_6210_();
    }

    /** Sets the base size; used by subclasses whose size is not the type's. */
    protected void setStandInSize(float width, float height) {
        this.width = width;
        this.height = height;
        this.bb = m_142242_();
    }

    /** getPose. */
    public Pose m_20089_() {
        return pose;
    }

    /** setPose. */
    public void m_20124_(Pose pose) {
        // Setting the pose does not refresh the size here, so the refresh method has to be called
        // after it; vanilla refreshes when the synced pose changes.
        this.pose = pose;
    }

    public Pose getPose() {
        return m_20089_();
    }

    public void setPose(Pose pose) {
        m_20124_(pose);
    }

    // ----- distances -----

    /** distanceTo. */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** distanceToSqr(Entity). */
    public double m_20280_(Entity other) {
        return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_());
    }

    /** distanceToSqr(x, y, z). */
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceToSqr(Vec3). */
    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** closerThan. */
    public boolean m_19950_(Entity other, double distance) {
        return m_20280_(other) < distance * distance;
    }

    // ----- motion and rotation -----

    /** getDeltaMovement. */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement(Vec3). */
    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    /** setDeltaMovement(x, y, z). */
    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    /** move: applies the vector as it is; a downward move adds to the fall distance. */
    public void m_6478_(MoverType type, Vec3 motion) {
        m_6034_(x + motion.f_82479_, y + motion.f_82480_, z + motion.f_82481_);
        // The move never changes onGround, so a gathered fall distance becomes damage only after a
        // caller sets the flag; vanilla sets it from the collision result. Example: a move of -0.5
        // in y while airborne adds 0.5 to the fall distance.
        m_7840_(motion.f_82480_, onGround, null, null);
    }

    /** moveRelative: adds the input, turned by the yaw, to the motion. */
    public void m_19920_(float amount, Vec3 input) {
        double length = input.m_82556_();
        if (length < 1.0E-7D) {
            return;
        }
        Vec3 scaled = (length > 1.0D ? input.m_82541_() : input).m_82490_(amount);
        double sin = Math.sin(yRot * (Math.PI / 180.0D));
        double cos = Math.cos(yRot * (Math.PI / 180.0D));
        m_20256_(deltaMovement.m_82520_(scaled.f_82479_ * cos - scaled.f_82481_ * sin, scaled.f_82480_,
                scaled.f_82481_ * cos + scaled.f_82479_ * sin));
    }

    /** getYRot. */
    public float m_146908_() {
        return yRot;
    }

    /** getXRot. */
    public float m_146909_() {
        return xRot;
    }

    /** setYRot. */
    public void m_146922_(float yRot) {
        // Any float is stored here, where vanilla discards a rotation that is not finite.
        this.yRot = yRot;
    }

    /** setXRot. */
    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public void setYRot(float yRot) {
        m_146922_(yRot);
    }

    public void setXRot(float xRot) {
        m_146926_(xRot);
    }

    public float getYRot() {
        return m_146908_();
    }

    public float getXRot() {
        return m_146909_();
    }

    /** setYHeadRot. */
    public void m_5616_(float yHeadRot) {
    }

    public void setYHeadRot(float yHeadRot) {
        m_5616_(yHeadRot);
    }

    /** getYHeadRot. */
    public float m_6080_() {
        return 0.0F;
    }

    /** getLookAngle. */
    public Vec3 m_20154_() {
        return m_20171_(xRot, m_6080_() != 0.0F ? m_6080_() : yRot);
    }

    public Vec3 getLookAngle() {
        return m_20154_();
    }

    /** calculateViewVector. */
    protected final Vec3 m_20171_(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180.0F);
        float yaw = -yRot * ((float) Math.PI / 180.0F);
        float cosYaw = (float) Math.cos(yaw);
        float sinYaw = (float) Math.sin(yaw);
        float cosPitch = (float) Math.cos(pitch);
        float sinPitch = (float) Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    /** setNoGravity. */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** onGround. */
    public boolean m_20096_() {
        return onGround;
    }

    /** setOnGround. */
    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    /** resetFallDistance. */
    public void m_183634_() {
        this.f_19789_ = 0.0F;
    }

    // ----- flags -----

    /** isSprinting. */
    public boolean m_20142_() {
        return sprinting;
    }

    /** isShiftKeyDown. */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown. */
    public void m_20260_(boolean down) {
        this.shiftKeyDown = down;
    }

    /** isCrouching. */
    public boolean m_6047_() {
        // Crouching here means the shift flag is down; vanilla asks whether the pose is crouching.
        return shiftKeyDown;
    }

    /** isSwimming. */
    public boolean m_6069_() {
        return swimming;
    }

    /** isInvisible. */
    public boolean m_20145_() {
        return invisible;
    }

    public boolean isInvisible() {
        return m_20145_();
    }

    /** setInvisible. */
    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    /** setInvulnerable. */
    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** isSpectator. */
    public boolean m_5833_() {
        return false;
    }

    /** isPickable. */
    public boolean m_6087_() {
        return false;
    }

    /** isAttackable. */
    public boolean m_6097_() {
        return true;
    }

    /** isInWall: the stand-in has no block collision test, so this asks whether the block at eye height is not air. */
    public boolean m_5830_() {
        if (f_19794_ || level == null) {
            return false;
        }
        BlockPos eye = BlockPos.m_274561_(x, m_20188_(), z);
        return !level.m_8055_(eye).m_60795_();
    }

    /** isAlliedTo(Entity): on the same scoreboard team. */
    public boolean m_7307_(Entity other) {
        return m_20031_(other.m_5647_());
    }

    // ----- fire -----

    /** getRemainingFireTicks. */
    public int m_20094_() {
        return remainingFireTicks;
    }

    /** setRemainingFireTicks. */
    public void m_7311_(int ticks) {
        this.remainingFireTicks = ticks;
    }

    // ----- damage -----

    /** damageSources. */
    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    /** hurt: a plain entity takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** isInvulnerableTo. */
    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.m_19390_();
    }

    // ----- removal -----

    /** isAlive. */
    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean isAlive() {
        return m_6084_();
    }

    /** isRemoved. */
    public boolean m_213877_() {
        return removalReason != null;
    }

    /** discard. */
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** remove. */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        m_20153_();
        for (Entity passenger : new ArrayList<>(passengers)) {
            passenger.m_8127_();
        }
    }

    // ----- riding -----

    /** getVehicle. */
    public Entity m_20202_() {
        return vehicle;
    }

    /** startRiding(vehicle, force). */
    public boolean m_7998_(Entity vehicle, boolean force) {
        // The force flag is ignored and the vehicle has no say. Vanilla refuses a rider the
        // vehicle cannot take unless forced, and always refuses a loop of riders. Here only riding
        // itself or the same vehicle again is refused.
        if (vehicle == this || vehicle == this.vehicle) {
            return false;
        }
        m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        m_6034_(vehicle.x, vehicle.y + vehicle.height * 0.75D, vehicle.z);
        return true;
    }

    /** stopRiding. */
    public void m_8127_() {
        m_20153_();
    }

    /** removeVehicle. */
    public void m_20153_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    // ----- misc -----

    /** getRandom. */
    public RandomSource m_217043_() {
        return f_19796_;
    }

    /** playSound: the stand-in plays no sound. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    /** spawnAtLocation(ItemStack). */
    public ItemEntity m_19983_(ItemStack stack) {
        return m_5552_(stack, 0.0F);
    }

    /** spawnAtLocation(ItemStack, yOffset): drops the stack as an item entity into the level. */
    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level == null || level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        item.m_32060_();
        if (capturedDrops != null) {
            capturedDrops.add(item);
        } else {
            level.m_7967_(item);
        }
        return item;
    }

    /** Forge: captureDrops: while set, spawned drops are collected instead of added to the level. */
    public java.util.Collection<ItemEntity> captureDrops(java.util.Collection<ItemEntity> value) {
        java.util.Collection<ItemEntity> old = capturedDrops;
        capturedDrops = value;
        return old;
    }

    /** Forge: captureDrops. */
    public java.util.Collection<ItemEntity> captureDrops() {
        return capturedDrops;
    }

    /** getTeam: the scoreboard team named by the scoreboard name. */
    public net.minecraft.world.scores.PlayerTeam m_5647_() {
        return level == null ? null : level.m_6188_().m_83500_(m_6302_());
    }

    /** isAlliedTo(Team). */
    public boolean m_20031_(net.minecraft.world.scores.Team team) {
        return m_5647_() != null && m_5647_().m_83536_(team);
    }

    /** causeFallDamage: a plain entity takes none. */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /** checkFallDamage: on ground, a gathered fall distance turns into fall damage. */
    protected void m_7840_(double dy, boolean onGround, net.minecraft.world.level.block.state.BlockState state, BlockPos pos) {
        // The block state and position are ignored. Vanilla hands a landing to the block landed
        // on, which can change the damage, while here it always becomes fall damage at multiplier
        // 1.
        if (onGround) {
            if (this.f_19789_ > 0.0F) {
                this.m_142535_(this.f_19789_, 1.0F, this.m_269291_().m_268989_());
            }
            this.m_183634_();
        } else if (dy < 0.0D) {
            this.f_19789_ -= (float) dy;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " at " + x + "," + y + "," + z + "]";
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }
}
