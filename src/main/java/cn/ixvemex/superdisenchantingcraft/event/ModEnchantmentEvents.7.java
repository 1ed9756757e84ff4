package cn.ixvemex.superdisenchantingcraft.event;

import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.EnchantmentCrystalPickaxeItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public class ModEnchantmentEvents {
    private static final ThreadLocal<Boolean> FRACTAL_PROPAGATING = ThreadLocal.withInitial(() -> false);
    /**
     * ENTITY_LINK_GROUP maps each member back to its key here, and GROUP_SOURCE_PLAYER shares the
     * same keys. The three maps are filled and emptied together.
     */
    private static final Map<UUID, Set<UUID>> FRACTAL_LINKED_GROUPS = new HashMap<>();
    private static final Map<UUID, UUID> ENTITY_LINK_GROUP = new HashMap<>();
    private static final Map<UUID, Long> FRACTAL_COOLDOWNS = new HashMap<>();
    /** 分灵链接组 -> 施加链接的玩家（用于查找权威分灵等级与 DamageSource） */
    private static final Map<UUID, UUID> GROUP_SOURCE_PLAYER = new HashMap<>();
    /** 受伤后分摊伤害触发的链条粒子任务（与链接创建阶段独立） */
    private static final List<FractalChainJob> FRACTAL_CHAIN_JOBS = new ArrayList<>();
    private static final DustParticleOptions CHAIN_LINK_DUST = new DustParticleOptions(
            new Vector3f(0.46F, 0.48F, 0.55F), 1.15F);

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        int cursedLevel = EnchantmentHelper.m_44843_(ModEnchantments.CURSED_SCROLL_LITE.get(), player.m_6844_(EquipmentSlot.CHEST));
        if (cursedLevel <= 0) {
            return;
        }

        int negativeCount = countNegativeEffects(player);
        if (negativeCount > 0) {
            // Each negative effect adds 3%, so three effects turn 4 healing into 4.36.
            event.setAmount(event.getAmount() * (1.0F + negativeCount * 0.03F));
        }
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        ItemStack held = player.m_21205_();

        int divinePickaxeLevel = EnchantmentHelper.m_44843_(ModEnchantments.DIVINE_PICKAXE.get(), held);
        if (divinePickaxeLevel > 0) {
            float hardness = event.getState().m_60800_(player.m_9236_(), event.getPosition().orElse(player.m_20183_()));
            // Negative hardness marks an unbreakable block, and speed is left unchanged. The
            // return below still skips the crystal and curse bonuses on every enchanted-pickaxe
            // path.
            if (hardness >= 0) {
                boolean correctTool = ForgeHooks.isCorrectToolForDrops(event.getState(), player);
                // The 30 and 100 match the divisor block-break progress uses with and without the
                // right tool. Speed = hardness × divisor / 4 therefore aims at a quarter of the
                // block per tick: hardness 50 with the right tool gives 375.
                float divisor = correctTool ? 30.0F : 100.0F;
                event.setNewSpeed(Math.max((hardness * divisor) / 4.0F, 1.0F));
            }
            return;
        }

        boolean hasDivinePickaxe = held.m_150930_(ModItems.DIVINE_PICKAXE.get()) || held.m_150930_(ModItems.SUPER_DIVINE_PICKAXE.get());
        if (hasDivinePickaxe) {
            float hardness = event.getState().m_60800_(player.m_9236_(), event.getPosition().orElse(player.m_20183_()));
            // This path has no hardness check. A negative hardness gives a negative product, which
            // the floor of 1 replaces.
            event.setNewSpeed(Math.max(hardness * (15.0F / 4.0F), 1.0F));
            return;
        }

        // 附魔水晶镐：根据附魔总等级额外加成挖掘速度（每级 +10%）
        if (held.m_41720_() instanceof EnchantmentCrystalPickaxeItem) {
            // Five total levels give ×1.5. The curse bonus below multiplies on top, so three
            // negative effects then make ×1.5 × 1.09.
            int totalLevel = getTotalEnchantmentLevels(held);
            if (totalLevel > 0) {
                event.setNewSpeed(event.getNewSpeed() * (1.0F + totalLevel * 0.1F));
            }
        }

        int cursedLevel = EnchantmentHelper.m_44843_(ModEnchantments.CURSED_SCROLL_LITE.get(), player.m_6844_(EquipmentSlot.CHEST));
        if (cursedLevel <= 0) {
            return;
        }

        int negativeCount = countNegativeEffects(player);
        if (negativeCount > 0) {
            event.setNewSpeed(event.getNewSpeed() * (1.0F + negativeCount * 0.03F));
        }
    }

    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        Player player = event.getEntity();
        // 主手带有神之镐附魔时允许采集
        if (EnchantmentHelper.m_44843_(ModEnchantments.DIVINE_PICKAXE.get(), player.m_21205_()) > 0) {
            event.setCanHarvest(true);
        }
    }

    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        Player player = event.getEntity();
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // 只有在钓到鱼（掉落物品）时才触发
        boolean caughtItem = event.getDrops().stream().anyMatch(s -> !s.m_41619_());
        if (!caughtItem) {
            return;
        }

        ItemStack rod = getFishingRod(player);
        if (rod.m_41619_()) {
            return;
        }

        int level = EnchantmentHelper.m_44843_(ModEnchantments.FISHING_KING.get(), rod);
        if (level <= 0) {
            return;
        }

        RandomSource random = serverLevel.m_213780_();
        // 几率：第1级10%，每多1级+5%
        float chance = 0.10F + (level - 1) * 0.05F;
        if (random.m_188501_() >= chance) {
            return;
        }

        // 额外掉落 level 次；每次独立随机抽取一份战利品表
        Vec3 spawnPosition = event.getHookEntity().m_20182_();

        // The rolls happen only after the single chance check passes, so a level 3 rod gives
        // either no extra items or up to three.
        for (int roll = 0; roll < level; roll++) {
            ResourceLocation tableId = FISHING_KING_LOOT_TABLES.get(
                    random.m_188503_(FISHING_KING_LOOT_TABLES.size()));
            LootTable lootTable = serverLevel.m_7654_().m_278653_().m_278676_(tableId);
            LootParams params = new LootParams.Builder(serverLevel)
                    .m_287286_(LootContextParams.f_81460_, player.m_20182_())
                    .m_287286_(LootContextParams.f_81455_, player)
                    .m_287239_(player.m_36336_())
                    .m_287235_(LootContextParamSets.f_81411_);

            List<ItemStack> generated = lootTable.m_287195_(params);
            if (generated.isEmpty()) continue;

            // 随机抽取一件生成的物品
            ItemStack reward = generated.get(random.m_188503_(generated.size()));
            if (reward.m_41619_()) continue;

            ItemEntity extraDrop = new ItemEntity(
                    serverLevel,
                    spawnPosition.f_82479_,
                    spawnPosition.f_82480_,
                    spawnPosition.f_82481_,
                    reward.m_41777_()
            );
            extraDrop.m_32052_(player.m_20148_());
            serverLevel.m_7967_(extraDrop);
        }
    }

    private static ItemStack getFishingRod(Player player) {
        ItemStack mainHand = player.m_21205_();
        // The main hand wins when both hands hold an enchanted rod. The empty stack returned below
        // means no eligible rod.
        if (mainHand.m_41720_() instanceof FishingRodItem
                && EnchantmentHelper.m_44843_(ModEnchantments.FISHING_KING.get(), mainHand) > 0) {
            return mainHand;
        }
        ItemStack offhand = player.m_21206_();
        if (offhand.m_41720_() instanceof FishingRodItem
                && EnchantmentHelper.m_44843_(ModEnchantments.FISHING_KING.get(), offhand) > 0) {
            return offhand;
        }
        return ItemStack.f_41583_;
    }

    // === 权威分灵 ===

    /**
     * 当实体受伤时：如果属于某个分灵组，将伤害按比例分摊到同组其他单位
     */
    private static void propagateFractalDamage(LivingHurtEvent event) {
        // Hurting a linked entity fires this event again for that entity. The flag stops the
        // nested call from sharing the damage a second time, and the finally block clears it even
        // if a hurt call throws.
        if (FRACTAL_PROPAGATING.get()) return;

        LivingEntity entity = event.getEntity();
        UUID groupId = ENTITY_LINK_GROUP.get(entity.m_20148_());
        if (groupId == null) return;

        Set<UUID> group = FRACTAL_LINKED_GROUPS.get(groupId);
        if (group == null) return;

        UUID sourcePlayerUuid = GROUP_SOURCE_PLAYER.get(groupId);
        if (sourcePlayerUuid == null) return;
        Player sourcePlayer = entity.m_9236_().m_46003_(sourcePlayerUuid);
        if (sourcePlayer == null) return;

        int fractalLevel = EnchantmentHelper.m_44843_(
                ModEnchantments.AUTHORITY_FRACTAL.get(), sourcePlayer.m_21205_()
        );
        if (fractalLevel <= 0) return;

        // 每级分摊 25% 的伤害到同组单位
        float shareRatio = 0.25F * fractalLevel;
        float sharedDamage = event.getAmount() * shareRatio;
        if (sharedDamage <= 0) return;

        FRACTAL_PROPAGATING.set(true);
        try {
            // Dropped members are collected here and removed after the loop, because removing from
            // the set while iterating it would throw ConcurrentModificationException.
            List<UUID> toRemove = new ArrayList<>();
            for (UUID linkedUuid : group) {
                if (linkedUuid.equals(entity.m_20148_())) continue;
                LivingEntity linked = findLivingEntity(entity, linkedUuid);
                // findLivingEntity only searches a 9-block box, so anything outside it counts as
                // missing. Missing or more than 8 blocks away, the member leaves the group for
                // good.
                if (linked == null || linked.m_20270_(entity) > 8.0F) {
                    toRemove.add(linkedUuid);
                    continue;
                }
                linked.m_6469_(sourcePlayer.m_269291_().m_269075_(sourcePlayer), sharedDamage);
                spawnFractalChain(entity.m_9236_(), entity, linked);
            }
            for (UUID uuid : toRemove) {
                group.remove(uuid);
                ENTITY_LINK_GROUP.remove(uuid);
            }
            if (group.isEmpty()) {
                FRACTAL_LINKED_GROUPS.remove(groupId);
                GROUP_SOURCE_PLAYER.remove(groupId);
            }
        } finally {
            FRACTAL_PROPAGATING.set(false);
        }
    }

    /**
     * 当链接组内的实体死亡时：将其最大生命值按比例作为伤害分摊到同组其他单位
     */
    private static void propagateFractalDeath(LivingDeathEvent event) {
        if (FRACTAL_PROPAGATING.get()) return;

        LivingEntity entity = event.getEntity();
        UUID groupId = ENTITY_LINK_GROUP.get(entity.m_20148_());
        if (groupId == null) return;

        Set<UUID> group = FRACTAL_LINKED_GROUPS.get(groupId);
        if (group == null) return;

        UUID sourcePlayerUuid = GROUP_SOURCE_PLAYER.get(groupId);
        if (sourcePlayerUuid == null) return;
        Player sourcePlayer = entity.m_9236_().m_46003_(sourcePlayerUuid);
        if (sourcePlayer == null) return;

        int fractalLevel = EnchantmentHelper.m_44843_(
                ModEnchantments.AUTHORITY_FRACTAL.get(), sourcePlayer.m_21205_()
        );
        if (fractalLevel <= 0) return;

        float shareRatio = 0.25F * fractalLevel;
        // This uses the dying entity's max health, not the hit that killed it. Max health 20 at
        // level 2 gives 10 to each linked member.
        float deathDamage = entity.m_21233_() * shareRatio;
        if (deathDamage <= 0) return;

        FRACTAL_PROPAGATING.set(true);
        try {
            List<UUID> toRemove = new ArrayList<>();
            for (UUID linkedUuid : group) {
                if (linkedUuid.equals(entity.m_20148_())) continue;
                LivingEntity linked = findLivingEntity(entity, linkedUuid);
                if (linked == null || linked.m_20270_(entity) > 8.0F) {
                    toRemove.add(linkedUuid);
                    continue;
                }
                linked.m_6469_(sourcePlayer.m_269291_().m_269075_(sourcePlayer), deathDamage);
                spawnFractalChain(entity.m_9236_(), entity, linked);
            }
            // This runs after the loop, so the dying entity was skipped by its own UUID check. The
            // group and its source player are dropped once no member is left.
            group.remove(entity.m_20148_());
            ENTITY_LINK_GROUP.remove(entity.m_20148_());
            for (UUID uuid : toRemove) {
                group.remove(uuid);
                ENTITY_LINK_GROUP.remove(uuid);
            }
            if (group.isEmpty()) {
                FRACTAL_LINKED_GROUPS.remove(groupId);
                GROUP_SOURCE_PLAYER.remove(groupId);
            }
        } finally {
            FRACTAL_PROPAGATING.set(false);
        }
    }

    /**
     * 创建分灵链接：在八格范围内最多连接 等级*2+2 个非玩家生物（含目标本身）
     */
    private static void applyFractalLink(Player player, LivingEntity target, int level) {
        UUID playerUuid = player.m_20148_();
        Long lastLink = FRACTAL_COOLDOWNS.get(playerUuid);
        long now = player.m_9236_().m_46467_();

        // 1 秒冷却（20 tick）
        if (lastLink != null && now - lastLink < 20) return;

        // 如果目标已经在分灵组里，跳过
        if (ENTITY_LINK_GROUP.containsKey(target.m_20148_())) return;

        // The cooldown is stamped before the nearby search, so an attempt that links only the
        // target still starts the 20-tick wait.
        FRACTAL_COOLDOWNS.put(playerUuid, now);
        // The count includes the target, so level 1 allows 4 members and level 3 allows 8.
        int maxLinks = 2 + level * 2;
        Set<UUID> newGroup = new HashSet<>();
        newGroup.add(target.m_20148_());

        // 在八格范围内查找可连接的单位
        AABB aabb = new AABB(target.m_20183_()).m_82400_(8.0);
        for (LivingEntity nearby : target.m_9236_().m_45976_(LivingEntity.class, aabb)) {
            if (nearby instanceof Player) continue;
            if (nearby == target) continue;
            if (ENTITY_LINK_GROUP.containsKey(nearby.m_20148_())) continue;
            // This is checked after the skip filters, so excluded entities never use up a slot. An
            // entity already in another group is never moved.
            if (newGroup.size() >= maxLinks) break;
            newGroup.add(nearby.m_20148_());
        }

        // Every member is mapped to this group before particles spawn, and members already grouped
        // were skipped, so an entity belongs to at most one group.
        UUID groupId = UUID.randomUUID();
        FRACTAL_LINKED_GROUPS.put(groupId, newGroup);
        GROUP_SOURCE_PLAYER.put(groupId, playerUuid);
        for (UUID uuid : newGroup) {
            ENTITY_LINK_GROUP.put(uuid, groupId);
        }

        // 从目标到每个链接单位生成带垂度的链条粒子
        for (UUID uuid : newGroup) {
            if (uuid.equals(target.m_20148_())) continue;
            LivingEntity linked = findLivingEntity(target, uuid);
            if (linked != null) {
                spawnFractalLinkChain(player.m_9236_(), target, linked);
            }
        }
    }

    /** 创建链接时的一次性链条粒子——与分摊伤害时的逐帧链条区分 */
    private static void spawnFractalLinkChain(Level level, LivingEntity from, LivingEntity to) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        Vec3 a = from.m_20182_().m_82520_(0.0, from.m_20206_() * 0.5, 0.0);
        Vec3 b = to.m_20182_().m_82520_(0.0, to.m_20206_() * 0.5, 0.0);
        double dist = a.m_82554_(b);
        // Length divided by 0.42 sets the segment count, held to 6–20, so a 4-block gap gives 10.
        // The lower bound also keeps the division by segments below from hitting zero when both
        // ends meet.
        int segments = Mth.m_14045_((int) Math.round(dist / 0.42), 6, 20);
        // Sag is 5% of the length, capped at 0.3, so a 4-block gap sags 0.2. sin(πt) is zero at
        // both ends, so the chain still meets each body's midpoint.
        double sag = Math.min(0.3, dist * 0.05);
        for (int i = 0; i <= segments; i++) {
            double t = (double) i / (double) segments;
            double px = Mth.m_14139_(t, a.f_82479_, b.f_82479_);
            double py = Mth.m_14139_(t, a.f_82480_, b.f_82480_) - Math.sin(Math.PI * t) * sag;
            double pz = Mth.m_14139_(t, a.f_82481_, b.f_82481_);
            serverLevel.m_8767_(CHAIN_LINK_DUST, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
            if (i % 2 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_175830_, px, py + 0.03, pz, 1, 0.02, 0.03, 0.02, 0.0);
            }
        }
    }

    private static LivingEntity findLivingEntity(LivingEntity reference, UUID uuid) {
        for (LivingEntity e : reference.m_9236_().m_45976_(
                LivingEntity.class,
                new AABB(reference.m_20183_()).m_82400_(9.0)
        )) {
            if (e.m_20148_().equals(uuid)) return e;
        }
        return null;
    }

    private static void spawnFractalChain(Level level, LivingEntity from, LivingEntity to) {
        if (!(level instanceof ServerLevel)) {
            return;
        }

        // At most 48 chain jobs are kept, and the oldest is dropped to make room.
        if (FRACTAL_CHAIN_JOBS.size() >= 48) {
            FRACTAL_CHAIN_JOBS.remove(0);
        }

        // This stores entity ids rather than references. The tick handler looks both ends up again
        // each tick and drops the job once either one is gone or dead.
        FRACTAL_CHAIN_JOBS.add(new FractalChainJob(from.m_19879_(), to.m_19879_()));

        // 初始瞬时提示：两端小爆发（其余表现在 LevelTickEvent 中逐帧发出）
        Vec3 a = from.m_20182_().m_82520_(0.0, from.m_20206_() * 0.5, 0.0);
        Vec3 b = to.m_20182_().m_82520_(0.0, to.m_20206_() * 0.5, 0.0);
        ServerLevel serverLevel = (ServerLevel) level;
        serverLevel.m_8767_(ParticleTypes.f_123745_, a.f_82479_, a.f_82480_, a.f_82481_, 4, 0.1, 0.1, 0.1, 0.01);
        serverLevel.m_8767_(ParticleTypes.f_123745_, b.f_82479_, b.f_82480_, b.f_82481_, 4, 0.1, 0.1, 0.1, 0.01);
        serverLevel.m_8767_(ParticleTypes.f_123746_, a.f_82479_, a.f_82480_ + 0.2, a.f_82481_, 1, 0.05, 0.1, 0.05, 0.0);
        serverLevel.m_8767_(ParticleTypes.f_123746_, b.f_82479_, b.f_82480_ + 0.2, b.f_82481_, 1, 0.05, 0.1, 0.05, 0.0);
    }

    private static final class FractalChainJob {
        private final int fromId;
        private final int toId;
        private int age;

        private FractalChainJob(int fromId, int toId) {
            this.fromId = fromId;
            this.toId = toId;
        }
    }

    @SubscribeEvent
    public static void onFractalChainLevelTick(TickEvent.LevelTickEvent event) {
        // Jobs advance once per level tick, in the END phase and only on the server side.
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_) {
            return;
        }
        if (FRACTAL_CHAIN_JOBS.isEmpty() || !(event.level instanceof ServerLevel serverLevel)) {
            return;
        }

        Iterator<FractalChainJob> iterator = FRACTAL_CHAIN_JOBS.iterator();
        while (iterator.hasNext()) {
            FractalChainJob job = iterator.next();
            // Each job emits for at most 60 ticks. Age advances only on ticks where both ends are
            // alive.
            if (job.age >= 60) {
                iterator.remove();
                continue;
            }
            Entity fromEntity = serverLevel.m_6815_(job.fromId);
            Entity toEntity = serverLevel.m_6815_(job.toId);
            if (!(fromEntity instanceof LivingEntity from) || !from.m_6084_()
                    || !(toEntity instanceof LivingEntity to) || !to.m_6084_()) {
                iterator.remove();
                continue;
            }

            emitFractalChainStage(serverLevel, from, to, job.age);
            job.age++;
        }
    }

    /**
     * 按任务已存在的 tick 数发出链条粒子：前 20 tick 逐段密集显示，之后间隔逐渐变大。
     */
    private static void emitFractalChainStage(ServerLevel level, LivingEntity from, LivingEntity to, int age) {
        Vec3 a = from.m_20182_().m_82520_(0.0, from.m_20206_() * 0.5, 0.0);
        Vec3 b = to.m_20182_().m_82520_(0.0, to.m_20206_() * 0.5, 0.0);
        double dist = a.m_82554_(b);
        int segments = Mth.m_14045_((int) Math.round(dist / 0.42), 6, 20);
        double sag = Math.min(0.3, dist * 0.05);

        final int holdTicks = 20;
        boolean hold = age < holdTicks;
        // Step thins the chain after the first 20 ticks: every 2nd point for ages 20–33, every 3rd
        // for 34–47 and every 4th for 48–59.
        int step = hold ? 1 : 2 + (age - holdTicks) / 14;

        // Dust shows at ages 0, 10 and 22. Sparks show every 4 ticks while held, then at 24, 34,
        // 44 and 54. Flames show at 0, 8 and 16, then at 26, 42 and 58.
        boolean dustRound = hold ? (age == 0 || age == 10) : (age == holdTicks + 2);
        boolean sparkRound = hold ? (age % 4 == 0) : (((age - holdTicks) % 10) == 4);
        boolean flameRound = hold ? (age % 8 == 0) : (((age - holdTicks) % 16) == 6);

        for (int i = 0; i <= segments; i += step) {
            double t = (double) i / (double) segments;
            double px = Mth.m_14139_(t, a.f_82479_, b.f_82479_);
            double py = Mth.m_14139_(t, a.f_82480_, b.f_82480_) - Math.sin(Math.PI * t) * sag;
            double pz = Mth.m_14139_(t, a.f_82481_, b.f_82481_);

            if (dustRound) {
                level.m_8767_(CHAIN_LINK_DUST, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
            }
            if (sparkRound) {
                level.m_8767_(ParticleTypes.f_175830_, px, py + 0.03, pz, 1, 0.02, 0.03, 0.02, 0.0);
            }
            // Flames use only even points, so with step 3 only every 6th point gets one.
            if (flameRound && (i % 2) == 0) {
                level.m_8767_(ParticleTypes.f_123745_, px, py + 0.08, pz, 1, 0.03, 0.02, 0.03, 0.006);
            }
        }

        // The first tick adds one extra burst along every other point, slightly above the chain
        // line.
        if (age == 0) {
            for (int i = 0; i <= segments; i += 2) {
                double t = (double) i / (double) segments;
                level.m_8767_(
                        ParticleTypes.f_123783_,
                        Mth.m_14139_(t, a.f_82479_, b.f_82479_),
                        Mth.m_14139_(t, a.f_82480_, b.f_82480_) - Math.sin(Math.PI * t) * sag + 0.05,
                        Mth.m_14139_(t, a.f_82481_, b.f_82481_),
                        1,
                        0.03,
                        0.03,
                        0.03,
                        0.0
                );
            }
        }
    }

}
