package cn.ixvemex.superdisenchantingcraft.event;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * All state in this class is kept in plain static maps keyed by player UUID, so it is shared
 * across worlds and is not guarded for concurrent access.
 */
@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public class ModEnchantmentEvents {

    // 返生潮汐之怠数据存储
    private static final Map<UUID, EchoFormData> ECHO_FORM_TRACKER = new HashMap<>();

    // 狅皇散卷的速度修饰符UUID
    private static final UUID CURSED_SPEED_UUID = UUID.fromString("c2b3d4e5-f6a7-8901-bcde-f12345678901");
    /**
     * These flags are true only while one of this class's area damage calls is running on this
     * thread. Each one is set just before the m_6469_ call and cleared in a finally block, so an
     * exception cannot leave it set.
     */
    private static final ThreadLocal<Boolean> MAGIC_FORGED_EDGE_AOE = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> MAGIC_FORGED_EDGE_DOMAIN = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> MAGIC_FORGED_EDGE_EXTRA = ThreadLocal.withInitial(() -> false);

    /**
     * 返生潮汐数据
     */
    private static class EchoFormData {
        /**
         * Damage must reach 75 before the echo sequence fires; the whole amount is then reset, so
         * a total of 90 does not carry 15 over.
         */
        float accumulatedDamage = 0.0f;
        /**
         * Counts down by one on each handleEchoForm call and is set to 600 when the sequence
         * fires.
         */
        int cooldownTicks = 0;
        /**
         * 0 means idle, 1 means the first message is due, and 2 means the second message and the
         * burst are due.
         */
        int activationTick = 0;
    }
    /**
     * Tick of the last ripple, used to allow at most one ripple every 5 ticks per player.
     */
    private static final Map<UUID, Long> FORGED_EDGE_RIPPLE_COOLDOWN = new HashMap<>();
    /**
     * Start tick of the ripple being drawn. It is removed once its age passes 12 ticks.
     */
    private static final Map<UUID, Long> FORGED_EDGE_RIPPLES = new HashMap<>();
    private static final SoundEvent ENDER_DRAGON_FLAP = SoundEvent.m_262824_(ModEnchantmentEvents.ENDER_DRAGON_FLAP_ID);
    private static final DustParticleOptions FORGED_EDGE_BORDER_DUST = new DustParticleOptions(new org.joml.Vector3f(0.48F, 0.08F, 0.85F), 1.15F);
    private static final DustParticleOptions FORGED_EDGE_RIPPLE_DUST = new DustParticleOptions(new org.joml.Vector3f(0.78F, 0.38F, 1.0F), 1.05F);

    /**
     * The search box is a cube grown by reach, so its corners lie farther away than reach. The
     * distance check below trims the hits to a sphere. The player and dead entities are skipped.
     */
    private static void applyMagicForgedEdgeAreaDamage(Player player, float damage) {
        if (damage <= 0.0F) return;

        double reach = magicForgedEdgeReach(player);
        net.minecraft.world.phys.AABB area = player.m_20191_().m_82400_(reach);

        for (LivingEntity nearby : player.m_9236_().m_45976_(LivingEntity.class, area)) {
            if (nearby == player || !nearby.m_6084_()) continue;
            if (player.m_20270_(nearby) > reach) continue;
            if (getTotalEnchantmentLevels(player.m_21205_()) >= 10) {
                nearby.f_19802_ = 0;
            }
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

    /**
     * Damage runs on every call, but the ripple is throttled. If the last ripple was at tick 100,
     * a call at 104 adds none and a call at 105 adds one. A player with no entry always gets a
     * ripple.
     */
    private static void applyMagicForgedEdgeExtraDamage(Player player, float damage) {
        if (damage <= 0.0F) return;
        applyMagicForgedEdgeAreaDamageGuarded(player, damage, true);

        long now = player.m_9236_().m_46467_();
        Long last = FORGED_EDGE_RIPPLE_COOLDOWN.get(player.m_20148_());
        if (last == null || now - last >= 5L) {
            FORGED_EDGE_RIPPLE_COOLDOWN.put(player.m_20148_(), now);
            FORGED_EDGE_RIPPLES.put(player.m_20148_(), now);
            spawnForgedEdgeRipple(player);
        }
    }

    /**
     * With extra true, only AOE and EXTRA are set. With false, it sets the same flags as
     * applyMagicForgedEdgeAreaDamage. There is no zero check here; the caller shown makes that
     * check first.
     */
    private static void applyMagicForgedEdgeAreaDamageGuarded(Player player, float damage, boolean extra) {
        double reach = magicForgedEdgeReach(player);
        net.minecraft.world.phys.AABB area = player.m_20191_().m_82400_(reach);

        for (LivingEntity nearby : player.m_9236_().m_45976_(LivingEntity.class, area)) {
            if (nearby == player || !nearby.m_6084_()) continue;
            if (player.m_20270_(nearby) > reach) continue;
            if (getTotalEnchantmentLevels(player.m_21205_()) >= 10) {
                nearby.f_19802_ = 0;
            }
            MAGIC_FORGED_EDGE_AOE.set(true);
            // DOMAIN and EXTRA are never both true during a hit from this method.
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

    /**
     * Nothing happens when the stack's highest forged-edge damage is zero or less.
     */
    private static void applyMagicForgedEdgeChannelDamage(Player player, ItemStack stack) {
        float damage = getForgedEdgeHighestDamage(stack);
        if (damage <= 0.0F) return;
        applyMagicForgedEdgeAreaDamage(player, damage);
    }

    private static void spawnForgedEdgeRipple(Player player) {
        if (!(player.m_9236_() instanceof ServerLevel server)) return;

        magicForgedEdgeReach(player);
        // This spawns 24 points at 15 degree steps, each given a small outward push of 0.03 along
        // its angle.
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
        // The base count is ceil(radius * 10), bounded by 24 and 96. A radius of 4.5 gives 45
        // points.
        int segments = Mth.m_14045_((int) Math.ceil(radius * 10.0), 24, 96);
        for (int i = 0; i < segments; i++) {
            // Only every third point is drawn per call. Adding player.f_19797_ shifts which third
            // is drawn as that value changes.
            if ((i + player.f_19797_) % 3 != 0) continue;
            double angle = (Math.PI * 2.0 * i) / segments;
            serverLevel.m_8767_(FORGED_EDGE_BORDER_DUST, player.m_20185_() + Math.cos(angle) * radius, y, player.m_20189_() + Math.sin(angle) * radius, 1, 0.015, 0.01, 0.015, 0.0);
        }
        if (player.f_19797_ % 2 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123771_, player.m_20185_(), player.m_20186_() + 0.35, player.m_20189_(), 2, radius * 0.28, 0.05, radius * 0.28, 0.01);
        }
        spawnForgedEdgeRippleFrame(player, serverLevel, radius);
    }

    /**
     * The ripple grows from the centre to full radius over 10 ticks, then holds at full size for
     * ages 11 and 12. With radius 4 at age 5, rippleRadius is 2.0, which gives ceil(24) = 24
     * points.
     */
    private static void spawnForgedEdgeRippleFrame(Player player, ServerLevel serverLevel, double radius) {
        Long start = FORGED_EDGE_RIPPLES.get(player.m_20148_());
        if (start == null) return;
        long age = player.m_9236_().m_46467_() - start;
        if (age > 12L) {
            FORGED_EDGE_RIPPLES.remove(player.m_20148_());
            return;
        }
        double rippleRadius = radius * Math.min(1.0, age / 10.0);
        int segments = Mth.m_14045_((int) Math.ceil(rippleRadius * 12.0), 8, 72);
        for (int i = 0; i < segments; i++) {
            double angle = (Math.PI * 2.0 * i) / segments;
            serverLevel.m_8767_(FORGED_EDGE_RIPPLE_DUST, player.m_20185_() + Math.cos(angle) * rippleRadius, player.m_20186_() + 0.12, player.m_20189_() + Math.sin(angle) * rippleRadius, 1, 0.012, 0.008, 0.012, 0.0);
        }
    }

    /**
     * Returns null for any other entity, including a projectile whose owner is not a player.
     */
    private static Player resolvePlayerFromEntity(Entity entity) {
        if (entity instanceof Player player) {
            return player;
        }
        if (entity instanceof Projectile projectile && projectile.m_19749_() instanceof Player owner) {
            return owner;
        }
        return null;
    }

    // ==================== 花开并蒂 ====================
    private static final ResourceKey<DamageType> ALIGNED_PETAL_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("super_disenchanting_craft", "aligned_petal"));
    /**
     * Tick of the last sweep start. It keeps sweep animations at least 20 ticks apart.
     */
    private static final Map<UUID, Long> ALIGNED_PETAL_LAST = new HashMap<>();
    /**
     * Start tick of the sweep animation currently being drawn.
     */
    private static final Map<UUID, Long> ALIGNED_PETAL_SWEEP = new HashMap<>();
    private static final DustParticleOptions PETAL_VINE_DUST = new DustParticleOptions(new Vector3f(0.88F, 0.06F, 0.1F), 1.9F);
    private static final DustParticleOptions PETAL_VINE_DARK_DUST = new DustParticleOptions(new Vector3f(0.42F, 0.02F, 0.06F), 1.4F);

    /**
     * One full turn takes 20 ticks, with elapsed running from 0 to 19. The closing burst is drawn
     * at 19, and the entry is dropped on the first call at 20 or later.
     */
    private static void handleAlignedPetalSweep(Player player) {
        Long start = ALIGNED_PETAL_SWEEP.get(player.m_20148_());
        if (start == null) return;

        long now = player.m_9236_().m_46467_();
        int elapsed = (int) (now - start);
        if (elapsed >= 20) {
            ALIGNED_PETAL_SWEEP.remove(player.m_20148_());
            return;
        }

        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            double radius = 0.85;
            double y = player.m_20186_() + 0.12;
            for (int i = 0; i < 3; i++) {
                // The three points trail each other by 0.12 tick. At elapsed 5 with i = 2, t is
                // 5.24 / 20 = 0.262, about 94 degrees.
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
        // Level 1 gives 50% of the hit and level 3 gives 100%. Level -1 gives 0, which returns
        // early.
        float aoeDamage = originalDamage * (0.25F + 0.25F * level);
        if (aoeDamage <= 0.0F) return;

        long now = player.m_9236_().m_46467_();
        Long lastSweep = ALIGNED_PETAL_LAST.get(player.m_20148_());
        // Only the sweep animation is throttled. The area damage below still applies on every
        // call.
        if (lastSweep == null || now - lastSweep >= 20L) {
            ALIGNED_PETAL_LAST.put(player.m_20148_(), now);
            ALIGNED_PETAL_SWEEP.put(player.m_20148_(), now);
        }

        // Negative reach values are raised to 0.
        double reach = Math.max(0.0, player.m_21133_(ForgeMod.ENTITY_REACH.get()));
        net.minecraft.world.phys.AABB area = player.m_20191_().m_82400_(reach);
        var damageType = player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(ALIGNED_PETAL_DAMAGE);
        net.minecraft.world.damagesource.DamageSource source = new net.minecraft.world.damagesource.DamageSource(damageType, player, player);

        for (LivingEntity nearby : player.m_9236_().m_45976_(LivingEntity.class, area)) {
            if (nearby == player || !nearby.m_6084_()) continue;
            if (!player.m_19950_(nearby, reach)) continue;
            // Unlike the forged-edge path, this is zeroed for every target, whatever the item's
            // enchantment total.
            nearby.f_19802_ = 0;
            nearby.m_6469_(source, aoeDamage);
        }
    }

    // ==================== 返生潮汐之怠 ====================

    private static void handleEchoForm(Player player) {
        EchoFormData data = ECHO_FORM_TRACKER.computeIfAbsent(player.m_20148_(), k -> new EchoFormData());

        // 冷却中递减冷却计时器
        if (data.cooldownTicks > 0) {
            data.cooldownTicks--;
        }

        // The trigger at the bottom sets 1 at the end of a call. The first message therefore comes
        // on the next call, and the burst comes on the call after that.
        if (data.activationTick > 0) {
            if (data.activationTick == 1) {
                // 第一段：我已启动
                player.m_5661_(Component.m_237113_("\u6211\u5df2\u542f\u52a8").m_130940_(ChatFormatting.AQUA), false);
                data.activationTick = 2;
            } else if (data.activationTick == 2) {
                // 第二段：我已启 + AOE伤害
                player.m_5661_(Component.m_237113_("\u6211\u5df2\u542f").m_130940_(ChatFormatting.AQUA), false);

                // 施加抗性提升 V 和生命恢复 V (amplifier 4)，持续10秒(200 ticks)
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 4));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 4));

                // 对周围5格所有非玩家生物造成等量于玩家最大血量的伤害
                float maxHp = player.m_21233_();
                // The box starts from the player's block and is grown by 5 on each side, giving an
                // 11-block cube with no distance trim. Players, including the user, are skipped,
                // but dead entities are not.
                AABB aabb = new AABB(player.m_20183_()).m_82400_(5.0);
                for (LivingEntity nearby : player.m_9236_().m_45976_(LivingEntity.class, aabb)) {
                    if (nearby instanceof Player) continue;
                    // The damage equals the user's maximum health, for example 20 for a player
                    // with 20 max health.
                    nearby.m_6469_(nearby.m_9236_().m_269111_().m_269425_(), maxHp);
                }

                data.activationTick = 0;
            }
        }

        // 累积伤害 >= 75 且冷却结束时触发
        if (data.accumulatedDamage >= 75.0f && data.cooldownTicks <= 0) {
            data.accumulatedDamage = 0.0f;
            data.cooldownTicks = 600; // 30 seconds cooldown
            data.activationTick = 1; // 开始动画序列
        }
    }

    // ==================== 狅皇散卷 速度加成 ====================

    private static void applyCursedScrollBonuses(Player player) {
        // Only the chest slot is read.
        int cursedLevel = EnchantmentHelper.m_44843_(
                ModEnchantments.CURSED_SCROLL_LITE.get(), player.m_6844_(EquipmentSlot.CHEST));

        if (cursedLevel <= 0) return;

        // 狅皇散卷速度加成：每有一个不利效果，移动速度加成3%（乘算）
        int negativeCount = 0;
        for (MobEffectInstance effect : player.m_21220_()) {
            if (!effect.m_19544_().m_19486_()) {
                negativeCount++;
            }
        }

        // Three harmful effects give 0.09, so MULTIPLY_TOTAL scales speed by 1.09.
        float bonus = negativeCount * 0.03f;

        AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            // 移除旧的UUID修饰符
            AttributeModifier existing = speedAttr.m_22111_(CURSED_SPEED_UUID);
            if (existing != null) {
                speedAttr.m_22130_(existing);
            }
            // 添加新的修饰符（乘算 MULTIPLY_TOTAL）
            if (bonus > 0) {
                speedAttr.m_22118_(new AttributeModifier(
                        CURSED_SPEED_UUID, "Cursed Scroll speed bonus", bonus, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
    }
}
