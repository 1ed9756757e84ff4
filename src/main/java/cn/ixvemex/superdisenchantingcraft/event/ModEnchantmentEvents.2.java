package cn.ixvemex.superdisenchantingcraft.event;
import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.AdaptiveContainerItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.CoatedArmorItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.DevouringLifeDeathItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.MagicForgedEdgeItem;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public class ModEnchantmentEvents {

    // 重入保护：防止破极花瓣斩杀逻辑重复触发
    private static final ThreadLocal<Boolean> ALIGNED_PETAL_PROCESSING = ThreadLocal.withInitial(() -> false);
    // 重入保护：燕返追加伤害期间置位
    private static final ThreadLocal<Boolean> FULL_BODY_TACKLE_ACTIVE = ThreadLocal.withInitial(() -> false);
    /**
     * This flag is checked before absorbing. While it is set, hits skip absorption and go through
     * normal reduction.
     */
    private static final ThreadLocal<Boolean> DUAL_PERSONALITY_SETTLING = ThreadLocal.withInitial(() -> false);
    // 魔锻之刃 AoE 伤害进行中的标志
    private static final ThreadLocal<Boolean> MAGIC_FORGED_EDGE_AOE = ThreadLocal.withInitial(() -> false);

    /**
     * This damage type is one of those that Break All Laws always cancels.
     */
    private static final ResourceKey<DamageType> ALIGNED_PETAL_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("super_disenchanting_craft", "aligned_petal"));

    // === 回声化形苏醒状态 ===
    // UUID -> 内部状态；追踪每名玩家的回声化形苏醒状态
    private static final Map<UUID, EchoAwakenData> ECHO_AWAKEN_DATA = new HashMap<>();

    private static class EchoAwakenData {
        boolean isActive;           // 玩家是否处于苏醒状态
        int remainingTicks;         // 剩余持续 ticks
        int cooldownTicks;          // 剩余冷却 ticks
        long lastDoubleDamageGameTime; // 上一次双倍伤害时的游戏时间（用于频率限制）
    }

    // === 双相人格状态 ===
    private static class DualPersonalityData {
        final Deque<DamageEntry> recentDamage = new ArrayDeque<>(); // 双相人格伤害记录
        boolean absorbing;              // 双相人格是否正在吸收伤害
        float recordedAbsorbed;         // 本次吸收所累计吸收的伤害
        int absorbTicksRemaining;       // 吸收效果剩余 ticks
        int cooldownTicks;              // 冷却剩余 ticks
    }

    private static class DamageEntry {
        final int tick;
        final float amount;

        DamageEntry(int tick, float amount) {
            this.tick = tick;
            this.amount = amount;
        }
    }

    private static final Map<UUID, DualPersonalityData> DUAL_PERSONALITY_DATA = new HashMap<>();

    // === 未朽神躯记录 ===
    private static final Map<UUID, UndecayedDivineData> UNDECAYED_DATA = new HashMap<>();

    private static class UndecayedDivineData {
        final Deque<DamageEntry> recentDamage = new ArrayDeque<>();
        int lastResetTick; // 上次重置的游戏刻
    }

    // === 权威之战叠加状态 ===
    private static final Map<UUID, AuthorityWarData> AUTHORITY_WAR_DATA = new HashMap<>();

    private static class AuthorityWarData {
        float accumulatedBonus; // 累计伤害加成倍率
        int lastHitTick;        // 最后一次命中的游戏刻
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
            if (hasGraceScroll(playerVictim)
                    && playerVictim.m_217043_().m_188501_() < Math.min(getPositiveEffectCount(playerVictim) * 0.03f, 0.81f)) {
                event.setCanceled(true);
                playerVictim.m_9236_().m_6263_(null, playerVictim.m_20185_(), playerVictim.m_20186_(), playerVictim.m_20189_(),
                        SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 1.5f);
                return;
            }
        }

        // 自适应容器（Adaptive Container）：免疫已记录过的伤害来源（免疫时取消整个事件）
        AdaptiveContainerItem.DamageSourceData adaptiveDamage = AdaptiveContainerItem.describe(event.getSource());
        // Recording happens only for hits that were not cancelled as immune.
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
            // The amplifier is zero-based, so amplifier 2 (level III) multiplies damage by 1 + 3 ×
            // 0.1 = 1.3.
            event.setAmount(event.getAmount() * (1 + (crystallization.m_19564_() + 1) * 0.1f));
        }

        if (event.getSource() == null) return;

        // === 玩家攻击逻辑 ===
        Player player = getPlayerFromSource(event.getSource());
        if (player != null) {
            LivingEntity target = event.getEntity();

            // === 大切（Big Slice）：对最大生命值更高的目标每级增伤 15% ===
            int bigSliceLevel = EnchantmentHelper.m_44843_(ModEnchantments.BIG_SLICE.get(), player.m_21205_());
            if (bigSliceLevel > 0) {
                float targetMax = target.m_21233_();
                if (targetMax > player.m_21233_()) {
                    // Level 2 multiplies damage by 1.3, and only when the target's max health is
                    // strictly higher.
                    event.setAmount(event.getAmount() * (1.0f + bigSliceLevel * 0.15f));
                }
            }

            // === 逢魔之舞（Death & Dance）：叠加缓慢 ===
            int deathDanceLevel = EnchantmentHelper.m_44843_(ModEnchantments.DEATH_AND_DANCE.get(), player.m_21205_());
            if (deathDanceLevel > 0) {
                // Level 3 adds ceil(6 / 5) = 2 levels per hit against a threshold of 6. Starting
                // from no Slowness, the third hit triggers.
                int addedLevels = (int) Math.ceil(deathDanceLevel * 2.0f / 5.0f); // 每次命中+(附魔等级*2/5)向上取整级
                int threshold = deathDanceLevel * 2; // 等级达到附魔等级×2时触发
                MobEffectInstance current = target.m_21124_(MobEffects.f_19597_);
                int currentLevel = current != null ? current.m_19564_() + 1 : 0; // MobEffectInstance存储0-indexed；+1还原为实际显示等级
                int currentDuration = current != null ? current.m_19557_() : 0;
                int newLevel = currentLevel + addedLevels;
                // Each stack extends the remaining duration instead of resetting it. The added 300
                // ticks are 15 seconds.
                int newDuration = currentDuration + 300; // 每次叠加在现有持续时间基础上累加15秒

                if (newLevel >= threshold) {
                    // 触发：清空缓慢效果，并按累积层数造成基于攻击力的伤害
                    int clearedLayers = newLevel;
                    target.m_21195_(MobEffects.f_19597_);
                    float attackDamage = (float) player.m_21133_(Attributes.f_22281_);
                    // The burst is a separate hurt call, not a change to this event. With 10
                    // attack damage and 6 layers it deals 10 × 6 × 1.5 = 90.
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
                AuthorityWarData wd = AUTHORITY_WAR_DATA.computeIfAbsent(player.m_20148_(), k -> new AuthorityWarData());
                wd.lastHitTick = player.f_19797_;
                float maxBonus = warLevel * 10.0f;
                if (wd.accumulatedBonus > 0) {
                    event.setAmount(event.getAmount() * (1.0f + wd.accumulatedBonus));
                }
            }

            // === 燕返（Full Body Tackle）：追加一次等于自身护甲值的伤害 ===
            int tackleLevel = EnchantmentHelper.m_44843_(ModEnchantments.FULL_BODY_TACKLE.get(), player.m_21205_());
            // The extra hurt call re-enters this handler on the same thread. The flag stops that
            // nested event from adding another tackle, and the finally block clears it even if the
            // hurt call throws.
            if (tackleLevel > 0 && !FULL_BODY_TACKLE_ACTIVE.get()) {
                float armorValue = (float) player.m_21133_(Attributes.f_22284_);
                if (armorValue > 0) {
                    FULL_BODY_TACKLE_ACTIVE.set(true);
                    try {
                        target.f_19802_ = 0; // 重置无敌时间，确保伤害生效
                        target.m_6469_(player.m_269291_().m_269075_(player), armorValue); // 造成等于护甲值的伤害
                    } finally {
                        FULL_BODY_TACKLE_ACTIVE.set(false);
                    }
                }
            }

            // === 双刃之剑（Glass Cannon）：伤害加成 ===
            int glassCannonDmg = maxArmorEnchantLevel(ModEnchantments.GLASS_CANNON.get(), player);
            if (glassCannonDmg > 0) {
                // Level 1 gives a ratio of 0.5 and ×1.75 damage. Level 3 gives 0.7 and ×2.05.
                float reductionRatio = glassCannonDmg * 0.1f + 0.4f;
                float damageMultiplier = 1.0f + 1.5f * reductionRatio;
                event.setAmount(event.getAmount() * damageMultiplier);
            }

            // === 咒怨卷轴·真（Cursed Scroll Lite）：自身每个负面效果增伤 3% ===
            int cursedDamageLevel = EnchantmentHelper.m_44843_(ModEnchantments.CURSED_SCROLL_LITE.get(), player.m_6844_(EquipmentSlot.CHEST));
            // Only the chest slot is read for this enchantment, not the main hand.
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
                if (!(target instanceof Player)) {
                    stripEquipmentAndEffects(target);
                }
            }

            // === 权理·时空（Authority Temporal）：攻击时应用负面效果 ===
            int tempLevel = EnchantmentHelper.m_44843_(ModEnchantments.AUTHORITY_TEMPORAL.get(), player.m_21205_());
            if (tempLevel > 0) {
                applyTemporalDebuffs(player, target);
            }

            // === 权理·分形（Authority Fractal）：分形连结 ===
            int fractalLevel = EnchantmentHelper.m_44843_(ModEnchantments.AUTHORITY_FRACTAL.get(), player.m_21205_());
            if (fractalLevel > 0) {
                applyFractalLink(player, target, fractalLevel);
            }

            // === 回声化形（Echo Form Awaken）：苏醒状态下双倍伤害，间隔至少 10 游戏刻 ===
            int echoAwakenLevel = maxArmorEnchantLevel(ModEnchantments.ECHO_FORM_AWAKEN.get(), player);
            if (echoAwakenLevel > 0) {
                EchoAwakenData awakenData = ECHO_AWAKEN_DATA.get(player.m_20148_());
                if (awakenData != null && awakenData.isActive) {
                    long gameTime = player.m_9236_().m_46467_();
                    // Doubling happens at most once per 10 ticks of world game time. Hits inside
                    // that gap deal normal damage.
                    if (gameTime - awakenData.lastDoubleDamageGameTime >= 10) {
                        awakenData.lastDoubleDamageGameTime = gameTime;
                        event.setAmount(event.getAmount() * 2.0f);
                    }
                }
            }

            // === 铁之波动（Iron Wave Slash）：攻击时触发吸收效果 ===
            int ironWaveLevel = maxArmorEnchantLevel(ModEnchantments.IRON_WAVE_SLASH.get(), player);
            if (ironWaveLevel > 0) {
                applyIronWaveAbsorption(player, ironWaveLevel);
            }

            // === 宿命之刃（Fate Blade）：攻击增伤 30% ===
            int bladeLevel = EnchantmentHelper.m_44843_(ModEnchantments.BLADE_STRIKES_FATE.get(), player.m_21205_());
            if (bladeLevel > 0) {
                event.setAmount(event.getAmount() * 1.3f);
            }

            // === 共鸣椅座（Resonance Throne）：攻击增伤 20%/级 ===
            int resonanceThroneLevel = getResonanceThroneLevel(player);
            if (resonanceThroneLevel > 0) {
                event.setAmount(event.getAmount() * (1.0f + resonanceThroneLevel * 0.2f));
            }

            // === 不屈皇冠（Unbending Crown）：额外伤害 = 最大生命值 10% ===
            int unbendingLevel = EnchantmentHelper.m_44843_(ModEnchantments.UNBENDING_CROWN.get(), player.m_6844_(EquipmentSlot.HEAD));
            if (unbendingLevel > 0) {
                // The flat bonus is added after the earlier multipliers, so they do not scale it,
                // but the strength draught below still does. With 20 max health this adds 2, which
                // becomes 2.6 under the draught.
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
                // The bypass comes last so it works on the fully scaled amount. It is skipped when
                // the source already carries the tag checked here.
                event.setAmount(bypassArmor(event.getEntity(), event.getAmount()));
            }

            // === 破极花瓣（Aligned Petal）：斩杀（在所有增伤结算后施加，重入保护以防双重触发） ===
            int alignedPetalLevel = EnchantmentHelper.m_44843_(ModEnchantments.ALIGNED_PETAL.get(), player.m_21205_());
            // This runs after every bonus and the armour bypass, so it sees the final amount. The
            // flag keeps hurt events raised inside it from triggering it again.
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
            // While absorbing, the hit is zeroed and its amount, already raised by any
            // attacker-side bonuses, is added to the tally. The early return skips every
            // reduction, counter and cancel below. The settle flag lets damage dealt during
            // settlement take the normal path instead of being absorbed again.
            if (dpData != null && dpData.absorbing && !DUAL_PERSONALITY_SETTLING.get()) {
                float origAmount = event.getAmount();
                event.setAmount(0); // 吸收伤害，玩家不受影响
                dpData.recordedAbsorbed += origAmount;
                int dpLevel = maxArmorEnchantLevel(ModEnchantments.DUAL_PERSONALITY.get(), victim);
                // Settlement fires only when the tally strictly exceeds the cap. For example,
                // level 2 with 20 max health gives a cap of 2 × 2 × 20 = 80.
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
                int bigSliceLevel = EnchantmentHelper.m_44843_(ModEnchantments.BIG_SLICE.get(), victim.m_21205_());
                if (bigSliceLevel > 0) {
                    float attackerMax = attacker.m_21233_();
                    float victimMax = victim.m_21233_();
                    if (attackerMax > victimMax) {
                        float bigSliceReduction = bigSliceLevel * 0.1f;
                        // The floor of 1 also raises hits already below 1 up to 1. Level 3 removes
                        // 30%.
                        newAmount = Math.max(1.0f, newAmount * (1.0f - bigSliceReduction));
                    }
                }
            }

            // === 高纯度消散（High Purity Dissipation）：累积任意装备部位 ===
            int dissipationLevel = totalArmorEnchantLevel(ModEnchantments.HIGH_PURITY_DISSIPATION.get(), victim);
            if (dissipationLevel > 0) {
                // Levels are summed across all armour pieces at 5% each. The 95% cap is reached at
                // level 19.
                float reduction = Math.min(dissipationLevel * 0.05f, 0.95f);
                newAmount = Math.max(1.0f, newAmount * (1.0f - reduction));
            }

            // === 聚力胸甲（Momentum Chestplate）：速度越高 → 减伤越高 ===
            int momentumLevel = EnchantmentHelper.m_44843_(ModEnchantments.MOMENTUM_CHESTPLATE.get(), victim.m_6844_(EquipmentSlot.CHEST));
            if (momentumLevel > 0) {
                float speed = victim.m_6113_();
                // For example, level 2 at speed 0.1 gives 0.2 / 1.2 ≈ 0.167 per unit, squared to ≈
                // 0.028, times 1 unit ≈ 2.8% reduction.
                float perUnit = (0.1f * momentumLevel) / (1.0f + speed * momentumLevel);
                perUnit = perUnit * perUnit; // 平方衰减
                float units = speed / 0.1f;
                float reduction = Math.min(units * perUnit, 0.95f);
                newAmount = Math.max(1.0f, newAmount * (1.0f - reduction));
            }

            // === 涂层甲 & 吞噬生死：减伤 ===
            double coatedReduction = CoatedArmorItem.getSetDamageReduction(victim);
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
                    // The roll does not depend on the final amount. A counter can fire even when a
                    // later step cancels the hit.
                    if (victim.m_217043_().m_188501_() < 0.2f) {
                        fireSonicBoom(victim, attacker, counterLevel);
                    }
                }
            }

            // === 铁之波动（Iron Wave Slash）：受击防御 ===
            int ironWaveLevel = maxArmorEnchantLevel(ModEnchantments.IRON_WAVE_SLASH.get(), victim);
            if (ironWaveLevel > 0) {
                applyIronWaveDefense(victim, ironWaveLevel);
            }

            // === 未朽神躯（Undecayed Divine Body）：40 游戏刻窗口内伤害上限为最大 HP 的 2%；超出时取消 ===
            int undecayedLevel = maxArmorEnchantLevel(ModEnchantments.UNDECAYED_DIVINE_BODY.get(), victim);
            if (undecayedLevel > 0) {
                float maxDamagePerWindow = victim.m_21233_() * 0.02f;
                UndecayedDivineData ud = UNDECAYED_DATA.computeIfAbsent(victim.m_20148_(), k -> new UndecayedDivineData());
                // The window is measured on the victim's own tick counter. The clamped amount, not
                // the raw one, is stored, so the window total can reach the cap but never pass it.
                // With 20 max health, at most 0.4 damage lands per 40 ticks.
                ud.recentDamage.removeIf(e1 -> victim.f_19797_ - e1.tick > 40); // 40 游戏刻=2 秒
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
            // Undecayed Divine Body has already stored its clamped amount by this point. A hit
            // cancelled here still counts toward that 40-tick window.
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
}
