/*
 * Implements the mod's enchantment and special-item gameplay as static Forge event handlers.
 * Incoming damage passes through onLivingAttack, then onLivingHurt, where attacker multipliers run
 * first and victim reductions after, then onLivingDamage, where post-armor bonuses run and hits
 * are recorded. Timed states written by those handlers (absorb windows, stacking bonuses,
 * cooldowns, animations) are advanced and expired by the per-player tick and the level tick.
 * Shared state sits in static UUID-keyed maps and in ThreadLocal flags that are set around damage
 * the class deals itself, so the nested hurt events can tell those hits apart. Clone, logout and
 * leave-level handlers clear the per-player and per-entity entries.
 */
package cn.ixvemex.superdisenchantingcraft.event;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.AdaptiveContainerItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.CoatedArmorItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.DeclaratoryDelusionBookItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.DevouringLifeDeathItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.EnchantmentCrystalPickaxeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.EnchantmentCrystalizerItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.EnchantmentCrystalSwordItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.MagicForgedEdgeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.PortableDisenchantingBarrelItem;
import cn.ixvemex.superdisenchantingcraft.menu.custom.PortableDisenchantingBarrelMenu;
import cn.ixvemex.superdisenchantingcraft.network.ModNetwork;
import cn.ixvemex.superdisenchantingcraft.network.StomachSyncPacket;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetEnchantmentsFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

/**
 * All state in this class is kept in plain static maps keyed by player UUID, so it is shared
 * across worlds and is not guarded for concurrent access. It is not saved with the player,
 * except the stomach, which is kept in persistent data.
 */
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
    // 返生潮汐之怠数据存储
    private static final Map<UUID, EchoFormData> ECHO_FORM_TRACKER = new HashMap<>();

    // ===== 诅咒疾风与铁浪 UUID =====
    // 狅皇散卷的速度修饰符UUID
    /**
     * 诅咒疾风：速度修饰符 UUID
     * <p>
     * These modifier ids are fixed so that a modifier added earlier can be found and removed again
     * by id, as onPlayerClone does for the respawned player.
     */
    private static final UUID CURSED_SPEED_UUID = UUID.fromString("c2b3d4e5-f6a7-8901-bcde-f12345678901");
    /**
     * 铁浪：护甲值加成 UUID
     * <p>
     * Fixed, distinct modifier ids: each refresh removes its modifier by this id, so changing one
     * would leave modifiers added under the old id on players.
     */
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

    /**
     * 恩典卷轴：攻击速度加成
     * <p>
     * Fixed id so each refresh finds and replaces the same modifier.
     */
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
    // 重入保护：防止破极花瓣斩杀逻辑重复触发
    private static final ThreadLocal<Boolean> ALIGNED_PETAL_PROCESSING = ThreadLocal.withInitial(() -> false);

    // ===== 回响觉醒：正在翻倍标记（防止重复翻倍） =====
    // Guards against re-entering the effect-doubling handler while it applies the doubled effect
    private static final ThreadLocal<Boolean> ECHO_AWAKEN_DOUBLING = ThreadLocal.withInitial(() -> false);

    // ===== 分形：传播中标记（防止重复触发） =====
    private static final ThreadLocal<Boolean> FRACTAL_PROPAGATING = ThreadLocal.withInitial(() -> false);

    // ===== 全身冲撞处理中标记（防止递归触发） =====
    // 重入保护：燕返追加伤害期间置位
    private static final ThreadLocal<Boolean> FULL_BODY_TACKLE_ACTIVE = ThreadLocal.withInitial(() -> false);

    // Re-entrancy guards for damage dealt by the mod's own handlers
    /**
     * 双重人格：结算中标记
     * <p>
     * This flag is checked before absorbing. While it is set, hits skip absorption and go through
     * normal reduction.
     * True only while settleDualPersonality applies its own settlement damage. It is reset in a
     * finally block so an exception cannot leave it set.
     */
    private static final ThreadLocal<Boolean> DUAL_PERSONALITY_SETTLING = ThreadLocal.withInitial(() -> false);

    /**
     * 妄想之书：处理中标记，防止重复触发
     * <p>
     * Set only while onDelusionBookDamage replays damage. Both book handlers return early while it
     * is true, so the replayed hits are neither cancelled by the immunity check nor redirected a
     * second time.
     */
    private static final ThreadLocal<Boolean> DELUSION_BOOK_PROCESSING = ThreadLocal.withInitial(() -> false);

    // ===== 魔锻之刃：AOE/领域/额外伤害处理中标志（防止递归触发） =====
    // 魔锻之刃 AoE 伤害进行中的标志
    private static final ThreadLocal<Boolean> MAGIC_FORGED_EDGE_AOE = ThreadLocal.withInitial(() -> false);
    /**
     * Set to true around the hits made by applyMagicForgedEdgeAreaDamage. In the guarded variant
     * it is set to the opposite of the extra flag. It is always reset in a finally block.
     */
    private static final ThreadLocal<Boolean> MAGIC_FORGED_EDGE_DOMAIN = ThreadLocal.withInitial(() -> false);
    /**
     * onLivingDamage reads this flag so that the bonus hits made by
     * applyMagicForgedEdgeExtraDamage do not trigger another round of extra damage. Without it,
     * each splash hit would start a new one.
     */
    private static final ThreadLocal<Boolean> MAGIC_FORGED_EDGE_EXTRA = ThreadLocal.withInitial(() -> false);

    // ===== 对齐长瓣花：自定义伤害类型 =====
    // ==================== 花开并蒂 ====================
    /**
     * This damage type is one of those that Break All Laws always cancels. It is counted as magic
     * by the forged edge check and the devouring bonus.
     */
    private static final ResourceKey<DamageType> ALIGNED_PETAL_DAMAGE = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("super_disenchanting_craft", "aligned_petal")
    );

    // ===== 分形连接组数据 =====
    /**
     * Fractal links use three maps that must stay consistent: group id to member entity ids,
     * entity id back to its group, and group id to the player who owns it.
     * ENTITY_LINK_GROUP maps each member back to its key here, and GROUP_SOURCE_PLAYER shares the
     * same keys. The three maps are filled and emptied together.
     */
    private static final Map<UUID, Set<UUID>> FRACTAL_LINKED_GROUPS = new HashMap<>();
    /**
     * applyFractalLink skips entities that already have an entry here, so an entity belongs to at
     * most one group at a time.
     */
    private static final Map<UUID, UUID> ENTITY_LINK_GROUP = new HashMap<>();
    /**
     * Game time of each player's last link creation. applyFractalLink allows a new group only 20
     * ticks after the previous one.
     */
    private static final Map<UUID, Long> FRACTAL_COOLDOWNS = new HashMap<>();

    /** 分灵链接组 -> 施加链接的玩家（用于查找权威分灵等级与 DamageSource） */
    private static final Map<UUID, UUID> GROUP_SOURCE_PLAYER = new HashMap<>();
    /**
     * Like ALIGNED_PETAL_SWEEP and TEMPORAL_RING_LAST, this holds one Long per player UUID.
     * Tick of the last sweep start. It keeps sweep animations at least 20 ticks apart.
     */
    private static final Map<UUID, Long> ALIGNED_PETAL_LAST = new HashMap<>();
    /**
     * 对齐长瓣花：每玩家最近一次扫荡的 gameTime
     * <p>
     * Start tick of the sweep animation currently being drawn.
     */
    private static final Map<UUID, Long> ALIGNED_PETAL_SWEEP = new HashMap<>();

    /**
     * Game time of the last temporal ring effect per attacker. applyTemporalDebuffs still applies
     * its debuffs on every hit, but draws rings and plays the sound at most once every 40 ticks.
     */
    private static final Map<UUID, Long> TEMPORAL_RING_LAST = new HashMap<>();

    /**
     * 受伤后分摊伤害触发的链条粒子任务（与链接创建阶段独立）
     * <p>
     * This list is mutable and shared by all players.
     */
    private static final List<FractalChainJob> FRACTAL_CHAIN_JOBS = new ArrayList<>();
    /**
     * Dust used at every point of both the one-time link chain and the per-tick shared-damage
     * chain.
     */
    private static final DustParticleOptions CHAIN_LINK_DUST =
            new DustParticleOptions(new Vector3f(0.46f, 0.48f, 0.55f), 1.15f);
    /**
     * Gold dust used by spawnTemporalRing for the ring around each affected entity.
     */
    private static final DustParticleOptions TEMPORAL_GOLD_DUST =
            new DustParticleOptions(new Vector3f(0.95f, 0.78f, 0.22f), 1.6f);

    /**
     * The bright and dark dust pair used for the petal sweep trail. The dark dust is spawned
     * slightly lower and spread wider than the bright one.
     */
    private static final DustParticleOptions PETAL_VINE_DUST =
            new DustParticleOptions(new Vector3f(0.88f, 0.06f, 0.10f), 1.90f);
    private static final DustParticleOptions PETAL_VINE_DARK_DUST =
            new DustParticleOptions(new Vector3f(0.42f, 0.02f, 0.06f), 1.40f);

    /** 双重人格：按玩家保存的数据 */
    private static final Map<UUID, DualPersonalityData> DUAL_PERSONALITY_DATA = new HashMap<>();

    private static final String DAVID_DAI_STOMACH_TAG = "SuperDisenchantingCraftAlexLinStomach";

    // 客户端缓存的胃部数值
    private static int clientStomachCache = 0;

    /**
     * 超人的力量：生命值
     * <p>
     * Fixed UUIDs let every modifier be found and removed again by identity. Super strength and
     * resonance/throne use separate UUIDs, so their bonuses can both be on at once.
     */
    private static final UUID SUPER_STRENGTH_HP_UUID = UUID.fromString("a1c2d3e4-f5b6-7890-1234-567890abcde1");
    /** 超人的力量：护甲 */
    private static final UUID SUPER_STRENGTH_ARMOR_UUID = UUID.fromString("b2d3e4f5-a6c7-8901-2345-67890abcde12");
    /** 超人的力量：护甲韧性 */
    private static final UUID SUPER_STRENGTH_TOUGHNESS_UUID = UUID.fromString("c3e4f5a6-b7d8-9012-3456-7890abcdef23");
    /** 超人的力量：速度 */
    private static final UUID SUPER_STRENGTH_SPEED_UUID = UUID.fromString("e5a6b7c8-d9f0-1234-5678-90abcdefab45");
    /** 超人的力量：移动速度 */
    private static final UUID SUPER_STRENGTH_MOVE_UUID = UUID.fromString("f6b7c8d9-e0a1-2345-6789-0abcdefabc56");
    /** 超人的力量：击退抗性 */
    private static final UUID SUPER_STRENGTH_KB_UUID = UUID.fromString("a7c8d9e0-f1b2-3456-789a-bcdefabcd67");

    /** 共鸣机翼：生命值 */
    private static final UUID RESONANCE_HP_UUID = UUID.fromString("b001d2e3-f4a5-6789-0abc-def012345678");
    /** 共鸣机翼：护甲 */
    private static final UUID RESONANCE_ARMOR_UUID = UUID.fromString("c002e3f4-a5b6-7890-1bcd-ef0123456789");
    /** 共鸣机翼：护甲韧性 */
    private static final UUID RESONANCE_TOUGHNESS_UUID = UUID.fromString("d003f4a5-b6c7-8901-2cde-f01234567890");
    /** 共鸣机翼：攻速 */
    private static final UUID RESONANCE_ATKSPEED_UUID = UUID.fromString("f005b6c7-d8e9-0123-4efa-1234567890ab");
    /** 共鸣机翼：移动速度 */
    private static final UUID RESONANCE_MOVE_UUID = UUID.fromString("a006c7d8-e9f0-1234-5fab-234567890abc");
    /** 共鸣机翼：击退抗性 */
    private static final UUID RESONANCE_KB_UUID = UUID.fromString("b007d8e9-f0a1-2345-6fbc-34567890abcd");

    /** 记录玩家上一 tick 的 mayfly 状态 */
    private static final Map<UUID, Boolean> WINGS_PREVIOUS_MAYFLY = new HashMap<>();

    /** 超人的力量激活结束时间（gameTime） */
    // === Super Strength (active until game time) ===
    // 超级力量属性加成的到期游戏时间
    private static final Map<UUID, Long> SUPER_STRENGTH_ACTIVE_UNTIL = new HashMap<>();

    /** 上次识别到的附魔物品 */
    // === Enchanting Crystal on Table ===
    private static final Map<UUID, ItemStack> LAST_SEEN_ENCHANT_ITEM = new HashMap<>();
    /**
     * 上次识别到的燃料是否为水晶块
     * <p>
     * Presence of a key means crystal fuel was seen at the table; the value tells whether it was
     * the block form. It is kept across ticks so the bonus still applies after the enchant uses up
     * the fuel slot.
     */
    private static final Map<UUID, Boolean> HAD_CRYSTAL_FUEL_IS_BLOCK = new HashMap<>();

    /**
     * One entry per player UUID. An absent key means no data yet.
     */
    // === 未朽神躯记录 ===
    private static final Map<UUID, UndecayedDivineData> UNDECAYED_DATA = new HashMap<>();

    // === 权威之战叠加状态 ===
    private static final Map<UUID, AuthorityWarData> AUTHORITY_WAR_DATA = new HashMap<>();
    /**
     * Per-player use (channel) state for the magic-forged edge, keyed by UUID.
     * stopMagicForgedEdgeUse removes the entry, and tickMagicForgedEdgeUse recreates it if it is
     * missing.
     */
    private static final Map<UUID, MagicForgedEdgeUseData> MAGIC_FORGED_EDGE_USE = new HashMap<>();
    /**
     * Both ripple maps hold a Long per player UUID.
     * Tick of the last ripple, used to allow at most one ripple every 5 ticks per player.
     */
    private static final Map<UUID, Long> FORGED_EDGE_RIPPLE_COOLDOWN = new HashMap<>();

    /**
     * Start game time of the ripple animation that spawnForgedEdgeRippleFrame is drawing for each
     * player. The entry is removed once the ripple is more than 12 ticks old.
     */
    private static final Map<UUID, Long> FORGED_EDGE_RIPPLES = new HashMap<>();

    /**
     * The registry id used to build the sound that plays when a forged-edge ripple starts.
     */
    private static final ResourceLocation ENDER_DRAGON_FLAP_ID =
        new ResourceLocation("minecraft", "entity.ender_dragon.flap");
    /**
     * Loot tables that onItemFished chooses from uniformly at random, one pick per extra roll.
     * Adding an entry makes each table's share smaller.
     */
    private static final List<ResourceLocation> FISHING_KING_LOOT_TABLES = List.of(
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
     * A variable-range sound event built from the id above. It is built once and reused by every
     * ripple.
     */
    private static final SoundEvent ENDER_DRAGON_FLAP =
        SoundEvent.m_262824_(ENDER_DRAGON_FLAP_ID);
    /**
     * Two purple dusts: one for the channel border ring drawn every tick, one for the expanding
     * ripple.
     */
    private static final DustParticleOptions FORGED_EDGE_BORDER_DUST =
            new DustParticleOptions(new Vector3f(0.48f, 0.08f, 0.85f), 1.15f);
    private static final DustParticleOptions FORGED_EDGE_RIPPLE_DUST =
            new DustParticleOptions(new Vector3f(0.78f, 0.38f, 1.0f), 1.05f);

    // === 回声化形苏醒状态 ===
    // UUID -> 内部状态；追踪每名玩家的回声化形苏醒状态
    // === Echo Awaken ===
    private static final Map<UUID, EchoAwakenData> ECHO_AWAKEN_DATA = new HashMap<>();

    /**
     * Item paths whose tooltip description lines getItemDescColor shows in light purple. Matching
     * is on the exact registry path.
     */
    private static final Set<String> PURPLE_DESC_ITEMS = Set.of(
            "portable_disenchanting_barrel",
            "enchantment_overdrive_core", "compressed_overdrive_core", "ultra_compressed_overdrive_core",
            "enchantment_crystal", "enchantment_crystal_block",
            "rainbow_mystery_flower",
            "divine_pickaxe", "enchantment_crystal_sword", "enchantment_crystal_pickaxe",
            "forged_crystals_claymore",
            "adaptive_container"
    );

    /**
     * Item paths whose description lines are shown in aqua. The purple set is checked first.
     */
    private static final Set<String> AQUA_DESC_ITEMS = Set.of(
            "declaratory_delusion_book", "unfinished_play"
    );

    // === Iron Wave Slash ===
    private static final Map<UUID, IronWaveData> IRON_WAVE_DATA = new HashMap<>();

    /** 分形连锁任务：起点与终点实体 ID 及已存在的 tick 数 */
    private static final class FractalChainJob {
        /**
         * Entity ids are stored as ints, not UUIDs, so the level tick can look both ends up by id
         * in the ticking level.
         */
        private final int fromId;
        private final int toId;
        /**
         * Raised by one on each level tick that draws the chain. The job is removed once this
         * reaches 60.
         */
        private int age;

        private FractalChainJob(int fromId, int toId) {
            this.fromId = fromId;
            this.toId = toId;
        }
    }

    // ===== 回响形态：追踪数据类 =====
    /**
     * 返生潮汐数据
     */
    private static class EchoFormData {
        /**
         * 已累积的伤害
         * <p>
         * Damage must reach 75 before the echo sequence fires; the whole amount is then reset, so
         * a total of 90 does not carry 15 over.
         */
        float accumulatedDamage = 0;
        /**
         * 冷却剩余时间（tick）
         * <p>
         * Counts down by one on each handleEchoForm call and is set to 600 when the sequence
         * fires.
         */
        int cooldownTicks = 0;
        /**
         * 激活时的 tick
         * <p>
         * 0 means idle, 1 means the first message is due, and 2 means the second message and the
         * burst are due.
         */
        int activationStage = 0;
    }

    // ===== 回响觉醒：追踪数据类 =====
    private static class EchoAwakenData {
        /** 当前是否处于激活状态 */
        boolean isActive;           // 玩家是否处于苏醒状态
        /** 激活剩余时间（tick） */
        int remainingTicks;         // 剩余持续 ticks
        /** 冷却剩余时间（tick） */
        int cooldownTicks;          // 剩余冷却 ticks
        /** 最近一次触发双倍伤害的 gameTime */
        long lastDoubleDamageGameTime; // 上一次双倍伤害时的游戏时间（用于频率限制）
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

    // === 双相人格状态 ===
    // === Dual Personality ===
    /**
     * A fresh entry starts idle: not absorbing, nothing recorded and no cooldown. The deque starts
     * empty. Hits are recorded only while not absorbing and off cooldown.
     */
    private static class DualPersonalityData {
        /** 最近受到的伤害记录 */
        final Deque<DamageEntry> recentDamage = new ArrayDeque<>(); // 双相人格伤害记录
        /** 是否处于吸收状态 */
        boolean absorbing;              // 双相人格是否正在吸收伤害
        /** 累计吸收量 */
        float recordedAbsorbed;         // 本次吸收所累计吸收的伤害
        /** 吸收剩余 tick */
        int absorbTicksRemaining;       // 吸收效果剩余 ticks
        /** 冷却剩余 tick */
        int cooldownTicks;              // 冷却剩余 ticks
    }

    /**
     * One timestamped hit amount. The tick is the entity's own tick counter, not game time, and
     * both damage windows compare it against the same player's counter.
     */
    private static class DamageEntry {
        final int tick;
        final float amount;

        DamageEntry(int tick, float amount) {
            this.tick = tick;
            this.amount = amount;
        }
    }

    /**
     * Holds the clamped amounts that passed the damage cap in the last 40 ticks. Each new hit's
     * remaining budget is computed from these.
     */
    private static class UndecayedDivineData {
        final Deque<DamageEntry> recentDamage = new ArrayDeque<>();
        int lastResetTick; // 上次重置的游戏刻
    }

    /**
     * The bonus starts at 0 and the last hit tick at 0.
     * Bonus grows per hit and is clamped to level * 10. The last hit tick records the attacker's
     * tick counter.
     */
    private static class AuthorityWarData {
        /**
         * A fraction added to the 1.0 multiplier in onLivingHurt. A bonus of 3.0 makes the next
         * hit deal four times as much.
         */
        float accumulatedBonus; // 累计伤害加成倍率
        int lastHitTick;        // 最后一次命中的游戏刻
    }

    /**
     * Channel counters: ticksSinceFuel reaching 60 costs one crystal, and ticksSinceDamage
     * reaching 10 triggers a pulse of area damage. All counters start at zero when use begins.
     */
    private static class MagicForgedEdgeUseData {
        int ticksHeld = 0;
        int ticksSinceDamage = 0;
        int ticksSinceFuel = 0;
        boolean active = false;
    }

    // ==================== 事件处理 ====================

    /**
     * 生物攻击事件 — 处理余烬之刃、水晶附魔、魔锻之刃
     */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // All the work here changes server state, so client-side levels return at once.
        if (event.getEntity().m_9236_().f_46443_) return;

        // Resolves the attacker directly or through a projectile's owner, so arrows shot by a
        // player also count for the crystal effect below.
        Player player = getPlayerFromSource(event.getSource());
        if (player != null) {
            // Ember Blade needs the player to be the direct source, so projectile hits never
            // consume the target's fire.
            if (event.getSource().m_7640_() == player) applyEmberBlade(player, event.getEntity());

            // 水晶附魔：给目标施加结晶化效果
            MobEffectInstance crystalEnchantment = player.m_21124_(ModEffects.CRYSTAL_ENCHANTMENT.get());
            // The target's crystallization copies the attacker's effect duration and amplifier. A
            // player who hits themself does not receive it.
            if (crystalEnchantment != null && crystalEnchantment.m_19557_() > 0) {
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
        if (player == null || !(player.m_21205_().m_41720_() instanceof MagicForgedEdgeItem)) {
            return;
        }
        ItemStack edge = player.m_21205_();
        // With more than 9 total levels, the target's invulnerability timer is cleared so quick
        // follow-up hits are not absorbed.
        if (getTotalEnchantmentLevels(edge) > 9) {
            event.getEntity().f_19802_ = 0;
        }
    }

    // 伤害事件
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        // 魔锻之刃 AoE 波及目标：仅做护甲穿透，跳过其余逻辑
        if (MAGIC_FORGED_EDGE_AOE.get()) {
            if (event.getSource().m_7639_() instanceof Player edgePlayer
                    && edgePlayer.m_21205_().m_41720_() instanceof MagicForgedEdgeItem
                    && getTotalEnchantmentLevels(edgePlayer.m_21205_()) >= 5
                    && !event.getSource().m_269533_(DamageTypeTags.f_268490_)) {
                event.setAmount(bypassArmor(event.getEntity(), event.getAmount()));
            }
            return;
        }

        // 恩典卷轴：玩家受击时按正面效果数量概率闪避
        if (event.getEntity() instanceof Player playerVictim) {
            // Dodge chance is min(count × 0.03, 0.81). Five positive effects give 15%, and 27 or
            // more reach the 81% cap. A dodge cancels the whole event before any other handler
            // runs.
            if (hasGraceScroll(playerVictim)
                    && playerVictim.m_217043_().m_188501_() < Math.min(getPositiveEffectCount(playerVictim) * GRACE_SCROLL_PER_EFFECT, GRACE_SCROLL_MAX_IMMUNITY)) {
                event.setCanceled(true);
                playerVictim.m_9236_().m_6263_(null, playerVictim.m_20185_(), playerVictim.m_20186_(), playerVictim.m_20189_(),
                        SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 1.5f);
                return;
            }
        }

        // 自适应容器（Adaptive Container）：免疫已记录过的伤害来源（免疫时取消整个事件）
        AdaptiveContainerItem.DamageSourceData adaptiveDamage = AdaptiveContainerItem.describe(event.getSource());
        // Immunity is checked before the hit is recorded, so only hits that are not cancelled get
        // recorded. What counts as immune is up to AdaptiveContainerItem.
        if (AdaptiveContainerItem.isImmune(event.getEntity(), adaptiveDamage)) {
            event.setCanceled(true);
            return;
        }
        AdaptiveContainerItem.record(event.getEntity(), adaptiveDamage);

        // === 分形连结：将攻击传递给已连结的实体 ===
        propagateFractalDamage(event);

        // === 结晶化：每级受到的伤害增加 10% ===
        MobEffectInstance crystallization = event.getEntity().m_21124_(ModEffects.CRYSTALLIZATION.get());
        if (crystallization != null) {
            // Each amplifier step adds 10%: amplifier 0 gives ×1.1 and amplifier 2 gives ×1.3.
            event.setAmount(event.getAmount() * (1 + (crystallization.m_19564_() + 1) * 0.1f));
        }

        if (event.getSource() == null) return;

        // === 玩家攻击逻辑 ===
        Player player = getPlayerFromSource(event.getSource());
        if (player != null) {
            LivingEntity target = event.getEntity();

            // === 大切（Big Slice）：对最大生命值更高的目标每级增伤 15% ===
            int bigSliceLevel = EnchantmentHelper.m_44843_(ModEnchantments.BIG_SLICE.get(), player.m_21205_());
            // Applies only when the target's max health is strictly higher than the player's.
            // Level 2 gives ×1.3.
            if (bigSliceLevel > 0) {
                float targetMax = target.m_21233_();
                if (targetMax > player.m_21233_()) {
                    event.setAmount(event.getAmount() * (1.0f + bigSliceLevel * 0.15f));
                }
            }

            // === 逢魔之舞（Death & Dance）：叠加缓慢 ===
            int deathDanceLevel = EnchantmentHelper.m_44843_(ModEnchantments.DEATH_AND_DANCE.get(), player.m_21205_());
            if (deathDanceLevel > 0) {
                // Worked case for level 3: each hit adds ceil(6/5) = 2 slowness levels and the
                // threshold is 6. Hits give levels 2 and 4, each adding 300 ticks to the remaining
                // duration. The third hit reaches 6 and bursts instead.
                int addedLevels = (int) Math.ceil(deathDanceLevel * 2.0f / 5.0f); // 每次命中+(附魔等级*2/5)向上取整级
                int threshold = deathDanceLevel * 2; // 等级达到附魔等级×2时触发
                MobEffectInstance current = target.m_21124_(MobEffects.f_19597_);
                int currentLevel = current != null ? current.m_19564_() + 1 : 0; // MobEffectInstance存储0-indexed；+1还原为实际显示等级
                int currentDuration = current != null ? current.m_19557_() : 0;
                int newLevel = currentLevel + addedLevels;
                int newDuration = currentDuration + 300; // 每次叠加在现有持续时间基础上累加15秒

                // The burst deals attack damage × cleared layers × 1.5 as a new player attack.
                // With 8 attack and 6 layers, that is 72 damage.
                if (newLevel >= threshold) {
                    // 触发：清空缓慢效果，并按累积层数造成基于攻击力的伤害
                    int clearedLayers = newLevel;
                    target.m_21195_(MobEffects.f_19597_);
                    float attackDamage = (float) player.m_21133_(Attributes.f_22281_);
                    float magicDamage = attackDamage * clearedLayers * 1.5f;
                    target.m_6469_(player.m_269291_().m_269075_(player), magicDamage);
                } else {
                    // 应用叠加后的缓慢效果
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, newDuration, newLevel - 1));
                }
            }

            // === 权威之战（Authority War）：按累计加成提升伤害 ===
            int warLevel = EnchantmentHelper.m_44843_(ModEnchantments.AUTHORITY_WAR.get(), player.m_21205_());
            if (warLevel > 0) {
                // The bonus read here was built up by earlier hits in onLivingDamage. On the first
                // hit it is still 0, so that hit is not boosted.
                AuthorityWarData wd = AUTHORITY_WAR_DATA.computeIfAbsent(player.m_20148_(), k -> new AuthorityWarData());
                wd.lastHitTick = player.f_19797_;
                if (wd.accumulatedBonus > 0) {
                    event.setAmount(event.getAmount() * (1.0f + wd.accumulatedBonus));
                }
            }

            // === 燕返（Full Body Tackle）：追加一次等于自身护甲值的伤害 ===
            int tackleLevel = EnchantmentHelper.m_44843_(ModEnchantments.FULL_BODY_TACKLE.get(), player.m_21205_());
            // The extra hit starts a new hurt event for the same attacker. The flag keeps that
            // event from adding another tackle, but the other attacker bonuses still apply to it.
            if (tackleLevel > 0 && !FULL_BODY_TACKLE_ACTIVE.get()) {
                float armorValue = (float) player.m_21133_(Attributes.f_22284_);
                if (armorValue > 0) {
                    FULL_BODY_TACKLE_ACTIVE.set(true);
                    try {
                        // Clearing invulnerability lets the extra hit land even though the target
                        // is being hit at this moment.
                        target.f_19802_ = 0; // 重置无敌时间，确保伤害生效
                        target.m_6469_(player.m_269291_().m_269075_(player), armorValue); // 造成等于护甲值的伤害
                    } finally {
                        FULL_BODY_TACKLE_ACTIVE.set(false);
                    }
                }
            }

            // === 双刃之剑（Glass Cannon）：伤害加成 ===
            int glassCannonLevel = maxArmorEnchantLevel(ModEnchantments.GLASS_CANNON.get(), player);
            // Uses the highest level on any armor piece. Level 1 gives ratio 0.5 and ×1.75 damage,
            // level 3 gives ratio 0.7 and ×2.05. handleGlassCannonAttributes cuts max health by
            // the same ratio.
            if (glassCannonLevel > 0) {
                float reductionRatio = glassCannonLevel * 0.1f + 0.4f;
                float damageMultiplier = 1.0f + 1.5f * reductionRatio;
                event.setAmount(event.getAmount() * damageMultiplier);
            }

            // === 咒怨卷轴·真（Cursed Scroll Lite）：自身每个负面效果增伤 3% ===
            int cursedDamageLevel = EnchantmentHelper.m_44843_(ModEnchantments.CURSED_SCROLL_LITE.get(), player.m_6844_(EquipmentSlot.CHEST));
            // Reads only the chestplate. Four negative effects give ×1.12, the same per-effect
            // rate the heal and break-speed handlers use.
            if (cursedDamageLevel > 0) {
                int negativeCount = countNegativeEffects(player);
                if (negativeCount > 0) {
                    float bonusPercent = negativeCount * 0.03f;
                    event.setAmount(event.getAmount() * (1.0f + bonusPercent));
                }
            }

            // === 权理·分离（Authority Separation）：攻击非玩家目标时剥除装备并清除效果 ===
            int sepLevel = EnchantmentHelper.m_44843_(ModEnchantments.AUTHORITY_SEPARATION.get(), player.m_21205_());
            if (sepLevel > 0) {
                // Player targets are never stripped. For other targets, each filled slot is
                // dropped as a copy and then emptied, and all effects are cleared.
                if (!(target instanceof Player)) {
                    stripEquipmentAndEffects(target);
                }
            }

            // === 权理·时空（Authority Temporal）：攻击时应用负面效果 ===
            int temporalLevel = EnchantmentHelper.m_44843_(ModEnchantments.AUTHORITY_TEMPORAL.get(), player.m_21205_());
            if (temporalLevel > 0) {
                applyTemporalDebuffs(player, target);
            }

            // === 权理·分形（Authority Fractal）：分形连结 ===
            int fractalLevel = EnchantmentHelper.m_44843_(ModEnchantments.AUTHORITY_FRACTAL.get(), player.m_21205_());
            if (fractalLevel > 0) {
                applyFractalLink(player, target, fractalLevel);
            }

            // === 回声化形（Echo Form Awaken）：苏醒状态下双倍伤害，间隔至少 10 游戏刻 ===
            int echoAwakenLevel = maxArmorEnchantLevel(ModEnchantments.ECHO_FORM_AWAKEN.get(), player);
            // Doubling happens at most once per 10 game ticks. Activation resets the last time to
            // 0, so the first hit after activation is always doubled.
            if (echoAwakenLevel > 0) {
                EchoAwakenData awakenData = ECHO_AWAKEN_DATA.get(player.m_20148_());
                if (awakenData != null && awakenData.isActive) {
                    long gameTime = player.m_9236_().m_46467_();
                    if (gameTime - awakenData.lastDoubleDamageGameTime >= 10) {
                        awakenData.lastDoubleDamageGameTime = gameTime;
                        event.setAmount(event.getAmount() * 2.0f);
                    }
                }
            }

            // === 铁之波动（Iron Wave Slash）：攻击时触发吸收效果 ===
            int ironWaveLevel = maxArmorEnchantLevel(ModEnchantments.IRON_WAVE_SLASH.get(), player);
            if (ironWaveLevel > 0) {
                // The attacking side of Iron Wave raises absorption. The defending side in the
                // victim section raises armor instead.
                applyIronWaveAbsorption(player, ironWaveLevel);
            }

            // === 宿命之刃（Fate Blade）：攻击增伤 30% ===
            int bladeLevel = EnchantmentHelper.m_44843_(ModEnchantments.BLADE_STRIKES_FATE.get(), player.m_21205_());
            if (bladeLevel > 0) {
                // From here the multipliers stack on each other. A hit of 10 with Fate Blade and
                // Super Strength becomes 10 × 1.3 × 1.3 = 16.9.
                event.setAmount(event.getAmount() * 1.3f);
            }

            // === 共鸣椅座（Resonance Throne）：攻击增伤 20%/级 ===
            int resonanceThroneLevel = getResonanceThroneLevel(player);
            if (resonanceThroneLevel > 0) {
                // Uses the same level as the throne attributes: the chain total, or the throne
                // total if the chain total is zero. Level 2 gives ×1.4.
                event.setAmount(event.getAmount() * (1.0f + resonanceThroneLevel * 0.2f));
            }

            // === 不屈皇冠（Unbending Crown）：额外伤害 = 最大生命值 10% ===
            int unbendingLevel = EnchantmentHelper.m_44843_(ModEnchantments.UNBENDING_CROWN.get(), player.m_6844_(EquipmentSlot.HEAD));
            if (unbendingLevel > 0) {
                // A flat addition placed before the Super Strength multiplier, so that multiplier
                // also scales it. A 40-health player adds 4.
                event.setAmount(event.getAmount() + player.m_21233_() * 0.1f);
            }

            // === 超级力量药剂（Super Strength Draught）：攻击增伤 30% ===
            if (isSuperStrengthActive(player)) {
                event.setAmount(event.getAmount() * 1.3f);
            }

            // === 魔锻之刃：总附魔等级≥5 且伤害未无视护甲时，穿透护甲 ===
            if (!event.getSource().m_269533_(DamageTypeTags.f_268490_)
                    && player.m_21205_().m_41720_() instanceof MagicForgedEdgeItem
                    && getTotalEnchantmentLevels(player.m_21205_()) >= 5) {
                event.setAmount(bypassArmor(event.getEntity(), event.getAmount()));
            }

            // === 破极花瓣（Aligned Petal）：斩杀（在所有增伤结算后施加，重入保护以防双重触发） ===
            int alignedPetalLevel = EnchantmentHelper.m_44843_(ModEnchantments.ALIGNED_PETAL.get(), player.m_21205_());
            // Petal damage hits entities around the player, and they start hurt events with the
            // same attacker. The flag stops those from opening another sweep. It runs last so the
            // sweep scales from the fully boosted amount.
            if (alignedPetalLevel > 0 && !ALIGNED_PETAL_PROCESSING.get()) {
                ALIGNED_PETAL_PROCESSING.set(true);
                try {
                    applyAlignedPetal(player, target, event.getAmount(), alignedPetalLevel);
                } finally {
                    ALIGNED_PETAL_PROCESSING.set(false);
                }
            }
        }

        // === 受击逻辑——玩家受到伤害 ===
        if (event.getEntity() instanceof Player victim) {
            if (event.getSource() == null) return;

            // === 双相人格：吸收期间记录伤害，超过上限时结算 ===
            DualPersonalityData dpData = DUAL_PERSONALITY_DATA.get(victim.m_20148_());
            // While absorbing, the player takes nothing and the original amount is added to the
            // tally. If the tally goes over level × 2 × max health, settlement happens at once
            // instead of waiting for the tick. The return skips every other reduction.
            if (dpData != null && dpData.absorbing && !DUAL_PERSONALITY_SETTLING.get()) {
                float origAmount = event.getAmount();
                event.setAmount(0); // 吸收伤害，玩家不受影响
                dpData.recordedAbsorbed += origAmount;
                int dpLevel = maxArmorEnchantLevel(ModEnchantments.DUAL_PERSONALITY.get(), victim);
                float cap = dpLevel * 2.0f * victim.m_21233_();
                if (dpData.recordedAbsorbed > cap) {
                    settleDualPersonality(victim, dpData, dpLevel);
                }
                return;
            }

            // === 减伤结算 ===
            float amount = event.getAmount();
            float newAmount = amount;

            // === 大卫之人（David Dai）：优先吸收伤害 ===
            float[] davidDaiResult = absorbDavidDaiDamage(victim, newAmount);
            newAmount = davidDaiResult[0];

            // === 大切（Big Slice）：受到来自最大生命值更高的敌人的伤害减免 ===
            if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
                // The defensive side reads the victim's main hand, not armor. Level 2 takes 20%
                // off, and the result never drops below 1.0.
                int bigSliceLevel = EnchantmentHelper.m_44843_(ModEnchantments.BIG_SLICE.get(), victim.m_21205_());
                if (bigSliceLevel > 0) {
                    float attackerMax = attacker.m_21233_();
                    float victimMax = victim.m_21233_();
                    if (attackerMax > victimMax) {
                        float bigSliceReduction = bigSliceLevel * 0.1f;
                        newAmount = Math.max(1.0f, newAmount * (1.0f - bigSliceReduction));
                    }
                }
            }

            // === 高纯度消散（High Purity Dissipation）：累积任意装备部位 ===
            int dissipationLevel = totalArmorEnchantLevel(ModEnchantments.HIGH_PURITY_DISSIPATION.get(), victim);
            // Levels are summed over all four pieces. A total of 4 cuts 20%, the cut is capped at
            // 95%, and the result never drops below 1.0.
            if (dissipationLevel > 0) {
                float reduction = Math.min(dissipationLevel * 0.05f, 0.95f);
                newAmount = Math.max(1.0f, newAmount * (1.0f - reduction));
            }

            // === 聚力胸甲（Momentum Chestplate）：速度越高 → 减伤越高 ===
            int momentumLevel = EnchantmentHelper.m_44843_(ModEnchantments.MOMENTUM_CHESTPLATE.get(), victim.m_6844_(EquipmentSlot.CHEST));
            if (momentumLevel > 0) {
                float speed = victim.m_6113_();
                // Worked case: level 5 at speed 0.3 gives perUnit 0.5 / 2.5 = 0.2, squared 0.04,
                // times 3 units, for a 12% cut. At level 1 and speed 0.1 the cut is only about 1%.
                float perUnit = (0.1f * momentumLevel) / (1.0f + speed * momentumLevel);
                perUnit = perUnit * perUnit; // 平方衰减
                float units = speed / 0.1f;
                float reduction = Math.min(units * perUnit, 0.95f);
                newAmount = Math.max(1.0f, newAmount * (1.0f - reduction));
            }

            // === 涂层甲 & 吞噬生死：减伤 ===
            double coatedReduction = CoatedArmorItem.getSetDamageReduction(victim);
            // The coated-set and ring reductions scale the amount directly, with no 1.0 floor. The
            // ring only counts when Curios is present.
            if (coatedReduction > 0) {
                newAmount *= (float) (1.0 - coatedReduction);
            }
            double devouringReduction = CuriosCompat.isAvailable()
                    ? DevouringLifeDeathItem.totalDamageReduction(
                            CuriosCompat.getActiveItemStacks(victim, ModItems.DEVOURING_LIFE_DEATH.get()))
                    : 0;
            if (devouringReduction > 0) {
                newAmount *= (float) (1.0 - devouringReduction);
            }

            // 仅在伤害变化时更新事件
            if (newAmount != amount) event.setAmount(newAmount);

            // === 音爆返击（Sonic Boom Counter）：受击时 20% 概率反击 ===
            int counterLevel = maxArmorEnchantLevel(ModEnchantments.SONIC_BOOM_COUNTER.get(), victim);
            if (counterLevel > 0) {
                if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
                    // The counter fires after the amount is settled and does not change what the
                    // victim takes. Each hit from a living attacker rolls independently.
                    if (victim.m_217043_().m_188501_() < 0.2f) {
                        fireSonicBoom(victim, attacker, counterLevel);
                    }
                }
            }

            // === 铁之波动（Iron Wave Slash）：受击防御 ===
            int ironWaveLevel = maxArmorEnchantLevel(ModEnchantments.IRON_WAVE_SLASH.get(), victim);
            if (ironWaveLevel > 0) {
                // Every hit that reaches this point stacks the armor bonus, including hits the
                // reductions above have shrunk to 1.
                applyIronWaveDefense(victim, ironWaveLevel);
            }

            // === 未朽神躯（Undecayed Divine Body）：40 游戏刻窗口内伤害上限为最大 HP 的 2%；超出时取消 ===
            int undecayedLevel = maxArmorEnchantLevel(ModEnchantments.UNDECAYED_DIVINE_BODY.get(), victim);
            if (undecayedLevel > 0) {
                // With 20 max health the budget is 0.4 per 40 ticks. A first hit of 5 is cut to
                // 0.4 and recorded, and any further hit in the same window is cancelled. Each hit
                // that gets through also adds 6 ticks of invulnerability, up to 240.
                float maxDamagePerWindow = victim.m_21233_() * 0.02f;
                UndecayedDivineData ud = UNDECAYED_DATA.computeIfAbsent(victim.m_20148_(), k -> new UndecayedDivineData());
                ud.recentDamage.removeIf(e -> victim.f_19797_ - e.tick > 40); // 40 游戏刻=2 秒
                float cumulativeInWindow = 0;
                for (DamageEntry e : ud.recentDamage) cumulativeInWindow += e.amount;
                float remaining = maxDamagePerWindow - cumulativeInWindow;
                if (remaining <= 0) {
                    event.setCanceled(true);
                    return; // 该伤害已超出窗口上限；忽略
                }
                // 将此事件截断到窗口允许值
                float clamped = Math.min(event.getAmount(), remaining);
                ud.recentDamage.add(new DamageEntry(victim.f_19797_, clamped));
                event.setAmount(clamped);
                // 每次受击增加 6 刻无敌时间，上限 240
                victim.f_19802_ += 6;
                if (victim.f_19802_ > 240) victim.f_19802_ = 240;
            }

            // === 打破一切法则（Break All Laws）：取消伤害 ===
            int breakLawsLevel = maxArmorEnchantLevel(ModEnchantments.BREAK_ALL_LAWS.get(), victim);
            if (breakLawsLevel > 0) {
                DamageSource src = event.getSource();
                // 特定伤害类型（含破极花瓣伤害）直接取消
                if (src.m_276093_(DamageTypes.f_268515_) ||
                    src.m_276093_(DamageTypes.f_268530_) ||
                        src.m_276093_(ALIGNED_PETAL_DAMAGE)) {
                    event.setCanceled(true);
                    return;
                }
                // 属于特定伤害标签时取消
                if (src.m_269533_(DamageTypeTags.f_268524_)) {
                    event.setCanceled(true);
                    return;
                }
                if (src.m_269533_(DamageTypeTags.f_268415_)) {
                    event.setCanceled(true);
                    return;
                }
                // 其余伤害 15% 概率取消
                if (victim.m_217043_().m_188501_() < 0.15f) {
                    event.setCanceled(true);
                    return;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        // This event comes after armor and the hurt-stage changes, so every bonus here scales the
        // amount after those steps.
        if (event.getEntity().m_9236_().f_46443_) return;

        Player playerAttacker = null;
        if (event.getSource() != null) {
            playerAttacker = getPlayerFromSource(event.getSource());
        }

        if (playerAttacker != null) {
            ItemStack weapon = playerAttacker.m_21205_();
            DamageSource source = event.getSource();
            // The same magic test is used again for the ring bonus below. Keep the two in step.
            boolean magic = source.m_276093_(DamageTypes.f_268515_) || source.m_276093_(DamageTypes.f_268530_) || source.m_276093_(ALIGNED_PETAL_DAMAGE);
            // Records the largest direct, non-magic hit into the blade's NBT. That value later
            // sets the channel pulse damage, and splash hits from the pulse are magic-sourced so
            // they cannot raise it.
            if (weapon.m_41720_() instanceof MagicForgedEdgeItem && !magic && !source.m_269533_(DamageTypeTags.f_268738_) && source.m_7640_() == playerAttacker) {
                recordForgedEdgeDamage(weapon, event.getAmount());
            }
            // During the channel, each damaging hit adds an area pulse of 75% of it. The extra
            // flag stops those pulse hits from adding more pulses.
            if (weapon.m_41720_() instanceof MagicForgedEdgeItem && isForgedEdgeDomainActive(playerAttacker)
                    && !MAGIC_FORGED_EDGE_EXTRA.get() && event.getAmount() > 0) {
                applyMagicForgedEdgeExtraDamage(playerAttacker, event.getAmount() * 0.75F);
            }
            // At 20+ levels, each hit on a crystallized target raises the amplifier by one and
            // keeps the duration at 200 or more. The other flags are copied from the current
            // instance.
            if (weapon.m_41720_() instanceof MagicForgedEdgeItem && getTotalEnchantmentLevels(weapon) >= 20
                    && event.getEntity().m_21023_(ModEffects.CRYSTALLIZATION.get())) {
                MobEffectInstance current = event.getEntity().m_21124_(ModEffects.CRYSTALLIZATION.get());
                event.getEntity().m_7292_(new MobEffectInstance(ModEffects.CRYSTALLIZATION.get(), Math.max(200, current.m_19557_()),
                        current.m_19564_() + 1, current.m_19571_(), current.m_19572_(), current.m_19575_()));
            }
            int coatedEnchantments = CoatedArmorItem.getFullSetEnchantmentCount(playerAttacker);
            if (coatedEnchantments > 0) {
                // One percent per enchantment on the full coated set: a count of 8 gives ×1.08.
                event.setAmount(event.getAmount() * (1.0F + coatedEnchantments * 0.01F));
            }
            int graceEffectCount = getGraceScrollEffectCount(playerAttacker);
            if (graceEffectCount > 0) {
                // Compounds per effect rather than adding: 5 positive effects give 1.03^5 ≈
                // ×1.159.
                event.setAmount(event.getAmount() * (float) Math.pow(1.0 + 0.03F, graceEffectCount));
            }
            List<ItemStack> devouringRings = CuriosCompat.isAvailable()
                    ? CuriosCompat.getActiveItemStacks(playerAttacker, ModItems.DEVOURING_LIFE_DEATH.get())
                    : List.of();
            double devouringBonus = DevouringLifeDeathItem.totalTypeDamageBonus(devouringRings);
            DamageSource attackSource = event.getSource();
            if (devouringBonus > 0
                    && (attackSource.m_276093_(DamageTypes.f_268515_) || attackSource.m_276093_(DamageTypes.f_268530_)
                    || attackSource.m_276093_(ALIGNED_PETAL_DAMAGE) || attackSource.m_269533_(DamageTypeTags.f_268524_))) {
                // The ring bonus applies only to the magic types, the petal type or the tag
                // checked here. Each ring's share is summed by DevouringLifeDeathItem.
                event.setAmount(event.getAmount() * (float) (1.0 + devouringBonus));
            }
            int execLevel = EnchantmentHelper.m_44843_(
                    ModEnchantments.EXECUTION_STRIKE.get(), playerAttacker.m_21205_());
            if (execLevel > 0) {
                LivingEntity target = event.getEntity();
                // Tests health before this hit lands. Level 2 doubles the amount: 6 + 6 × 2 × 0.5
                // = 12.
                if (target.m_21223_() < target.m_21233_() * 0.3f) {
                    event.setAmount(event.getAmount() + event.getAmount() * execLevel * 0.5f);
                }
            }

            int warLevel = EnchantmentHelper.m_44843_(
                    ModEnchantments.AUTHORITY_WAR.get(), playerAttacker.m_21205_());
            if (warLevel > 0) {
                AuthorityWarData wd = AUTHORITY_WAR_DATA.computeIfAbsent(playerAttacker.m_20148_(),
                        k -> new AuthorityWarData());
                // Adds half of the final damage as a fraction. A 4-damage hit adds 2.0, and at
                // level 1 the total stops at 10.0.
                wd.accumulatedBonus += event.getAmount() * 0.5f;
                float maxBonus = warLevel * 10.0f;
                if (wd.accumulatedBonus > maxBonus) wd.accumulatedBonus = maxBonus;
                wd.lastHitTick = playerAttacker.f_19797_;
            }

            int bladeLevel = EnchantmentHelper.m_44843_(
                    ModEnchantments.BLADE_STRIKES_FATE.get(), playerAttacker.m_21205_());
            if (bladeLevel > 0) {
                LivingEntity target = event.getEntity();
                // Only non-player targets that will survive this hit are weakened. The 20%
                // max-health cut is written into the attribute's base value and is never restored
                // by this class.
                if (!(target instanceof Player) && target.m_21223_() > event.getAmount()) {
                    reduceMaxHealth(target);
                }
            }
        }

        if (event.getEntity() instanceof Player player) {
            if (!DUAL_PERSONALITY_SETTLING.get()
                    && maxArmorEnchantLevel(ModEnchantments.DUAL_PERSONALITY.get(), player) > 0) {
                DualPersonalityData dpData = DUAL_PERSONALITY_DATA.computeIfAbsent(player.m_20148_(),
                        k -> new DualPersonalityData());
                // Hits are only collected while idle and off cooldown. The tick handler sums this
                // 40-tick window to decide whether absorption starts.
                if (!dpData.absorbing && dpData.cooldownTicks <= 0) {
                    dpData.recentDamage.add(new DamageEntry(player.f_19797_, event.getAmount()));
                }
            }

            int undyingLevel = maxArmorEnchantLevel(ModEnchantments.UNDYING_PROTECTION.get(), player);
            // A hit that would bring health to zero or below is cancelled and replaced by the heal
            // and durability cost of triggerUndyingProtection. Its amount is not recorded by echo
            // form or by the durability cost below.
            if (undyingLevel > 0 && player.m_21223_() - event.getAmount() <= 0.0f) {
                event.setCanceled(true);
                triggerUndyingProtection(player, undyingLevel);
                return;
            }
            if (event.getAmount() > 0) {
                // Each damaging hit costs durability on every dissipation-enchanted armor piece,
                // on top of the normal armor wear.
                applyDissipationDurabilityCost(player);
            }

            int echoLevel = maxArmorEnchantLevel(ModEnchantments.ECHO_FORM.get(), player);
            if (echoLevel > 0) {
                EchoFormData data = ECHO_FORM_TRACKER.computeIfAbsent(player.m_20148_(), k -> new EchoFormData());
                // Damage is only summed here. handleEchoForm starts the sequence once the total
                // reaches 75.
                data.accumulatedDamage += event.getAmount();
            }
        }
    }

    @SubscribeEvent
    public static void onCoatedArmorFall(LivingFallEvent event) {
        // Boots alone are enough: every fall event for the wearer is cancelled.
        if (event.getEntity() instanceof Player player
                && CoatedArmorItem.isCoated(player.m_6844_(EquipmentSlot.FEET))) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onCoatedArmorFireDamage(LivingAttackEvent event) {
        // Leggings alone are enough. Attacks whose source carries this tag are cancelled before
        // the hurt stage.
        if (event.getEntity() instanceof Player player
                && CoatedArmorItem.isCoated(player.m_6844_(EquipmentSlot.LEGS))
                && event.getSource().m_269533_(DamageTypeTags.f_268745_)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        if (event.getEntity() == null) return;

        // Fractal death damage is shared for every entity that dies, whoever the killer is, before
        // the player-killer checks below.
        propagateFractalDeath(event);

        if (event.getSource() == null) return;

        Player player = getPlayerFromSource(event.getSource());
        if (player == null) {
            return;
        }

        // Player deaths neither raise ring kill counts nor grant Sword in Stone strength.
        if (event.getEntity() instanceof Player) return;

        if (CuriosCompat.isAvailable()) {
            List<ItemStack> devouringRings = CuriosCompat.getActiveItemStacks(player, ModItems.DEVOURING_LIFE_DEATH.get());
            if (!devouringRings.isEmpty()) {
                for (ItemStack ring : devouringRings) {
                    // Every active ring gets the kill, and then attributes are refreshed once so
                    // the new counts take effect.
                    DevouringLifeDeathItem.addKill(ring);
                }
                CuriosCompat.refreshAttributes(player);
            }
        }

        int swordLevel = EnchantmentHelper.m_44843_(
                ModEnchantments.SWORD_IN_STONE.get(), player.m_21205_());
        if (swordLevel > 0) {
            applySwordInStone(player, swordLevel);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick in the END phase and only on the server, after the player's own
        // update for that tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().f_46443_) return;

        // Rescue: an item about to break is repaired by 15% at a cost of 315
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            // A slot qualifies only if its item is damageable, has Rescue, is at least one point
            // from breaking, and the player has at least 315 experience points. Any other slot is
            // skipped.
            if (stack.m_41619_() || !stack.m_41763_()
                    || EnchantmentHelper.m_44843_(ModEnchantments.RESCUE.get(), stack) <= 0
                    || stack.m_41773_() <= 0 || stack.m_41773_() < stack.m_41776_() - 1
                    || EnchantmentCrystalizerItem.getExperiencePoints(player) < RESCUE_XP_COST) continue;
            player.m_6756_(-RESCUE_XP_COST);
            // Repairs 15% of max durability, rounded up. With 250 max and 249 damage, 38 is
            // repaired and damage becomes 211.
            int repair = Math.max(1, (int) Math.ceil(stack.m_41776_() * 0.15f));
            stack.m_41721_(Math.max(0, stack.m_41773_() - repair));
        }

        applyCursedScrollBonuses(player);
        // The effect events fire before the effect list changes, so the bonus is settled here.
        updateGraceScrollAttackSpeed(player);

        // The timed features below each keep their own state, so they run independently.
        // CoatedArmorItem's effects are applied last.
        handleEchoForm(player);
        handleEchoAwaken(player);
        handleAlignedPetalSweep(player);
        handleIronWaveTick(player);
        handlePortableBarrelTick(player);
        handleGlassCannonAttributes(player);
        handleEnchantingCrystalBonus(player);
        handleDualPersonalityTick(player);
        handleSuperStrengthTick(player);
        handleResonanceThroneAttributes(player);
        handleDavidDaiTick(player);
        handleUndecayedDivineBody(player);
        handleAuthorityWar(player);
        handleWingsNeverBurn(player);
        handleMayYouBeWell(player);
        handleBreakAllLaws(player);
        handleEternalDurability(player);
        handleForgedEdgePassive(player);
        CoatedArmorItem.tickEffects(player);
    }

    /**
     * Picks which fixed UUID of the coated arrays a piece uses, so four equipped pieces add four
     * separate modifiers instead of replacing one another.
     */
    private static int coatedArmorSlotIndex(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> 0;
            case CHEST -> 1;
            case LEGS -> 2;
            case FEET -> 3;
            default -> 0;
        };
    }

    /**
     * Sums levels over all four armor slots. It is used where pieces should stack: dissipation and
     * resonance/throne.
     */
    private static int totalArmorEnchantLevel(Enchantment enchantment, Player player) {
        int total = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            total += EnchantmentHelper.m_44843_(enchantment, player.m_6844_(slot));
        }
        return total;
    }

    /**
     * Takes the highest single-piece level, so a second enchanted piece adds nothing.
     */
    private static int maxArmorEnchantLevel(Enchantment enchantment, Player player) {
        int max = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            max = Math.max(max, EnchantmentHelper.m_44843_(enchantment, player.m_6844_(slot)));
        }
        return max;
    }

    public static int getPositiveEffectCount(Player player) {
        int count = 0;
        for (MobEffectInstance effect : player.m_21220_()) {
            // A positive effect is one whose effect type reports itself as beneficial.
            // countNegativeEffects counts the rest.
            if (effect.m_19544_().m_19486_()) count++;
        }
        return count;
    }

    private static boolean hasGraceScroll(Player player) {
        return maxArmorEnchantLevel(ModEnchantments.GRACE_SCROLL_TRIAL.get(), player) > 0;
    }

    private static int getGraceScrollEffectCount(Player player) {
        return hasGraceScroll(player) ? getPositiveEffectCount(player) : 0;
    }

    private static void updateGraceScrollAttackSpeed(Player player) {
        AttributeInstance attackSpeed = player.m_21051_(Attributes.f_22283_);
        if (attackSpeed == null) {
            return;
        }

        // The old modifier is always removed first, so losing the enchantment or every positive
        // effect leaves no bonus behind.
        attackSpeed.m_22120_(GRACE_SCROLL_ATTACK_SPEED_UUID);
        int level = maxArmorEnchantLevel(ModEnchantments.GRACE_SCROLL_TRIAL.get(), player);
        if (level <= 0) {
            return;
        }

        int effectCount = getPositiveEffectCount(player);
        if (effectCount <= 0) {
            return;
        }

        // Each positive effect adds 0.12 attack speed: 5 effects add 0.6.
        double addition = 4.0D * effectCount * 0.03F;
        attackSpeed.m_22118_(new AttributeModifier(
                GRACE_SCROLL_ATTACK_SPEED_UUID,
                "Grace Scroll Trial attack speed",
                addition,
                AttributeModifier.Operation.ADDITION
        ));
    }

    @SubscribeEvent
    public static void onGraceScrollEquipmentChange(LivingEquipmentChangeEvent event) {
        if (event.getEntity() instanceof Player player) {
            // Equipment changes alter the enchantment level, so the refresh runs at once instead
            // of waiting for the next tick.
            updateGraceScrollAttackSpeed(player);
        }
    }

    @SubscribeEvent
    public static void onGraceScrollEffectAdded(MobEffectEvent.Added event) {
        if (event.getEntity() instanceof Player player) {
            updateGraceScrollAttackSpeed(player);
        }
    }

    @SubscribeEvent
    public static void onGraceScrollEffectExpired(MobEffectEvent.Expired event) {
        if (event.getEntity() instanceof Player player) {
            updateGraceScrollAttackSpeed(player);
        }
    }

    @SubscribeEvent
    public static void onGraceScrollEffectRemoved(MobEffectEvent.Remove event) {
        if (event.getEntity() instanceof Player player) {
            updateGraceScrollAttackSpeed(player);
        }
    }

    private static void handleForgedEdgePassive(Player player) {
        ItemStack stack = player.m_21205_();
        if (!(stack.m_41720_() instanceof MagicForgedEdgeItem)) {
            // Not holding the blade drops any channel state, so switching items ends the domain.
            stopMagicForgedEdgeUse(player);
            return;
        }
        int total = getTotalEnchantmentLevels(stack);
        if (total >= 15) {
            // Reapplied every tick with a 45-tick duration, so it stays on while the blade is held
            // and fades shortly after.
            player.m_7292_(new MobEffectInstance(ModEffects.CRYSTAL_ENCHANTMENT.get(), 45, 2, false, false, true));
        }
        if (total >= 20 && player.f_19797_ % 2 == 0) {
        }
    }

    private static void handleEternalDurability(Player player) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            if (!stack.m_41619_() && EnchantmentHelper.m_44843_(ModEnchantments.ETERNAL_DURABILITY.get(), stack) > 0) {
                // Sets the Unbreakable flag on any equipped or inventory stack that has the
                // enchantment. Nothing in this class ever clears the flag.
                stack.m_41784_().m_128379_("Unbreakable", true);
            }
        }
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && EnchantmentHelper.m_44843_(ModEnchantments.ETERNAL_DURABILITY.get(), stack) > 0) {
                stack.m_41784_().m_128379_("Unbreakable", true);
            }
        }
    }

    private static void applyDissipationDurabilityCost(Player player) {
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41619_() || !stack.m_41763_() || EnchantmentHelper.m_44843_(ModEnchantments.HIGH_PURITY_DISSIPATION.get(), stack) <= 0) continue;
            // Costs 1% of max durability, at least 1. A piece with 400 max loses 4 per hit, and
            // breaking plays that slot's break effect.
            int extra = Math.max(1, (int) Math.ceil(stack.m_41776_() * 0.01f));
            stack.m_41622_(extra, player, p -> p.m_21166_(slot));
        }
    }

    private static void fireSonicBoom(Player player, LivingEntity attacker, int level) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;
        // The beam starts at eye height and keeps going six blocks past the attacker's eyes. Only
        // the particles follow this path; the damage goes straight to the attacker.
        Vec3 start = player.m_20182_().m_82520_(0.0, 1.6F, 0.0);
        Vec3 dir = attacker.m_146892_().m_82546_(start).m_82541_();
        double length = start.m_82554_(attacker.m_146892_());
        for (int i = 1; i < Mth.m_14107_(length) + 7; i++) {
            Vec3 pos = start.m_82549_(dir.m_82490_(i));
            serverLevel.m_8767_(ParticleTypes.f_235902_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
        player.m_5496_(SoundEvents.f_215771_, 3.0f, 1.0f);
        // Deals 15 per level, so level 2 returns 30.
        attacker.m_6469_(serverLevel.m_269111_().m_269285_(player), level * 15.0f);
    }

    private static void triggerUndyingProtection(Player player, int level) {
        // Costs 45 − 4 × level percent of the best piece's max durability: level 1 costs 41%,
        // level 11 costs 1%, and level 12 or higher costs nothing.
        int percent = 45 - level * 4;
        ItemStack bestPiece = ItemStack.f_41583_;
        EquipmentSlot bestSlot = null;
        int bestLevel = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = player.m_6844_(slot);
            int lvl = EnchantmentHelper.m_44843_(ModEnchantments.UNDYING_PROTECTION.get(), stack);
            // A strict greater-than keeps the first slot in head-to-feet order when pieces tie.
            if (lvl > bestLevel) {
                bestLevel = lvl;
                bestPiece = stack;
                bestSlot = slot;
            }
        }
        if (percent > 0 && !bestPiece.m_41619_() && bestSlot != null) {
            int cost = Math.max(1, (int) Math.ceil(bestPiece.m_41776_() * percent / 100.0f));
            EquipmentSlot slot = bestSlot;
            bestPiece.m_41622_(cost, player, p -> p.m_21166_(slot));
        }
        // Sets health outright rather than healing. Level 2 leaves the player at 30% of max
        // health.
        player.m_21153_(player.m_21233_() * (level * 0.15f));
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12513_, player.m_5720_(), 1.0f, 1.0f);
    }

    private static void applySwordInStone(Player player, int level) {
        MobEffectInstance current = player.m_21124_(MobEffects.f_19600_);
        int maxAmplifier = level - 1;
        int duration = STRENGTH_DURATION;
        int amplifier = 0;
        if (current != null) {
            // Worked case for level 3, where the cap is amplifier 2: strength 0 with 300 ticks
            // becomes strength 1 with 900. A higher existing amplifier, such as 4, is kept because
            // of the max with the current value.
            amplifier = Math.min(current.m_19564_() + 1, maxAmplifier);
            amplifier = Math.max(current.m_19564_(), amplifier);
            // 负数时长视为无限，保持不变
            if (current.m_19557_() < 0) {
                duration = current.m_19557_();
            } else {
                // Each kill adds 600 ticks, up to 72000 × level.
                duration = Math.min(current.m_19557_() + STRENGTH_DURATION, 72000 * level);
            }
        }
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, duration, amplifier));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDelusionBookImmunity(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (DELUSION_BOOK_PROCESSING.get()) return;

        if (event.getEntity() instanceof Player player && DeclaratoryDelusionBookItem.isActive(player)) {
            // HIGHEST priority cancels the attack before lower-priority listeners see it. While
            // the book replays damage, the guard lets the replayed hits through.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onDelusionBookDamage(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (DELUSION_BOOK_PROCESSING.get()) return;

        DamageSource source = event.getSource();
        if (source == null || !(source.m_7639_() instanceof Player player)) return;
        if (!DeclaratoryDelusionBookItem.isCarried(player)) return;

        LivingEntity target = event.getEntity();
        if (target == player || !target.m_6084_()) return;
        if (target instanceof Player targetPlayer && DeclaratoryDelusionBookItem.isActive(targetPlayer)) return;
        // Targets that would ignore this source are left alone, so their attack goes ahead with
        // nothing redirected.
        if (target.m_6673_(source)) return;

        float original = event.getAmount();
        if (original <= 0.0F) return;

        // The original attack is cancelled and then dealt again under the guard. That way the
        // follow-up hit and the max-health cut happen in the same call.
        event.setCanceled(true);
        DELUSION_BOOK_PROCESSING.set(true);
        try {
            target.m_6469_(source, original);
            if (target.m_6084_()) {
                // The follow-up hit is 100 times the carrier's max health, delivered as that
                // player's attack.
                target.m_6469_(player.m_269291_().m_269075_(player), player.m_21233_() * 100.0F);
            }
            if (target.m_6084_()) {
                float currentMax = (float) target.m_21051_(Attributes.f_22276_).m_22115_();
                // Halves the base max health, with a floor of 1, and trims current health to fit:
                // base 40 becomes 20.
                float newMax = Math.max(currentMax * 0.5F, 1.0F);
                target.m_21051_(Attributes.f_22276_).m_22100_(newMax);
                target.m_21153_(Math.min(target.m_21223_(), newMax));
            }
        } finally {
            DELUSION_BOOK_PROCESSING.set(false);
        }
    }

    @SubscribeEvent
    public static void onItemAttributeModifiers(ItemAttributeModifierEvent event) {
        // Main hand only: an off-hand item would raise attack damage too, and two boosted items
        // would apply the same fixed UUID twice.
        if (event.getSlotType() != EquipmentSlot.MAINHAND) return;

        ItemStack stack = event.getItemStack();
        // The tag value is added as flat attack damage. A missing tag or a value of zero or less
        // adds nothing.
        if (stack.m_41783_() == null || !stack.m_41783_().m_128441_("attack_boost")) return;
        int boost = stack.m_41783_().m_128451_("attack_boost");
        if (boost <= 0) return;

        event.addModifier(Attributes.f_22281_,
                new AttributeModifier(ATTACK_BOOST_UUID, "attack_boost", boost, AttributeModifier.Operation.ADDITION));
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        // 防护套装Tooltip
        ItemStack stack = event.getItemStack();
        if (CoatedArmorItem.isCoated(stack)) {
            addCoatedArmorTooltip(event, stack);
        }

        // 物品描述介绍
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId != null && itemId.m_135827_().equals("super_disenchanting_craft")
                && !(stack.m_41720_() instanceof AdaptiveContainerItem)) {
            String descKey = "item.super_disenchanting_craft." + itemId.m_135815_() + ".desc";
            // When no translation exists the lookup returns the key itself, so this comparison
            // skips items without a description. A translation may hold several lines separated by
            // newlines.
            String translated = Component.m_237115_(descKey).getString();
            if (!translated.equals(descKey)) {
                ChatFormatting color = getItemDescColor(itemId.m_135815_());
                for (String line : translated.split("\n")) {
                    event.getToolTip().add(Component.m_237113_(line).m_130940_(color));
                }
            }
        }

        if (stack.m_41720_() instanceof EnchantedBookItem) {
            Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(stack);
            for (Enchantment ench : enchants.keySet()) {
                ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(ench);
                // Adds one dark-gray description line for each of this mod's enchantments on the
                // book. Unlike item descriptions, it does not check that a translation exists.
                if (id != null && id.m_135827_().equals("super_disenchanting_craft")) {
                    String descKey = "enchantment.super_disenchanting_craft." + id.m_135815_() + ".desc";
                    event.getToolTip().add(Component.m_237115_(descKey).m_130940_(ChatFormatting.DARK_GRAY));
                }
            }
        }
    }

    private static void addCoatedArmorTooltip(ItemTooltipEvent event, ItemStack stack) {
        var player = event.getEntity();
        // The status and numbers come from the viewing player's worn set, not from the hovered
        // stack. The same piece can therefore show different values to different players.
        boolean active = CoatedArmorItem.isFullSet(player);
        double reduction = CoatedArmorItem.getSetDamageReduction(player);
        int enchantmentCount = CoatedArmorItem.getFullSetEnchantmentCount(player);

        event.getToolTip().add(Component.m_237115_("item.super_disenchanting_craft.enchantment_coated.tagline").m_130940_(ChatFormatting.LIGHT_PURPLE));
        event.getToolTip().add(Component.m_237115_("item.super_disenchanting_craft.enchantment_coated.upgrade").m_130940_(ChatFormatting.GRAY));
        event.getToolTip().add(Component.m_237110_("item.super_disenchanting_craft.enchantment_coated.set", active ? "已激活" : "未激活").m_130940_(active ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY));
        event.getToolTip().add(Component.m_237110_("item.super_disenchanting_craft.enchantment_coated.reduction", reduction * 100.0).m_130940_(ChatFormatting.AQUA));
        event.getToolTip().add(Component.m_237110_("item.super_disenchanting_craft.enchantment_coated.damage_bonus", enchantmentCount, enchantmentCount * 1.0).m_130940_(ChatFormatting.RED));
    }

    private static ChatFormatting getItemDescColor(String path) {
        // The barrel gets its own color before the set lookups. Any other item falls back to dark
        // gray.
        if (path.equals("disenchanting_barrel")) return ChatFormatting.YELLOW;
        if (PURPLE_DESC_ITEMS.contains(path)) return ChatFormatting.LIGHT_PURPLE;
        if (AQUA_DESC_ITEMS.contains(path)) return ChatFormatting.AQUA;
        return ChatFormatting.DARK_GRAY;
    }

    private static void stripEquipmentAndEffects(LivingEntity target) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = target.m_6844_(slot);
            if (!stack.m_41619_()) {
                // Each dropped stack is a copy, made before the slot is set to empty, so the
                // emptied slot and the dropped item never share a stack.
                target.m_19983_(stack.m_41777_());
                target.m_8061_(slot, ItemStack.f_41583_);
            }
        }
        target.m_21219_();
    }

    private static void applyTemporalDebuffs(Player attacker, LivingEntity target) {
        // Every affected entity gets five effects, each at amplifier 9 for 6460 ticks.
        int duration = 6460;

        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 9));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, duration, 9));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, duration, 9));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 9));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, duration, 9));

        if (target.m_9236_().f_46443_) return;

        List<LivingEntity> affected = new ArrayList<>();
        affected.add(target);

        // The 5-block box is built around the target's block. Players inside it, including the
        // attacker, are skipped.
        AABB aabb = new AABB(target.m_20183_()).m_82400_(5.0);
        for (LivingEntity nearby : target.m_9236_().m_45976_(LivingEntity.class, aabb)) {
            if (nearby == target) continue;
            if (nearby instanceof Player) continue;

            nearby.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 9));
            nearby.m_7292_(new MobEffectInstance(MobEffects.f_19599_, duration, 9));
            nearby.m_7292_(new MobEffectInstance(MobEffects.f_19610_, duration, 9));
            nearby.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 9));
            nearby.m_7292_(new MobEffectInstance(MobEffects.f_19615_, duration, 9));

            affected.add(nearby);
        }

        long now = target.m_9236_().m_46467_();
        Long last = TEMPORAL_RING_LAST.get(attacker.m_20148_());
        // Only the visual and the sound are throttled, per attacker. The debuffs above land on
        // every hit.
        if (last != null && now - last < 40L) return;
        TEMPORAL_RING_LAST.put(attacker.m_20148_(), now);

        if (target.m_9236_() instanceof ServerLevel serverLevel) {
            for (LivingEntity entity : affected) {
                spawnTemporalRing(serverLevel, entity);
            }
        }
        target.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11699_, SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    private static void spawnTemporalRing(ServerLevel level, LivingEntity entity) {
        // The ring hugs the body: an entity 0.6 wide gets radius 0.65, one 2.0 wide gets 1.35.
        double radius = Math.max(0.65D, entity.m_20205_() * 0.5D + 0.35D);
        double y = entity.m_20186_() + 0.06D;

        for (int i = 0; i < 16; i++) {
            double angle = (i / 16.0D) * Math.PI * 2.0D;
            double px = entity.m_20185_() + Math.cos(angle) * radius;
            double pz = entity.m_20189_() + Math.sin(angle) * radius;

            level.m_8767_(TEMPORAL_GOLD_DUST, px, y, pz, 1, 0.02D, 0.02D, 0.02D, 0.0D);

            if (i % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123767_, px, y + 0.05D, pz, 1, 0.03D, 0.05D, 0.03D, 0.012D);
            }
            if (i % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123810_, px, y + 0.02D, pz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }

        // 补一层中央光芒
        level.m_8767_(ParticleTypes.f_123767_, entity.m_20185_(), y + 0.30D, entity.m_20189_(), 6, radius * 0.45D, 0.20D, radius * 0.45D, 0.01D);
        level.m_8767_(ParticleTypes.f_123810_, entity.m_20185_(), y + 0.35D, entity.m_20189_(), 3, radius * 0.50D, 0.25D, radius * 0.50D, 0.0D);
    }

    private static void reduceMaxHealth(LivingEntity target) {
        // Starts from the current total value, modifiers included, and writes 80% of it into the
        // base. With base 20 plus a +10 modifier, the base becomes 24.
        float currentMax = (float) target.m_21133_(Attributes.f_22276_);
        float newMax = currentMax * 0.80F;
        newMax = Math.max(newMax, 1.0F);
        target.m_21051_(Attributes.f_22276_).m_22100_(newMax);
        target.m_21153_(Math.min(target.m_21223_(), newMax));
    }

    private static Player getPlayerFromSource(DamageSource source) {
        // The responsible entity is checked before the direct one, so a player's projectile counts
        // as the player.
        Player player = resolvePlayerFromEntity(source.m_7639_());
        if (player != null) return player;
        return resolvePlayerFromEntity(source.m_7640_());
    }

    private static void applyEmberBlade(Player player, LivingEntity target) {
        if (target == player || EMBER_BLADE_PROCESSING.get()) return;

        ItemStack weapon = player.m_21205_();
        int level = EnchantmentHelper.m_44843_(ModEnchantments.EMBER_BLADE.get(), weapon);
        int remainingFireTicks = target.m_20094_();
        if (level <= 0 || remainingFireTicks <= 0) return;

        // Each started half-second (10 ticks) of remaining fire is worth 1.5 × level. At level 2
        // with 45 fire ticks left, that is 5 × 3 = 15 damage.
        int halfSecondIntervals = Math.max(1, (remainingFireTicks + 9) / 10);
        float damage = halfSecondIntervals * 1.5F * level;

        // Putting out the fire consumes it. The invulnerability reset lets this hit land together
        // with the attack that triggered it.
        target.m_7311_(0);
        target.f_19802_ = 0;
        EMBER_BLADE_PROCESSING.set(true);
        try {
            target.m_6469_(player.m_269291_().m_269549_(), damage);
        } finally {
            EMBER_BLADE_PROCESSING.set(false);
        }
    }

    public static int getTotalEnchantmentLevels(ItemStack stack) {
        // Sums the levels of every enchantment on the stack: Sharpness 3 plus Looting 2 gives 5.
        return EnchantmentHelper.m_44831_(stack).values().stream().mapToInt(Integer::intValue).sum();
    }

    public static boolean hasEnchantmentCrystal(Player player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            // Checks each slot index of the player's inventory container and stops at the first
            // match.
            if (player.m_150109_().m_8020_(i).m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get())) return true;
        }
        return false;
    }

    public static boolean consumeEnchantmentCrystal(Player player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get())) {
                // Takes one crystal from the first matching stack found. It returns false only
                // when no slot holds a crystal.
                stack.m_41774_(1);
                return true;
            }
        }
        return false;
    }

    public static void beginMagicForgedEdgeUse(Player player) {
        // Always starts from fresh counters, so using the item again resets fuel and pulse timing.
        MagicForgedEdgeUseData data = new MagicForgedEdgeUseData();
        data.active = true;
        MAGIC_FORGED_EDGE_USE.put(player.m_20148_(), data);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11736_, player.m_5720_(), 0.8F, 0.8F);
    }

    public static void stopMagicForgedEdgeUse(Player player) {
        MAGIC_FORGED_EDGE_USE.remove(player.m_20148_());
    }

    public static void tickMagicForgedEdgeUse(Player player, ItemStack stack) {
        // Stops at once unless this is the server and the player is still using a magic forged
        // edge.
        if (player.m_9236_().f_46443_ || !player.m_6117_() || !(player.m_21211_().m_41720_() instanceof MagicForgedEdgeItem)) return;

        MagicForgedEdgeUseData data = MAGIC_FORGED_EDGE_USE.computeIfAbsent(player.m_20148_(), ignored -> new MagicForgedEdgeUseData());
        data.active = true;
        data.ticksHeld++;
        data.ticksSinceDamage++;
        data.ticksSinceFuel++;

        // Every 60 ticks a non-creative player pays one crystal. With none left, use is released
        // and the channel ends.
        if (!player.m_7500_() && data.ticksSinceFuel >= 60) {
            data.ticksSinceFuel = 0;
            if (!consumeEnchantmentCrystal(player)) {
                player.m_5810_();
                stopMagicForgedEdgeUse(player);
                return;
            }
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11705_, player.m_5720_(), 1.0F, 1.0F);
        }

        if (data.ticksSinceDamage >= 10) {
            data.ticksSinceDamage = 0;
            // Pulses every 10 ticks, each dealing the blade's recorded highest hit to everything
            // in reach.
            applyMagicForgedEdgeChannelDamage(player, stack);
        }

        addMagicForgedEdgeParticles(player);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 65, 2, false, false, true));
    }

    private static float damageAfterArmor(LivingEntity target, float amount) {
        double armor = target.m_21133_(Attributes.f_22284_);
        double toughness = target.m_21133_(Attributes.f_22285_);
        // Follows the vanilla armor formula. With 20 armor, 0 toughness and 10 damage, the clamp
        // gives 15 and the result is 10 × (1 − 15 / 25) = 4.
        float reduction = (float) Mth.m_14008_(armor - amount / (2.0D + toughness / 4.0D), armor * 0.2D, 20.0D);
        return amount * (1.0F - reduction / 25.0F);
    }

    // 二分查找护甲减免前所需的伤害，使减免后的伤害达到期望值
    private static float bypassArmor(LivingEntity target, float desiredDamage) {
        // A target with no armor value needs no adjustment.
        if (desiredDamage <= 0.0F || target.m_21230_() <= 0) return desiredDamage;

        float low = desiredDamage;
        float high = desiredDamage;
        // Doubles the upper bound until it covers the target, stopping at 100 times. Bisecting 16
        // times then narrows it; returning the upper value means armor leaves at least the desired
        // amount. To land 4 through 20 armor, the search ends near 10.
        while (damageAfterArmor(target, high) < desiredDamage && high < desiredDamage * 100.0F) {
            high *= 2.0F;
        }
        for (int i = 0; i < 16; i++) {
            float middle = (low + high) * 0.5F;
            if (damageAfterArmor(target, middle) < desiredDamage) {
                low = middle;
            } else {
                high = middle;
            }
        }
        return high;
    }

    private static double magicForgedEdgeReach(Player player) {
        AttributeInstance reach = player.m_21051_(ForgeMod.ENTITY_REACH.get());
        // Uses the full reach value, including the blade's own reach modifier. A missing attribute
        // falls back to 3, and the result is never below 1.
        return reach == null ? 3.0D : Math.max(1.0D, reach.m_22135_());
    }

    private static boolean isForgedEdgeDomainActive(Player player) {
        MagicForgedEdgeUseData data = MAGIC_FORGED_EDGE_USE.get(player.m_20148_());
        // Requires both channel data marked active and the blade actually in use right now. Data
        // left over from an interrupted use does not count.
        return data != null && data.active && player.m_6117_() && player.m_21211_().m_41720_() instanceof MagicForgedEdgeItem;
    }

    private static void recordForgedEdgeDamage(ItemStack stack, float damage) {
        if (damage <= 0.0F) return;
        CompoundTag tag = stack.m_41784_();
        // Stored only when the new hit is higher, so the value never goes down.
        if (damage > tag.m_128457_("ForgedEdgeHighestDamage")) {
            tag.m_128350_("ForgedEdgeHighestDamage", damage);
        }
    }

    private static float getForgedEdgeHighestDamage(ItemStack stack) {
        return stack.m_41784_().m_128457_("ForgedEdgeHighestDamage");
    }

    private static void applyMagicForgedEdgeAreaDamage(Player player, float damage) {
        if (damage <= 0.0F) return;

        double reach = magicForgedEdgeReach(player);
        AABB area = player.m_20191_().m_82400_(reach);

        for (LivingEntity nearby : player.m_9236_().m_45976_(LivingEntity.class, area)) {
            if (nearby == player || !nearby.m_6084_()) continue;
            // The inflated box catches candidates, and the distance check trims them to a true
            // radius. Entities in a box corner beyond reach are skipped.
            if (player.m_20270_(nearby) > reach) continue;
            if (getTotalEnchantmentLevels(player.m_21205_()) >= 10) {
                nearby.f_19802_ = 0;
            }
            // Setting the AOE flag sends these hits down the early branch of onLivingHurt, which
            // only bypasses armor.
            MAGIC_FORGED_EDGE_AOE.set(true);
            MAGIC_FORGED_EDGE_DOMAIN.set(true);
            try {
                nearby.m_6469_(player.m_269291_().m_269104_(player, player), damage);
            } finally {
                MAGIC_FORGED_EDGE_DOMAIN.set(false);
                MAGIC_FORGED_EDGE_AOE.set(false);
            }
        }
    }

    private static void applyMagicForgedEdgeExtraDamage(Player player, float damage) {
        if (damage <= 0.0F) return;
        applyMagicForgedEdgeAreaDamageGuarded(player, damage, true);

        long now = player.m_9236_().m_46467_();
        Long last = FORGED_EDGE_RIPPLE_COOLDOWN.get(player.m_20148_());
        // Damage is applied on every call, but the ripple visual and sound start at most once
        // every 5 ticks per player.
        if (last == null || now - last >= 5L) {
            FORGED_EDGE_RIPPLE_COOLDOWN.put(player.m_20148_(), now);
            FORGED_EDGE_RIPPLES.put(player.m_20148_(), now);
            spawnForgedEdgeRipple(player);
        }
    }

    private static void applyMagicForgedEdgeAreaDamageGuarded(Player player, float damage, boolean extra) {
        double reach = magicForgedEdgeReach(player);
        AABB area = player.m_20191_().m_82400_(reach);

        for (LivingEntity nearby : player.m_9236_().m_45976_(LivingEntity.class, area)) {
            if (nearby == player || !nearby.m_6084_()) continue;
            if (player.m_20270_(nearby) > reach) continue;
            if (getTotalEnchantmentLevels(player.m_21205_()) >= 10) {
                nearby.f_19802_ = 0;
            }
            MAGIC_FORGED_EDGE_AOE.set(true);
            // Exactly one of domain or extra is true for each hit. onLivingDamage uses the extra
            // flag to refuse nested pulses.
            MAGIC_FORGED_EDGE_DOMAIN.set(!extra);
            MAGIC_FORGED_EDGE_EXTRA.set(extra);
            try {
                nearby.m_6469_(player.m_269291_().m_269104_(player, player), damage);
            } finally {
                MAGIC_FORGED_EDGE_EXTRA.set(false);
                MAGIC_FORGED_EDGE_DOMAIN.set(false);
                MAGIC_FORGED_EDGE_AOE.set(false);
            }
        }
    }

    private static void applyMagicForgedEdgeChannelDamage(Player player, ItemStack stack) {
        float damage = getForgedEdgeHighestDamage(stack);
        // A blade that has never landed a qualifying direct hit reads 0 here, so its channel deals
        // no damage.
        if (damage <= 0.0F) return;
        applyMagicForgedEdgeAreaDamage(player, damage);
    }

    private static void spawnForgedEdgeRipple(Player player) {
        if (!(player.m_9236_() instanceof ServerLevel server)) return;

        magicForgedEdgeReach(player);
        for (int i = 0; i < 24; i++) {
            double angle = (Math.PI * 2.0 * i) / 24.0;
            server.m_8767_(ParticleTypes.f_123799_, player.m_20185_(), player.m_20186_() + 0.08, player.m_20189_(), 1, Math.cos(angle) * 0.03, 0.0, Math.sin(angle) * 0.03, 0.0);
        }
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ENDER_DRAGON_FLAP, SoundSource.PLAYERS, 0.55F, 1.0F);
    }

    private static void addMagicForgedEdgeParticles(Player player) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;

        double radius = magicForgedEdgeReach(player);
        double y = player.m_20186_() + 0.08;
        // A reach of 3 gives 30 segments. Each tick draws only every third one, and the offset
        // moves with the tick counter so the lit points rotate around the ring.
        int segments = Mth.m_14045_((int) Math.ceil(radius * 10.0), 24, 96);
        for (int i = 0; i < segments; i++) {
            if ((i + player.f_19797_) % 3 != 0) continue;
            double angle = (Math.PI * 2.0 * i) / segments;
            serverLevel.m_8767_(FORGED_EDGE_BORDER_DUST, player.m_20185_() + Math.cos(angle) * radius, y, player.m_20189_() + Math.sin(angle) * radius, 1, 0.015, 0.01, 0.015, 0.0);
        }
        if (player.f_19797_ % 2 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123771_, player.m_20185_(), player.m_20186_() + 0.35, player.m_20189_(), 2, radius * 0.28, 0.05, radius * 0.28, 0.01);
        }
        spawnForgedEdgeRippleFrame(player, serverLevel, radius);
    }

    private static void spawnForgedEdgeRippleFrame(Player player, ServerLevel serverLevel, double radius) {
        Long start = FORGED_EDGE_RIPPLES.get(player.m_20148_());
        if (start == null) return;
        long age = player.m_9236_().m_46467_() - start;
        if (age > 12L) {
            FORGED_EDGE_RIPPLES.remove(player.m_20148_());
            return;
        }
        // The radius grows to full size over 10 ticks and holds for two more: age 5 is half the
        // radius. The entry is removed after age 12.
        double rippleRadius = radius * Math.min(1.0, age / 10.0);
        int segments = Mth.m_14045_((int) Math.ceil(rippleRadius * 12.0), 8, 72);
        for (int i = 0; i < segments; i++) {
            double angle = (Math.PI * 2.0 * i) / segments;
            serverLevel.m_8767_(FORGED_EDGE_RIPPLE_DUST, player.m_20185_() + Math.cos(angle) * rippleRadius, player.m_20186_() + 0.12, player.m_20189_() + Math.sin(angle) * rippleRadius, 1, 0.012, 0.008, 0.012, 0.0);
        }
    }

    private static Player resolvePlayerFromEntity(Entity entity) {
        if (entity instanceof Player player) {
            return player;
        }
        // Only a projectile whose owner is a player counts. Other indirect sources resolve to
        // null.
        if (entity instanceof Projectile projectile && projectile.m_19749_() instanceof Player owner) {
            return owner;
        }
        return null;
    }

    private static void handleAlignedPetalSweep(Player player) {
        Long start = ALIGNED_PETAL_SWEEP.get(player.m_20148_());
        if (start == null) return;

        long now = player.m_9236_().m_46467_();
        // The sweep lasts 20 ticks. Each tick places three closely spaced points that trace one
        // full turn of a 0.85 radius ring around the player.
        int elapsed = (int) (now - start);
        if (elapsed >= 20) {
            ALIGNED_PETAL_SWEEP.remove(player.m_20148_());
            return;
        }

        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            double radius = 0.85;
            double y = player.m_20186_() + 0.12;
            for (int i = 0; i < 3; i++) {
                double t = (elapsed + i * 0.12) / 20.0;
                double angle = t * Math.PI * 2.0;
                double px = player.m_20185_() + Math.cos(angle) * radius;
                double pz = player.m_20189_() + Math.sin(angle) * radius;
                serverLevel.m_8767_(PETAL_VINE_DUST, px, y + 0.06, pz, 1, 0.03, 0.05, 0.03, 0.0);
                serverLevel.m_8767_(PETAL_VINE_DARK_DUST, px, y - 0.02, pz, 1, 0.05, 0.02, 0.05, 0.0);
                if (i == 0 && elapsed % 3 == 0) {
                    serverLevel.m_8767_(ParticleTypes.f_123744_, px, y + 0.16, pz, 1, 0.03, 0.06, 0.03, 0.004);
                }
            }
            if (elapsed % 4 == 0) {
                double angle = (elapsed / 20.0) * Math.PI * 2.0;
                serverLevel.m_8767_(ParticleTypes.f_123810_, player.m_20185_() + Math.cos(angle) * radius, y + 0.14, player.m_20189_() + Math.sin(angle) * radius, 1, 0.02, 0.02, 0.02, 0.0);
            }
            // The last frame adds a 16-point burst around the whole ring.
            if (elapsed == 19) {
                for (int i = 0; i < 16; i++) {
                    double angle = (i / 16.0) * Math.PI * 2.0;
                    double px = player.m_20185_() + Math.cos(angle) * radius;
                    double pz = player.m_20189_() + Math.sin(angle) * radius;
                    serverLevel.m_8767_(PETAL_VINE_DUST, px, y + 0.05, pz, 1, 0.02, 0.03, 0.02, 0.0);
                    if (i % 2 == 0) {
                        serverLevel.m_8767_(ParticleTypes.f_123797_, px, y + 0.20, pz, 1, 0.05, 0.10, 0.05, 0.04);
                    }
                    if (i % 4 == 0) {
                        serverLevel.m_8767_(ParticleTypes.f_123744_, px, y + 0.18, pz, 1, 0.04, 0.08, 0.04, 0.006);
                    }
                }
                serverLevel.m_8767_(ParticleTypes.f_123759_, player.m_20185_(), y + 0.1, player.m_20189_(), 1, 0.12, 0.04, 0.12, 0.02);
            }
        }
    }

    private static void applyAlignedPetal(Player player, LivingEntity target, float originalDamage, int level) {
        // The area hit is a share of the final amount: level 1 gives 50%, level 3 gives 100%.
        float aoeDamage = originalDamage * (0.25F + 0.25F * level);
        if (aoeDamage <= 0.0F) return;

        long now = player.m_9236_().m_46467_();
        Long lastSweep = ALIGNED_PETAL_LAST.get(player.m_20148_());
        // Only the sweep animation is throttled to once every 20 ticks. The area damage below runs
        // on every qualifying hit.
        if (lastSweep == null || now - lastSweep >= 20L) {
            ALIGNED_PETAL_LAST.put(player.m_20148_(), now);
            ALIGNED_PETAL_SWEEP.put(player.m_20148_(), now);
        }

        double reach = Math.max(0.0, player.m_21133_(ForgeMod.ENTITY_REACH.get()));
        AABB area = player.m_20191_().m_82400_(reach);
        var damageType = player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(ALIGNED_PETAL_DAMAGE);
        DamageSource source = new DamageSource(damageType, player, player);

        for (LivingEntity nearby : player.m_9236_().m_45976_(LivingEntity.class, area)) {
            if (nearby == player || !nearby.m_6084_()) continue;
            if (!player.m_19950_(nearby, reach)) continue;
            // Only the player is excluded, so the target hit by the attack also takes the area
            // damage. Invulnerability is reset so that hit lands.
            nearby.f_19802_ = 0;
            nearby.m_6469_(source, aoeDamage);
        }
    }

    // ==================== 返生潮汐之怠 ====================

    private static void handleEchoForm(Player player) {
        // Runs every tick for every player, so each player gets an entry even without the
        // enchantment. The cooldown counts down before the stages are read.
        EchoFormData data = ECHO_FORM_TRACKER.computeIfAbsent(player.m_20148_(), k -> new EchoFormData());

        // 冷却中递减冷却计时器
        if (data.cooldownTicks > 0) {
            data.cooldownTicks--;
        }

        if (data.activationStage > 0) {
            // Stage 1 only shows the first message. The burst follows on the next tick because the
            // stage moves on by one per tick.
            if (data.activationStage == 1) {
                // 第一段：我已启动
                player.m_5661_(Component.m_237113_("\u6211\u5df2\u542f\u52a8").m_130940_(ChatFormatting.AQUA), false);
                data.activationStage = 2;
            } else if (data.activationStage == 2) {
                // 第二段：我已启 + AOE伤害
                player.m_5661_(Component.m_237113_("\u6211\u5df2\u542f").m_130940_(ChatFormatting.AQUA), false);

                // 施加抗性提升 V 和生命恢复 V (amplifier 4)，持续10秒(200 ticks)
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 4));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 4));

                // 对周围5格所有非玩家生物造成等量于玩家最大血量的伤害
                float maxHp = player.m_21233_();
                AABB aabb = new AABB(player.m_20183_()).m_82400_(5.0);
                // The burst hits every non-player living entity within 5 blocks for the player's
                // max health each, through a damage source not tied to the player.
                for (LivingEntity nearby : player.m_9236_().m_45976_(LivingEntity.class, aabb)) {
                    if (nearby instanceof Player) continue;
                    nearby.m_6469_(nearby.m_9236_().m_269111_().m_269425_(), maxHp);
                }

                data.activationStage = 0;
            }
        }

        // 累积伤害 >= 75 且冷却结束时触发
        if (data.accumulatedDamage >= 75.0f && data.cooldownTicks <= 0) {
            data.accumulatedDamage = 0.0f;
            data.cooldownTicks = 600; // 30 seconds cooldown
            data.activationStage = 1; // 开始动画序列
        }
    }

    // ==================== 狅皇散卷 速度加成 ====================

    private static void applyCursedScrollBonuses(Player player) {
        int cursedLevel = EnchantmentHelper.m_44843_(
                ModEnchantments.CURSED_SCROLL_LITE.get(), player.m_6844_(EquipmentSlot.CHEST));

        // 狅皇散卷速度加成：每有一个不利效果，移动速度加成3%（乘算）
        int negativeCount = 0;
        for (MobEffectInstance effect : player.m_21220_()) {
            if (!effect.m_19544_().m_19486_()) {
                negativeCount++;
            }
        }

        // The bonus is 3% per negative effect, applied as a multiplier on the total: 3 effects
        // give ×1.09.
        float bonus = cursedLevel > 0 ? negativeCount * 0.03f : 0;

        AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            // 移除旧的UUID修饰符
            AttributeModifier existing = speedAttr.m_22111_(CURSED_SPEED_UUID);
            if (existing != null) {
                // The modifier is removed and rebuilt every tick, so it follows the effect count
                // exactly and disappears when the enchantment goes.
                speedAttr.m_22130_(existing);
            }
            // 添加新的修饰符（乘算 MULTIPLY_TOTAL）
            if (bonus > 0) {
                speedAttr.m_22118_(new AttributeModifier(
                        CURSED_SPEED_UUID, "Cursed Scroll speed bonus", bonus, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
    }

    @SubscribeEvent
    public static void onItemAttributeModifier(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();

        if (event.getSlotType() == EquipmentSlot.MAINHAND && stack.m_41720_() instanceof EnchantmentCrystalSwordItem) {
            int totalLevel = getTotalEnchantmentLevels(stack);
            if (totalLevel > 0) {
                // 10% per enchantment level as a multiplier on total attack: 5 levels give ×1.5.
                event.addModifier(Attributes.f_22281_,
                    new AttributeModifier(ENCHANTMENT_CRYSTAL_SWORD_DAMAGE_UUID, "Enchantment Crystal Sword enchantment damage",
                        totalLevel * 0.10, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }

        if (event.getSlotType() == EquipmentSlot.MAINHAND && stack.m_41720_() instanceof MagicForgedEdgeItem) {
            int totalLevel = getTotalEnchantmentLevels(stack);
            if (totalLevel > 0) {
                // The same 15% per level is applied to attack damage, attack speed and reach: 4
                // levels give ×1.6 on each.
                event.addModifier(Attributes.f_22281_,
                    new AttributeModifier(MAGIC_FORGED_EDGE_DAMAGE_UUID, "Magic Forged Edge enchantment damage",
                        totalLevel * 0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
                event.addModifier(Attributes.f_22283_,
                    new AttributeModifier(MAGIC_FORGED_EDGE_SPEED_UUID, "Magic Forged Edge enchantment speed",
                        totalLevel * 0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
                event.addModifier(ForgeMod.ENTITY_REACH.get(),
                    new AttributeModifier(MAGIC_FORGED_EDGE_REACH_UUID, "Magic Forged Edge enchantment reach",
                        totalLevel * 0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }

        if (event.getItemStack().m_41720_() instanceof CoatedArmorItem coated
                && event.getSlotType() == coated.m_40402_()) {
            int upgrade = CoatedArmorItem.getUpgradeCount(event.getItemStack());
            if (upgrade > 0) {
                int slotIndex = coatedArmorSlotIndex(coated.m_40402_());
                // Flat armor and toughness equal to the upgrade count. A slot-specific UUID lets
                // each worn piece add its own bonus.
                event.addModifier(Attributes.f_22284_,
                    new AttributeModifier(COATED_ARMOR_ARMOR_UUIDS[slotIndex],
                        "Enchantment Coated Armor upgrade", upgrade,
                        AttributeModifier.Operation.ADDITION));
                event.addModifier(Attributes.f_22285_,
                    new AttributeModifier(COATED_ARMOR_TOUGHNESS_UUIDS[slotIndex],
                        "Enchantment Coated Armor toughness", upgrade,
                        AttributeModifier.Operation.ADDITION));
            }
        }

        if (event.getSlotType() == EquipmentSlot.HEAD) {
            int level = EnchantmentHelper.m_44843_(ModEnchantments.UNBENDING_CROWN.get(), event.getItemStack());
            if (level > 0) {
                // UUIDs parsed from fixed strings give the same identity every time, so the
                // crown's modifiers replace, rather than stack on, the previous ones.
                UUID healthFlatId = UUID.fromString("a1b2c3d4-e5f6-7890-1234-567890abcdef");
                UUID healthPctId = UUID.fromString("b2c3d4e5-f6a7-8901-2345-67890abcdef1");
                event.addModifier(Attributes.f_22276_,
                    new AttributeModifier(healthFlatId, "Unbending Crown flat health",
                        100.0 * level, AttributeModifier.Operation.ADDITION));
                // Max health gets +100 per level flat plus a 15%-per-level multiplier on the
                // total: level 1 gives (base + 100) × 1.15.
                event.addModifier(Attributes.f_22276_,
                    new AttributeModifier(healthPctId, "Unbending Crown percent health",
                        0.15 * level, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
    }

    @SubscribeEvent
    public static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof Player player)) return;

        // Only edible items continue; all later checks use the finished stack.
        if (!event.getItem().m_41614_()) return;

        applyOldEaterFoodEffects(player, event.getItem());

        if (event.getItem().m_150930_(Items.f_42437_)) {
            int echoAwakenLevel = maxArmorEnchantLevel(ModEnchantments.ECHO_FORM_AWAKEN.get(), player);
            if (echoAwakenLevel > 0) {
                activateEchoAwaken(player);
            }
        }

        int level = EnchantmentHelper.m_44843_(ModEnchantments.SO_FRAGRANT.get(), player.m_6844_(EquipmentSlot.CHEST));
        if (level > 0) {
            FoodData foodData = player.m_36324_();
            // Food gains 4 per level, capped at 20. Saturation is then capped at the new food
            // level: level 2 takes food from 14 to 20.
            foodData.m_38705_(Math.min(foodData.m_38702_() + level * 4, 20));
            foodData.m_38717_(Math.min(foodData.m_38722_() + level * 4, foodData.m_38702_()));
        }
    }

    @SubscribeEvent
    public static void onMobEffectAdded(MobEffectEvent.Added event) {
        LivingEntity entity = event.getEntity();
        if (!(entity instanceof Player player)) return;

        // An effect added while another is being doubled is not doubled again.
        if (ECHO_AWAKEN_DOUBLING.get()) return;

        EchoAwakenData data = ECHO_AWAKEN_DATA.get(player.m_20148_());
        if (data == null || !data.isActive) return;

        MobEffectInstance original = event.getEffectInstance();
        if (original == null) return;

        // The amplifier becomes twice itself plus one, and the duration is doubled: amplifier 1
        // for 200 ticks turns into amplifier 3 for 400.
        int doubledAmp = (original.m_19564_() * 2) + 1;
        int doubledDur = original.m_19557_() * 2;

        // The event is posted before the effect is stored, so the incoming instance itself is
        // doubled: a new effect is stored doubled, and a held one merges the doubled copy. The
        // flag is reset in finally. If it stayed set after an exception, every later effect on
        // this thread would skip doubling.
        ECHO_AWAKEN_DOUBLING.set(true);
        try {
            original.m_19558_(new MobEffectInstance(original.m_19544_(), doubledDur, doubledAmp,
                original.m_19571_(), original.m_19572_(), original.m_19575_()));
        } finally {
            ECHO_AWAKEN_DOUBLING.set(false);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only respawn after death resets state. Returning from the End keeps it.
        if (!event.isWasDeath()) return;

        Player oldPlayer = event.getOriginal();
        Player newPlayer = event.getEntity();

        EchoFormData data = ECHO_FORM_TRACKER.remove(oldPlayer.m_20148_());
        if (data != null) {
            data.accumulatedDamage = 0;
            data.cooldownTicks = 0;
            data.activationStage = 0;
        }

        // The modifiers are removed by UUID on the new player, so any carried onto the clone are
        // dropped before the tick handlers add them back.
        AttributeInstance speedAttr = newPlayer.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) speedAttr.m_22120_(CURSED_SPEED_UUID);

        AttributeInstance armorAttr = newPlayer.m_21051_(Attributes.f_22284_);
        if (armorAttr != null) armorAttr.m_22120_(IRON_WAVE_ARMOR_UUID);
        AttributeInstance toughnessAttr = newPlayer.m_21051_(Attributes.f_22285_);
        if (toughnessAttr != null) toughnessAttr.m_22120_(IRON_WAVE_TOUGHNESS_UUID);

        ECHO_AWAKEN_DATA.remove(oldPlayer.m_20148_());
        IRON_WAVE_DATA.remove(oldPlayer.m_20148_());
        WINGS_PREVIOUS_MAYFLY.remove(oldPlayer.m_20148_());
        SUPER_STRENGTH_ACTIVE_UNTIL.remove(oldPlayer.m_20148_());
        LAST_SEEN_ENCHANT_ITEM.remove(oldPlayer.m_20148_());
        HAD_CRYSTAL_FUEL_IS_BLOCK.remove(oldPlayer.m_20148_());
        UNDECAYED_DATA.remove(oldPlayer.m_20148_());
        AUTHORITY_WAR_DATA.remove(oldPlayer.m_20148_());

        AttributeInstance maxHpAttr = newPlayer.m_21051_(Attributes.f_22276_);
        if (maxHpAttr != null) maxHpAttr.m_22120_(GLASS_CANNON_HP_UUID);
        AttributeInstance attackAttr = newPlayer.m_21051_(Attributes.f_22281_);
        if (attackAttr != null) attackAttr.m_22120_(GLASS_CANNON_DMG_UUID);

        DUAL_PERSONALITY_DATA.remove(oldPlayer.m_20148_());

        // The stomach is emptied on death, so stored food does not carry over.
        newPlayer.getPersistentData().m_128473_("SuperDisenchantingCraftDavidDaiStomach");

        removeSuperStrengthAttributes(newPlayer);
        removeResonanceThroneAttributes(newPlayer);
        updateGraceScrollAttackSpeed(newPlayer);
    }

    @SubscribeEvent
    public static void onGraceScrollLogin(PlayerEvent.PlayerLoggedInEvent event) {
        updateGraceScrollAttackSpeed(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Per-player entries are dropped on logout, so bonuses, windows and cooldowns start fresh
        // on the next login.
        cleanupPlayerState(event.getEntity());
    }

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        // Players are handled by logout cleanup. For other entities, leaving the level also
        // removes them from their fractal group.
        if (event.getEntity() instanceof Player) return;
        UUID entityId = event.getEntity().m_20148_();
        removeFractalEntity(entityId);
    }

    private static void cleanupPlayerState(Player player) {
        UUID playerId = player.m_20148_();
        ECHO_FORM_TRACKER.remove(playerId);
        ECHO_AWAKEN_DATA.remove(playerId);
        IRON_WAVE_DATA.remove(playerId);
        DUAL_PERSONALITY_DATA.remove(playerId);
        LAST_SEEN_ENCHANT_ITEM.remove(playerId);
        HAD_CRYSTAL_FUEL_IS_BLOCK.remove(playerId);
        UNDECAYED_DATA.remove(playerId);
        AUTHORITY_WAR_DATA.remove(playerId);
        MAGIC_FORGED_EDGE_USE.remove(playerId);
        SUPER_STRENGTH_ACTIVE_UNTIL.remove(playerId);

        Boolean previousMayfly = WINGS_PREVIOUS_MAYFLY.remove(playerId);
        // Restores the flight permission saved by the wings handler, except in creative or
        // spectator. If flight was not allowed before, flying is also switched off.
        if (previousMayfly != null && !player.m_7500_() && !player.m_5833_()) {
            player.m_150110_().f_35936_ = previousMayfly;
            if (!previousMayfly) player.m_150110_().f_35935_ = false;
        }

        FRACTAL_COOLDOWNS.remove(playerId);

        // The player is removed both as a possible group member and as the owner of whole groups.
        removeFractalEntity(playerId);
        removePlayerFractalGroups(playerId);
        ALIGNED_PETAL_LAST.remove(playerId);
        ALIGNED_PETAL_SWEEP.remove(playerId);
        TEMPORAL_RING_LAST.remove(playerId);
    }

    private static void removeFractalEntity(UUID entityId) {
        UUID groupId = ENTITY_LINK_GROUP.remove(entityId);
        if (groupId == null) return;

        Set<UUID> group = FRACTAL_LINKED_GROUPS.get(groupId);
        if (group == null) return;

        // Leaving the last member removes the group and its owner entry as well, keeping the three
        // maps in step.
        group.remove(entityId);
        if (group.isEmpty()) {
            FRACTAL_LINKED_GROUPS.remove(groupId);
            GROUP_SOURCE_PLAYER.remove(groupId);
        }
    }

    private static void removePlayerFractalGroups(UUID playerId) {
        List<UUID> groupIds = new ArrayList<>();
        // Group ids are collected first and removed afterwards, so the owner map is never changed
        // while being iterated.
        for (Map.Entry<UUID, UUID> entry : GROUP_SOURCE_PLAYER.entrySet()) {
            if (entry.getValue().equals(playerId)) {
                groupIds.add(entry.getKey());
            }
        }

        for (UUID groupId : groupIds) {
            Set<UUID> group = FRACTAL_LINKED_GROUPS.remove(groupId);
            if (group != null) {
                for (UUID entityId : group) {
                    // The two-argument remove only unlinks an entity that still points at this
                    // group.
                    ENTITY_LINK_GROUP.remove(entityId, groupId);
                }
            }
            GROUP_SOURCE_PLAYER.remove(groupId);
        }
    }

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        // Only one built-in table is changed; every other table load returns right away.
        if (!event.getName().equals(BuiltInLootTables.f_78741_)) {
            return;
        }

        LootTable table = event.getTable();
        int index = 0;

        for (Map.Entry<Enchantment, Integer> entry : getAllModEnchantedBooks().entrySet()) {
            // Each book gets its own pool with one roll and a single entry, so every roll of this
            // table yields all listed books. The order of the pool names follows the map's
            // iteration order.
            LootPool pool = LootPool.m_79043_()
                .name("super_disenchanting_craft_enchanted_book_" + index++)
                .m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79076_(LootItem.m_79579_(Items.f_42690_)
                    .m_79707_(1)
                    .m_79078_(new SetEnchantmentsFunction.Builder()
                        .m_165374_(entry.getKey(), ConstantValue.m_165692_(entry.getValue()))))
                .m_79082_();

            table.addPool(pool);
        }
    }

    private static Map<Enchantment, Integer> getAllModEnchantedBooks() {
        // Every book is added at level 1. Adding an enchantment here puts it into that loot table.
        Map<Enchantment, Integer> books = new HashMap<>();

        books.put(ModEnchantments.HIGH_PURITY_DISSIPATION.get(), 1);
        books.put(ModEnchantments.EXECUTION_STRIKE.get(), 1);
        books.put(ModEnchantments.SONIC_BOOM_COUNTER.get(), 1);
        books.put(ModEnchantments.UNDYING_PROTECTION.get(), 1);
        books.put(ModEnchantments.SWORD_IN_STONE.get(), 1);
        books.put(ModEnchantments.RESCUE.get(), 1);
        books.put(ModEnchantments.MOMENTUM_CHESTPLATE.get(), 1);
        books.put(ModEnchantments.AUTHORITY_WAR.get(), 1);
        books.put(ModEnchantments.AUTHORITY_SEPARATION.get(), 1);
        books.put(ModEnchantments.AUTHORITY_TEMPORAL.get(), 1);
        books.put(ModEnchantments.BIG_SLICE.get(), 1);
        books.put(ModEnchantments.DEATH_AND_DANCE.get(), 1);
        books.put(ModEnchantments.UNBENDING_CROWN.get(), 1);
        books.put(ModEnchantments.ALIGNED_PETAL.get(), 1);
        books.put(ModEnchantments.SO_FRAGRANT.get(), 1);
        books.put(ModEnchantments.ECHO_FORM.get(), 1);

        books.put(ModEnchantments.CURSED_SCROLL_LITE.get(), 1);
        books.put(ModEnchantments.AUTHORITY_FRACTAL.get(), 1);
        books.put(ModEnchantments.ECHO_FORM_AWAKEN.get(), 1);
        books.put(ModEnchantments.IRON_WAVE_SLASH.get(), 1);
        books.put(ModEnchantments.FULL_BODY_TACKLE.get(), 1);
        books.put(ModEnchantments.GLASS_CANNON.get(), 1);
        books.put(ModEnchantments.DUAL_PERSONALITY.get(), 1);

        books.put(ModEnchantments.SUPER_INTELLIGENCE.get(), 1);
        books.put(ModEnchantments.SUPER_STRENGTH.get(), 1);
        books.put(ModEnchantments.RESONANCE_CHAIN.get(), 1);
        books.put(ModEnchantments.THRONE.get(), 1);
        books.put(ModEnchantments.DAVID_DAI.get(), 1);
        books.put(ModEnchantments.DIVINE_PICKAXE.get(), 1);
        books.put(ModEnchantments.FISHING_KING.get(), 1);

        return books;
    }

    private static int countNegativeEffects(Player player) {
        int count = 0;
        for (MobEffectInstance effect : player.m_21220_()) {
            if (!effect.m_19544_().m_19486_()) {
                count++;
            }
        }
        return count;
    }

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        // Only players with the chestplate enchantment are affected: 3 negative effects scale a
        // heal by ×1.09.
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        int cursedLevel = EnchantmentHelper.m_44843_(ModEnchantments.CURSED_SCROLL_LITE.get(), player.m_6844_(EquipmentSlot.CHEST));
        if (cursedLevel <= 0) {
            return;
        }

        int negativeCount = countNegativeEffects(player);
        if (negativeCount > 0) {
            event.setAmount(event.getAmount() * (1.0F + negativeCount * 0.03F));
        }
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        ItemStack held = player.m_21205_();

        int divinePickaxeLevel = EnchantmentHelper.m_44843_(ModEnchantments.DIVINE_PICKAXE.get(), held);
        if (divinePickaxeLevel > 0) {
            // Speed scales with hardness and ignores the tool's own speed. For hardness 3: 22.5
            // with the correct tool, 75 otherwise, and never below 1.
            float hardness = event.getState().m_60800_(player.m_9236_(), event.getPosition().orElse(player.m_20183_()));
            if (hardness >= 0) {
                boolean correctTool = ForgeHooks.isCorrectToolForDrops(event.getState(), player);
                float divisor = correctTool ? 30.0F : 100.0F;
                event.setNewSpeed(Math.max((hardness * divisor) / 4.0F, 1.0F));
            }
            // Unbreakable blocks (negative hardness) keep the normal speed. Either way the return
            // skips every bonus below.
            return;
        }

        boolean hasDivinePickaxe = held.m_150930_(ModItems.DIVINE_PICKAXE.get()) || held.m_150930_(ModItems.SUPER_DIVINE_PICKAXE.get());
        if (hasDivinePickaxe) {
            float hardness = event.getState().m_60800_(player.m_9236_(), event.getPosition().orElse(player.m_20183_()));
            // The pickaxe items use a fixed hardness × 3.75 and also skip the later bonuses.
            event.setNewSpeed(Math.max(hardness * (15.0F / 4.0F), 1.0F));
            return;
        }

        // 附魔水晶镐：根据附魔总等级额外加成挖掘速度（每级 +10%）
        if (held.m_41720_() instanceof EnchantmentCrystalPickaxeItem) {
            int totalLevel = getTotalEnchantmentLevels(held);
            if (totalLevel > 0) {
                // 10% per total enchantment level on top of the event's current speed: 6 levels
                // give ×1.6.
                event.setNewSpeed(event.getNewSpeed() * (1.0F + totalLevel * 0.1F));
            }
        }

        int cursedLevel = EnchantmentHelper.m_44843_(ModEnchantments.CURSED_SCROLL_LITE.get(), player.m_6844_(EquipmentSlot.CHEST));
        if (cursedLevel <= 0) {
            return;
        }

        int negativeCount = countNegativeEffects(player);
        if (negativeCount > 0) {
            // The negative-effect bonus stacks multiplicatively on the crystal pickaxe bonus when
            // both apply.
            event.setNewSpeed(event.getNewSpeed() * (1.0F + negativeCount * 0.03F));
        }
    }

    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        Player player = event.getEntity();
        // 主手带有神之镐附魔时允许采集
        if (EnchantmentHelper.m_44843_(ModEnchantments.DIVINE_PICKAXE.get(), player.m_21205_()) > 0) {
            // The enchantment makes any block harvestable; this handler never denies harvesting.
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

        // Each of the level rolls picks its own table and keeps one random stack from that table's
        // output. Rolls that produce nothing add nothing.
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
            // The spawned drop is tagged with the fisher's UUID and appears at the hook's
            // position.
            extraDrop.m_32052_(player.m_20148_());
            serverLevel.m_7967_(extraDrop);
        }
    }

    private static ItemStack getFishingRod(Player player) {
        ItemStack mainHand = player.m_21205_();
        // The main hand is checked first. A rod only counts if it has the enchantment itself.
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
        // Shared hits start hurt events of their own. The flag stops those from sharing again,
        // which would loop through the group.
        if (FRACTAL_PROPAGATING.get()) return;

        LivingEntity entity = event.getEntity();
        UUID groupId = ENTITY_LINK_GROUP.get(entity.m_20148_());
        if (groupId == null) return;

        Set<UUID> group = FRACTAL_LINKED_GROUPS.get(groupId);
        if (group == null) return;

        UUID sourcePlayerUuid = GROUP_SOURCE_PLAYER.get(groupId);
        if (sourcePlayerUuid == null) return;
        // The owner must be in the same level as the hurt entity and still holding the
        // enchantment. Otherwise nothing is shared, and the group stays as it is.
        Player sourcePlayer = entity.m_9236_().m_46003_(sourcePlayerUuid);
        if (sourcePlayer == null) return;

        int fractalLevel = EnchantmentHelper.m_44843_(
                ModEnchantments.AUTHORITY_FRACTAL.get(), sourcePlayer.m_21205_()
        );
        if (fractalLevel <= 0) return;

        // 每级分摊 25% 的伤害到同组单位
        float shareRatio = 0.25F * fractalLevel;
        // Each level shares 25% of the raw incoming amount with each other member: at level 2, a
        // 10-damage hit deals 5 to every linked entity.
        float sharedDamage = event.getAmount() * shareRatio;
        if (sharedDamage <= 0) return;

        FRACTAL_PROPAGATING.set(true);
        try {
            List<UUID> toRemove = new ArrayList<>();
            for (UUID linkedUuid : group) {
                if (linkedUuid.equals(entity.m_20148_())) continue;
                LivingEntity linked = findLivingEntity(entity, linkedUuid);
                // Members not found near the hurt entity, or more than 8 blocks from it, are
                // unlinked instead of hit. The group shrinks as entities drift apart.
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
        // Death shares a part of the dying entity's max health, not the last hit: a 40-health
        // entity at level 1 deals 10 to each member.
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
            // The dead entity always leaves its group, along with the members that were too far to
            // reach.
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

        FRACTAL_COOLDOWNS.put(playerUuid, now);
        // The group holds 2 + 2 × level entities including the target: level 1 links up to four.
        int maxLinks = 2 + level * 2;
        Set<UUID> newGroup = new HashSet<>();
        newGroup.add(target.m_20148_());

        // 在八格范围内查找可连接的单位
        AABB aabb = new AABB(target.m_20183_()).m_82400_(8.0);
        for (LivingEntity nearby : target.m_9236_().m_45976_(LivingEntity.class, aabb)) {
            if (nearby instanceof Player) continue;
            if (nearby == target) continue;
            if (ENTITY_LINK_GROUP.containsKey(nearby.m_20148_())) continue;
            if (newGroup.size() >= maxLinks) break;
            newGroup.add(nearby.m_20148_());
        }

        UUID groupId = UUID.randomUUID();
        FRACTAL_LINKED_GROUPS.put(groupId, newGroup);
        GROUP_SOURCE_PLAYER.put(groupId, playerUuid);
        for (UUID uuid : newGroup) {
            // All three maps are written together here, and every later change keeps them
            // consistent.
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
        // Worked case: a 5-block span gives round(5 / 0.42) = 12 segments, kept between 6 and 20,
        // and sags min(0.3, 0.25) = 0.25 at its middle along a sine curve.
        int segments = Mth.m_14045_((int) Math.round(dist / 0.42), 6, 20);
        double sag = Math.min(0.3, dist * 0.05);
        for (int i = 0; i <= segments; i++) {
            double t = (double) i / segments;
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
        // Searches a 9-block box around the reference. The 8-block checks in the callers stay
        // inside it.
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

        // The job list is shared and capped at 48. The oldest job is dropped to make room.
        if (FRACTAL_CHAIN_JOBS.size() >= 48) {
            FRACTAL_CHAIN_JOBS.remove(0);
        }

        FRACTAL_CHAIN_JOBS.add(new FractalChainJob(from.m_19879_(), to.m_19879_()));

        // 初始瞬时提示：两端小爆发（其余表现在 LevelTickEvent 中逐帧发出）
        Vec3 a = from.m_20182_().m_82520_(0.0, from.m_20206_() * 0.5, 0.0);
        Vec3 b = to.m_20182_().m_82520_(0.0, to.m_20206_() * 0.5, 0.0);
        ServerLevel serverLevel = (ServerLevel) level;
        // A short burst at both ends is shown at once. The level tick draws the chain itself
        // afterwards.
        serverLevel.m_8767_(ParticleTypes.f_123745_, a.f_82479_, a.f_82480_, a.f_82481_, 4, 0.1, 0.1, 0.1, 0.01);
        serverLevel.m_8767_(ParticleTypes.f_123745_, b.f_82479_, b.f_82480_, b.f_82481_, 4, 0.1, 0.1, 0.1, 0.01);
        serverLevel.m_8767_(ParticleTypes.f_123746_, a.f_82479_, a.f_82480_ + 0.2, a.f_82481_, 1, 0.05, 0.1, 0.05, 0.0);
        serverLevel.m_8767_(ParticleTypes.f_123746_, b.f_82479_, b.f_82480_ + 0.2, b.f_82481_, 1, 0.05, 0.1, 0.05, 0.0);
    }

    @SubscribeEvent
    public static void onFractalChainLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_) {
            return;
        }
        if (FRACTAL_CHAIN_JOBS.isEmpty() || !(event.level instanceof ServerLevel serverLevel)) {
            return;
        }

        Iterator<FractalChainJob> iterator = FRACTAL_CHAIN_JOBS.iterator();
        while (iterator.hasNext()) {
            FractalChainJob job = iterator.next();
            // Jobs expire after 60 drawn ticks. A job whose ends can no longer be resolved, or are
            // no longer alive, is dropped early.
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
        // The first 20 ticks draw every segment. After that the step grows every 14 ticks: age 34
        // draws every third point.
        int step = hold ? 1 : 2 + (age - holdTicks) / 14;

        // After the hold, dust appears only at age 22, sparks at ages 24, 34, 44 and 54, and
        // flames at 26, 42 and 58, so the chain thins out before expiring.
        boolean dustRound = hold ? (age == 0 || age == 10) : (age == holdTicks + 2);
        boolean sparkRound = hold ? (age % 4 == 0) : (((age - holdTicks) % 10) == 4);
        boolean flameRound = hold ? (age % 8 == 0) : (((age - holdTicks) % 16) == 6);

        for (int i = 0; i <= segments; i += step) {
            double t = (double) i / segments;
            double px = Mth.m_14139_(t, a.f_82479_, b.f_82479_);
            double py = Mth.m_14139_(t, a.f_82480_, b.f_82480_) - Math.sin(Math.PI * t) * sag;
            double pz = Mth.m_14139_(t, a.f_82481_, b.f_82481_);

            if (dustRound) {
                level.m_8767_(CHAIN_LINK_DUST, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
            }
            if (sparkRound) {
                level.m_8767_(ParticleTypes.f_175830_, px, py + 0.03, pz, 1, 0.02, 0.03, 0.02, 0.0);
            }
            if (flameRound && (i % 2) == 0) {
                level.m_8767_(ParticleTypes.f_123745_, px, py + 0.08, pz, 1, 0.03, 0.02, 0.03, 0.006);
            }
        }

        // A one-time extra layer on the first frame, drawn at every second point just above the
        // chain.
        if (age == 0) {
            for (int i = 0; i <= segments; i += 2) {
                double t = (double) i / segments;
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

    // ==================== Echo Awaken ====================

    private static void activateEchoAwaken(Player player) {
        EchoAwakenData data = ECHO_AWAKEN_DATA.computeIfAbsent(player.m_20148_(), k -> new EchoAwakenData());
        // A trigger during cooldown is ignored. The cooldown only counts down after the 400 active
        // ticks, so it is 2800 ticks from activation until the next one.
        if (data.cooldownTicks > 0) return;

        data.isActive = true;
        data.remainingTicks = 400;
        data.cooldownTicks = 2400;
        // Resetting to zero guarantees the first attack in the new window is doubled.
        data.lastDoubleDamageGameTime = 0;
        player.m_5661_(Component.m_237113_("开回响了").m_130940_(ChatFormatting.AQUA), false);
        player.m_5661_(Component.m_237113_("开回响").m_130940_(ChatFormatting.AQUA), false);
    }

    private static void handleEchoAwaken(Player player) {
        EchoAwakenData data = ECHO_AWAKEN_DATA.get(player.m_20148_());
        if (data == null) return;

        if (data.isActive) {
            // Active time and cooldown never count down in the same tick: the cooldown waits until
            // the active phase ends.
            data.remainingTicks--;
            if (data.remainingTicks <= 0) {
                data.isActive = false;
                data.remainingTicks = 0;
                player.m_5661_(Component.m_237113_("冷静头脑了").m_130940_(ChatFormatting.AQUA), false);
            }
        }

        if (!data.isActive && data.cooldownTicks > 0) {
            data.cooldownTicks--;
            if (data.cooldownTicks <= 0) {
                data.cooldownTicks = 0;
                // The ready sound and message play once, on the tick the cooldown reaches zero.
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.0f);
                player.m_5661_(Component.m_237113_("假如我直接开").m_130940_(ChatFormatting.AQUA), false);
            }
        }
    }

    // ==================== Iron Wave Slash ====================

    private static void applyIronWaveDefense(Player player, int level) {
        IronWaveData data = IRON_WAVE_DATA.computeIfAbsent(player.m_20148_(), k -> new IronWaveData());
        // The tick counter used here is compared against the same counter in the tick handler.
        data.lastHitTick = player.f_19797_;

        int maxBonus = level * 5;
        // Each hit adds 5 armor and toughness up to 5 × level. At level 3, successive hits give 5,
        // 10, 15 and then stay at 15.
        data.armorBonus = Math.min(data.armorBonus + 5, maxBonus);
        data.toughnessBonus = Math.min(data.toughnessBonus + 5, maxBonus);

        updateIronWaveAttributes(player, data);
    }

    private static void applyIronWaveAbsorption(Player player, int level) {
        int maxAbsorptionLevel = level;
        MobEffectInstance current = player.m_21124_(MobEffects.f_19617_);
        int newAmp;
        if (current != null) {
            // The amplifier rises by one per attack, up to level − 1, so level 1 stays at
            // amplifier 0. Each attack refreshes the 100-tick duration.
            newAmp = Math.min(current.m_19564_() + 1, maxAbsorptionLevel - 1);
        } else {
            newAmp = 0;
        }
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, newAmp, false, false, true));
    }

    private static void handleIronWaveTick(Player player) {
        IronWaveData data = IRON_WAVE_DATA.get(player.m_20148_());
        if (data == null) return;

        // After 100 ticks with no hit, both bonuses are set to zero and the modifiers are removed.
        if (player.f_19797_ - data.lastHitTick >= 100) {
            data.armorBonus = 0;
            data.toughnessBonus = 0;
            updateIronWaveAttributes(player, data);
        }
    }

    private static void updateIronWaveAttributes(Player player, IronWaveData data) {
        AttributeInstance armorAttr = player.m_21051_(Attributes.f_22284_);
        if (armorAttr != null) {
            // Removing by UUID first means the new value replaces the old one instead of adding to
            // it.
            armorAttr.m_22120_(IRON_WAVE_ARMOR_UUID);
            if (data.armorBonus > 0) {
                armorAttr.m_22118_(new AttributeModifier(
                        IRON_WAVE_ARMOR_UUID, "Iron Wave Slash armor", data.armorBonus, AttributeModifier.Operation.ADDITION));
            }
        }
        AttributeInstance toughnessAttr = player.m_21051_(Attributes.f_22285_);
        if (toughnessAttr != null) {
            toughnessAttr.m_22120_(IRON_WAVE_TOUGHNESS_UUID);
            if (data.toughnessBonus > 0) {
                toughnessAttr.m_22118_(new AttributeModifier(
                        IRON_WAVE_TOUGHNESS_UUID, "Iron Wave Slash toughness", data.toughnessBonus, AttributeModifier.Operation.ADDITION));
            }
        }
    }

    // ==================== Portable Barrel ====================

    private static void handlePortableBarrelTick(Player player) {
        if (player.m_9236_().f_46443_) return;
        // Skips while the player has the barrel's own menu open, so the handler never edits a
        // stack that menu shows.
        if (player.f_36096_ instanceof PortableDisenchantingBarrelMenu) return;

        Level level = player.m_9236_();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_150930_(ModItems.PORTABLE_DISENCHANTING_BARREL.get())) continue;

            // Only inventory slots 5 to 8 turn the magnet on. Every other slot turns it off.
            boolean inHotbarLast4 = i >= 5 && i <= 8;
            PortableDisenchantingBarrelItem.setMagnetOn(stack, inHotbarLast4);

            // Magnet tick (always, regardless of hotbar)
            if (level.m_46467_() % 10 == 0) {
                PortableDisenchantingBarrelItem.doMagnetTick(player, stack, level);
            }

            // Disenchanting interval depends on the barrel's work mode
            int portableMode = PortableDisenchantingBarrelItem.getWorkMode(stack);
            if (portableMode == 6) {
                if (level.m_46467_() % 100 == 0) {
                    PortableDisenchantingBarrelItem.processDisenchanting(player, stack, level);
                }
            } else if (portableMode == 7) {
                if (level.m_46467_() % 120 == 0) {
                    PortableDisenchantingBarrelItem.processDisenchanting(player, stack, level);
                }
            } else {
                if (level.m_46467_() % 60 == 0) {
                    PortableDisenchantingBarrelItem.processDisenchanting(player, stack, level);
                }
            }
            break; // only the first barrel found is processed
        }
    }

    // ==================== Glass Cannon ====================

    private static void handleGlassCannonAttributes(Player player) {
        int gcLevel = maxArmorEnchantLevel(ModEnchantments.GLASS_CANNON.get(), player);
        AttributeInstance maxHpAttr = player.m_21051_(Attributes.f_22276_);
        if (maxHpAttr == null) return;

        AttributeModifier existing = maxHpAttr.m_22111_(GLASS_CANNON_HP_UUID);

        if (gcLevel > 0) {
            // Level 1 takes 50% off max health and each further level another 10%. The modifier is
            // replaced only when its stored amount differs from the current level.
            float reductionRatio = gcLevel * 0.1f + 0.4f;
            if (existing != null && existing.m_22218_() != -reductionRatio) {
                maxHpAttr.m_22130_(existing);
                existing = null;
            }
            if (existing == null) {
                maxHpAttr.m_22118_(new AttributeModifier(
                        GLASS_CANNON_HP_UUID, "Glass Cannon max HP reduction", -reductionRatio,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        } else {
            if (existing != null) {
                maxHpAttr.m_22130_(existing);
            }
        }
    }

    // ==================== Left-click barrel mode switch ====================

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        if (player.m_9236_().f_46443_) return;

        ItemStack stack = player.m_21205_();
        if (!stack.m_150930_(ModItems.PORTABLE_DISENCHANTING_BARREL.get())) {
            stack = player.m_21206_();
        }
        if (stack.m_150930_(ModItems.PORTABLE_DISENCHANTING_BARREL.get())) {
            // Sneaking is required. The barrel can be in either hand, and the main hand is checked
            // first.
            if (player.m_6144_()) {
                // Shift + left-click: cycle output mode
                PortableDisenchantingBarrelItem.cycleOutputMode(stack, player);
            }
        }
    }

    // ==================== Enchanting Crystal – guaranteed extra bonus ====================

    private static void handleEnchantingCrystalBonus(Player player) {
        if (player.f_36096_ instanceof EnchantmentMenu menu) {
            ItemStack itemSlot = menu.m_38853_(0).m_7993_();
            ItemStack fuelSlot = menu.m_38853_(1).m_7993_();

            // Check for enchanting crystal fuel items
            boolean isCrystal = fuelSlot.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get());
            boolean isBlock = fuelSlot.m_150930_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_());
            if (isCrystal) {
                HAD_CRYSTAL_FUEL_IS_BLOCK.put(player.m_20148_(), false);
            } else if (isBlock) {
                HAD_CRYSTAL_FUEL_IS_BLOCK.put(player.m_20148_(), true);
            }

            boolean hadCrystal = HAD_CRYSTAL_FUEL_IS_BLOCK.containsKey(player.m_20148_());
            boolean wasBlockFuel = HAD_CRYSTAL_FUEL_IS_BLOCK.getOrDefault(player.m_20148_(), false);

            ItemStack lastSeen = LAST_SEEN_ENCHANT_ITEM.get(player.m_20148_());
            boolean wasEnchanted = lastSeen != null && hasAnyEnchantments(lastSeen);
            boolean nowEnchanted = !itemSlot.m_41619_() && hasAnyEnchantments(itemSlot);

            // The bonus fires on the tick the item slot changes from unenchanted to enchanted
            // while crystal fuel was seen. Comparing with the copy saved last tick catches that
            // change once.
            if (!wasEnchanted && nowEnchanted && hadCrystal) {
                // Block: 2-4 random bonus enchantments at lv1-5
                // Item:  1-2 random bonus enchantments at lv1-3
                int bonusMin = wasBlockFuel ? 2 : 1;
                int bonusMax = wasBlockFuel ? 4 : 2;
                int maxLevel = wasBlockFuel ? 5 : 3;
                // Block fuel gives 2 to 4 extra enchantments at levels 1 to 5, and the item gives
                // 1 to 2 at levels 1 to 3. Each level is capped at that enchantment's own maximum.
                int bonusCount = bonusMin + player.m_217043_().m_188503_(bonusMax - bonusMin + 1);
                List<Enchantment> available = getAvailableTableEnchantments(itemSlot);
                RandomSource random = RandomSource.m_216327_();
                // Merge bonuses into existing enchantments instead of replacing
                Map<Enchantment, Integer> merged = new HashMap<>(EnchantmentHelper.m_44831_(itemSlot));
                for (int i = 0; i < bonusCount && !available.isEmpty(); i++) {
                    Enchantment ench = available.get(random.m_188503_(available.size()));
                    int level = 1 + random.m_188503_(maxLevel);
                    level = Math.min(level, ench.m_6586_());
                    available.remove(ench);
                    Integer existingLevel = merged.get(ench);
                    // A bonus only raises an existing level, never lowers it. Each pick is taken
                    // out of the pool, so no enchantment is chosen twice.
                    if (existingLevel == null || existingLevel < level) {
                        merged.put(ench, level);
                    }
                }
                // A plain book is replaced by an enchanted book carrying the enchantments
                if (itemSlot.m_41720_() == Items.f_42517_) {
                    ItemStack enchantedBook = new ItemStack(Items.f_42690_);
                    EnchantmentHelper.m_44865_(merged, enchantedBook);
                    menu.m_38853_(0).m_5852_(enchantedBook);
                } else {
                    EnchantmentHelper.m_44865_(merged, itemSlot);
                }
                // Clearing the fuel memory means the next enchant needs crystal fuel in the slot
                // again.
                HAD_CRYSTAL_FUEL_IS_BLOCK.remove(player.m_20148_());
            }

            LAST_SEEN_ENCHANT_ITEM.put(player.m_20148_(), itemSlot.m_41777_());
        } else {
            // Leaving the enchanting menu drops both entries, so a later session starts with
            // nothing remembered.
            LAST_SEEN_ENCHANT_ITEM.remove(player.m_20148_());
            HAD_CRYSTAL_FUEL_IS_BLOCK.remove(player.m_20148_());
        }
    }

    private static List<Enchantment> getAvailableTableEnchantments(ItemStack stack) {
        List<Enchantment> available = new ArrayList<>();
        // By the time the tick handler runs, the table has already turned a book into an
        // enchanted book, so both count as a book.
        boolean isBook = stack.m_41720_() == Items.f_42517_ || stack.m_41720_() == Items.f_42690_;
        // Goes through every registered enchantment, skipping any that fail the three flag checks.
        // For any non-book, it keeps only those that apply to the stack.
        for (Enchantment ench : ForgeRegistries.ENCHANTMENTS) {
            if (ench.m_6591_()) continue;
            if (ench.m_6589_()) continue;
            if (!ench.m_6592_()) continue;
            if (isBook || ench.m_6081_(stack)) {
                available.add(ench);
            }
        }
        return available;
    }

    private static boolean hasAnyEnchantments(ItemStack stack) {
        return !EnchantmentHelper.m_44831_(stack).isEmpty();
    }

    // ==================== Dual Personality ====================

    private static void handleDualPersonalityTick(Player player) {
        DualPersonalityData data = DUAL_PERSONALITY_DATA.get(player.m_20148_());
        if (data == null) return;

        // The cooldown pauses while absorbing, so it only starts counting after settlement.
        if (data.cooldownTicks > 0 && !data.absorbing) {
            data.cooldownTicks--;
        }

        // Prune old damage entries outside 40-tick window
        int nowTick = player.f_19797_;
        data.recentDamage.removeIf(e -> nowTick - e.tick > 40);

        if (data.absorbing) {
            data.absorbTicksRemaining--;

            int level = maxArmorEnchantLevel(ModEnchantments.DUAL_PERSONALITY.get(), player);
            float cap = level * 2.0f * player.m_21233_();

            // Absorption lasts 500 ticks unless the tally goes over the cap first. Both cases
            // settle the same way.
            if (data.absorbTicksRemaining <= 0 || data.recordedAbsorbed > cap) {
                settleDualPersonality(player, data, level);
            }
        } else if (data.cooldownTicks <= 0
                && maxArmorEnchantLevel(ModEnchantments.DUAL_PERSONALITY.get(), player) > 0) {
            float windowSum = 0;
            for (DamageEntry e : data.recentDamage) windowSum += e.amount;
            // With 20 max health, more than 10 damage recorded in the last 40 ticks starts
            // absorbing. The window is cleared so stale hits cannot retrigger it.
            if (windowSum > player.m_21233_() * 0.5f) {
                data.absorbing = true;
                data.recordedAbsorbed = 0;
                data.absorbTicksRemaining = 500;
                data.recentDamage.clear();
            }
        }
    }

    private static void settleDualPersonality(Player player, DualPersonalityData data, int level) {
        // Level 2 settles 70% of what was absorbed, and the ratio never drops below 10%. Absorbing
        // 30 then costs 21.
        float ratio = Math.max(0.1f, 0.9f - level * 0.1f);
        float settleDamage = data.recordedAbsorbed * ratio;

        data.absorbing = false;
        data.recordedAbsorbed = 0;
        data.absorbTicksRemaining = 0;
        // State is reset and the 800-tick cooldown set before the damage is dealt, so the hurt
        // events it causes see an idle, cooling-down entry.
        data.cooldownTicks = 800;
        data.recentDamage.clear();

        if (settleDamage > 0) {
            DUAL_PERSONALITY_SETTLING.set(true);
            try {
                player.m_6469_(player.m_269291_().m_269264_(), settleDamage);
            } finally {
                DUAL_PERSONALITY_SETTLING.set(false);
            }
        }
    }

    // ==================== Drop Enchantments ====================

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (event.getSource() == null) return;

        Player player = getPlayerFromSource(event.getSource());
        if (player == null) return;

        // Super Intelligence - add one enchanting crystal per dropped item
        int level = EnchantmentHelper.m_44843_(ModEnchantments.SUPER_INTELLIGENCE.get(), player.m_21205_());
        if (level > 0) {
            // Count all dropped items
            Collection<ItemEntity> drops = event.getDrops();
            // Adds one crystal per dropped item, summing stack sizes. 70 items give a stack of 64
            // and a stack of 6 when the max stack is 64.
            int totalItems = 0;
            for (ItemEntity drop : drops) {
                totalItems += drop.m_32055_().m_41613_();
            }
            // Add enchanting crystals in full stacks
            int maxStack = ModItems.ENCHANTMENT_CRYSTAL.get().m_41459_();
            for (int crystals = totalItems; crystals > 0; ) {
                int stackSize = Math.min(crystals, maxStack);
                ItemStack crystalStack = new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get(), stackSize);
                drops.add(new ItemEntity(event.getEntity().m_9236_(),
                        event.getEntity().m_20185_(), event.getEntity().m_20186_(), event.getEntity().m_20189_(), crystalStack));
                crystals -= stackSize;
            }
        }

        // Looting: 50% chance to duplicate all drops
        int lootingLevel = EnchantmentHelper.m_44843_(ModEnchantments.SUPER_LOOTING.get(), player.m_21205_());
        if (lootingLevel > 0 && event.getEntity().m_9236_().f_46441_.m_188501_() < 0.5f) {
            // Runs after the crystals are added, so a successful roll duplicates those too.
            Collection<ItemEntity> drops = event.getDrops();
            List<ItemEntity> duplicates = new ArrayList<>();
            for (ItemEntity drop : drops) {
                ItemStack copy = drop.m_32055_().m_41777_();
                duplicates.add(new ItemEntity(event.getEntity().m_9236_(),
                        event.getEntity().m_20185_(), event.getEntity().m_20186_(), event.getEntity().m_20189_(), copy));
            }
            drops.addAll(duplicates);
        }
    }

    // ==================== Helpers ====================

    private static boolean isSuperStrengthActive(Player player) {
        Long activeUntil = SUPER_STRENGTH_ACTIVE_UNTIL.get(player.m_20148_());
        // Inclusive at the end time, so the bonus still applies on the expiry tick itself.
        return activeUntil != null && activeUntil >= player.m_9236_().m_46467_();
    }

    private static void handleSuperStrengthTick(Player player) {
        long gameTime = player.m_9236_().m_46467_();
        // 检查是否该移除属性加成
        Long activeUntil = SUPER_STRENGTH_ACTIVE_UNTIL.get(player.m_20148_());
        // Expiry is handled before any new activation, so the attributes are removed and added
        // again only when activation happens in the same tick.
        if (activeUntil != null && activeUntil < gameTime) {
            SUPER_STRENGTH_ACTIVE_UNTIL.remove(player.m_20148_());
            removeSuperStrengthAttributes(player);
        }

        // 接下来：检测是否需要激活
        int level = maxArmorEnchantLevel(ModEnchantments.SUPER_STRENGTH.get(), player);
        if (level <= 0) return;

        // Activation is tried every 100 player ticks. With 160-tick bursts the bonus overlaps, but
        // each try still uses up a crystal block.
        if (player.f_19797_ % 100 != 0) return;

        boolean consumed = false;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_())) {
                stack.m_41774_(1);
                consumed = true;
                break;
            }
        }
        if (!consumed) return;

        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11705_, player.m_5720_(), 1.0f, 1.0f);
        int dur = 160;
        applySuperStrengthAttributes(player);
        // The expiry time is the game time when the burst started plus 160, matching the 160-tick
        // effects applied below.
        SUPER_STRENGTH_ACTIVE_UNTIL.put(player.m_20148_(), gameTime + dur);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, dur, 9));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19616_, dur, 9));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, dur, 9));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, dur, 9));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19601_, dur, 4));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, dur, 2));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, dur, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, dur, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, dur, 3));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, dur, 4));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, dur, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, dur, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19621_, dur, 9));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, dur, 2));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19592_, dur, 0));
    }

    private static void applySuperStrengthAttributes(Player player) {
        // Every attribute gets the same +30% multiplier on its total.
        float ratio = 0.3f;
        applyOrUpdateModifier(player, Attributes.f_22276_, SUPER_STRENGTH_HP_UUID, "Super Strength HP", ratio);
        applyOrUpdateModifier(player, Attributes.f_22284_, SUPER_STRENGTH_ARMOR_UUID, "Super Strength Armor", ratio);
        applyOrUpdateModifier(player, Attributes.f_22285_, SUPER_STRENGTH_TOUGHNESS_UUID, "Super Strength Toughness", ratio);
        applyOrUpdateModifier(player, Attributes.f_22283_, SUPER_STRENGTH_SPEED_UUID, "Super Strength Attack Speed", ratio);
        applyOrUpdateModifier(player, Attributes.f_22279_, SUPER_STRENGTH_MOVE_UUID, "Super Strength Move Speed", ratio);
        applyOrUpdateModifier(player, Attributes.f_22278_, SUPER_STRENGTH_KB_UUID, "Super Strength KB Resist", ratio);
    }

    private static void applyOrUpdateModifier(Player player, Attribute attr, UUID uuid, String name, float ratio) {
        AttributeInstance instance = player.m_21051_(attr);
        if (instance == null) return;
        AttributeModifier existing = instance.m_22111_(uuid);
        // A modifier that already has the same amount and operation is kept as is. Otherwise it is
        // replaced, so calling this every tick adds nothing extra.
        if (existing != null && Double.compare(existing.m_22218_(), ratio) == 0
                && existing.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
            return;
        }
        if (existing != null) instance.m_22130_(existing);
        instance.m_22118_(new AttributeModifier(uuid, name, ratio, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    private static void removeSuperStrengthAttributes(Player player) {
        AttributeInstance hp = player.m_21051_(Attributes.f_22276_);
        if (hp != null) hp.m_22120_(SUPER_STRENGTH_HP_UUID);
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        if (armor != null) armor.m_22120_(SUPER_STRENGTH_ARMOR_UUID);
        AttributeInstance tough = player.m_21051_(Attributes.f_22285_);
        if (tough != null) tough.m_22120_(SUPER_STRENGTH_TOUGHNESS_UUID);
        AttributeInstance atkSpd = player.m_21051_(Attributes.f_22283_);
        if (atkSpd != null) atkSpd.m_22120_(SUPER_STRENGTH_SPEED_UUID);
        AttributeInstance move = player.m_21051_(Attributes.f_22279_);
        if (move != null) move.m_22120_(SUPER_STRENGTH_MOVE_UUID);
        AttributeInstance kb = player.m_21051_(Attributes.f_22278_);
        if (kb != null) kb.m_22120_(SUPER_STRENGTH_KB_UUID);
    }

    private static int getResonanceThroneLevel(Player player) {
        int chainLevel = totalArmorEnchantLevel(ModEnchantments.RESONANCE_CHAIN.get(), player);
        // The chain total wins. The throne total is used only when no armor piece has the chain
        // enchantment.
        if (chainLevel > 0) return chainLevel;
        return totalArmorEnchantLevel(ModEnchantments.THRONE.get(), player);
    }

    private static void handleResonanceThroneAttributes(Player player) {
        int activeLevel = getResonanceThroneLevel(player);
        if (activeLevel <= 0) {
            removeResonanceThroneAttributes(player);
            return;
        }
        // 20% per level on six attributes: level 2 gives +40% to each.
        float ratio = activeLevel * 0.2f;
        applyOrUpdateModifier(player, Attributes.f_22276_, RESONANCE_HP_UUID, "Resonance/Throne HP", ratio);

        applyOrUpdateModifier(player, Attributes.f_22284_, RESONANCE_ARMOR_UUID, "Resonance/Throne Armor", ratio);
        applyOrUpdateModifier(player, Attributes.f_22285_, RESONANCE_TOUGHNESS_UUID, "Resonance/Throne Toughness", ratio);

        applyOrUpdateModifier(player, Attributes.f_22283_, RESONANCE_ATKSPEED_UUID, "Resonance/Throne AtkSpd", ratio);
        applyOrUpdateModifier(player, Attributes.f_22279_, RESONANCE_MOVE_UUID, "Resonance/Throne Move", ratio);
        applyOrUpdateModifier(player, Attributes.f_22278_, RESONANCE_KB_UUID, "Resonance/Throne KB", ratio);
    }

    private static void removeResonanceThroneAttributes(Player player) {
        AttributeInstance hp = player.m_21051_(Attributes.f_22276_);
        if (hp != null) hp.m_22120_(RESONANCE_HP_UUID);

        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        if (armor != null) armor.m_22120_(RESONANCE_ARMOR_UUID);

        AttributeInstance tough = player.m_21051_(Attributes.f_22285_);
        if (tough != null) tough.m_22120_(RESONANCE_TOUGHNESS_UUID);

        AttributeInstance atkSpd = player.m_21051_(Attributes.f_22283_);
        if (atkSpd != null) atkSpd.m_22120_(RESONANCE_ATKSPEED_UUID);

        AttributeInstance move = player.m_21051_(Attributes.f_22279_);
        if (move != null) move.m_22120_(RESONANCE_MOVE_UUID);

        AttributeInstance kb = player.m_21051_(Attributes.f_22278_);
        if (kb != null) kb.m_22120_(RESONANCE_KB_UUID);
    }

    public static void setClientStomachValue(int value) {
        // Only these two accessors read or write the cached value.
        clientStomachCache = value;
    }

    public static int getClientStomachValue() {
        return clientStomachCache;
    }

    private static int getDavidDaiStomach(Player player) {
        // A missing key reads as 0 and a negative stored value is treated as 0.
        return Math.max(0, player.getPersistentData().m_128451_("SuperDisenchantingCraftDavidDaiStomach"));
    }

    private static void setDavidDaiStomach(Player player, int value) {
        // Zero or less removes the key rather than storing 0.
        if (value <= 0) {
            player.getPersistentData().m_128473_("SuperDisenchantingCraftDavidDaiStomach");
        } else {
            player.getPersistentData().m_128405_("SuperDisenchantingCraftDavidDaiStomach", value);
        }
    }

    private static void handleDavidDaiTick(Player player) {

        int level = maxArmorEnchantLevel(ModEnchantments.DAVID_DAI.get(), player);
        if (level <= 0) return;
        // Capacity is 200 per level, using the highest piece.
        int maxStomach = level * 200;

        int stomach = getDavidDaiStomach(player);

        int foodLevel = player.m_36324_().m_38702_();
        // Food above 20 moves into the stomach up to capacity: food 26 with room for 4 stores 4
        // and leaves food at 22.
        if (foodLevel > 20 && stomach < maxStomach) {
            int overflow = foodLevel - 20;
            int addAmount = Math.min(overflow, maxStomach - stomach);
            stomach += addAmount;
            player.m_36324_().m_38705_(foodLevel - addAmount);
            setDavidDaiStomach(player, stomach);
        }

        float saturationLevel = player.m_36324_().m_38722_();
        float maxAllowedSat = player.m_36324_().m_38702_();
        // Saturation above the food level moves into the stomach in whole points. The fractional
        // part stays in saturation.
        if (saturationLevel > maxAllowedSat && stomach < maxStomach) {
            int overflow = (int) (saturationLevel - maxAllowedSat);
            if (overflow > 0) {
                int addAmount = Math.min(overflow, maxStomach - stomach);
                stomach += addAmount;
                player.m_36324_().m_38717_(saturationLevel - addAmount);
                setDavidDaiStomach(player, stomach);
            }
        }

        if (player.m_21223_() < player.m_21233_() && stomach > 0) {
            float missingHealth = player.m_21233_() - player.m_21223_();
            // Each stomach point heals 2 health, rounded up toward full: 5 missing health uses 3
            // points and heals 6.
            int healFromStomach = Math.min(stomach, (int) Math.ceil(missingHealth / 2.0f));
            float actualHeal = healFromStomach * 2.0f;
            player.m_5634_(actualHeal);
            stomach -= healFromStomach;
            setDavidDaiStomach(player, stomach);
        }

        if (stomach <= 0) {
            setDavidDaiStomach(player, 0);
        }

        // The server sends the value to the owning client every 20 ticks. Changes between sends
        // are not synced.
        if (!player.m_9236_().f_46443_ && player.f_19797_ % 20 == 0) {
            int currentStomach = getDavidDaiStomach(player);
            ServerPlayer sp = player instanceof ServerPlayer ? (ServerPlayer) player : null;
            if (sp != null) {
                StomachSyncPacket packet = new StomachSyncPacket(player.m_20148_(), currentStomach);
                ModNetwork.CHANNEL.sendTo(packet, sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            }
        }
    }

    private static float[] absorbDavidDaiDamage(Player player, float incomingDamage) {
        int level = maxArmorEnchantLevel(ModEnchantments.DAVID_DAI.get(), player);
        if (level <= 0) return new float[]{incomingDamage};

        int stomach = getDavidDaiStomach(player);
        if (stomach <= 0) return new float[]{incomingDamage};

        // Spends ceil(damage / 2) stomach points, up to what is stored, and removes that many
        // points of damage. A 7-damage hit with 10 stored spends 4 and lets 3 through.
        int absorbAmount = (int) Math.ceil(incomingDamage / 2.0f);

        // 实际吸收量 = min(需吸收量, 当前胃)
        absorbAmount = Math.min(absorbAmount, stomach);
        stomach -= absorbAmount;

        if (stomach <= 0) {
            setDavidDaiStomach(player, 0);
        } else {
            setDavidDaiStomach(player, stomach);
        }

        float remainingDamage = incomingDamage - absorbAmount;
        if (remainingDamage < 0) remainingDamage = 0;
        return new float[]{remainingDamage};
    }

    @SubscribeEvent
    public static void onLootingLevel(LootingLevelEvent event) {
        if (event.getDamageSource() == null) return;
        // Only a player who is the responsible entity of the hit gets +2 looting per level.
        if (event.getDamageSource().m_7639_() instanceof Player player) {
            int level = EnchantmentHelper.m_44843_(ModEnchantments.SUPER_LOOTING.get(), player.m_21205_());
            if (level > 0) {
                event.setLootingLevel(event.getLootingLevel() + level * 2);
            }
        }
    }

    private static void handleUndecayedDivineBody(Player player) {
        int level = maxArmorEnchantLevel(ModEnchantments.UNDECAYED_DIVINE_BODY.get(), player);
        if (level <= 0) {
            return;
        }

        if (player.f_19797_ % 20 == 0) {
            // Heals 10% of max health every 20 ticks while the enchantment is worn.
            player.m_5634_(player.m_21233_() * 0.1f);
        }

        UndecayedDivineData ud = UNDECAYED_DATA.get(player.m_20148_());
        if (ud != null) {

            ud.recentDamage.removeIf(e -> player.f_19797_ - e.tick > 40);

            boolean hasRecentDamage = false;
            for (DamageEntry e : ud.recentDamage) {
                if (player.f_19797_ - e.tick <= 300) {
                    hasRecentDamage = true;
                    break;
                }
            }
            // With no hit left in the window, invulnerability is capped at 20 ticks, so the extra
            // time stacked by hits wears off.
            if (!hasRecentDamage) {
                if (player.f_19802_ > 20) {
                    player.f_19802_ = 20;
                }
            }
        }
    }

    private static void handleAuthorityWar(Player player) {
        AuthorityWarData wd = AUTHORITY_WAR_DATA.get(player.m_20148_());
        if (wd == null) return;
        // The stacked bonus is dropped 300 ticks after the last hit, and the whole entry is
        // removed.
        if (player.f_19797_ - wd.lastHitTick > 300) {
            wd.accumulatedBonus = 0;
            AUTHORITY_WAR_DATA.remove(player.m_20148_());
        }
    }

    private static void handleWingsNeverBurn(Player player) {
        UUID playerId = player.m_20148_();
        int level = maxArmorEnchantLevel(ModEnchantments.WINGS_NEVER_BURN.get(), player);
        if (level <= 0) {

            Boolean previousMayfly = WINGS_PREVIOUS_MAYFLY.remove(playerId);
            if (previousMayfly != null && !player.m_7500_() && !player.m_5833_()) {
                player.m_150110_().f_35936_ = previousMayfly;
                if (!previousMayfly) {
                    player.m_150110_().f_35935_ = false;
                }
                player.m_6885_();
            }
            return;
        }

        // putIfAbsent keeps the permission from before the enchantment was worn, so the later
        // restore returns to that value and not to the granted one.
        WINGS_PREVIOUS_MAYFLY.putIfAbsent(playerId, player.m_150110_().f_35936_);

        if (!player.m_150110_().f_35936_) {
            player.m_150110_().f_35936_ = true;
            player.m_6885_();
        }

        // Fall distance is cleared every tick, and a hidden effect is refreshed for 200 ticks each
        // tick.
        player.f_19789_ = 0;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 200, 0, false, false, true));
    }

    private static void applyOldEaterFoodEffects(Player player, ItemStack food) {
        if (EnchantmentHelper.m_44843_(ModEnchantments.OLD_EATER.get(), player.m_6844_(EquipmentSlot.HEAD)) <= 0) return;
        FoodProperties properties = food.m_41720_().m_41473_();
        if (properties == null) {
            return;
        }
        // Each beneficial food effect is added again at twice its amplifier plus one. The duration
        // is doubled unless it is negative, which is kept as is. The effect's chance is not rolled
        // here.
        for (Pair<MobEffectInstance, Float> effectEntry : properties.m_38749_()) {
            MobEffectInstance original = effectEntry.getFirst();
            if (original != null && original.m_19544_().m_19486_()) {
                int doubledDuration = original.m_19557_() < 0 ? original.m_19557_() : original.m_19557_() * 2;
                int doubledAmplifier = original.m_19564_() * 2 + 1;
                player.m_7292_(new MobEffectInstance(
                        original.m_19544_(),
                        doubledDuration,
                        doubledAmplifier,
                        original.m_19571_(),
                        original.m_19572_(),
                        original.m_19575_()
                ));
            }
        }
    }

    private static void handleMayYouBeWell(Player player) {
        int level = maxArmorEnchantLevel(ModEnchantments.MAY_YOU_BE_WELL.get(), player);
        if (level <= 0) return;

        // Effects are collected first and removed afterwards, so the active-effect collection is
        // not changed while it is being iterated.
        List<MobEffect> toRemove = new ArrayList<>();
        for (MobEffectInstance effect : player.m_21220_()) {
            if (!effect.m_19544_().m_19486_()) {
                toRemove.add(effect.m_19544_());
            }
        }
        for (MobEffect effect : toRemove) {
            player.m_21195_(effect);
        }
    }

    private static void handleBreakAllLaws(Player player) {
        int level = maxArmorEnchantLevel(ModEnchantments.BREAK_ALL_LAWS.get(), player);

        if (level <= 0) return;

        // Clearing fall distance every tick means the wearer never builds up fall damage.
        player.f_19789_ = 0;
    }
}
