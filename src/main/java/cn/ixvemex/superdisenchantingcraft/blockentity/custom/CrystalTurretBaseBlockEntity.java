/*
 * Stores and runs a crystal turret base: a 23-slot inventory, an owner UUID, an experience pool
 * and hit and kill growth counters, all saved to NBT. The static tick, attached by the block's
 * ticker, runs on the server only. It first collects experience orbs that an attack scheduled,
 * then counts down a cooldown, and when the cooldown ends it fires either a crystal turret attack
 * or a sword wave through CrystalTurretBaseCombat, with damage summed from the energy slots.
 * Growth rises with hits and fades after idleness, and the experience capacity scales with the
 * energy items held. routeDrop sends items into the inventory below or spills them above the
 * block.
 */
package cn.ixvemex.superdisenchantingcraft.blockentity.custom;

import cn.ixvemex.superdisenchantingcraft.blockentity.ModBlockEntities;
import cn.ixvemex.superdisenchantingcraft.event.CrystalTurretBaseCombat;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalTransmutationCubeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalTurretItem;
import cn.ixvemex.superdisenchantingcraft.menu.custom.CrystalTurretBaseMenu;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class CrystalTurretBaseBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Slots 0 to 20 hold energy items. TURRET_SLOT equals ENERGY_SLOTS, so every loop bounded by
     * ENERGY_SLOTS stops just before the turret and cube slots.
     */
    public static final int ENERGY_SLOTS = 21;
    public static final int TURRET_SLOT = 21;
    public static final int TRANSMUTATION_SLOT = 22;
    public static final int TOTAL_SLOTS = 23;
    public static final int EXPERIENCE_COLLECTION_DELAY_TICKS = 5;
    public static final double EXPERIENCE_COLLECTION_RADIUS = 8.0;
    public static final int ENERGY_MAX = 1_000_000;

    private final ItemStackHandler itemHandler = new ItemStackHandler(TOTAL_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            CrystalTurretBaseBlockEntity.this.m_6596_();
        }

        // The turret slot takes a crystal turret or a sword core, and the cube slot takes a
        // transmutation cube, one item each. Slots below ENERGY_SLOTS take any stack whose
        // energyValue is positive, up to 64 items.
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (slot == TURRET_SLOT) {
                return (ModItems.CRYSTAL_TURRET.isPresent() && stack.m_150930_(ModItems.CRYSTAL_TURRET.get())) || stack.m_150930_(ModItems.SWORD_CORE.get());
            }
            if (slot == TRANSMUTATION_SLOT) {
                return ModItems.CRYSTAL_TRANSMUTATION_CUBE.isPresent() && stack.m_150930_(ModItems.CRYSTAL_TRANSMUTATION_CUBE.get());
            }
            return slot >= 0 && slot < ENERGY_SLOTS && CrystalTurretBaseCombat.energyValue(stack) > 0;
        }

        @Override
        public int getSlotLimit(int slot) {
            return slot == TURRET_SLOT || slot == TRANSMUTATION_SLOT ? 1 : 64;
        }
    };

    /**
     * Stays empty until onLoad and is invalidated in invalidateCaps, so neighbours can reach the
     * handler only between those two calls.
     */
    private LazyOptional<IItemHandler> itemCapability = LazyOptional.empty();
    private UUID ownerUuid;
    private int storedExperience;
    private long lastAttackTick;
    /**
     * A value of -1 means no orb collection is pending; otherwise it is the game tick at or after
     * which tick runs the collection.
     */
    private long experienceCollectionTick = -1L;
    private int attackCooldown;
    private int hitGrowth;
    private int killGrowth;
    private long decayStart;
    private boolean decaying;

    public CrystalTurretBaseBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CRYSTAL_TURRET_BASE.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.super_disenchanting_craft.crystal_turret_base");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return new CrystalTurretBaseMenu(containerId, inventory, this);
    }

    public ItemStackHandler getItemHandler() {
        return itemHandler;
    }

    public void bindOwner(Player player) {
        // The first caller claims an unowned base. A call from anyone other than the current owner
        // changes nothing.
        if (ownerUuid == null || player.m_20148_().equals(ownerUuid)) {
            ownerUuid = player.m_20148_();
            m_6596_();
        }
    }

    @Nullable
    public Player getOwner() {
        // Returns null on a level that is not a ServerLevel, when no owner is recorded, or when
        // m_46003_ finds no player for the UUID; tick treats null as a reason not to attack.
        if (f_58857_ instanceof ServerLevel serverLevel && ownerUuid != null) {
            Player player = serverLevel.m_46003_(ownerUuid);
            if (player != null) {
                return player;
            }
        }
        return null;
    }

    public int getStoredExperience() {
        return storedExperience;
    }

    public boolean isAllowed(Player player) {
        // An unowned base lets any player in.
        return ownerUuid == null || ownerUuid.equals(player.m_20148_());
    }

    public int addExperience(int amount) {
        if (amount <= 0) {
            return 0;
        }
        // Stored experience can exceed the capacity after energy items are removed, so the free
        // space is clamped at zero. Example: with capacity 1100, stored 1000 and amount 250,
        // accepted is 100 and the caller keeps the other 150.
        int accepted = Math.min(amount, Math.max(0, getExperienceCapacity() - storedExperience));
        if (accepted > 0) {
            storedExperience += accepted;
            m_6596_();
        }
        return accepted;
    }

    public int getStoredExperienceCap() {
        return getExperienceCapacity();
    }

    public Vec3 getVisualCenter() {
        return m_58899_().m_252807_().m_82520_(0.0, 1.5, 0.0);
    }

    public float getExperienceProgress() {
        int cap = getExperienceCapacity();
        // The ratio is capped at 1 for the same reason: 1200 stored against a capacity of 1100
        // shows as full.
        return cap <= 0 ? 0.0F : Math.min(1.0F, (float) storedExperience / cap);
    }

    public int getExperienceCapacity() {
        // Each energy slot adds its count times its energyValue, with the value floored at 1, so
        // an empty slot adds 0. Example: one slot of 10 items worth 5 gives 50, and the result is
        // 1000 + 50 * 2 = 1100. The result never falls below 1000 or rises above ENERGY_MAX.
        int capacity = 0;
        for (int slot = 0; slot < ENERGY_SLOTS; slot++) {
            ItemStack stack = itemHandler.getStackInSlot(slot);
            capacity += Math.min(64, stack.m_41613_()) * Math.max(1, CrystalTurretBaseCombat.energyValue(stack));
        }
        return Math.max(1_000, Math.min(ENERGY_MAX, 1_000 + capacity * 2));
    }

    public int extractExperience(Player player) {
        // Hands the whole pool to the player at once through m_6756_ and returns that amount, or 0
        // when nothing is stored.
        int amount = storedExperience;
        if (amount <= 0) {
            return 0;
        }
        storedExperience = 0;
        player.m_6756_(amount);

        m_6596_();
        return amount;
    }

    public int getEffectiveHitGrowth(long now) {
        updateDecay(now);
        if (!decaying) {
            return hitGrowth;
        }
        // During decay, growth falls linearly over 100 ticks from decayStart and is rounded down.
        // Example: hitGrowth 40 at 50 ticks into decay gives floor(40 * 0.5) = 20, and at 100
        // ticks or more it reads 0. The updateDecay call above may also start or end the decay.
        double progress = Math.min(1.0, (now - decayStart) / 100.0);
        return (int) Math.floor(hitGrowth * (1.0 - progress));
    }

    public int getEffectiveKillGrowth(long now) {
        updateDecay(now);
        if (!decaying) {
            return killGrowth;
        }
        // Applies the same linear fade to kill growth.
        double progress = Math.min(1.0, (now - decayStart) / 100.0);
        return (int) Math.floor(killGrowth * (1.0 - progress));
    }

    public void recordAttack(int hits, int kills, long now) {
        // An attack with no hits records nothing, not even its kills.
        if (hits <= 0) {
            return;
        }
        // Decay is settled first, so growth that has already expired is zeroed before the new hits
        // are added. The sums are then capped and any running decay is cancelled.
        updateDecay(now);
        hitGrowth = Math.min(CrystalTurretItem.EFFECTIVE_HIT_CAP, hitGrowth + hits);
        killGrowth = Math.min(CrystalTurretItem.EFFECTIVE_KILL_CAP, killGrowth + Math.max(0, kills));
        lastAttackTick = now;
        decaying = false;
        decayStart = 0L;
        m_6596_();
    }

    // Growth starts fading 200 ticks after the last attack and is gone 100 ticks later.
    private void updateDecay(long now) {
        if (!decaying && (hitGrowth > 0 || killGrowth > 0) && now - lastAttackTick >= CrystalTurretItem.IDLE_THRESHOLD_TICKS) {
            decaying = true;
            decayStart = now;
        }
        // Once the decay duration has passed since decayStart, both counters reset together, and
        // no new decay starts until growth returns through recordAttack.
        if (decaying && now - decayStart >= CrystalTurretItem.DECAY_DURATION_TICKS) {
            hitGrowth = 0;
            killGrowth = 0;
            decaying = false;
            decayStart = 0L;
        }
    }

    public int getEnergyDamage() {
        int total = 0;
        for (int slot = 0; slot < ENERGY_SLOTS; slot++) {
            ItemStack stack = itemHandler.getStackInSlot(slot);
            if (!stack.m_41619_()) {
                // The product is computed as a long, and the running total is clamped to
                // ENERGY_MAX after each slot. Example: 64 items worth 20000 give 1,280,000, which
                // is cut to 1,000,000.
                long value = (long) CrystalTurretBaseCombat.energyValue(stack) * stack.m_41613_();
                total = (int) Math.min(ENERGY_MAX, total + value);
            }
        }
        return total;
    }

    public ItemStack getTurretStack() {
        return itemHandler.getStackInSlot(TURRET_SLOT);
    }

    public ItemStack getTransmutationStack() {
        return itemHandler.getStackInSlot(TRANSMUTATION_SLOT);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, CrystalTurretBaseBlockEntity base) {
        if (level.f_46443_ || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        long now = level.m_46467_();
        // Pending orb collection runs before the cooldown check, so it still happens while the
        // turret is cooling down.
        if (base.experienceCollectionTick >= 0L && now >= base.experienceCollectionTick) {
            base.collectNearbyExperience(serverLevel, pos);
            base.experienceCollectionTick = -1L;
        }
        // While the cooldown lasts, each tick only counts it down by one.
        if (base.attackCooldown > 0) {
            base.attackCooldown--;
            return;
        }

        ItemStack weapon = base.getTurretStack();
        if (weapon.m_41619_()) {
            return;
        }
        Player owner = base.getOwner();
        // No attack happens without a turret item, an owner who resolves and passes both state
        // checks, and positive energy damage.
        if (owner == null || !owner.m_6084_() || owner.m_5833_()) {
            return;
        }
        int damage = base.getEnergyDamage();
        if (damage <= 0) {
            return;
        }

        if (ModItems.CRYSTAL_TURRET.isPresent() && weapon.m_150930_(ModItems.CRYSTAL_TURRET.get())) {
            // The target count comes from the current effective hit growth. After a hitting
            // attack, recordAttack adds the new hits, so the cooldown below uses the grown value.
            // The interval is scaled by 20, rounded, and floored at 10 ticks: an interval of 0.25
            // gives 5, which is raised to 10.
            int targetCount = CrystalTurretItem.targetsForHits(base.getEffectiveHitGrowth(now));
            int hits = CrystalTurretBaseCombat.attackTurret(serverLevel, base, owner, damage, targetCount);
            if (hits > 0) {
                base.recordAttack(hits, CrystalTurretBaseCombat.getLastKills(), now);
                base.scheduleExperienceCollection(now);
                base.attackCooldown = Math.max(10, (int) Math.round(CrystalTurretItem.intervalForHits(base.getEffectiveHitGrowth(now)) * 20.0));
                base.lastAttackTick = now;
            }
        } else if (weapon.m_150930_(ModItems.SWORD_CORE.get())
                && CrystalTurretBaseCombat.fireSwordWave(serverLevel, base, owner, damage)) {
            base.scheduleExperienceCollection(now);
            base.attackCooldown = 10;
            base.lastAttackTick = now;
        }
    }

    private void scheduleExperienceCollection(long attackTick) {
        // Collection runs EXPERIENCE_COLLECTION_DELAY_TICKS after the attack: an attack at tick
        // 1000 collects at tick 1005. A new attack before then moves the time later.
        experienceCollectionTick = attackTick + EXPERIENCE_COLLECTION_DELAY_TICKS;
        m_6596_();
    }

    private void collectNearbyExperience(ServerLevel serverLevel, BlockPos pos) {
        // The box query is narrowed by a squared-distance test, so only orbs passing m_6084_
        // within a sphere of radius 8 around the block are taken.
        AABB area = new AABB(pos.m_252807_(), pos.m_252807_()).m_82400_(EXPERIENCE_COLLECTION_RADIUS);
        double radiusSqr = EXPERIENCE_COLLECTION_RADIUS * EXPERIENCE_COLLECTION_RADIUS;
        for (ExperienceOrb orb : serverLevel.m_6443_(ExperienceOrb.class, area,
                entity -> entity.m_6084_() && entity.m_20238_(pos.m_252807_()) <= radiusSqr)) {
            collectExperienceOrb(orb);
        }
    }

    public int collectExperienceOrb(ExperienceOrb orb) {
        // When the base is full, the orb is left unchanged and 0 is returned. A partly absorbed
        // orb keeps the remainder and is moved to getVisualCenter.
        int value = orb.m_20801_();
        int accepted = addExperience(value);
        if (accepted <= 0) {
            return 0;
        }
        int remaining = value - accepted;
        if (remaining <= 0) {
            orb.m_146870_();
        } else {
            orb.f_20770_ = remaining;
            orb.m_146884_(getVisualCenter());
            orb.m_20256_(Vec3.f_82478_);
        }
        return accepted;
    }

    public void routeDrop(ItemStack stack) {
        if (f_58857_ == null || f_58857_.f_46443_ || stack.m_41619_()) {
            return;
        }
        ItemStack remaining = stack.m_41777_();
        BlockEntity below = f_58857_.m_7702_(f_58858_.m_7495_());
        if (below != null) {
            IItemHandler handler = below.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null);
            if (handler != null) {
                // The block entity below is offered the items through its upward-facing handler,
                // slot by slot, stopping as soon as nothing remains. Whatever is left is spilled
                // above this block.
                for (int slot = 0; slot < handler.getSlots() && !remaining.m_41619_(); slot++) {
                    remaining = handler.insertItem(slot, remaining, false);
                }
            }
        }
        if (!remaining.m_41619_()) {
            Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.0,
                    f_58858_.m_123343_() + 0.5, remaining);
        }
    }

    public boolean hasTransmutationCube() {
        return ModItems.CRYSTAL_TRANSMUTATION_CUBE.isPresent() && itemHandler.getStackInSlot(TRANSMUTATION_SLOT).m_150930_(ModItems.CRYSTAL_TRANSMUTATION_CUBE.get());
    }

    public boolean matchesTransmutation(ItemStack stack) {
        ItemStack cube = getTransmutationStack();
        if (!hasTransmutationCube()) {
            return false;
        }
        // A cube that holds filter items matches against that filter, and a cube with no filter
        // falls back to isVanillaDurableTarget. Without a cube, nothing matches.
        return CrystalTransmutationCubeItem.hasFilterItems(cube)
                ? CrystalTransmutationCubeItem.matchesFilter(cube, stack)
                : CrystalTransmutationCubeItem.isVanillaDurableTarget(stack);
    }

    public void dropContents() {
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }
        // Every non-empty slot, turret and cube included, spills above the block, and any stored
        // experience is released as orbs at the block.
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (!stack.m_41619_()) {
                Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.0,
                        f_58858_.m_123343_() + 0.5, stack.m_41777_());
            }
        }
        if (storedExperience > 0) {
            ExperienceOrb.m_147082_((ServerLevel) f_58857_, f_58858_.m_252807_(), storedExperience);
        }
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // Every side, including null, gets the same handler.
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return itemCapability.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        itemCapability = LazyOptional.of(() -> itemHandler);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        itemCapability.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Inventory", itemHandler.serializeNBT());
        tag.m_128405_("StoredExperience", storedExperience);
        tag.m_128356_("LastAttackTick", lastAttackTick);
        tag.m_128356_("ExperienceCollectionTick", experienceCollectionTick);
        tag.m_128405_("AttackCooldown", attackCooldown);
        tag.m_128405_("HitGrowth", hitGrowth);
        tag.m_128405_("KillGrowth", killGrowth);
        tag.m_128356_("DecayStart", decayStart);
        tag.m_128379_("Decaying", decaying);
        // The owner is written only when one is set, so an unowned base saves no Owner key.
        if (ownerUuid != null) {
            tag.m_128362_("Owner", ownerUuid);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        itemHandler.deserializeNBT(tag.m_128469_("Inventory"));
        // Loading clamps the counters to non-negative values. A missing ExperienceCollectionTick
        // means nothing is scheduled, and a missing Owner leaves the current owner as it is.
        storedExperience = Math.max(0, tag.m_128451_("StoredExperience"));
        lastAttackTick = tag.m_128454_("LastAttackTick");
        experienceCollectionTick = tag.m_128441_("ExperienceCollectionTick")
                ? tag.m_128454_("ExperienceCollectionTick")
                : -1L;
        attackCooldown = Math.max(0, tag.m_128451_("AttackCooldown"));
        hitGrowth = Math.max(0, tag.m_128451_("HitGrowth"));
        killGrowth = Math.max(0, tag.m_128451_("KillGrowth"));
        decayStart = tag.m_128454_("DecayStart");
        decaying = tag.m_128471_("Decaying");
        if (tag.m_128403_("Owner")) {
            ownerUuid = tag.m_128342_("Owner");
        }
    }
}
