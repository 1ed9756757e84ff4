/*
 * Runs a crystal turret base's laser attack and sword-wave shot, and routes the loot and
 * experience of mobs it kills to that base. attackTurret calls beginKill before each hurt call and
 * endKill in a finally block, so the static pending fields name the base, owner and victim only
 * while that hurt call runs. Experience can be handled after that window, so beginKill also
 * records a PendingExperience keyed by victim UUID, which onExperienceDrop and onEntityJoin
 * consume and onLevelTick expires. All of this state is static and shared by every base and level.
 */
package cn.ixvemex.superdisenchantingcraft.event;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.blockentity.custom.CrystalTurretBaseBlockEntity;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.entity.custom.SwordWaveEntity;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalTransmutationCubeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalTurretItem;
import cn.ixvemex.superdisenchantingcraft.network.CrystalTurretLaserPacket;
import cn.ixvemex.superdisenchantingcraft.network.ModNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public final class CrystalTurretBaseCombat {
    /**
     * Key of the turret laser damage type, resolved through the level's registry access in
     * damageSource on each attack.
     */
    private static final ResourceKey<DamageType> BASE_DAMAGE = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("super_disenchanting_craft", "crystal_turret_laser")
    );

    /**
     * Single-slot record of the hit in progress: only one victim can be pending at a time, and a
     * later beginKill overwrites it.
     */
    private static CrystalTurretBaseBlockEntity pendingBase;
    private static Player pendingOwner;
    private static LivingEntity pendingVictim;
    /**
     * Maps a victim UUID to its base, its position at beginKill and an expiry 40 game ticks later.
     * Killed victims keep their entry past endKill, so the experience handlers can still match it
     * after the hurt call has returned.
     */
    private static final Map<UUID, PendingExperience> PENDING_EXPERIENCE = new HashMap<>();
    /**
     * Kills counted by the latest attackTurret call, reset at its start and read through
     * getLastKills.
     */
    private static int lastKills;

    private CrystalTurretBaseCombat() {
    }

    /**
     * Energy per single item: 1 for a crystal and 9 for the crystal block, then 64, 512 and 4096
     * for the three core tiers, each eight times the one before. Any other stack is worth 0, and
     * the stack size is not multiplied in.
     */
    public static int energyValue(ItemStack stack) {
        if (stack.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get())) {
            return 1;
        } else if (stack.m_150930_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_())) {
            return 9;
        } else if (stack.m_150930_(ModItems.ENCHANTMENT_OVERDRIVE_CORE.get())) {
            return 64;
        } else if (stack.m_150930_(ModItems.COMPRESSED_OVERDRIVE_CORE.get())) {
            return 512;
        } else if (stack.m_150930_(ModItems.ULTRA_COMPRESSED_OVERDRIVE_CORE.get())) {
            return 4096;
        } else {
            return 0;
        }
    }

    /**
     * True only for the victim of the hurt call now running inside attackTurret, compared by
     * reference.
     */
    public static boolean isPendingKill(LivingEntity entity) {
        return pendingBase != null && pendingVictim == entity;
    }

    /**
     * Must be paired with endKill for the same base and victim.
     */
    public static void beginKill(CrystalTurretBaseBlockEntity base, Player owner, LivingEntity victim) {
        pendingBase = base;
        pendingOwner = owner;
        pendingVictim = victim;
        // Game time needs the base's level, so a base without one gets no experience entry, though
        // the pending fields are still set.
        if (base.m_58904_() != null) {
            PENDING_EXPERIENCE.put(victim.m_20148_(), new PendingExperience(base, victim.m_20182_(), base.m_58904_().m_46467_() + 40L));
        }
    }

    /**
     * Removes the experience entry of a victim that still passes m_6084_, which attackTurret
     * treats as alive, so only killed victims keep theirs. The pending fields are cleared only if
     * they still describe this base and victim.
     */
    public static void endKill(CrystalTurretBaseBlockEntity base, LivingEntity victim) {
        if (victim.m_6084_()) {
            PENDING_EXPERIENCE.remove(victim.m_20148_());
        }
        if (pendingBase == base && pendingVictim == victim) {
            pendingBase = null;
            pendingOwner = null;
            pendingVictim = null;
        }
    }

    public static CrystalTurretBaseBlockEntity pendingBase() {
        return pendingBase;
    }

    public static Player pendingOwner() {
        return pendingOwner;
    }

    /**
     * Base behind a hit dealt directly by a SwordWaveEntity, or null for any other source or a
     * null one.
     */
    private static CrystalTurretBaseBlockEntity baseFromSource(DamageSource source) {
        return source != null && source.m_7640_() instanceof SwordWaveEntity wave ? wave.getSourceBase() : null;
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // Player drops are never rerouted. The in-progress turret kill takes priority, and
        // otherwise a sword-wave kill is traced back to its base.
        if (event.getEntity().m_9236_().f_46443_ || event.getEntity() instanceof Player) {
            return;
        }
        CrystalTurretBaseBlockEntity base = isPendingKill(event.getEntity()) ? pendingBase : baseFromSource(event.getSource());
        if (base == null) {
            return;
        }

        List<ItemStack> generated = new ArrayList<>();
        // Iterates over a copy so that drops can be removed from the event list inside the loop.
        for (ItemEntity drop : new ArrayList<>(event.getDrops())) {
            ItemStack stack = drop.m_32055_().m_41777_();
            if (!base.matchesTransmutation(stack)) {
                continue;
            }
            int amount = 0;
            // The cube's filter maximum applies when it holds filter items, otherwise its general
            // maximum.
            int limit = CrystalTransmutationCubeItem.hasFilterItems(base.getTransmutationStack())
                    ? CrystalTransmutationCubeItem.getFilterMaximumConversion(base.getTransmutationStack()) : CrystalTransmutationCubeItem.getMaximumConversion(base.getTransmutationStack());
            // One draw per item in the stack, each bounded by max(1, limit) + 1, so a limit of 0
            // or less still gives a bound of 2. For example, a limit of 3 and a stack of 5 give
            // five draws, each bounded by 4.
            for (int i = 0; i < stack.m_41613_(); i++) {
                amount += event.getEntity().m_9236_().f_46441_.m_188503_(Math.max(1, limit) + 1);
            }
            // A zero total yields no crystals, but the matched drop is still removed below, so it
            // is consumed either way.
            if (amount > 0) {
                generated.add(new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get(), amount));
            }
            event.getDrops().remove(drop);
        }

        // Generated crystals are routed before the remaining drops. After the second loop the
        // event list is empty, so nothing is left to drop at the victim.
        for (ItemStack stack : generated) {
            base.routeDrop(stack);
        }
        for (ItemEntity drop : new ArrayList<>(event.getDrops())) {
            base.routeDrop(drop.m_32055_().m_41777_());
            event.getDrops().remove(drop);
        }
    }

    @SubscribeEvent
    public static void onExperienceDrop(LivingExperienceDropEvent event) {
        // A ServerLevel is needed both for game time and to spawn the orbs.
        if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }
        CrystalTurretBaseBlockEntity base = null;
        PendingExperience pending = PENDING_EXPERIENCE.get(event.getEntity().m_20148_());
        // An unexpired UUID entry whose base is in this level wins, and the live pending kill is
        // the fallback.
        if (pending != null && pending.expiresAt() > level.m_46467_() && pending.base().m_58904_() == level) {
            base = pending.base();
        } else if (isPendingKill(event.getEntity()) && pendingBase.m_58904_() == level) {
            base = pendingBase;
        }
        if (base == null) {
            return;
        }

        int amount = event.getDroppedExperience();
        // Zero experience is left alone, and the entry stays for onEntityJoin or for expiry.
        if (amount <= 0) {
            return;
        }
        // The dropped amount is zeroed and the same amount is spawned at the base's visual centre,
        // after which the entry is consumed.
        event.setDroppedExperience(0);
        ExperienceOrb.m_147082_(level, base.getVisualCenter(), amount);
        PENDING_EXPERIENCE.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Reacts only to experience orbs joining a server level, and redirects those that appear
        // near a recorded or pending victim.
        if (event.getLevel().m_5776_() || !(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof ExperienceOrb orb)) {
            return;
        }
        CrystalTurretBaseBlockEntity base = null;
        UUID matchedVictim = null;
        double nearest = Double.MAX_VALUE;
        // The entry with the smallest m_82557_ value below 16.0, measured from its recorded
        // position to the orb, wins. Expired entries and entries whose base is in another level
        // are skipped.
        for (Map.Entry<UUID, PendingExperience> entry : PENDING_EXPERIENCE.entrySet()) {
            PendingExperience pending = entry.getValue();
            if (pending.expiresAt() <= level.m_46467_() || pending.base().m_58904_() != level) {
                continue;
            }
            double distance = pending.position().m_82557_(orb.m_20182_());
            if (distance < 16.0 && distance < nearest) {
                nearest = distance;
                base = pending.base();
                matchedVictim = entry.getKey();
            }
        }
        // This fallback measures from the pending victim's current position, not from a recorded
        // one.
        if (base == null && pendingBase != null && pendingVictim != null && pendingBase.m_58904_() == level
                && pendingVictim.m_20182_().m_82557_(orb.m_20182_()) < 16.0) {
            base = pendingBase;
        }
        // The orb is given the base's visual centre and Vec3.f_82478_. Only an entry match removes
        // its entry, and the fallback leaves the map untouched.
        if (base != null) {
            orb.m_146884_(base.getVisualCenter());
            orb.m_20256_(Vec3.f_82478_);
            if (matchedVictim != null) {
                PENDING_EXPERIENCE.remove(matchedVictim);
            }
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Pruning runs at END on the server side for every ticking level. Each entry is judged by
        // its own base's level time, and entries whose base has no level are dropped.
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_) {
            return;
        }
        PENDING_EXPERIENCE.entrySet().removeIf(entry -> {
            CrystalTurretBaseBlockEntity base = entry.getValue().base();
            return base.m_58904_() == null || base.m_58904_().m_46467_() >= entry.getValue().expiresAt();
        });
    }

    public static int getLastKills() {
        return lastKills;
    }

    /**
     * Returns the number of targets hit or killed, and sets lastKills as a side result.
     */
    public static int attackTurret(ServerLevel level, CrystalTurretBaseBlockEntity base, Player owner, int energyUnits, int maxTargets) {
        lastKills = 0;
        DamageSource source = damageSource(level, owner);
        Vec3 origin = base.getVisualCenter();
        List<LivingEntity> targets = findTargets(level, origin, owner, source, maxTargets);
        if (targets.isEmpty()) {
            return 0;
        }

        // Energy is halved with a 0.5 floor and then scaled by the kill-growth multiplier. For
        // example, 9 units give 4.5 times the multiplier, while 0 or 1 unit gives 0.5 times it.
        float damage = Math.max(0.5F, energyUnits / 2.0F)
                * (float) CrystalTurretItem.multiplierForKills(base.getEffectiveKillGrowth(level.m_46467_()));
        List<CrystalTurretLaserPacket.Beam> beams = new ArrayList<>();
        int hits = 0;
        for (LivingEntity target : targets) {
            boolean aliveBefore = target.m_6084_();
            // endKill runs in finally, so the pending state is cleared even if m_6469_ throws.
            beginKill(base, owner, target);
            boolean hurt;
            try {
                target.f_19802_ = 0;
                hurt = target.m_6469_(source, damage);
            } finally {
                endKill(base, target);
            }
            // A target is skipped only if the hit was refused and it was alive both before and
            // after. A target that was not alive beforehand still counts as a hit.
            if (!hurt && aliveBefore && target.m_6084_()) {
                continue;
            }
            hits++;
            if (aliveBefore && !target.m_6084_()) {
                lastKills++;
            }
            // Survivors gain or stack crystallization, while killed targets get a beam but no
            // effect.
            if (target.m_6084_()) {
                applyCrystallization(target);
            }
            beams.add(new CrystalTurretLaserPacket.Beam(
                    target.m_19879_(),
                    target.m_20185_(),
                    target.m_20186_() + target.m_20206_() * 0.55,
                    target.m_20189_()
            ));
        }

        // Sound and laser packet go out only when at least one beam exists. The packet reaches
        // players within 96.0 of the origin in this level's dimension.
        if (!beams.isEmpty()) {
            level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                    SoundEvents.f_144242_, SoundSource.BLOCKS, 0.8F, 0.9F + level.f_46441_.m_188501_() * 0.2F);
            ModNetwork.CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                            origin.f_82479_,
                            origin.f_82480_,
                            origin.f_82481_,
                            96.0,
                            level.m_46472_())),
                    new CrystalTurretLaserPacket(-1, origin.f_82479_, origin.f_82480_, origin.f_82481_, beams));
        }
        return hits;
    }

    public static boolean fireSwordWave(ServerLevel level, CrystalTurretBaseBlockEntity base, Player owner, int energyUnits) {
        // Always fires along negative Z, whatever the base's orientation, and always returns true.
        // Damage uses the same halved-energy formula as attackTurret but without the kill
        // multiplier.
        Vec3 direction = new Vec3(0.0, 0.0, -1.0);
        float damage = Math.max(0.5F, energyUnits / 2.0F);
        SwordWaveEntity wave = SwordWaveEntity.createFromBase(level, base, owner, base.getVisualCenter(), direction, damage, 1);
        level.m_7967_(wave);
        level.m_5594_(null, base.m_58899_(), SoundEvents.f_144050_, SoundSource.BLOCKS, 0.9F, 1.05F);
        return true;
    }

    private static List<LivingEntity> findTargets(ServerLevel level, Vec3 origin, Player owner, DamageSource source, int maxTargets) {
        // Candidates are living entities other than the owner and all players that pass m_6084_,
        // fail m_5833_ and are not exempted by m_6673_ for this source, inside the box
        // m_82400_(64.0) builds around the origin.
        AABB area = new AABB(origin, origin).m_82400_(64.0);
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, area,
                entity -> entity != owner
                        && !(entity instanceof Player)
                        && entity.m_6084_()
                        && !entity.m_5833_()
                        && !entity.m_6673_(source));
        // Sorted by m_20238_ to the origin, smallest first, so the cap keeps the front of the
        // list. A maxTargets of 0 gives an empty list, which makes attackTurret return 0.
        candidates.sort(Comparator.comparingDouble(entity -> entity.m_20238_(origin)));
        return candidates.size() <= maxTargets ? candidates : new ArrayList<>(candidates.subList(0, maxTargets));
    }

    private static DamageSource damageSource(ServerLevel level, Player owner) {
        Holder<DamageType> holder = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(BASE_DAMAGE);
        // The owner is passed as both entity arguments of the DamageSource.
        return new DamageSource(holder, owner, owner);
    }

    private static void applyCrystallization(LivingEntity target) {
        // A first application lasts 200 ticks at amplifier 0. Later hits pass m_19557_ back as the
        // duration and raise the amplifier by one, capped at 255, so amplifier 2 becomes 3 and 255
        // stays 255.
        MobEffectInstance current = target.m_21124_(ModEffects.CRYSTALLIZATION.get());
        if (current == null) {
            target.m_7292_(new MobEffectInstance(ModEffects.CRYSTALLIZATION.get(), 200, 0, false, true));
        } else {
            target.m_7292_(new MobEffectInstance(
                    ModEffects.CRYSTALLIZATION.get(),
                    current.m_19557_(),
                    Math.min(255, current.m_19564_() + 1),
                    current.m_19571_(),
                    current.m_19572_(),
                    current.m_19575_()
            ));
        }
    }

    /**
     * Victim's experience claim: the owning base, the victim's position at beginKill, and the game
     * time at which the claim lapses.
     */
    private record PendingExperience(CrystalTurretBaseBlockEntity base, Vec3 position, long expiresAt) {
    }
}
