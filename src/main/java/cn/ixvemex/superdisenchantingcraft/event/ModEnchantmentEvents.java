package cn.ixvemex.superdisenchantingcraft.event;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public class ModEnchantmentEvents {

    // ===== 护甲槽位缓存（避免重复创建） =====
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    // ===== 力量重锤常量 =====
    // 力量状态持续时间（tick）
    private static final int STRENGTH_DURATION = 600;

    // ===== 救赎之羽常量 =====
    // 救援消耗的经验值
    private static final int RESCUE_XP_COST = 315;

    // ===== 回响形态：追踪数据（玩家UUID → 追踪数据） =====
    private static final java.util.Map<UUID, EchoFormData> ECHO_FORM_TRACKER = new java.util.HashMap<>();

    // ===== 诅咒疾风与铁浪 UUID =====
    /** 诅咒疾风：速度修饰符 UUID */
    private static final UUID CURSED_SPEED_UUID = UUID.fromString("c2b3d4e5-f6a7-8901-bcde-f12345678901");
    /** 铁浪：护甲值加成 UUID */
    private static final UUID IRON_WAVE_ARMOR_UUID = UUID.fromString("d3e4f5a6-b7c8-9012-cdef-123456789012");
    /** 铁浪：护甲韧性加成 UUID */
    private static final UUID IRON_WAVE_TOUGHNESS_UUID = UUID.fromString("e4f5a6b7-c8d9-0123-defa-234567890123");

    // ===== 玻璃大炮 UUID =====
    /** 玻璃大炮：生命值修饰符 */
    private static final UUID GLASS_CANNON_HP_UUID = UUID.fromString("f5a6b7c8-d9e0-1234-efab-345678901234");
    /** 玻璃大炮：伤害修饰符 */
    private static final UUID GLASS_CANNON_DMG_UUID = UUID.fromString("a6b7c8d9-e0f1-2345-fabc-456789012345");

    // ===== 攻击力加成 UUID =====
    /** 攻击力加成 UUID */
    private static final UUID ATTACK_BOOST_UUID = UUID.fromString("1a2b3c4d-5e6f-7a8b-9c0d-1e2f3a4b5c6d");

    /** 恩典卷轴：攻击速度加成 */
    private static final UUID GRACE_SCROLL_ATTACK_SPEED_UUID = UUID.fromString("a1b2c3d4-e5f6-7890-abcd-ef1234567890");
    /** 恩典卷轴：每个效果的免疫比例 */
    private static final float GRACE_SCROLL_PER_EFFECT = 0.03f;
    /** 恩典卷轴：最大免疫比例 81% */
    private static final float GRACE_SCROLL_MAX_IMMUNITY = 0.81f;

    /** 附魔水晶剑：属性修饰符 UUID */
    private static final UUID ENCHANTMENT_CRYSTAL_SWORD_UUID = UUID.fromString("2b3c4d5e-6f7a-8b9c-0d1e-2f3a4b5c6d7e");
    /** 魔锻之刃：攻击伤害 */
    private static final UUID MAGIC_FORGED_EDGE_DAMAGE_UUID = UUID.fromString("3c4d5e6f-7a8b-9c0d-1e2f-3a4b5c6d7e8f");
    /** 魔锻之刃：攻击速度 */
    private static final UUID MAGIC_FORGED_EDGE_SPEED_UUID = UUID.fromString("4d5e6f7a-8b9c-0d1e-2f3a-4b5c6d7e8f90");
    /** 魔锻之刃：攻击距离 */
    private static final UUID MAGIC_FORGED_EDGE_REACH_UUID = UUID.fromString("5e6f7a8b-9c0d-1e2f-3a4b-5c6d7e8f9012");
    /** 魔锻之刃：攻击距离加成 */
    private static final UUID MAGIC_FORGED_EDGE_REACH_BONUS_UUID = UUID.fromString("6f7a8b9c-0d1e-2f3a-4b5c-6d7e8f901234");

    /** 附魔水晶剑：攻击伤害 */
    private static final UUID ENCHANTMENT_CRYSTAL_SWORD_DAMAGE_UUID = UUID.fromString("7a8b9c0d-1e2f-3a4b-5c6d-7e8f90123456");

    /** 锻刃：攻击速度 */
    private static final UUID FORGED_EDGE_SPEED_UUID = UUID.fromString("8b9c0d1e-2f3a-4b5c-6d7e-8f9012345678");
    /** 锻刃：攻击距离 */
    private static final UUID FORGED_EDGE_REACH_UUID = UUID.fromString("9c0d1e2f-3a4b-5c6d-7e8f-90123456789a");

    // ===== 余烬之刃：处理中标记（防止递归触发） =====
    private static final ThreadLocal<Boolean> EMBER_BLADE_PROCESSING = ThreadLocal.withInitial(() -> false);

    // ===== 裹甲盔甲：额外护甲/韧性 UUID =====
    /** 裹甲盔甲：额外护甲值加成 */
    private static final UUID[] COATED_ARMOR_ARMOR_UUIDS = {
            UUID.fromString("8b9cad0e-2f3a-4b5c-6d7e-8f9012345678"),
            UUID.fromString("8b9cad0e-2f3a-4b5c-6d7e-8f9012345679"),
            UUID.fromString("8b9cad0e-2f3a-4b5c-6d7e-8f9012345680"),
            UUID.fromString("8b9cad0e-2f3a-4b5c-6d7e-8f9012345681"),
    };
    /** 裹甲盔甲：额外护甲韧性加成 */
    private static final UUID[] COATED_ARMOR_TOUGHNESS_UUIDS = {
            UUID.fromString("9cad0e1f-3a4b-5c6d-7e8f-90123456789a"),
            UUID.fromString("9cad0e1f-3a4b-5c6d-7e8f-90123456789b"),
            UUID.fromString("9cad0e1f-3a4b-5c6d-7e8f-90123456789c"),
            UUID.fromString("9cad0e1f-3a4b-5c6d-7e8f-90123456789d"),
    };

    // ===== 对齐长瓣花处理中标记（防止递归触发） =====
    private static final ThreadLocal<Boolean> ALIGNED_PETAL_PROCESSING = ThreadLocal.withInitial(() -> false);

    // ===== 回响觉醒：正在翻倍标记（防止重复翻倍） =====
    private static final ThreadLocal<Boolean> ECHO_AWAKEN_DOUBLING = ThreadLocal.withInitial(() -> false);

    // ===== 分形：传播中标记（防止重复触发） =====
    private static final ThreadLocal<Boolean> FRACTAL_PROPAGATING = ThreadLocal.withInitial(() -> false);

    // ===== 全身冲撞处理中标记（防止递归触发） =====
    private static final ThreadLocal<Boolean> FULL_BODY_TACKLE_ACTIVE = ThreadLocal.withInitial(() -> false);

    /** 双重人格：结算中标记 */
    private static final ThreadLocal<Boolean> DUAL_PERSONALITY_SETTLING = ThreadLocal.withInitial(() -> false);

    /** 妄想之书：处理中标记，防止重复触发 */
    private static final ThreadLocal<Boolean> DELUSION_BOOK_PROCESSING = ThreadLocal.withInitial(() -> false);

    // ===== 魔锻之刃：AOE/领域/额外伤害处理中标志（防止递归触发） =====
    private static final ThreadLocal<Boolean> MAGIC_FORGED_EDGE_AOE = ThreadLocal.withInitial(() -> false);
    /**
     * Like the other ThreadLocal flags, each thread has its own copy starting at false, so a flag
     * raised on one thread is not seen by another.
     */
    private static final ThreadLocal<Boolean> MAGIC_FORGED_EDGE_DOMAIN = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> MAGIC_FORGED_EDGE_EXTRA = ThreadLocal.withInitial(() -> false);

    // ===== 对齐长瓣花：自定义伤害类型 =====
    private static final ResourceKey<DamageType> ALIGNED_PETAL_DAMAGE = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("super_disenchanting_craft", "aligned_petal")
    );

    // ===== 分形连接组数据 =====
    private static final java.util.Map<UUID, Set<UUID>> FRACTAL_LINKED_GROUPS = new java.util.HashMap<>();
    /**
     * Maps one UUID to another UUID. It sits alongside FRACTAL_LINKED_GROUPS, which holds the UUID
     * sets.
     */
    private static final java.util.Map<UUID, UUID> ENTITY_LINK_GROUP = new java.util.HashMap<>();
    /**
     * Holds a Long per UUID. A missing key reads as null, not 0, so it must be checked before
     * unboxing.
     */
    private static final java.util.Map<UUID, Long> FRACTAL_COOLDOWNS = new java.util.HashMap<>();
    private static final java.util.Map<UUID, UUID> GROUP_SOURCE_PLAYER = new java.util.HashMap<>();
    /**
     * Like ALIGNED_PETAL_SWEEP and TEMPORAL_RING_LAST, this holds one Long per player UUID.
     */
    private static final java.util.Map<UUID, Long> ALIGNED_PETAL_LAST = new java.util.HashMap<>();
    /** 对齐长瓣花：每玩家最近一次扫荡的 gameTime */
    private static final java.util.Map<UUID, Long> ALIGNED_PETAL_SWEEP = new java.util.HashMap<>();
    private static final java.util.Map<UUID, Long> TEMPORAL_RING_LAST = new java.util.HashMap<>();

    /** 分形连锁任务：起点与终点实体 ID 及已存在的 tick 数 */
    private static final class FractalChainJob {
        /**
         * These store entity int IDs rather than entity references, so a job outlives the entities
         * it names.
         */
        private final int fromId;
        private final int toId;
        /**
         * The constructor leaves this unset, so every job starts at age 0.
         */
        private int age;

        private FractalChainJob(int fromId, int toId) {
            this.fromId = fromId;
            this.toId = toId;
        }
    }

    /**
     * This list is mutable and shared by all players.
     */
    private static final java.util.List<FractalChainJob> FRACTAL_CHAIN_JOBS = new java.util.ArrayList<>();
    /**
     * The Vector3f is RGB in 0–1 and the second argument is the particle scale. Here
     * 0.46/0.48/0.55 is a grey-blue at 1.15.
     */
    private static final net.minecraft.core.particles.DustParticleOptions CHAIN_LINK_DUST =
            new net.minecraft.core.particles.DustParticleOptions(new Vector3f(0.46f, 0.48f, 0.55f), 1.15f);
    /**
     * RGB 0.95/0.78/0.22 is gold, drawn at the larger 1.6 scale.
     */
    private static final net.minecraft.core.particles.DustParticleOptions TEMPORAL_GOLD_DUST =
            new net.minecraft.core.particles.DustParticleOptions(new Vector3f(0.95f, 0.78f, 0.22f), 1.6f);

    /**
     * The petal pair shares a red hue. This one, at 0.88/0.06/0.10 and 1.90 scale, is brighter and
     * larger than the dark one at 0.42/0.02/0.06 and 1.40.
     */
    private static final net.minecraft.core.particles.DustParticleOptions PETAL_VINE_DUST =
            new net.minecraft.core.particles.DustParticleOptions(new Vector3f(0.88f, 0.06f, 0.10f), 1.90f);
    private static final net.minecraft.core.particles.DustParticleOptions PETAL_VINE_DARK_DUST =
            new net.minecraft.core.particles.DustParticleOptions(new Vector3f(0.42f, 0.02f, 0.06f), 1.40f);

    // ===== 回响形态：追踪数据类 =====
    private static class EchoFormData {
        /** 已累积的伤害 */
        float accumulatedDamage = 0;
        /** 冷却剩余时间（tick） */
        int cooldownTicks = 0;
        /** 激活时的 tick */
        int activationTick = 0;
    }

    // ===== 回响觉醒：追踪数据类 =====
    private static class EchoAwakenData {
        /** 当前是否处于激活状态 */
        boolean isActive = false;
        /** 激活剩余时间（tick） */
        int remainingTicks = 0;
        /** 冷却剩余时间（tick） */
        int cooldownTicks = 0;
        /** 最近一次触发双倍伤害的 gameTime */
        long lastDoubleDamageGameTime;
    }

    // ===== 铁浪之轮：追踪数据类 =====
    private static class IronWaveData {
        /** 当前护甲值加成 */
        int armorBonus = 0;
        /** 当前韧性加成 */
        int toughnessBonus = 0;
        /** 上次被击中时间 */
        int lastHitTick = 0;
    }

    /**
     * A fresh entry starts idle: not absorbing, nothing recorded and no cooldown. The deque starts
     * empty.
     */
    private static class DualPersonalityData {
        /** 最近受到的伤害记录 */
        final Deque<DamageEntry> recentDamage = new ArrayDeque<>();
        /** 是否处于吸收状态 */
        boolean absorbing = false;
        /** 累计吸收量 */
        float recordedAbsorbed = 0f;
        /** 吸收剩余 tick */
        int absorbTicksRemaining = 0;
        /** 冷却剩余 tick */
        int cooldownTicks = 0;
    }

    /**
     * An immutable tick/amount pair. Both fields are final, so entries are replaced, never edited.
     */
    private static class DamageEntry {
        final int tick;
        final float amount;

        DamageEntry(int tick, float amount) {
            this.tick = tick;
            this.amount = amount;
        }
    }

    /** 双重人格：按玩家保存的数据 */
    private static final Map<UUID, DualPersonalityData> DUAL_PERSONALITY_DATA = new HashMap<>();

    private static final String DAVID_DAI_STOMACH_TAG = "SuperDisenchantingCraftAlexLinStomach";

    // 客户端缓存的胃部数值
    private static int clientStomachCache = 0;

    /** 超人的力量：生命值 */
    private static final java.util.UUID SUPER_STRENGTH_HP_UUID = java.util.UUID.fromString("a1c2d3e4-f5b6-7890-1234-567890abcde1");
    /** 超人的力量：护甲 */
    private static final java.util.UUID SUPER_STRENGTH_ARMOR_UUID = java.util.UUID.fromString("b2d3e4f5-a6c7-8901-2345-67890abcde12");
    /** 超人的力量：护甲韧性 */
    private static final java.util.UUID SUPER_STRENGTH_TOUGHNESS_UUID = java.util.UUID.fromString("c3e4f5a6-b7d8-9012-3456-7890abcdef23");
    /** 超人的力量：速度 */
    private static final java.util.UUID SUPER_STRENGTH_SPEED_UUID = java.util.UUID.fromString("e5a6b7c8-d9f0-1234-5678-90abcdefab45");
    /** 超人的力量：移动速度 */
    private static final java.util.UUID SUPER_STRENGTH_MOVE_UUID = java.util.UUID.fromString("f6b7c8d9-e0a1-2345-6789-0abcdefabc56");
    /** 超人的力量：击退抗性 */
    private static final java.util.UUID SUPER_STRENGTH_KB_UUID = java.util.UUID.fromString("a7c8d9e0-f1b2-3456-789a-bcdefabcd67");

    /** 共鸣机翼：生命值 */
    private static final java.util.UUID RESONANCE_HP_UUID = java.util.UUID.fromString("b001d2e3-f4a5-6789-0abc-def012345678");
    /** 共鸣机翼：护甲 */
    private static final java.util.UUID RESONANCE_ARMOR_UUID = java.util.UUID.fromString("c002e3f4-a5b6-7890-1bcd-ef0123456789");
    /** 共鸣机翼：护甲韧性 */
    private static final java.util.UUID RESONANCE_TOUGHNESS_UUID = java.util.UUID.fromString("d003f4a5-b6c7-8901-2cde-f01234567890");
    /** 共鸣机翼：攻速 */
    private static final java.util.UUID RESONANCE_ATKSPEED_UUID = java.util.UUID.fromString("f005b6c7-d8e9-0123-4efa-1234567890ab");
    /** 共鸣机翼：移动速度 */
    private static final java.util.UUID RESONANCE_MOVE_UUID = java.util.UUID.fromString("a006c7d8-e9f0-1234-5fab-234567890abc");
    /** 共鸣机翼：击退抗性 */
    private static final java.util.UUID RESONANCE_KB_UUID = java.util.UUID.fromString("b007d8e9-f0a1-2345-6fbc-34567890abcd");

    /** 记录玩家上一 tick 的 mayfly 状态 */
    private static final java.util.Map<java.util.UUID, Boolean> WINGS_PREVIOUS_MAYFLY = new java.util.HashMap<>();

    /** 超人的力量激活结束时间（gameTime） */
    private static final java.util.Map<java.util.UUID, Long> SUPER_STRENGTH_ACTIVE_UNTIL = new java.util.HashMap<>();

    /** 上次识别到的附魔物品 */
    private static final java.util.Map<java.util.UUID, net.minecraft.world.item.ItemStack> LAST_SEEN_ENCHANT_ITEM = new java.util.HashMap<>();
    /** 上次识别到的燃料是否为水晶块 */
    private static final java.util.Map<java.util.UUID, Boolean> HAD_CRYSTAL_FUEL_IS_BLOCK = new java.util.HashMap<>();

    /**
     * Starts with an empty damage deque and a reset tick of 0.
     */
    private static class UndecayedDivineData {
        final Deque<DamageEntry> recentDamage = new ArrayDeque<>();
        int lastResetTick = 0;
    }

    /**
     * The bonus starts at 0 and the last hit tick at 0.
     */
    private static class AuthorityWarData {
        float accumulatedBonus = 0;
        int lastHitTick = 0;
    }

    /**
     * One entry per player UUID. An absent key means no data yet.
     */
    private static final Map<UUID, UndecayedDivineData> UNDECAYED_DATA = new HashMap<>();
    private static final Map<UUID, AuthorityWarData> AUTHORITY_WAR_DATA = new HashMap<>();

    /**
     * A new record starts inactive with all three counters at 0.
     */
    private static class MagicForgedEdgeUseData {
        int ticksHeld = 0;
        int ticksSinceDamage = 0;
        int ticksSinceFuel = 0;
        boolean active = false;
    }
    /**
     * Per-player use state for the magic-forged edge, keyed by UUID.
     */
    private static final java.util.Map<UUID, MagicForgedEdgeUseData> MAGIC_FORGED_EDGE_USE = new HashMap<>();
    /**
     * Both ripple maps hold a Long per player UUID.
     */
    private static final java.util.Map<UUID, Long> FORGED_EDGE_RIPPLE_COOLDOWN = new HashMap<>();
    private static final java.util.Map<UUID, Long> FORGED_EDGE_RIPPLES = new HashMap<>();

    /**
     * A vanilla sound ID in the "minecraft" namespace, "entity.ender_dragon.flap".
     */
    private static final net.minecraft.resources.ResourceLocation ENDER_DRAGON_FLAP_ID =
        new net.minecraft.resources.ResourceLocation("minecraft", "entity.ender_dragon.flap");
    /**
     * This list holds 34 tables. List.of makes it immutable and rejects null entries, so each
     * referenced field must be set before this class loads.
     */
    private static final java.util.List<net.minecraft.resources.ResourceLocation> FISHING_KING_LOOT_TABLES = java.util.List.of(
            BuiltInLootTables.f_78742_,
            BuiltInLootTables.f_78743_,
            BuiltInLootTables.f_78744_,
            BuiltInLootTables.f_78745_,
            BuiltInLootTables.f_78746_,
            BuiltInLootTables.f_78747_,
            BuiltInLootTables.f_78748_,
            BuiltInLootTables.f_78749_,
            BuiltInLootTables.f_78750_,
            BuiltInLootTables.f_78752_,
            BuiltInLootTables.f_78753_,
            BuiltInLootTables.f_78759_,
            BuiltInLootTables.f_78760_,
            BuiltInLootTables.f_78761_,
            BuiltInLootTables.f_78762_,
            BuiltInLootTables.f_78763_,
            BuiltInLootTables.f_78764_,
            BuiltInLootTables.f_78686_,
            BuiltInLootTables.f_78688_,
            BuiltInLootTables.f_78689_,
            BuiltInLootTables.f_78690_,
            BuiltInLootTables.f_78691_,
            BuiltInLootTables.f_78692_,
            BuiltInLootTables.f_78693_,
            BuiltInLootTables.f_78694_,
            BuiltInLootTables.f_78695_,
            BuiltInLootTables.f_78696_,
            BuiltInLootTables.f_78697_,
            BuiltInLootTables.f_78698_,
            BuiltInLootTables.f_78699_,
            BuiltInLootTables.f_78700_,
            BuiltInLootTables.f_230876_,
            BuiltInLootTables.f_78701_,
            BuiltInLootTables.f_78741_);
    /**
     * This depends on declaration order. ENDER_DRAGON_FLAP_ID is declared above, so it is already
     * set when this static initializer runs. Moving it below would pass null.
     */
    private static final net.minecraft.sounds.SoundEvent ENDER_DRAGON_FLAP =
        net.minecraft.sounds.SoundEvent.m_262824_(ENDER_DRAGON_FLAP_ID);
    /**
     * Purple border dust: RGB 0.48/0.08/0.85 at scale 1.15.
     */
    private static final net.minecraft.core.particles.DustParticleOptions FORGED_EDGE_BORDER_DUST =
            new net.minecraft.core.particles.DustParticleOptions(new Vector3f(0.48f, 0.08f, 0.85f), 1.15f);
    /**
     * The ripple dust is lighter (0.78/0.38/1.0) and slightly smaller (1.05) than the border dust.
     */
    private static final net.minecraft.core.particles.DustParticleOptions FORGED_EDGE_RIPPLE_DUST =
            new net.minecraft.core.particles.DustParticleOptions(new Vector3f(0.78f, 0.38f, 1.0f), 1.05f);

    // ==================== 事件处理 ====================

    /**
     * 生物攻击事件 — 处理余烬之刃、水晶附魔、魔锻之刃
     */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // This check comes first, so none of the effects below run while the entity's
        // m_9236_().f_46443_ flag is set.
        if (event.getEntity().m_9236_().f_46443_) return;

        // This may be null. That case skips the crystal part and ends the method at the main-hand
        // check below.
        Player player = getPlayerFromSource(event.getSource());
        if (player != null) {
            // Ember blade fires only when the source's m_7640_() is the player itself. A hit that
            // only resolves to a player through getPlayerFromSource does not trigger it.
            if (event.getSource().m_7640_() == player) applyEmberBlade(player, event.getEntity());

            // 水晶附魔：给目标施加结晶化效果
            MobEffectInstance crystalEnchantment = player.m_21124_(ModEffects.CRYSTAL_ENCHANTMENT.get());
            // The target's effect is built from this instance. The attacker's remaining duration
            // and amplifier carry over unchanged, so zero or less duration applies nothing.
            if (crystalEnchantment != null && crystalEnchantment.m_19557_() > 0) {
                // This excludes self-hits, so an attacker never crystallizes itself.
                if (event.getEntity() != player) {
                    event.getEntity().m_7292_(new MobEffectInstance(
                        ModEffects.CRYSTALLIZATION.get(),
                        crystalEnchantment.m_19557_(),
                        crystalEnchantment.m_19564_(),
                        false, true, true
                    ));
                }
            }
        }

        // 魔锻之刃：总等级 > 9 时清除目标的无敌时间
        if (player == null || !(player.m_21205_().m_41720_() instanceof cn.ixvemex.superdisenchantingcraft.item.custom.MagicForgedEdgeItem)) {
            // The null test must stay ahead of m_21205_(), or a hit with no resolved player would
            // throw.
            return;
        }
        ItemStack edge = player.m_21205_();
        // The bound is strict: a total of exactly 9 changes nothing and 10 does.
        if (getTotalEnchantmentLevels(edge) > 9) {
            // This runs after the crystal effect is applied, on every qualifying hit, including
            // hits the player makes on itself.
            event.getEntity().f_19802_ = 0;
        }
    }
}
