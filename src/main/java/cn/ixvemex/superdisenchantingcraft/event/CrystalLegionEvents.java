/*
 * Spawns and runs an army of tagged mobs bound to one player. A summon call places an invisible
 * armor-stand anchor ahead of the player and spawns 64 zombies and skeletons in fixed roles, with
 * scouts on skeleton horses and sky troops on phantoms. Forge event handlers stop members from
 * hurting each other, share any member's target with every member of the same owner, steer idle
 * members back to their slots, and run per-role logic each tick. A server tick counts each
 * anchor's members, records whether the formation is idle, and adds one reinforcement at a time
 * when the count falls below a floor. Most shared state lives in each entity's persistent NBT
 * under the tag constants, plus two static flags that guard purges and target broadcasts.
 */
package cn.ixvemex.superdisenchantingcraft.event;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalLegionArmorItem;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.SkeletonHorse;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public final class CrystalLegionEvents {
    /**
     * Entity tag carried by the anchor, every member and every mount; isLegion checks only this
     * tag, so anything carrying it counts as legion.
     */
    public static final String LEGION_TAG = "CrystalLegion";
    /**
     * NBT key for the role name. Only foot soldiers get it, not mounts or the anchor, which is how
     * member counts leave those out.
     */
    public static final String ROLE_TAG = "CrystalLegionRole";
    public static final String ANCHOR_TAG = "CrystalLegionAnchor";
    /**
     * NBT UUID of the summoning player. sameLegion compares these, so members of two different
     * owners are not treated as allies by the checks here.
     */
    public static final String OWNER_TAG = "CrystalLegionOwner";
    public static final String TARGET_TAG = "CrystalLegionTarget";
    public static final String COMMANDER_TAG = "CrystalLegionCommander";
    /**
     * Charge ticks left, counting down from BREACHER_MAX_CHARGE_TICKS. Any value above zero means
     * a charge is running, and it also makes holdFormation skip the mob.
     */
    public static final String BREACHER_CHARGE = "CrystalLegionCharge";
    /**
     * Ticks a breacher waits before it may start a charge. It is seeded with 0 to 39 at spawn, so
     * the three breachers do not all start on the same tick.
     */
    public static final String BREACHER_COOLDOWN = "CrystalLegionChargeCooldown";
    /**
     * List of entity ids already struck in the current charge, so the sweep and the pulses hit
     * each entity at most once per charge.
     */
    public static final String BREACHER_HITS = "CrystalLegionChargeHits";
    /** Ticks left in a mage-ordered retreat; while positive the member drops its target. */
    public static final String RETREAT_TAG = "CrystalLegionRetreat";
    /**
     * 160 ticks, which is 8 seconds at 20 ticks per second.
     */
    private static final int RETREAT_TICKS = 20 * 8;
    /**
     * 200 ticks of regeneration for an ally a mage pulls back.
     */
    private static final int RETREAT_HEAL_REGEN_TICKS = 20 * 10;
    private static final String SUFFOCATION_TAG = "CrystalLegionSuffocationTicks";
    /** Game ticks before a suffocating member tries to jump free. */
    private static final int SUFFOCATION_ESCAPE_TICKS = 20;
    /**
     * Set only while purge discards entities; onDrops cancels any drop event raised while it is
     * true.
     */
    private static boolean purgeInProgress = false;
    /**
     * Anchor boolean rewritten every server tick. It is true when no member of that anchor targets
     * a player, and holdFormation acts only while it is true.
     */
    public static final String IDLE_FORMATION_TAG = "CrystalLegionIdle";
    /**
     * Per-source record of the last target broadcast and its game time. broadcastTarget uses it to
     * skip the same target again within 40 ticks.
     */
    private static final String SHARED_TARGET_TAG = "CrystalLegionSharedTarget";
    private static final String SHARED_TICK_TAG = "CrystalLegionSharedTick";
    /**
     * Re-entry guard. Setting targets on allies can fire target-change events that would call
     * broadcastTarget again; while this is true those nested calls return at once.
     */
    private static boolean sharingLegionTarget = false;
    /**
     * Range in blocks within which a breacher picks and charges a player.
     */
    public static final double BREACHER_LOCK_RANGE = 64.0D;
    /**
     * Blocks moved per tick during a charge, so a full 60-tick charge can cover up to 180 blocks.
     */
    private static final double BREACHER_CHARGE_SPEED = 3.0D;
    private static final int BREACHER_MAX_CHARGE_TICKS = 60;
    private static final int BREACHER_RESET_TICKS = 30;
    /**
     * With the elapsed count starting at 1, pulses fire on charge ticks 1, 6, 11 and so on, up to
     * 12 per full charge.
     */
    private static final int BREACHER_SONIC_INTERVAL = 5;
    private static final double BREACHER_SONIC_RADIUS = 2.8D;
    public static final String TEAM_NAME = "crystal_legion";
    private static final int FULL_SIZE = 64;
    /**
     * Reinforcement stops once an anchor has 48 or more role-bearing members.
     */
    private static final int MIN_REINFORCE = 48;
    /**
     * 600 ticks between reinforcements while any member has a live target, and 300 ticks
     * otherwise.
     */
    private static final int REINFORCE_WITH_TARGET = 20 * 30;
    private static final int REINFORCE_WITHOUT_TARGET = 20 * 15;
    /**
     * Dust colors are RGB floats in 0 to 1, followed by particle scale. Purple marks members and
     * the summon ring; gold is added only around full-set players.
     */
    private static final DustParticleOptions PURPLE_DUST = new DustParticleOptions(new Vector3f(0.56F, 0.12F, 0.95F), 1.2F);
    private static final DustParticleOptions GOLD_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.62F, 0.08F), 0.8F);

    /**
     * Fixed ids let applyArmorSetScaling remove and re-add the same modifier every tick instead of
     * stacking new ones.
     */
    private static final UUID ARMOR_HEALTH_UUID = UUID.fromString("1c4a82d0-5e70-4b7c-bf4b-54d9f9c9e001");
    private static final UUID ARMOR_SPEED_UUID = UUID.fromString("1c4a82d0-5e70-4b7c-bf4b-54d9f9c9e002");
    private static final UUID ARMOR_DAMAGE_UUID = UUID.fromString("1c4a82d0-5e70-4b7c-bf4b-54d9f9c9e003");
    private static final UUID ARMOR_REDUCTION_UUID = UUID.fromString("1c4a82d0-5e70-4b7c-bf4b-54d9f9c9e004");

    private CrystalLegionEvents() {
    }

    /**
     * Reuses this player's anchor if one is loaded, otherwise builds one ahead of the player. When
     * reusing, indices start at the current member count so new slots follow the existing ones.
     * Roles spawn in a fixed order with consecutive indices. Example: a fresh summon gives
     * vanguards 0 to 29, scouts 30 to 41, sky troops 42 to 56, mages 57 to 59, breachers 60 to 62
     * and the commander 63.
     */
    public static void summon(ServerLevel level, Player owner) {
        PlayerTeam team = getOrCreateTeam(level);
        ArmorStand anchor = findExistingAnchor(level, owner);
        int baseIndex = 0;
        if (anchor == null) {
            BlockPos center = findSummonCenter(level, owner);
            // The +0.5 on x and z centers the stand on the block.
            anchor = new ArmorStand(level, center.m_123341_() + 0.5D, center.m_123342_(), center.m_123343_() + 0.5D);
            anchor.m_6842_(true);
            anchor.m_31678_(true);
            anchor.m_20331_(false);
            // Both tags matter. LEGION_TAG makes isLegion true, and ANCHOR_TAG lets
            // findExistingAnchor and onServerTick find the stand.
            anchor.m_20049_(LEGION_TAG);
            anchor.m_20049_(ANCHOR_TAG);
            anchor.getPersistentData().m_128362_(OWNER_TAG, owner.m_20148_());
            // Starting LastReinforce at the current game time delays the first reinforcement by a
            // full interval.
            anchor.getPersistentData().m_128356_("LastReinforce", level.m_46467_());
            anchor.getPersistentData().m_128405_("FormationClock", 0);
            anchor.m_146922_(owner.m_146908_());
            level.m_7967_(anchor);
            level.m_6188_().m_6546_(anchor.m_6302_(), team);
        } else {
            baseIndex = countLegionMembers(level, anchor);
        }

        // The sound and the ring center on the anchor's block, which for a reused anchor may be
        // far from the player.
        BlockPos center = anchor.m_20183_();
        int index = baseIndex;
        for (int i = 0; i < 30; i++) {
            spawnRole(level, owner, anchor, "vanguard", index++);
        }
        for (int i = 0; i < 12; i++) {
            spawnRole(level, owner, anchor, "scout", index++);
        }
        for (int i = 0; i < 15; i++) {
            spawnRole(level, owner, anchor, "sky", index++);
        }
        for (int i = 0; i < 3; i++) {
            spawnRole(level, owner, anchor, "mage", index++);
        }
        for (int i = 0; i < 3; i++) {
            spawnRole(level, owner, anchor, "breacher", index++);
        }
        spawnRole(level, owner, anchor, "commander", index);

        owner.m_5661_(Component.m_237115_("item.super_disenchanting_craft.crystallized_star.summoned"), true);
        level.m_5594_(null, center, SoundEvents.f_11860_, SoundSource.HOSTILE, 2.0F, 0.65F);
        // 32 points evenly spaced on a circle of radius 4, one particle each, lifted 0.15 above
        // the block base.
        for (int i = 0; i < 32; i++) {
            double angle = i * Math.PI * 2.0D / 32.0D;
            level.m_8767_(PURPLE_DUST, center.m_123341_() + 0.5D + Math.cos(angle) * 4.0D, center.m_123342_() + 0.15D, center.m_123343_() + 0.5D + Math.sin(angle) * 4.0D, 1, 0.0D, 0.15D, 0.0D, 0.0D);
        }
    }

    /**
     * Scans all loaded entities and returns the first armor stand with ANCHOR_TAG whose stored
     * owner UUID equals the player's, or null. If one owner has several anchors, iteration order
     * decides which is returned.
     */
    private static ArmorStand findExistingAnchor(ServerLevel level, Player owner) {
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof ArmorStand stand && entity.m_19880_().contains(ANCHOR_TAG)
                    && entity.getPersistentData().m_128403_(OWNER_TAG)
                    && owner.m_20148_().equals(entity.getPersistentData().m_128342_(OWNER_TAG))) {
                return stand;
            }
        }
        return null;
    }

    /**
     * Counts only mobs that have a role and point at this anchor's UUID, so horses, phantoms and
     * the anchor itself are left out.
     */
    private static int countLegionMembers(ServerLevel level, ArmorStand anchor) {
        int count = 0;
        for (Entity member : level.m_8583_()) {
            if (member instanceof Mob && isLegion(member) && member.getPersistentData().m_128441_(ROLE_TAG)
                    && member.getPersistentData().m_128403_(ANCHOR_TAG)
                    && anchor.m_20148_().equals(member.getPersistentData().m_128342_(ANCHOR_TAG))) {
                count++;
            }
        }
        return count;
    }

    /** Removes every legion entity from the level and returns how many were removed. */
    public static int purge(ServerLevel level) {
        // Entities are collected first and discarded afterwards, so the entity collection is not
        // changed while it is being iterated.
        List<Entity> doomed = new ArrayList<>();
        for (Entity entity : level.m_8583_()) {
            if (isLegion(entity)) {
                doomed.add(entity);
            }
        }
        // Clearing the flag in finally means an exception from releaseChargePath or discard cannot
        // leave drops suppressed for later deaths.
        purgeInProgress = true;
        try {
            for (Entity entity : doomed) {
                if (entity instanceof LivingEntity living) {
                    // Lets FallenEdgeEvents release any charge-path state it holds for this entity
                    // before the entity goes.
                    FallenEdgeEvents.releaseChargePath(living);
                }
                level.m_8767_(ParticleTypes.f_123760_, entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.5D, entity.m_20189_(), 22, 0.4D, 0.6D, 0.4D, 0.08D);
                // Discarding removes the entity without killing it, so the death handler does not
                // run for purged entities.
                entity.m_146870_();
            }
        } finally {
            purgeInProgress = false;
        }
        return doomed.size();
    }

    /**
     * Probes points along the player's look direction from 68 to 96 blocks out in steps of 4, each
     * at -16, 0 and +16 blocks sideways. At each point it climbs up to 7 blocks, looking for air
     * at the spot and the block above, with the upper block under open sky. If none of the 8 × 3 ×
     * 8 probes fits, it falls back to 72 blocks north of the player.
     */
    private static BlockPos findSummonCenter(ServerLevel level, Player owner) {
        Vec3 look = owner.m_20154_().m_82541_();
        // The side vector is the look vector turned a quarter turn in the horizontal plane. When
        // the player looks straight up or down it normalizes to zero, so all three side offsets
        // test the same column.
        Vec3 side = new Vec3(-look.f_82481_, 0.0D, look.f_82479_).m_82541_();
        for (int distance = 68; distance <= 96; distance += 4) {
            for (int sideOffset : new int[] { -16, 0, 16 }) {
                BlockPos candidate = BlockPos.m_274446_(owner.m_20182_().m_82549_(look.m_82490_(distance)).m_82549_(side.m_82490_(sideOffset)));
                for (int y = 0; y < 8; y++) {
                    BlockPos pos = candidate.m_6630_(y);
                    if (level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7494_()).m_60795_()
                            && level.m_45527_(pos.m_7494_())) {
                        return pos;
                    }
                }
            }
        }
        return owner.m_20183_().m_5484_(Direction.NORTH, 72);
    }

    /**
     * Finds the team by name, creating it if it is absent, and reapplies its settings on every
     * call: friendly fire off, teammates see invisible members, dark purple color.
     */
    private static PlayerTeam getOrCreateTeam(ServerLevel level) {
        Scoreboard scoreboard = level.m_6188_();
        PlayerTeam team = scoreboard.m_83489_(TEAM_NAME);
        if (team == null) {
            team = scoreboard.m_83492_(TEAM_NAME);
        }
        team.m_83355_(false);
        team.m_83362_(true);
        team.m_83351_(ChatFormatting.DARK_PURPLE);
        return team;
    }

    /**
     * Places a mob at the anchor's position plus formationOffset and tags it. Its role, owner,
     * anchor UUID and formation index go into persistent NBT, and it is made persistent so it does
     * not despawn. It is then equipped, added to the level and joined to the team. Scouts and sky
     * troops are each mounted on a new tagged horse or phantom.
     */
    private static void spawnRole(ServerLevel level, Player owner, ArmorStand anchor, String role, int index) {
        Vec3 offset = formationOffset(role, index);
        Vec3 spawn = anchor.m_20182_().m_82549_(offset);
        // Vanguards, breachers and the commander are zombies; scouts, sky troops and mages fall
        // through to skeletons.
        Mob body = switch (role) {
            case "vanguard", "breacher", "commander" -> new Zombie(EntityType.f_20501_, level);
            default -> new Skeleton(EntityType.f_20524_, level);
        };
        body.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, owner.m_146908_(), 0.0F);
        body.m_20049_(LEGION_TAG);
        body.getPersistentData().m_128359_(ROLE_TAG, role);
        body.getPersistentData().m_128362_(OWNER_TAG, owner.m_20148_());
        body.getPersistentData().m_128362_(ANCHOR_TAG, anchor.m_20148_());
        body.getPersistentData().m_128405_("FormationIndex", index);
        body.m_21530_();
        equipRole(body, role, level.f_46441_);
        // Mages and the commander get no AI and a cleared target. holdFormation moves them by
        // teleport instead of pathing, and broadcastTarget skips them.
        if (role.equals("mage") || role.equals("commander")) {
            body.m_21557_(true);
            body.m_6710_(null);
        }
        level.m_7967_(body);
        getOrCreateTeam(level);
        level.m_6188_().m_6546_(body.m_6302_(), getOrCreateTeam(level));

        // Mounts get the legion tag, owner and anchor but no role. They are therefore treated as
        // allies but not counted as members.
        if (role.equals("scout")) {
            SkeletonHorse horse = new SkeletonHorse(EntityType.f_20525_, level);
            horse.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, owner.m_146908_(), 0.0F);
            horse.m_20049_(LEGION_TAG);
            horse.getPersistentData().m_128362_(OWNER_TAG, owner.m_20148_());
            horse.getPersistentData().m_128362_(ANCHOR_TAG, anchor.m_20148_());
            horse.m_30651_(true);
            horse.m_21530_();
            level.m_7967_(horse);
            level.m_6188_().m_6546_(horse.m_6302_(), getOrCreateTeam(level));
            body.m_7998_(horse, true);
        } else if (role.equals("sky")) {
            Phantom phantom = new Phantom(EntityType.f_20509_, level);
            // The phantom spawns 12 blocks above the rider's spot, and the rider is then mounted
            // onto it with the force flag set.
            phantom.m_33108_(2);
            phantom.m_7678_(spawn.f_82479_, spawn.f_82480_ + 12.0D, spawn.f_82481_, owner.m_146908_(), 0.0F);
            phantom.m_20049_(LEGION_TAG);
            phantom.getPersistentData().m_128362_(OWNER_TAG, owner.m_20148_());
            phantom.getPersistentData().m_128362_(ANCHOR_TAG, anchor.m_20148_());
            phantom.m_20242_(true);
            phantom.m_21530_();
            level.m_7967_(phantom);
            level.m_6188_().m_6546_(phantom.m_6302_(), getOrCreateTeam(level));
            body.m_7998_(phantom, true);
        }
    }

    /**
     * Offsets are on world axes and are never rotated by the anchor's yaw; the yaw only sets which
     * way members face. The 4x4 grid uses index % 16 with 2.2-block spacing, so x is one of -3.3,
     * -1.1, 1.1 or 3.3. Vanguards stand four to a row, eight rows deep. Example: vanguard index 5
     * gives local 5, x = (1 - 1.5) * 2.2 = -1.1 and z = -10 - 1 * 1.2 = -11.2.
     */
    private static Vec3 formationOffset(String role, int index) {
        int local = index % 16;
        double x = ((local % 4) - 1.5D) * 2.2D;
        double z = ((local / 4) - 1.5D) * 2.2D;
        if (role.equals("vanguard")) {
            return new Vec3(x, 0.0D, -10.0D - (index / 4 % 8) * 1.2D);
        }
        if (role.equals("breacher")) {
            // Breachers go 11 blocks left or right by index parity, and 4, 6 or 8 blocks back by
            // index modulo 3. Indices 60, 61 and 62 give (-11, -4), (11, -6) and (-11, -8).
            return new Vec3((index % 2 == 0 ? -1 : 1) * 11.0D, 0.0D, -4.0D - (index % 3) * 2.0D);
        }
        if (role.equals("commander")) {
            return new Vec3(0.0D, 0.0D, 5.5D);
        }
        if (role.equals("mage")) {
            // Mages reuse the grid x. Indices 57, 58 and 59 have local 9, 10 and 11, so x is -1.1,
            // 1.1 and 3.3 at z 2.5.
            return new Vec3(x, 0.0D, 2.5D);
        }
        if (role.equals("scout")) {
            // Scouts alternate sides by parity, 15 + local blocks out and 8 + local blocks along
            // z. Index 30 has local 14 and lands at (-29, 0, 22).
            return new Vec3((index % 2 == 0 ? -1 : 1) * (15.0D + local), 0.0D, 8.0D + local);
        }
        // Sky slots use x from -8 to 8 in steps of 4 by local % 5, height 12 to 14 by local % 3,
        // and z = 2 + local. Index 42 has local 10 and lands at (-8, 13, 12).
        return new Vec3((local % 5 - 2) * 4.0D, 12.0D + (local % 3), 2.0D + local);
    }

    /** Moves an idle member, or its phantom mount, back toward its formation slot around the anchor. */
    private static void holdFormation(ServerLevel level, Mob mob, String role) {
        CompoundTag data = mob.getPersistentData();
        // Returns for mobs without a role (the mounts), for mobs with no anchor, and for breachers
        // mid-charge, so a charge is never pulled back to formation.
        if (role.isEmpty() || !data.m_128403_(ANCHOR_TAG) || data.m_128451_(BREACHER_CHARGE) > 0) {
            return;
        }
        // The anchor must still be loaded in this level and not removed.
        if (!(level.m_8791_(data.m_128342_(ANCHOR_TAG)) instanceof ArmorStand anchor) || anchor.m_213877_()) {
            return;
        }
        if (!anchor.getPersistentData().m_128471_(IDLE_FORMATION_TAG)) {
            return;
        }
        float facing = anchor.m_146908_();
        Vec3 slot = anchor.m_20182_().m_82549_(formationOffset(role, data.m_128451_("FormationIndex")));

        // A sky rider's phantom is moved every 4th tick by setting its position directly. Each
        // step is capped at 2.2 blocks, so a slot 11 blocks away takes 5 steps, about 20 ticks.
        // Within 0.7 blocks (0.49 squared) it stops moving and both mounts turn to the anchor's
        // yaw.
        if (mob.m_20202_() instanceof Phantom phantom) {
            if (mob.f_19797_ % 4 != 0) {
                return;
            }
            if (phantom.m_20238_(slot) > 0.49D) {
                Vec3 cur = phantom.m_20182_();
                Vec3 delta = slot.m_82546_(cur);
                double length = delta.m_82553_();
                if (length > 2.2D) {
                    delta = delta.m_82490_(2.2D / length);
                }
                phantom.m_6021_(cur.f_82479_ + delta.f_82479_, cur.f_82480_ + delta.f_82480_, cur.f_82481_ + delta.f_82481_);
            } else {
                phantom.m_146922_(facing);
                mob.m_146922_(facing);
            }
            return;
        }
        // Mobs without AI cannot path. Every 10 ticks they are teleported horizontally to the slot
        // once they are more than about 1.58 blocks away (2.5 squared), keeping their current
        // height.
        if (mob.m_21525_()) {
            if (mob.f_19797_ % 10 == 0 && mob.m_20275_(slot.f_82479_, mob.m_20186_(), slot.f_82481_) > 2.5D) {
                mob.m_6021_(slot.f_82479_, mob.m_20186_(), slot.f_82481_);
                mob.m_146922_(facing);
            }
            return;
        }
        // Other members re-path every 10 ticks at speed 1.1 while more than about 1.73 blocks away
        // (3.0 squared). Once close, they stop, face the anchor's yaw and level their pitch.
        if (mob.f_19797_ % 10 != 0) {
            return;
        }
        if (mob.m_20238_(slot) > 3.0D) {
            mob.m_21573_().m_26519_(slot.f_82479_, slot.f_82480_, slot.f_82481_, 1.1D);
        } else {
            mob.m_21573_().m_26573_();
            mob.m_146922_(facing);
            mob.m_146926_(0.0F);
        }
    }

    /**
     * Every role gets four unbreakable enchanted legion armor pieces, each with an 8% drop chance,
     * and then a role weapon. Mages get no weapon here.
     */
    private static void equipRole(Mob mob, String role, RandomSource random) {
        mob.m_8061_(EquipmentSlot.HEAD, legionArmor(ModItems.CRYSTAL_LEGION_HELMET.get(), role, random));
        mob.m_8061_(EquipmentSlot.CHEST, legionArmor(ModItems.CRYSTAL_LEGION_CHESTPLATE.get(), role, random));
        mob.m_8061_(EquipmentSlot.LEGS, legionArmor(ModItems.CRYSTAL_LEGION_LEGGINGS.get(), role, random));
        mob.m_8061_(EquipmentSlot.FEET, legionArmor(ModItems.CRYSTAL_LEGION_BOOTS.get(), role, random));
        mob.m_21409_(EquipmentSlot.HEAD, 0.08F);
        mob.m_21409_(EquipmentSlot.CHEST, 0.08F);
        mob.m_21409_(EquipmentSlot.LEGS, 0.08F);
        mob.m_21409_(EquipmentSlot.FEET, 0.08F);

        if (role.equals("vanguard")) {
            mob.m_8061_(EquipmentSlot.MAINHAND, enchanted(Items.f_42393_, Enchantments.f_44977_, 5));
            // Vanguards carry a shield in the off hand, which onLivingTick raises while the target
            // is more than about 3.46 blocks away.
            mob.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
            mob.getPersistentData().m_128379_("CrystalLegionShieldWall", true);
        } else if (role.equals("scout") || role.equals("sky")) {
            // setEnchantments below replaces the bow's whole enchantment map. Its level-5
            // enchantment survives only because the map repeats it.
            ItemStack bow = enchanted(Items.f_42411_, Enchantments.f_44988_, 5);
            Map<Enchantment, Integer> bowEnchants = new HashMap<>();
            bowEnchants.put(Enchantments.f_44988_, 5);
            bowEnchants.put(Enchantments.f_44989_, 2);
            bowEnchants.put(Enchantments.f_44990_, 1);
            bowEnchants.put(Enchantments.f_44986_, 3);
            bowEnchants.put(Enchantments.f_44952_, 1);
            // Both rolls below are independent, so a sky bow has an 81% chance of both arrow
            // enchantments.
            if (role.equals("sky")) {
                // Sky troops roll each special arrow enchantment with a 90% chance; scouts only get a coin flip.
                if (random.m_188501_() < 0.90F) {
                    bowEnchants.put(ModEnchantments.CRYSTALLIZED_ARROW.get(), 1);
                }
                if (random.m_188501_() < 0.90F) {
                    bowEnchants.put(ModEnchantments.GHOST_ARROW.get(), 1);
                }
            } else if (random.m_188499_()) {
                bowEnchants.put(ModEnchantments.CRYSTALLIZED_ARROW.get(), 1);
            }
            // Both ranged roles have an independent 50% chance of the smart bowstring enchantment.
            if (random.m_188499_()) {
                bowEnchants.put(ModEnchantments.SMART_BOWSTRING.get(), 1);
            }
            EnchantmentHelper.m_44865_(bowEnchants, bow);
            mob.m_8061_(EquipmentSlot.MAINHAND, bow);
        } else if (role.equals("breacher")) {
            ItemStack edge = new ItemStack(ModItems.FALLEN_EDGE.get());
            // The Unbreakable flag is written straight into the stack's NBT.
            edge.m_41784_().m_128379_("Unbreakable", true);
            EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44977_, 5, Enchantments.f_44986_, 3, Enchantments.f_44962_, 1), edge);
            mob.m_8061_(EquipmentSlot.MAINHAND, edge);
            mob.getPersistentData().m_128405_(BREACHER_CHARGE, 0);
            // The cooldown is randomized at spawn; the charge starts at zero, so the mob starts
            // idle.
            mob.getPersistentData().m_128405_(BREACHER_COOLDOWN, random.m_188503_(40));
        } else if (role.equals("commander")) {
            ItemStack sword = new ItemStack(ModItems.FORGED_CRYSTALS_CLAYMORE.get());
            EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44977_, 5, Enchantments.f_44986_, 3, Enchantments.f_44962_, 1, ModEnchantments.RESONANCE_CHAIN.get(), 6), sword);
            mob.m_8061_(EquipmentSlot.MAINHAND, sword);
            mob.getPersistentData().m_128379_(COMMANDER_TAG, true);
        }
    }

    /**
     * Builds one unbreakable armor piece. The first enchantment is level 1 for mages and 4 for
     * everyone else, and mages also lack the level-3 enchantment added for other roles. Vanguards
     * and commanders get UNBENDING_CROWN. Every piece takes RESONANCE_CHAIN or THRONE at even
     * odds, at a random level from 1 to 3.
     */
    private static ItemStack legionArmor(Item armor, String role, RandomSource random) {
        ItemStack stack = new ItemStack(armor);
        stack.m_41784_().m_128379_("Unbreakable", true);
        Map<Enchantment, Integer> enchants = new HashMap<>();
        enchants.put(Enchantments.f_44965_, role.equals("mage") ? 1 : 4);
        enchants.put(Enchantments.f_44986_, 3);
        enchants.put(Enchantments.f_44962_, 1);
        if (!role.equals("mage")) {
            enchants.put(Enchantments.f_44972_, 3);
        }
        if (role.equals("vanguard") || role.equals("commander")) {
            enchants.put(ModEnchantments.UNBENDING_CROWN.get(), 1);
        }
        if (random.m_188499_()) {
            enchants.put(ModEnchantments.RESONANCE_CHAIN.get(), 1 + random.m_188503_(3));
        } else {
            enchants.put(ModEnchantments.THRONE.get(), 1 + random.m_188503_(3));
        }
        EnchantmentHelper.m_44865_(enchants, stack);
        return stack;
    }

    /**
     * Returns a fresh stack carrying just the one enchantment at the given level.
     */
    private static ItemStack enchanted(Item item, Enchantment enchantment, int level) {
        ItemStack stack = new ItemStack(item);
        EnchantmentHelper.m_44865_(Map.of(enchantment, level), stack);
        return stack;
    }

    public static boolean isLegion(Entity entity) {
        return entity != null && entity.m_19880_().contains(LEGION_TAG);
    }

    /**
     * Both entities need the legion tag and a stored owner, and the owner UUIDs must be equal. A
     * legion entity missing the owner key is never counted as the same legion as anything.
     */
    public static boolean sameLegion(Entity first, Entity second) {
        return isLegion(first) && isLegion(second)
                && first.getPersistentData().m_128403_(OWNER_TAG)
                && second.getPersistentData().m_128403_(OWNER_TAG)
                && first.getPersistentData().m_128342_(OWNER_TAG).equals(second.getPersistentData().m_128342_(OWNER_TAG));
    }

    /**
     * Creative and spectator players are never allowed as targets.
     */
    private static boolean forbiddenHateTarget(LivingEntity target) {
        return target instanceof Player player && (player.m_7500_() || player.m_5833_());
    }

    private static boolean huntable(Player player) {
        return player.m_6084_() && !player.m_7500_() && !player.m_5833_();
    }

    /**
     * Returns the member's own summoner when that player is loaded in this level and huntable, and
     * null otherwise. onLivingTick uses this value as the fallback target for idle members, and it
     * is also the target handed to the mage and breacher logic.
     */
    private static LivingEntity ownerTarget(ServerLevel level, Mob mob) {
        UUID ownerId = mob.getPersistentData().m_128403_(OWNER_TAG)
                ? mob.getPersistentData().m_128342_(OWNER_TAG)
                : null;
        if (ownerId == null) {
            return null;
        }
        Entity entity = level.m_8791_(ownerId);
        if (entity instanceof Player player && huntable(player)) {
            return player;
        }
        return null;
    }

    @SubscribeEvent
    public static void onArmorAttributes(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        if (!(stack.m_41720_() instanceof CrystalLegionArmorItem armor)
                || event.getSlotType() != armor.m_40402_()) {
            return;
        }
        int levels = CrystalLegionArmorItem.stackEnchantmentLevels(stack);
        if (levels <= 0) {
            return;
        }
        int slot = switch (event.getSlotType()) {
            case HEAD -> 0;
            case CHEST -> 1;
            case LEGS -> 2;
            case FEET -> 3;
            default -> 0;
        };
        event.addModifier(Attributes.f_22284_, new AttributeModifier(
                UUID.nameUUIDFromBytes(("crystal_legion_armor_" + slot).getBytes(StandardCharsets.UTF_8)),
                "Crystal Legion enchantment armor", levels, AttributeModifier.Operation.ADDITION));
        event.addModifier(Attributes.f_22285_, new AttributeModifier(
                UUID.nameUUIDFromBytes(("crystal_legion_toughness_" + slot).getBytes(StandardCharsets.UTF_8)),
                "Crystal Legion enchantment toughness", levels, AttributeModifier.Operation.ADDITION));
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        if (isLegion(event.getEntity()) && event.getSource().m_276093_(DamageTypes.f_268612_)) {
            event.setCanceled(true);
            return;
        }
        Entity source = event.getSource().m_7639_();
        if (source != null && sameLegion(source, event.getEntity())) {
            event.setCanceled(true);
        }
        if (source instanceof Mob mob && isLegion(mob)) {
            broadcastTarget(mob, event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        Entity source = event.getSource().m_7639_();
        if (source != null && sameLegion(source, event.getEntity())) {
            event.setCanceled(true);
            return;
        }
        LivingEntity victim = event.getEntity();
        if (CrystalLegionArmorItem.isFullSet(victim)) {
            int levels = CrystalLegionArmorItem.totalEnchantmentLevels(victim);
            double reduction = Math.min(0.90D, levels * 0.01D);
            event.setAmount((float) (event.getAmount() * (1.0D - reduction)));
        }
        if (source instanceof LivingEntity attacker && CrystalLegionArmorItem.isFullSet(attacker)) {
            int levels = CrystalLegionArmorItem.totalEnchantmentLevels(attacker);
            event.setAmount((float) (event.getAmount() * (1.0D + levels * 0.01D)));
        }
        // A hurt member turns the rest of its legion onto its attacker.
        if (isLegion(victim) && source instanceof LivingEntity attacker) {
            broadcastTarget(victim, attacker);
        }
    }

    @SubscribeEvent
    public static void onTargetChange(LivingChangeTargetEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        if (!isLegion(event.getEntity())) {
            return;
        }
        LivingEntity newTarget = event.getNewTarget();
        if (newTarget == null) {
            return;
        }
        if (sameLegion(event.getEntity(), newTarget) || forbiddenHateTarget(newTarget)) {
            event.setCanceled(true);
            return;
        }
        if (event.getEntity() instanceof Mob mob && newTarget.m_6084_()) {
            broadcastTarget(mob, newTarget);
        }
    }

    /**
     * Sets the target on every other mob of the same owner that has AI, is not retreating, does
     * not already target it and is not allied to it. The source remembers what it last shared, and
     * the same target within 40 ticks is skipped. Example: shares at tick 1000, then 1030 is
     * skipped and 1040 goes through.
     */
    private static void broadcastTarget(Entity source, LivingEntity target) {
        if (!(source.m_9236_() instanceof ServerLevel level) || !target.m_6084_()) {
            return;
        }
        if (sharingLegionTarget || forbiddenHateTarget(target) || sameLegion(source, target)) {
            return;
        }
        if (source instanceof Mob mob && sameOwnerTarget(mob, target)) {
            // Targeting the owner is not shared with the rest of the legion.
            return;
        }
        CompoundTag marker = source.getPersistentData();
        UUID ownerId = marker.m_128403_(OWNER_TAG) ? marker.m_128342_(OWNER_TAG) : null;
        if (ownerId == null) {
            return;
        }
        String targetId = target.m_20148_().toString();
        long now = level.m_46467_();
        if (targetId.equals(marker.m_128461_(SHARED_TARGET_TAG))
                && now - marker.m_128454_(SHARED_TICK_TAG) < 40L) {
            return;
        }
        marker.m_128359_(SHARED_TARGET_TAG, targetId);
        marker.m_128356_(SHARED_TICK_TAG, now);

        // Set before the loop and cleared in finally, so target changes made inside the loop
        // cannot start a nested broadcast.
        sharingLegionTarget = true;
        try {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof Mob ally && ally != source && isLegion(ally)) {
                    CompoundTag allyData = ally.getPersistentData();
                    if (allyData.m_128403_(OWNER_TAG) && ownerId.equals(allyData.m_128342_(OWNER_TAG))
                            && !ally.m_21525_() && allyData.m_128451_(RETREAT_TAG) <= 0
                            && ally.m_5448_() != target && !ally.m_7307_(target)) {
                        ally.m_6710_(target);
                    }
                }
            }
        } finally {
            sharingLegionTarget = false;
        }
    }

    /**
     * True only when the target is the loaded entity stored as this mob's owner; a mob with no
     * owner key gives false.
     */
    private static boolean sameOwnerTarget(Mob mob, LivingEntity target) {
        Entity owner = mob.m_9236_() instanceof ServerLevel level
                && mob.getPersistentData().m_128403_(OWNER_TAG)
                        ? level.m_8791_(mob.getPersistentData().m_128342_(OWNER_TAG))
                        : null;
        return owner == target;
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        if (living.m_9236_().f_46443_ || !isLegion(living)) {
            return;
        }
        if (!(living.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        if (living instanceof Mob mob) {
            if (living.m_19880_().contains(ANCHOR_TAG)) {
                return;
            }
            applyLegionBuffs(living);
            handleSuffocation(level, mob);
            LivingEntity hate = mob.m_5448_();
            // A target that died, or became a creative or spectator player, is dropped.
            if (hate != null && (forbiddenHateTarget(hate) || !hate.m_6084_())) {
                mob.m_6710_(null);
            }
            LivingEntity ownerTarget = ownerTarget(level, mob);
            String role = mob.getPersistentData().m_128461_(ROLE_TAG);
            int retreat = mob.getPersistentData().m_128451_(RETREAT_TAG);
            boolean retreating = retreat > 0;
            // Retreat counts down one per tick. While it is positive the mob keeps no target and
            // its navigation stays stopped, so a mage's 160-tick order means 8 passive seconds.
            if (retreating) {
                mob.getPersistentData().m_128405_(RETREAT_TAG, retreat - 1);
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
            } else if (ownerTarget != null && mob.m_5448_() == null && mob.m_20280_(ownerTarget) <= 9216.0D) {
                mob.m_6710_(ownerTarget);
            }
            if (!retreating && mob.m_5448_() == null) {
                holdFormation(level, mob, role);
            }
            // Every 10 ticks a vanguard raises its shield while its target is more than about 3.46
            // blocks away, and lowers it when the target is near or gone.
            if (role.equals("vanguard") && living.f_19797_ % 10 == 0) {
                boolean hasShield = mob.m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42740_);
                if (hasShield && mob.m_5448_() != null && mob.m_20280_(mob.m_5448_()) > 12.0D) {
                    mob.m_6672_(InteractionHand.OFF_HAND);
                } else if (mob.m_6117_()) {
                    mob.m_5810_();
                }
            }
            // Runs every tick, so an armor change is reflected on the next tick.
            applyArmorSetScaling(mob);
            if (role.equals("mage")) {
                mageTick(level, mob, ownerTarget);
            }
            // Breacher logic pauses entirely while the mob is retreating, including cooldown
            // countdown.
            if (role.equals("breacher") && !retreating) {
                breacherTick(level, mob, ownerTarget);
            }
            // The phantom's gravity is switched off again every tick while a sky rider sits on it.
            if (role.equals("sky") && living.m_20202_() instanceof Phantom phantom) {
                phantom.m_20242_(true);
            }
            // Once a second a dust puff appears just above the head.
            if (living.f_19797_ % 20 == 0) {
                level.m_8767_(PURPLE_DUST, living.m_20185_(), living.m_20186_() + living.m_20206_() + 0.15D, living.m_20189_(), 1, 0.15D, 0.15D, 0.15D, 0.01D);
            }
        }
    }

    /**
     * Applies the same set scaling to a player. Every 20 ticks a full-set wearer also emits purple
     * and gold dust around the body.
     */
    public static void tickPlayerArmor(Player player) {
        applyArmorSetScaling(player);
        if (CrystalLegionArmorItem.isFullSet(player) && player.f_19797_ % 20 == 0
                && player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(PURPLE_DUST, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 2, 0.35D, 0.55D, 0.35D, 0.01D);
            level.m_8767_(GOLD_DUST, player.m_20185_(), player.m_20186_() + 1.15D, player.m_20189_(), 1, 0.15D, 0.35D, 0.15D, 0.01D);
        }
    }

    /**
     * Scales off the total enchantment levels of the worn pieces. Health and speed gain 10% per
     * level and damage 1%, all as multiply-total modifiers. The reduction fraction, capped at 0.9,
     * is written to persistent data. Example: 20 levels gives ×3 health, ×3 speed, ×1.2 damage and
     * a stored 0.2.
     */
    private static void applyArmorSetScaling(LivingEntity entity) {
        int total = CrystalLegionArmorItem.totalEnchantmentLevels(entity);
        double healthBonus = total * 0.10D;
        double speedBonus = total * 0.10D;
        AttributeModifier health = new AttributeModifier(ARMOR_HEALTH_UUID, "Crystal Legion armor health", healthBonus, AttributeModifier.Operation.MULTIPLY_TOTAL);
        AttributeModifier speed = new AttributeModifier(ARMOR_SPEED_UUID, "Crystal Legion armor speed", speedBonus, AttributeModifier.Operation.MULTIPLY_TOTAL);
        AttributeModifier damage = new AttributeModifier(ARMOR_DAMAGE_UUID, "Crystal Legion armor damage", total * 0.01D, AttributeModifier.Operation.MULTIPLY_TOTAL);
        AttributeModifier reduction = new AttributeModifier(ARMOR_REDUCTION_UUID, "Crystal Legion armor reduction", total * 0.01D, AttributeModifier.Operation.MULTIPLY_TOTAL);
        replaceModifier(entity, Attributes.f_22276_, health);
        replaceModifier(entity, Attributes.f_22279_, speed);
        replaceModifier(entity, Attributes.f_22281_, damage);
        entity.getPersistentData().m_128347_("CrystalLegionDamageReduction", Math.min(0.90D, total * 0.01D));
    }

    /**
     * Removes the old modifier by id first, then re-adds it only for a full set, so taking off a
     * piece drops the bonus next tick. An entity without the attribute is skipped.
     */
    private static void replaceModifier(LivingEntity entity, Attribute attribute, AttributeModifier modifier) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) {
            return;
        }
        instance.m_22120_(modifier.m_22209_());
        if (CrystalLegionArmorItem.isFullSet(entity)) {
            instance.m_22118_(modifier);
        }
    }

    /**
     * Every 20 ticks it refreshes 60-tick hidden effects, so each one is renewed with 40 ticks to
     * spare and never lapses.
     */
    private static void applyLegionBuffs(LivingEntity entity) {
        if (entity.f_19797_ % 20 != 0) {
            return;
        }
        addPermanentEffect(entity, MobEffects.f_19606_, 2);
        addPermanentEffect(entity, MobEffects.f_19596_, 2);
        addPermanentEffect(entity, MobEffects.f_19591_, 0);
        addPermanentEffect(entity, MobEffects.f_19607_, 0);
        addPermanentEffect(entity, MobEffects.f_19619_, 0);
    }

    private static void addPermanentEffect(LivingEntity entity, MobEffect effect, int amplifier) {
        entity.m_7292_(new MobEffectInstance(effect, 60, amplifier, true, false, false));
    }

    /** After a grace period stuck inside a wall, a legion member jumps to a random nearby free spot. */
    private static void handleSuffocation(ServerLevel level, Mob mob) {
        CompoundTag data = mob.getPersistentData();
        // Any tick outside a block resets the count, so only continuous suffocation builds toward
        // a jump.
        if (!mob.m_5830_()) {
            data.m_128405_(SUFFOCATION_TAG, 0);
            return;
        }
        int ticks = data.m_128451_(SUFFOCATION_TAG) + 1;
        // At 20 continuous ticks it jumps, and on success the count starts over from 0.
        if (ticks >= SUFFOCATION_ESCAPE_TICKS) {
            if (legionEscapeTeleport(level, mob)) {
                ticks = 0;
            } else {
                // No free spot found: retry after another 10 ticks instead of every tick.
                ticks = 10;
            }
        }
        data.m_128405_(SUFFOCATION_TAG, ticks);
    }

    /** Jumps to a random nearby position with a free hitbox. Returns true when a spot was found. */
    private static boolean legionEscapeTeleport(ServerLevel level, Mob mob) {
        RandomSource random = level.f_46441_;
        level.m_8767_(ParticleTypes.f_123760_, mob.m_20185_(), mob.m_20186_() + 0.6D, mob.m_20189_(), 14, 0.35D, 0.6D, 0.35D, 0.06D);
        // Tries up to 16 random spots within 16 blocks on x and z. At each spot it tests heights
        // 0, +1, -1 and so on out to ±4 from the current feet, moving the bounding box there, and
        // takes the first with no collisions. The worst case is 144 box checks.
        for (int attempt = 0; attempt < 16; attempt++) {
            double x = mob.m_20185_() + (random.m_188500_() - 0.5D) * 32.0D;
            double z = mob.m_20189_() + (random.m_188500_() - 0.5D) * 32.0D;
            for (int yStep : new int[] { 0, 1, -1, 2, -2, 3, -3, 4, -4 }) {
                double y = mob.m_20186_() + yStep;
                AABB box = mob.m_20191_().m_82386_(x - mob.m_20185_(), y - mob.m_20186_(), z - mob.m_20189_());
                if (level.m_45756_(mob, box)) {
                    mob.m_6021_(x, y, z);
                    // Fall distance is reset so the jump adds nothing to fall damage.
                    mob.f_19789_ = 0.0F;
                    level.m_8767_(ParticleTypes.f_123760_, x, y + 0.6D, z, 14, 0.35D, 0.6D, 0.35D, 0.06D);
                    level.m_6263_(null, x, y, z, SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 1.0F);
                    return true;
                }
            }
        }
        return false;
    }

    /** Every 140 ticks, pulls up to 3 wounded allies back to the mage, then uses the rest of the quota to teleport vanguards and breachers next to the target. */
    private static void mageTick(ServerLevel level, Mob mage, LivingEntity target) {
        // Wounded first: allies under 50% health, lowest health percentage first, are pulled to the mage
        // and put into an 8 s retreat.
        if (target != null && mage.f_19797_ % 140 == 0) {
            // The target here is the owner value from onLivingTick, so mages act only while their
            // summoner is a huntable player in this level, once every 140 ticks. The three actions
            // are shared between pulling back wounded allies and teleporting attackers.
            int quota = 3;
            boolean acted = false;
            List<Mob> wounded = new ArrayList<>();
            // Candidates are legion mobs with a role, within 96 blocks of the mage, alive, below
            // half health and not already retreating. Example: 8 of 20 health qualifies, since 16
            // < 20; 10 of 20 does not.
            for (Mob ally : level.m_6443_(Mob.class, mage.m_20191_().m_82400_(96.0D),
                    candidate -> isLegion(candidate) && candidate != mage && candidate.m_6084_()
                            && candidate.getPersistentData().m_128441_(ROLE_TAG)
                            && candidate.m_21223_() * 2.0F < candidate.m_21233_()
                            && candidate.getPersistentData().m_128451_(RETREAT_TAG) <= 0)) {
                wounded.add(ally);
            }
            // The key is the health percentage truncated to a whole number, so 39.9% and 39.1%
            // tie.
            wounded.sort(Comparator.comparingLong(ally -> (long) (ally.m_21223_() * 100.0F / ally.m_21233_())));
            for (Mob ally : wounded) {
                if (quota <= 0) {
                    break;
                }
                retreatAlly(level, mage, ally);
                quota--;
                acted = true;
            }

            // Remaining actions go first to vanguards nearest the target, then to breachers.
            // Candidates are searched within 96 blocks of the target, not of the mage. Example:
            // one wounded ally pulled back leaves 2; with one vanguard in range, the other action
            // moves a breacher.
            if (quota > 0) {
                List<Mob> vanguards = new ArrayList<>();
                List<Mob> breachers = new ArrayList<>();
                for (Mob ally : level.m_6443_(Mob.class, target.m_20191_().m_82400_(96.0D),
                        candidate -> isLegion(candidate) && candidate != mage && candidate.m_6084_())) {
                    String allyRole = ally.getPersistentData().m_128461_(ROLE_TAG);
                    if (allyRole.equals("vanguard")) {
                        vanguards.add(ally);
                    } else if (allyRole.equals("breacher")) {
                        breachers.add(ally);
                    }
                }
                Comparator<Mob> byDistanceToTarget = Comparator.comparingDouble(target::m_20280_);
                vanguards.sort(byDistanceToTarget);
                breachers.sort(byDistanceToTarget);
                int moved = teleportTowards(level, target, vanguards, quota);
                moved += teleportTowards(level, target, breachers, quota - moved);
                acted = acted || moved > 0;
            }
            // The sound plays only when at least one ally was moved.
            if (acted) {
                level.m_5594_(null, mage.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.2F, 0.65F);
            }
            return;
        }
    }

    /**
     * Teleports the ally to a random spot up to 2 blocks either side of the mage on x and 0.5 to
     * 4.5 blocks along z, at the mage's height. It clears the ally's target, sets an 8 s retreat
     * and gives 10 s of level-3 regeneration.
     */
    private static void retreatAlly(ServerLevel level, Mob mage, Mob ally) {
        RandomSource random = level.f_46441_;
        Vec3 destination = mage.m_20182_().m_82520_((random.m_188500_() - 0.5D) * 4.0D, 0.0D, (random.m_188500_() - 0.5D) * 4.0D + 2.5D);
        level.m_8767_(ParticleTypes.f_123760_, ally.m_20185_(), ally.m_20186_() + 1.0D, ally.m_20189_(), 16, 0.4D, 0.8D, 0.4D, 0.1D);
        ally.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
        ally.m_6710_(null);
        ally.f_19789_ = 0.0F;
        ally.getPersistentData().m_128405_(RETREAT_TAG, RETREAT_TICKS);
        ally.m_7292_(new MobEffectInstance(MobEffects.f_19605_, RETREAT_HEAL_REGEN_TICKS, 2, false, true, true));
        level.m_8767_(ParticleTypes.f_123748_, destination.f_82479_, destination.f_82480_ + 1.2D, destination.f_82481_, 12, 0.4D, 0.5D, 0.4D, 0.05D);
    }

    /**
     * Teleports allies in list order, up to the limit, to random points within 2 blocks of the
     * target at its feet height, and returns how many moved. A limit of zero or less moves none.
     */
    private static int teleportTowards(ServerLevel level, LivingEntity target, List<Mob> allies, int limit) {
        int moved = 0;
        for (Mob ally : allies) {
            if (moved >= limit) {
                break;
            }
            ally.m_6021_(
                target.m_20185_() + (level.f_46441_.m_188500_() - 0.5D) * 4.0D,
                target.m_20186_(),
                target.m_20189_() + (level.f_46441_.m_188500_() - 0.5D) * 4.0D);
            level.m_8767_(ParticleTypes.f_123760_, ally.m_20185_(), ally.m_20186_() + 1.0D, ally.m_20189_(), 18, 0.5D, 0.8D, 0.5D, 0.1D);
            moved++;
        }
        return moved;
    }

    /**
     * Each tick a breacher shows particles, swings every 4 ticks and picks a victim. While
     * charging it runs one charge step. Otherwise it counts its cooldown down and, once the
     * cooldown is zero, charges a victim within 64 blocks.
     */
    private static void breacherTick(ServerLevel level, Mob breacher, LivingEntity owner) {
        FallenEdgeEvents.spawnActiveParticles(level, breacher);
        if (breacher.f_19797_ % 4 == 0) {
            // Swing the main hand every 4 ticks.
            breacher.m_6674_(InteractionHand.MAIN_HAND);
        }
        LivingEntity victim = breacherVictim(level, breacher, owner);
        // The breacher's AI target is forced to the chosen victim.
        if (victim != null && breacher.m_5448_() != victim) {
            breacher.m_6710_(victim);
        }
        int charge = breacher.getPersistentData().m_128451_(BREACHER_CHARGE);
        if (charge > 0) {
            if (victim == null) {
                endBreacherCharge(level, breacher, null);
                return;
            }
            // The victim's 200-tick effect is reapplied every 20 ticks, or at once if it is
            // missing.
            if (breacher.f_19797_ % 20 == 0 || !victim.m_21023_(MobEffects.f_19619_)) {
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, true, true));
            }
            Vec3 origin = breacher.m_20182_().m_82520_(0.0D, breacher.m_20206_() * 0.45D, 0.0D);
            Vec3 aim = victim.m_20182_().m_82520_(0.0D, victim.m_20206_() * 0.5D, 0.0D);
            Vec3 direction = aim.m_82546_(origin);
            // Aims from 45% of the breacher's height to the victim's middle. If the two points
            // nearly coincide, it uses the look direction instead.
            direction = direction.m_82556_() < 1.0E-4D ? breacher.m_20154_() : direction.m_82541_();

            AABB previousBox = breacher.m_20191_();
            // Gravity is off and navigation stopped while the body moves 3 blocks along the aim
            // with collision. Velocity is then zeroed so no drift is left over, and the body spins
            // 55 degrees each tick.
            breacher.m_20242_(true);
            breacher.f_19789_ = 0.0F;
            breacher.m_21573_().m_26573_();
            breacher.m_6478_(MoverType.SELF, direction.m_82490_(BREACHER_CHARGE_SPEED));
            breacher.m_20256_(Vec3.f_82478_);
            breacher.m_146922_(breacher.m_146908_() + 55.0F);
            // The union of the boxes before and after the move covers everything the body passed
            // through, so those blocks are broken and struck.
            breakBlocksAlongPath(level, previousBox.m_82367_(breacher.m_20191_()));
            FallenEdgeEvents.spawnChargeTrail(level, breacher, direction);
            FallenEdgeEvents.recordChargePoint(breacher);
            breacherSweepStrike(level, breacher, victim, previousBox.m_82367_(breacher.m_20191_()));

            // The first charge tick has charge 60 and elapsed 1, so the pulse fires at once and
            // then every 5 ticks.
            int elapsed = BREACHER_MAX_CHARGE_TICKS - charge + 1;
            if (elapsed % BREACHER_SONIC_INTERVAL == 1) {
                FallenEdgeEvents.spawnChargeSonicPulse(level, breacher);
                breacherSonicStrike(level, breacher, victim);
            }

            // The charge ends with the impact once the victim is within 2.6 blocks or touches the
            // slightly grown box. When the timer runs out it ends with no impact; otherwise it
            // counts down. Example: charge 1 ends on that tick.
            if (breacher.m_20270_(victim) < 2.6D || breacher.m_20191_().m_82400_(0.45D).m_82381_(victim.m_20191_())) {
                endBreacherCharge(level, breacher, victim);
            } else if (charge - 1 <= 0) {
                endBreacherCharge(level, breacher, null);
            } else {
                breacher.getPersistentData().m_128405_(BREACHER_CHARGE, charge - 1);
            }
            return;
        }

        // From a cooldown of 30, thirty ticks count it down, and a charge can start on the tick
        // after that.
        int cooldown = breacher.getPersistentData().m_128451_(BREACHER_COOLDOWN);
        if (cooldown > 0) {
            breacher.getPersistentData().m_128405_(BREACHER_COOLDOWN, cooldown - 1);
            return;
        }
        // A victim taken from the breacher's current target has no range limit in breacherVictim,
        // so this check keeps every charge within 64 blocks.
        if (victim != null && breacher.m_20270_(victim) <= BREACHER_LOCK_RANGE) {
            startBreacherCharge(level, breacher, victim);
        }
    }

    /**
     * Picks in priority order: the current target if it is a huntable player at any distance, then
     * the owner within 64 blocks, then the nearest huntable player in the level within 64 blocks.
     * On a distance tie the later player wins. Non-player targets are never returned.
     */
    private static LivingEntity breacherVictim(ServerLevel level, Mob breacher, LivingEntity owner) {
        if (breacher.m_5448_() instanceof Player player && huntable(player)) {
            return player;
        }
        if (owner instanceof Player owningPlayer && huntable(owningPlayer)
                && breacher.m_20280_(owningPlayer) <= BREACHER_LOCK_RANGE * BREACHER_LOCK_RANGE) {
            return owningPlayer;
        }
        Player nearest = null;
        double best = BREACHER_LOCK_RANGE * BREACHER_LOCK_RANGE;
        for (Player candidate : level.m_6907_()) {
            if (!huntable(candidate)) {
                continue;
            }
            double distance = breacher.m_20280_(candidate);
            if (distance <= best) {
                best = distance;
                nearest = candidate;
            }
        }
        return nearest;
    }

    /**
     * Starts a full 60-tick charge with an empty hit list, marks the victim for 200 ticks and
     * plays a sound at the victim.
     */
    private static void startBreacherCharge(ServerLevel level, Mob breacher, LivingEntity victim) {
        breacher.getPersistentData().m_128405_(BREACHER_CHARGE, BREACHER_MAX_CHARGE_TICKS);
        breacher.getPersistentData().m_128365_(BREACHER_HITS, new ListTag());
        victim.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, true, true));
        level.m_5594_(null, victim.m_20183_(), SoundEvents.f_11699_, SoundSource.HOSTILE, 2.0F, 1.0F);
        FallenEdgeEvents.spawnChargeBurst(breacher);
    }

    /** Strikes non-legion entities in the swept path of the charge, other than the locked victim. */
    private static void breacherSweepStrike(ServerLevel level, Mob breacher, LivingEntity locked, AABB sweptBox) {
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, sweptBox.m_82400_(0.9D),
                e -> e != breacher && e != locked && e.m_6084_() && e.m_6087_() && !isLegion(e))) {
            // Path hits deal 12 damage with a 1.7 knockback scale; the search box is grown by 0.9.
            strikeBreacherDuringCharge(level, breacher, entity, 12.0F, 1.7D);
        }
    }

    /** Every five ticks during the charge, a short pulse hits nearby non-locked victims too. */
    private static void breacherSonicStrike(ServerLevel level, Mob breacher, LivingEntity locked) {
        double radius = BREACHER_SONIC_RADIUS;
        double centerX = breacher.m_20185_();
        double centerY = breacher.m_20186_() + 0.6D;
        double centerZ = breacher.m_20189_();
        // The box query narrows the search, then an exact test keeps only entities whose position
        // lies within 2.8 blocks of a point 0.6 above the breacher's feet.
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, breacher.m_20191_().m_82400_(radius),
                e -> e != breacher && e != locked && e.m_6084_() && e.m_6087_() && !isLegion(e)
                        && e.m_20275_(centerX, centerY, centerZ) <= radius * radius)) {
            strikeBreacherDuringCharge(level, breacher, entity, 9.0F, 2.1D);
        }
    }

    /**
     * Skips entities already in the hit list, stored as int tags by entity id. It lowers hurt
     * cooldown to at most 2 so the hit lands soon after other damage, then deals mob-attack
     * damage. The push points away from the breacher plus 0.4 up, marked so clients receive it.
     * Example: a sweep victim due east gets (1.7, 0.4, 0).
     */
    private static void strikeBreacherDuringCharge(ServerLevel level, Mob breacher, LivingEntity entity,
            float damage, double knockbackScale) {
        ListTag hits = breacher.getPersistentData().m_128437_(BREACHER_HITS, 3);
        for (int i = 0; i < hits.size(); i++) {
            if (hits.m_128763_(i) == entity.m_19879_()) {
                return;
            }
        }
        entity.f_19802_ = Math.min(entity.f_19802_, 2);
        entity.m_6469_(level.m_269111_().m_269333_(breacher), damage);
        Vec3 knockback = entity.m_20182_().m_82546_(breacher.m_20182_());
        if (knockback.m_82556_() < 1.0E-3D) {
            knockback = breacher.m_20154_();
        }
        entity.m_20256_(knockback.m_82541_().m_82490_(knockbackScale).m_82520_(0.0D, 0.4D, 0.0D));
        entity.f_19864_ = true;
        hits.add(IntTag.m_128679_(entity.m_19879_()));
        // The list is written back, since the read can return a new empty list when the key is
        // absent.
        breacher.getPersistentData().m_128365_(BREACHER_HITS, hits);
    }

    /**
     * Resets charge state, sets a 30-tick cooldown, restores gravity and releases the charge path.
     * With a live victim it detonates a 5-block sphere around the victim's middle that skips
     * legion entities. The victim takes 22 damage and level-4 crystallization for 200 ticks;
     * others take 13 and level 3 for 140 ticks. All are knocked 1.4 outward plus 0.25 up.
     */
    private static void endBreacherCharge(ServerLevel level, Mob breacher, LivingEntity victim) {
        breacher.getPersistentData().m_128405_(BREACHER_CHARGE, 0);
        breacher.getPersistentData().m_128405_(BREACHER_COOLDOWN, BREACHER_RESET_TICKS);
        breacher.getPersistentData().m_128473_(BREACHER_HITS);
        breacher.m_20242_(false);
        breacher.m_20256_(Vec3.f_82478_);
        breacher.f_19789_ = 0.0F;
        FallenEdgeEvents.releaseChargePath(breacher);

        if (victim != null && victim.m_6084_()) {
            Vec3 origin = breacher.m_20182_().m_82520_(0.0D, breacher.m_20206_() * 0.45D, 0.0D);
            Vec3 center = victim.m_20182_().m_82520_(0.0D, victim.m_20206_() * 0.5D, 0.0D);
            Vec3 direction = center.m_82546_(origin);
            direction = direction.m_82556_() < 1.0E-4D ? breacher.m_20154_() : direction.m_82541_();
            float radius = 5.0F;
            FallenEdgeEvents.spawnImpactRing(level, center, direction, radius);
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11668_, SoundSource.HOSTILE, 1.0F, 0.95F);
            AABB area = new AABB(center, center).m_82400_(radius);
            for (LivingEntity entity : level.m_6443_(LivingEntity.class, area,
                    e -> e != breacher && e.m_6084_() && !isLegion(e) && e.m_20238_(center) <= radius * radius)) {
                boolean directHit = entity == victim;
                if (directHit) {
                    // Only the locked victim has its hurt cooldown cleared, so the 22 damage lands
                    // even just after the path or pulse hits.
                    entity.f_19802_ = 0;
                }
                entity.m_6469_(level.m_269111_().m_269333_(breacher), directHit ? 22.0F : 13.0F);
                entity.m_7292_(new MobEffectInstance(ModEffects.CRYSTALLIZATION.get(),
                        directHit ? 200 : 140, directHit ? 3 : 2, false, true, true));
                Vec3 knockback = entity.m_20182_().m_82546_(center);
                if (knockback.m_82556_() < 1.0E-3D) {
                    knockback = direction;
                }
                entity.m_20256_(knockback.m_82541_().m_82490_(1.4D).m_82520_(0.0D, 0.25D, 0.0D));
                entity.f_19864_ = true;
            }
        }
    }

    /**
     * Grows the swept box by 0.08 and extends the top one block higher. Every block inside is
     * destroyed with drops, unless it is air, a liquid or the single excluded block type.
     */
    private static void breakBlocksAlongPath(ServerLevel level, AABB swept) {
        AABB box = swept.m_82400_(0.08D);
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_ + 1.0D, box.f_82293_);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState state = level.m_8055_(pos);
            if (!state.m_60795_() && !state.m_60713_(Blocks.f_50752_) && !(state.m_60734_() instanceof LiquidBlock)) {
                level.m_46953_(pos, true, null);
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        for (ServerLevel level : event.getServer().m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (!entity.m_19880_().contains(ANCHOR_TAG) || !(entity instanceof ArmorStand anchor)) {
                    continue;
                }
                UUID ownerId = anchor.getPersistentData().m_128403_(OWNER_TAG)
                        ? anchor.getPersistentData().m_128342_(OWNER_TAG) : null;
                if (ownerId == null) {
                    continue;
                }
                int count = 0;
                boolean hasAggro = false;
                boolean hasPlayerTarget = false;
                for (Entity member : level.m_8583_()) {
                    if (member instanceof Mob memberMob && isLegion(member)) {
                        CompoundTag memberData = member.getPersistentData();
                        if (memberData.m_128403_(ANCHOR_TAG)
                                && anchor.m_20148_().equals(memberData.m_128342_(ANCHOR_TAG))) {
                            if (memberData.m_128441_(ROLE_TAG)) {
                                count++;
                            }
                            LivingEntity memberTarget = memberMob.m_5448_();
                            if (memberTarget != null && memberTarget.m_6084_()) {
                                hasAggro = true;
                            }
                            if (memberTarget instanceof Player) {
                                hasPlayerTarget = true;
                            }
                        }
                    }
                }
                // Formation turns idle whenever no member targets a player, even while some fight
                // other mobs; those members skip holdFormation anyway because they have a target.
                anchor.getPersistentData().m_128379_(IDLE_FORMATION_TAG, !hasPlayerTarget);
                if (count >= MIN_REINFORCE) {
                    continue;
                }
                long last = anchor.getPersistentData().m_128454_("LastReinforce");
                // Example: last reinforcement at 1000 with aggro; at 1500 the gap of 500 is under
                // 600 and it waits, and at 1600 it spawns.
                int interval = hasAggro ? REINFORCE_WITH_TARGET : REINFORCE_WITHOUT_TARGET;
                if (level.m_46467_() - last < interval) {
                    continue;
                }
                Entity owner = level.m_8791_(ownerId);
                // The owner must be loaded in this level and not dying. Otherwise LastReinforce
                // stays unchanged, so a spawn follows as soon as the owner is back.
                if (owner instanceof Player player && !player.m_21224_()) {
                    // Each role appears twice, so vanguard and scout each come up half the time.
                    String[] roles = new String[] { "vanguard", "scout", "vanguard", "scout" };
                    // The new mob's formation index equals the current member count.
                    spawnRole(level, player, anchor, roles[level.f_46441_.m_188503_(roles.length)], count);
                    anchor.getPersistentData().m_128356_("LastReinforce", level.m_46467_());
                    level.m_8767_(PURPLE_DUST, anchor.m_20185_(), anchor.m_20186_() + 0.2D, anchor.m_20189_(), 24, 2.0D, 0.1D, 2.0D, 0.02D);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (!isLegion(dead)) {
            return;
        }
        FallenEdgeEvents.releaseChargePath(dead);
        if (dead instanceof Mob mob && mob.getPersistentData().m_128461_(ROLE_TAG).equals("commander")) {
            mob.getPersistentData().m_128379_("CommanderDead", true);
        }
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        LivingEntity dead = event.getEntity();
        if (!isLegion(dead)) {
            return;
        }
        if (purgeInProgress) {
            event.setCanceled(true);
            return;
        }
        if (!(dead.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        String role = dead.getPersistentData().m_128461_(ROLE_TAG);
        if (level.f_46441_.m_188501_() < 0.55F) {
            dead.m_19983_(new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get(), 1 + level.f_46441_.m_188503_(3)));
        }
        if (level.f_46441_.m_188501_() < 0.20F) {
            dead.m_19983_(new ItemStack(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_()));
        }
        if (level.f_46441_.m_188501_() < 0.12F) {
            dead.m_19983_(new ItemStack(ModItems.UNFINISHED_PLAY.get()));
        }
        if (level.f_46441_.m_188501_() < 0.16F) {
            Item[] boxes = new Item[] {
                    ModItems.JUNGLE_LOOT_BOX.get(), ModItems.DESERT_LOOT_BOX.get(), ModItems.MINESHAFT_LOOT_BOX.get(),
                    ModItems.BASTION_LOOT_BOX.get(), ModItems.END_LOOT_BOX.get(), ModItems.ANCIENT_CITY_LOOT_BOX.get()
            };
            dead.m_19983_(new ItemStack(boxes[level.f_46441_.m_188503_(boxes.length)]));
        }
        // Role extras: scouts and sky troops 8% for a core, breachers 18% for their blade, and
        // commanders always drop two items.
        if (role.equals("scout") && level.f_46441_.m_188501_() < 0.08F) {
            dead.m_19983_(new ItemStack(ModItems.INDESTRUCTIBLE_CORE.get()));
        }
        if (role.equals("sky") && level.f_46441_.m_188501_() < 0.08F) {
            dead.m_19983_(new ItemStack(ModItems.ENCHANTMENT_OVERDRIVE_CORE.get()));
        }
        if (role.equals("breacher") && level.f_46441_.m_188501_() < 0.18F) {
            dead.m_19983_(new ItemStack(ModItems.FALLEN_EDGE.get()));
        }
        if (role.equals("commander")) {
            dead.m_19983_(new ItemStack(ModItems.COMPRESSED_OVERDRIVE_CORE.get()));
            dead.m_19983_(new ItemStack(ModItems.JUNGLE_LOOT_BOX.get()));
        }
    }
}
