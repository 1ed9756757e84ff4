package cn.ixvemex.superdisenchantingcraft.event;
import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.CoatedArmorItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.DevouringLifeDeathItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.MagicForgedEdgeItem;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public class ModEnchantmentEvents {

    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };
    private static final Map<UUID, EchoFormData> ECHO_FORM_TRACKER = new HashMap<>();

    /**
     * Fixed id so each refresh finds and replaces the same modifier.
     */
    private static final UUID GRACE_SCROLL_ATTACK_SPEED_UUID = UUID.fromString("a1b2c3d4-e5f6-7890-abcd-ef1234567890");

    // Re-entrancy guards for damage dealt by the mod's own handlers
    private static final ThreadLocal<Boolean> DUAL_PERSONALITY_SETTLING = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> MAGIC_FORGED_EDGE_EXTRA = ThreadLocal.withInitial(() -> false);
    /**
     * Counted as magic by the forged edge check and the devouring bonus.
     */
    private static final ResourceKey<DamageType> ALIGNED_PETAL_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("super_disenchanting_craft", "aligned_petal"));

    private static class EchoFormData {
        float accumulatedDamage;
        int cooldownTicks;
        int activationTick;
    }

    /**
     * Hits are recorded only while not absorbing and off cooldown.
     */
    private static class DualPersonalityData {
        final Deque<DamageEntry> recentDamage = new ArrayDeque<>();
        boolean absorbing;
        float recordedAbsorbed;
        int absorbTicksRemaining;
        int cooldownTicks;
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
    private static final Map<UUID, AuthorityWarData> AUTHORITY_WAR_DATA = new HashMap<>();

    /**
     * Bonus grows per hit and is clamped to level * 10. The last hit tick records the attacker's
     * tick counter.
     */
    private static class AuthorityWarData {
        float accumulatedBonus;
        int lastHitTick;
    }

    /**
     * Attacker-side changes run in a fixed order and each multiplies the current amount, so they
     * compound. Example: 10 damage with 5 coated enchantments gives 10.5, two counted effects give
     * about 11.14, then execution level 1 on a weakened target gives about 16.71.
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        Player playerAttacker = null;
        if (event.getSource() != null) {
            playerAttacker = getPlayerFromSource(event.getSource());
        }

        if (playerAttacker != null) {
            ItemStack weapon = playerAttacker.m_21205_();
            DamageSource source = event.getSource();
            boolean magic = source.m_276093_(DamageTypes.f_268515_) || source.m_276093_(DamageTypes.f_268530_) || source.m_276093_(ALIGNED_PETAL_DAMAGE);
            if (weapon.m_41720_() instanceof MagicForgedEdgeItem && !magic && !source.m_269533_(DamageTypeTags.f_268738_) && source.m_7640_() == playerAttacker) {
                recordForgedEdgeDamage(weapon, event.getAmount());
            }
            // The guard stops the extra hit dealt below from triggering yet another extra hit. The
            // extra is taken from the amount before the coated, grace, devouring and execution
            // bonuses: 8 damage gives 6.
            if (weapon.m_41720_() instanceof MagicForgedEdgeItem && isForgedEdgeDomainActive(playerAttacker)
                    && !MAGIC_FORGED_EDGE_EXTRA.get() && event.getAmount() > 0) {
                applyMagicForgedEdgeExtraDamage(playerAttacker, event.getAmount() * 0.75F);
            }
            if (weapon.m_41720_() instanceof MagicForgedEdgeItem && getTotalEnchantmentLevels(weapon) >= 20
                    && event.getEntity().m_21023_(ModEffects.CRYSTALLIZATION.get())) {
                MobEffectInstance current = event.getEntity().m_21124_(ModEffects.CRYSTALLIZATION.get());
                // Duration becomes at least 200. Amplifier rises by one on every qualifying hit,
                // with no cap here. The remaining flags are carried over from the current
                // instance.
                event.getEntity().m_7292_(new MobEffectInstance(ModEffects.CRYSTALLIZATION.get(), Math.max(200, current.m_19557_()),
                        current.m_19564_() + 1, current.m_19571_(), current.m_19572_(), current.m_19575_()));
            }
            int coatedEnchantments = CoatedArmorItem.getFullSetEnchantmentCount(playerAttacker);
            if (coatedEnchantments > 0) {
                // Linear 1% per enchantment: 12 enchantments give 1.12 times.
                event.setAmount(event.getAmount() * (1.0F + coatedEnchantments * 0.01F));
            }
            int graceEffectCount = getGraceScrollEffectCount(playerAttacker);
            if (graceEffectCount > 0) {
                // Compounding 3% per counted effect: three effects give about 1.093 times.
                event.setAmount(event.getAmount() * (float) Math.pow(1.0 + 0.03F, graceEffectCount));
            }
            // Without Curios the list is empty, so the bonus below stays at zero.
            List<ItemStack> devouringRings = CuriosCompat.isAvailable()
                    ? CuriosCompat.getActiveItemStacks(playerAttacker, ModItems.DEVOURING_LIFE_DEATH.get())
                    : List.of();
            double devouringBonus = DevouringLifeDeathItem.totalTypeDamageBonus(devouringRings);
            DamageSource attackSource = event.getSource();
            if (devouringBonus > 0
                    && (attackSource.m_276093_(DamageTypes.f_268515_) || attackSource.m_276093_(DamageTypes.f_268530_)
                    || attackSource.m_276093_(ALIGNED_PETAL_DAMAGE) || attackSource.m_269533_(DamageTypeTags.f_268524_))) {
                // Applies only to the two vanilla types, the aligned petal type, or one
                // damage-type tag. A bonus of 0.2 gives 1.2 times.
                event.setAmount(event.getAmount() * (float) (1.0 + devouringBonus));
            }
            int execLevel = EnchantmentHelper.m_44843_(
                    ModEnchantments.EXECUTION_STRIKE.get(), playerAttacker.m_21205_());
            if (execLevel > 0) {
                LivingEntity target = event.getEntity();
                // Uses the target's health before this hit. Each level adds 50%, so level 2
                // doubles the amount.
                if (target.m_21223_() < target.m_21233_() * 0.3f) {
                    event.setAmount(event.getAmount() + event.getAmount() * execLevel * 0.5f);
                }
            }

            int warLevel = EnchantmentHelper.m_44843_(
                    ModEnchantments.AUTHORITY_WAR.get(), playerAttacker.m_21205_());
            if (warLevel > 0) {
                AuthorityWarData wd = AUTHORITY_WAR_DATA.computeIfAbsent(playerAttacker.m_20148_(),
                        k -> new AuthorityWarData());
                // Accrues from the amount after every bonus above, half of each hit. It is capped
                // at 10 per level, so level 2 stops at 20.
                wd.accumulatedBonus += event.getAmount() * 0.5f;
                float maxBonus = warLevel * 10.0f;
                if (wd.accumulatedBonus > maxBonus) wd.accumulatedBonus = maxBonus;
                wd.lastHitTick = playerAttacker.f_19797_;
            }

            int bladeLevel = EnchantmentHelper.m_44843_(
                    ModEnchantments.BLADE_STRIKES_FATE.get(), playerAttacker.m_21205_());
            if (bladeLevel > 0) {
                LivingEntity target = event.getEntity();
                // Only non-player targets that survive this hit, compared against the final
                // amount.
                if (!(target instanceof Player) && target.m_21223_() > event.getAmount()) {
                    reduceMaxHealth(target);
                }
            }
        }

        // The victim branch runs after the attacker branch, so in player-versus-player hits it
        // records the amount already changed by the attacker's bonuses.
        if (event.getEntity() instanceof Player player) {
            // Damage dealt while settling is not recorded again into the history.
            if (!DUAL_PERSONALITY_SETTLING.get()) {
                DualPersonalityData dpData = DUAL_PERSONALITY_DATA.computeIfAbsent(player.m_20148_(),
                        k -> new DualPersonalityData());
                if (!dpData.absorbing && dpData.cooldownTicks <= 0) {
                    dpData.recentDamage.add(new DamageEntry(player.f_19797_, event.getAmount()));
                }
            }

            int undyingLevel = maxArmorEnchantLevel(ModEnchantments.UNDYING_PROTECTION.get(), player);
            // Cancels only when this hit would leave health at zero or below. The early return
            // skips dissipation and echo. The dual personality entry added above stays recorded.
            if (undyingLevel > 0 && player.m_21223_() - event.getAmount() <= 0.0f) {
                event.setCanceled(true);
                triggerUndyingProtection(player, undyingLevel);
                return;
            }
            if (event.getAmount() > 0) {
                applyDissipationDurabilityCost(player);
            }

            int echoLevel = maxArmorEnchantLevel(ModEnchantments.ECHO_FORM.get(), player);
            if (echoLevel > 0) {
                EchoFormData data = ECHO_FORM_TRACKER.computeIfAbsent(player.m_20148_(), k -> new EchoFormData());
                // Counts only hits that got past the undying check, using the final amount.
                data.accumulatedDamage += event.getAmount();
            }
        }
    }

    @SubscribeEvent
    public static void onCoatedArmorFall(LivingFallEvent event) {
        if (event.getEntity() instanceof Player player
                && CoatedArmorItem.isCoated(player.m_6844_(EquipmentSlot.FEET))) {
            // Cancels the whole fall event for coated boots, whatever the height.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onCoatedArmorFireDamage(LivingAttackEvent event) {
        if (event.getEntity() instanceof Player player
                && CoatedArmorItem.isCoated(player.m_6844_(EquipmentSlot.LEGS))
                && event.getSource().m_269533_(DamageTypeTags.f_268745_)) {
            // Cancelled at the attack stage, so no damage event follows for this source.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        if (event.getEntity() == null) return;

        // Runs before the source and killer checks, so it also sees sourceless deaths, non-player
        // kills and player deaths.
        propagateFractalDeath(event);

        if (event.getSource() == null) return;

        Player player = getPlayerFromSource(event.getSource());
        if (player == null) {
            return;
        }

        // Player victims feed neither the ring kill counters nor sword in stone.
        if (event.getEntity() instanceof Player) return;

        if (CuriosCompat.isAvailable()) {
            List<ItemStack> devouringRings = CuriosCompat.getActiveItemStacks(player, ModItems.DEVOURING_LIFE_DEATH.get());
            if (!devouringRings.isEmpty()) {
                for (ItemStack ring : devouringRings) {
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
        // Only the END phase passes, so the rest runs once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().f_46443_) return;

        // Rescue: an item about to break is repaired by 15% at a cost of 315
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            // Fires only within one point of breaking. With max 250, damage must be at least 249.
            if (stack.m_41619_() || !stack.m_41763_()
                    || EnchantmentHelper.m_44843_(ModEnchantments.RESCUE.get(), stack) <= 0
                    || stack.m_41773_() <= 0 || stack.m_41773_() < stack.m_41776_() - 1
                    || player.f_36079_ < 315) continue;
            player.m_6756_(-315);
            // 15% of max rounded up, at least 1. Max 250 repairs 38, taking damage from 249 to
            // 211. Each qualifying slot is charged 315 separately in the same tick.
            int repair = Math.max(1, (int) Math.ceil(stack.m_41776_() * 0.15f));
            stack.m_41721_(Math.max(0, stack.m_41773_() - repair));
        }

        applyCursedScrollBonuses(player);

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
     * Slots other than the four armor slots fall back to 0, the same as HEAD.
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
     * Sums every armor piece: two pieces at level 3 give 6.
     */
    private static int totalArmorEnchantLevel(Enchantment enchantment, Player player) {
        int total = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            total += EnchantmentHelper.m_44843_(enchantment, player.m_6844_(slot));
        }
        return total;
    }

    /**
     * Highest single piece, not a sum: two pieces at level 3 count as 3.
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

        // The old modifier is dropped first so repeated refreshes never stack. Returning after
        // this leaves no modifier at all.
        attackSpeed.m_22120_(GRACE_SCROLL_ATTACK_SPEED_UUID);
        int level = maxArmorEnchantLevel(ModEnchantments.GRACE_SCROLL_TRIAL.get(), player);
        if (level <= 0) {
            return;
        }

        int effectCount = getPositiveEffectCount(player);
        if (effectCount <= 0) {
            return;
        }

        // Size depends on the count of effects only, not the enchantment level. Three effects add
        // about 0.36.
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
            stopMagicForgedEdgeUse(player);
            return;
        }
        int total = getTotalEnchantmentLevels(stack);
        // Reapplied every tick for 45 ticks, so the effect lasts only while the edge is held with
        // 15 or more total levels.
        if (total >= 15) {
            player.m_7292_(new MobEffectInstance(ModEffects.CRYSTAL_ENCHANTMENT.get(), 45, 2, false, false, true));
        }
        if (total >= 20 && player.f_19797_ % 2 == 0) {
        }
    }

    /**
     * Sets the flag every tick on equipped and inventory stacks. Nothing in this method clears it.
     */
    private static void handleEternalDurability(Player player) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            if (!stack.m_41619_() && EnchantmentHelper.m_44843_(ModEnchantments.ETERNAL_DURABILITY.get(), stack) > 0) {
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
            // 1% of max durability rounded up, at least 1, per piece on every damaging hit. Max
            // 363 costs 4.
            int extra = Math.max(1, (int) Math.ceil(stack.m_41776_() * 0.01f));
            stack.m_41622_(extra, player, p -> p.m_21166_(slot));
        }
    }

    private static void fireSonicBoom(Player player, LivingEntity attacker, int level) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;
        Vec3 start = player.m_20182_().m_82520_(0.0, 1.6F, 0.0);
        Vec3 dir = attacker.m_146892_().m_82546_(start).m_82541_();
        double length = start.m_82554_(attacker.m_146892_());
        // One particle per block from 1 to floor(distance) + 6, so the trail runs about six blocks
        // past the attacker.
        for (int i = 1; i < Mth.m_14107_(length) + 7; i++) {
            Vec3 pos = start.m_82549_(dir.m_82490_(i));
            serverLevel.m_8767_(ParticleTypes.f_235902_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
        player.m_5496_(SoundEvents.f_215771_, 3.0f, 1.0f);
        attacker.m_6469_(serverLevel.m_269111_().m_269285_(player), level * 15.0f);
    }

    /**
     * Durability cost is 45 - 4 * level percent: level 1 costs 41%, level 5 costs 25%, and level
     * 12 or more costs nothing. Restored health is 15% of max per level.
     */
    private static void triggerUndyingProtection(Player player, int level) {
        int percent = 45 - level * 4;
        ItemStack bestPiece = ItemStack.f_41583_;
        EquipmentSlot bestSlot = null;
        int bestLevel = 0;
        // Strict comparison, so on equal levels the first slot in HEAD, CHEST, LEGS, FEET order
        // pays the cost.
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = player.m_6844_(slot);
            int lvl = EnchantmentHelper.m_44843_(ModEnchantments.UNDYING_PROTECTION.get(), stack);
            if (lvl > bestLevel) {
                bestLevel = lvl;
                bestPiece = stack;
                bestSlot = slot;
            }
        }
        if (percent > 0 && !bestPiece.m_41619_() && bestSlot != null) {
            // Rounded up and at least 1. Max 363 at 41% costs ceil(148.83) = 149.
            int cost = Math.max(1, (int) Math.ceil(bestPiece.m_41776_() * percent / 100.0f));
            EquipmentSlot slot = bestSlot;
            bestPiece.m_41622_(cost, player, p -> p.m_21166_(slot));
        }
        player.m_21153_(player.m_21233_() * (level * 0.15f));
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12513_, player.m_5720_(), 1.0f, 1.0f);
    }

}
