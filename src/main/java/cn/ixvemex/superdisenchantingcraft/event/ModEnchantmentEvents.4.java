package cn.ixvemex.superdisenchantingcraft.event;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.AdaptiveContainerItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.CoatedArmorItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.DeclaratoryDelusionBookItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.MagicForgedEdgeItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public class ModEnchantmentEvents {
    private static final UUID ATTACK_BOOST_UUID = UUID.fromString("1a2b3c4d-5e6f-7a8b-9c0d-1e2f3a4b5c6d");

    /**
     * Re-entry guard for the extra hit in applyEmberBlade. That hit can raise damage events again
     * on this thread, and the flag makes the nested call return at once instead of chaining
     * another ember hit.
     */
    private static final ThreadLocal<Boolean> EMBER_BLADE_PROCESSING = ThreadLocal.withInitial(() -> false);

    /**
     * Set only while onDelusionBookDamage replays damage. Both book handlers return early while it
     * is true, so the replayed hits are neither cancelled by the immunity check nor redirected a
     * second time.
     */
    private static final ThreadLocal<Boolean> DELUSION_BOOK_PROCESSING = ThreadLocal.withInitial(() -> false);

    /**
     * Last game time a temporal ring was shown, keyed by attacker UUID. It gates only the
     * particles and sound, never the debuffs.
     */
    private static final Map<UUID, Long> TEMPORAL_RING_LAST = new HashMap<>();

    private static final DustParticleOptions TEMPORAL_GOLD_DUST = new DustParticleOptions(new Vector3f(0.95F, 0.78F, 0.22F), 1.6F);

    /**
     * Per-player channel state. stopMagicForgedEdgeUse removes the entry, and
     * tickMagicForgedEdgeUse recreates it if it is missing.
     */
    private static final Map<UUID, MagicForgedEdgeUseData> MAGIC_FORGED_EDGE_USE = new HashMap<>();

    private static class MagicForgedEdgeUseData {
        int ticksHeld;
        int ticksSinceDamage;
        int ticksSinceFuel;
        boolean active;
    }

    /**
     * Each call raises the amplifier by one, up to level - 1, and adds 600 ticks, capped at 72000
     * * level. For example, at level 3 with amplifier 1 and 500 ticks left, the result is
     * amplifier 2 and 1100 ticks. An amplifier already above the cap is kept, never lowered. At
     * level 1 the amplifier stays 0.
     */
    private static void applySwordInStone(Player player, int level) {
        MobEffectInstance current = player.m_21124_(MobEffects.f_19600_);
        int maxAmplifier = level - 1;
        int duration = 600;
        int amplifier = 0;
        if (current != null) {
            amplifier = Math.min(current.m_19564_() + 1, maxAmplifier);
            // Keeps an existing amplifier that is higher than maxAmplifier.
            amplifier = Math.max(current.m_19564_(), amplifier);
            // 负数时长视为无限，保持不变
            if (current.m_19557_() < 0) {
                duration = current.m_19557_();
            } else {
                duration = Math.min(current.m_19557_() + 600, 72000 * level);
            }
        }
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, duration, amplifier));
    }

    /**
     * Runs at HIGHEST so the cancel lands first. The NORMAL handler below does not receive
     * cancelled events, so immunity wins over redirection.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDelusionBookImmunity(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (DELUSION_BOOK_PROCESSING.get()) return;

        if (event.getEntity() instanceof Player player && DeclaratoryDelusionBookItem.isActive(player)) {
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
        if (target.m_6673_(source)) return;

        float original = event.getAmount();
        if (original <= 0.0F) return;

        // The original attack is cancelled and the same amount is replayed under the guard.
        // Without the flag, the replay would re-enter both handlers.
        event.setCanceled(true);
        DELUSION_BOOK_PROCESSING.set(true);
        try {
            target.m_6469_(source, original);
            // The second hit only happens if the target survived the replayed one.
            if (target.m_6084_()) {
                target.m_6469_(player.m_269291_().m_269075_(player), player.m_21233_() * 100.0F);
            }
            if (target.m_6084_()) {
                float currentMax = (float) target.m_21133_(Attributes.f_22276_);
                // Halves the base of Attributes.f_22276_ with a floor of 1, so 20 becomes 10 and
                // 1.5 becomes 1. The current value is then clamped so it never exceeds the new
                // maximum.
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
        if (event.getSlotType() != EquipmentSlot.MAINHAND && event.getSlotType() != EquipmentSlot.OFFHAND) return;

        ItemStack stack = event.getItemStack();
        // Stacks with no tag, or with a value of zero or below, get no modifier. The fixed UUID
        // gives the modifier the same identity every time it is added.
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
        // Only this mod's items get a description line, and AdaptiveContainerItem is excluded.
        if (itemId != null && itemId.m_135827_().equals("super_disenchanting_craft")
                && !(stack.m_41720_() instanceof AdaptiveContainerItem)) {
            String descKey = "item.super_disenchanting_craft." + itemId.m_135815_() + ".desc";
            String translated = Component.m_237115_(descKey).getString();
            // An untranslated key resolves to the key text itself, so an item without a ".desc"
            // entry gets no extra line.
            if (!translated.equals(descKey)) {
                ChatFormatting color = getItemDescColor(itemId.m_135815_());
                // Each newline in the translation becomes its own tooltip line.
                for (String line : translated.split("\n")) {
                    event.getToolTip().add(Component.m_237113_(line).m_130940_(color));
                }
            }
        }

        if (stack.m_41720_() instanceof EnchantedBookItem) {
            Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(stack);
            for (Enchantment ench : enchants.keySet()) {
                ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(ench);
                // There is no missing-translation check here, so an enchantment without a ".desc"
                // entry shows the raw key.
                if (id != null && id.m_135827_().equals("super_disenchanting_craft")) {
                    String descKey = "enchantment.super_disenchanting_craft." + id.m_135815_() + ".desc";
                    event.getToolTip().add(Component.m_237115_(descKey).m_130940_(ChatFormatting.DARK_GRAY));
                }
            }
        }
    }

    private static void addCoatedArmorTooltip(ItemTooltipEvent event, ItemStack stack) {
        var player = event.getEntity();
        boolean active = CoatedArmorItem.isFullSet(player);
        double reduction = CoatedArmorItem.getSetDamageReduction(player);
        int enchantmentCount = CoatedArmorItem.getFullSetEnchantmentCount(player);

        event.getToolTip().add(Component.m_237115_("item.super_disenchanting_craft.enchantment_coated.tagline").m_130940_(ChatFormatting.LIGHT_PURPLE));
        event.getToolTip().add(Component.m_237115_("item.super_disenchanting_craft.enchantment_coated.upgrade").m_130940_(ChatFormatting.GRAY));
        event.getToolTip().add(Component.m_237110_("item.super_disenchanting_craft.enchantment_coated.set", active ? "已激活" : "未激活").m_130940_(active ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY));
        // The reduction is a fraction shown as a percent, so 0.25 becomes 25.0.
        event.getToolTip().add(Component.m_237110_("item.super_disenchanting_craft.enchantment_coated.reduction", reduction * 100.0).m_130940_(ChatFormatting.AQUA));
        event.getToolTip().add(Component.m_237110_("item.super_disenchanting_craft.enchantment_coated.damage_bonus", enchantmentCount, enchantmentCount * 1.0).m_130940_(ChatFormatting.RED));
    }

    private static final Set<String> PURPLE_DESC_ITEMS = Set.of(
            "portable_disenchanting_barrel",
            "enchantment_overdrive_core", "compressed_overdrive_core", "ultra_compressed_overdrive_core",
            "enchantment_crystal", "enchantment_crystal_block",
            "rainbow_mystery_flower",
            "divine_pickaxe", "enchantment_crystal_sword", "enchantment_crystal_pickaxe",
            "forged_crystals_claymore",
            "adaptive_container"
    );

    private static final Set<String> AQUA_DESC_ITEMS = Set.of(
            "declaratory_delusion_book", "unfinished_play"
    );

    /**
     * The checks run in order, so "disenchanting_barrel" is yellow even if it were added to one of
     * the sets.
     */
    private static ChatFormatting getItemDescColor(String path) {
        if (path.equals("disenchanting_barrel")) return ChatFormatting.YELLOW;
        if (PURPLE_DESC_ITEMS.contains(path)) return ChatFormatting.LIGHT_PURPLE;
        if (AQUA_DESC_ITEMS.contains(path)) return ChatFormatting.AQUA;
        return ChatFormatting.DARK_GRAY;
    }

    private static void stripEquipmentAndEffects(LivingEntity target) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = target.m_6844_(slot);
            if (!stack.m_41619_()) {
                // A copy is handed over before the slot is emptied, because the slot stack is
                // replaced right after.
                target.m_19983_(stack.m_41777_());
                target.m_8061_(slot, ItemStack.f_41583_);
            }
        }
        target.m_21219_();
    }

    private static void applyTemporalDebuffs(Player attacker, LivingEntity target) {
        // Duration is 6460 ticks and amplifier 9, and the same applies to the neighbours. The
        // target's effects are applied on both sides before the client returns.
        int duration = 6460;

        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 9));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, duration, 9));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, duration, 9));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 9));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, duration, 9));

        if (target.m_9236_().f_46443_) return;

        List<LivingEntity> affected = new ArrayList<>();
        affected.add(target);

        // The box is around the target's block position, grown by 5 on every side. Players other
        // than the target are skipped.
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
        // Cooldown of 40 ticks per attacker. With the last ring at 100, a call at 139 skips the
        // ring and one at 140 shows it.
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
        // The radius is half the entity's width plus 0.35, with a minimum of 0.65. A width of 0.6
        // gives 0.65, and a width of 1.4 gives 1.05.
        double radius = Math.max(0.65D, entity.m_20205_() * 0.5D + 0.35D);
        double y = entity.m_20186_() + 0.06D;

        // Sixteen points, 22.5 degrees apart. Every second point adds a second particle (8 in
        // all), and every fourth point adds a third (4 in all).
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
        float currentMax = (float) target.m_21133_(Attributes.f_22276_);
        // Max is cut to 80%, never below 1, so 20 becomes 16.
        float newMax = currentMax * 0.80F;
        newMax = Math.max(newMax, 1.0F);
        target.m_21051_(Attributes.f_22276_).m_22100_(newMax);
        target.m_21153_(Math.min(target.m_21223_(), newMax));
    }

    private static Player getPlayerFromSource(DamageSource source) {
        // m_7639_ is tried first, and m_7640_ is used only when that gives no player.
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

        // Rounds remaining fire ticks up to half-second steps, with a minimum of 1. For example,
        // 25 ticks gives 3 steps, and at level 2 that is 9 damage.
        int halfSecondIntervals = Math.max(1, (remainingFireTicks + 9) / 10);
        float damage = halfSecondIntervals * 1.5F * level;

        // remainingFireTicks was read before these resets, so the damage uses the value from
        // before the reset.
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
        // The sum of all enchantment levels, which is 0 for a stack with none.
        return EnchantmentHelper.m_44831_(stack).values().stream().mapToInt(Integer::intValue).sum();
    }

    public static boolean hasEnchantmentCrystal(Player player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get())) return true;
        }
        return false;
    }

    /**
     * Takes one from the first matching slot only. Returns false if no crystal is found.
     */
    public static boolean consumeEnchantmentCrystal(Player player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get())) {
                stack.m_41774_(1);
                return true;
            }
        }
        return false;
    }

    public static void beginMagicForgedEdgeUse(Player player) {
        MagicForgedEdgeUseData data = new MagicForgedEdgeUseData();
        data.active = true;
        MAGIC_FORGED_EDGE_USE.put(player.m_20148_(), data);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11736_, player.m_5720_(), 0.8F, 0.8F);
    }

    public static void stopMagicForgedEdgeUse(Player player) {
        MAGIC_FORGED_EDGE_USE.remove(player.m_20148_());
    }

    public static void tickMagicForgedEdgeUse(Player player, ItemStack stack) {
        // Server side only, and only while the item in use is a MagicForgedEdgeItem.
        if (player.m_9236_().f_46443_ || !player.m_6117_() || !(player.m_21211_().m_41720_() instanceof MagicForgedEdgeItem)) return;

        // computeIfAbsent lets ticking proceed even if beginMagicForgedEdgeUse was not called.
        MagicForgedEdgeUseData data = MAGIC_FORGED_EDGE_USE.computeIfAbsent(player.m_20148_(), ignored -> new MagicForgedEdgeUseData());
        data.active = true;
        data.ticksHeld++;
        data.ticksSinceDamage++;
        data.ticksSinceFuel++;

        // Every 60 ticks one crystal is used unless m_7500_() is true. The counter resets before
        // the attempt. If no crystal is found, use stops and the channel state is removed.
        if (!player.m_7500_() && data.ticksSinceFuel >= 60) {
            data.ticksSinceFuel = 0;
            if (!consumeEnchantmentCrystal(player)) {
                player.m_5810_();
                stopMagicForgedEdgeUse(player);
                return;
            }
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11705_, player.m_5720_(), 1.0F, 1.0F);
        }

        // Channel damage fires every 10 ticks held.
        if (data.ticksSinceDamage >= 10) {
            data.ticksSinceDamage = 0;
            applyMagicForgedEdgeChannelDamage(player, stack);
        }

        addMagicForgedEdgeParticles(player);
        // The 65-tick effect is reapplied every tick, so it lasts only about 3 seconds after
        // channelling ends.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 65, 2, false, false, true));
    }

    private static float damageAfterArmor(LivingEntity target, float amount) {
        double armor = target.m_21133_(Attributes.f_22284_);
        double toughness = target.m_21133_(Attributes.f_22285_);
        // For example, armor 20, toughness 0 and amount 10 give 20 - 5 = 15, which falls inside
        // [4, 20]. Damage is then 10 * (1 - 15/25) = 4.
        float reduction = (float) Mth.m_14008_(armor - amount / (2.0D + toughness / 4.0D), armor * 0.2D, 20.0D);
        return amount * (1.0F - reduction / 25.0F);
    }

    // 二分查找护甲减免前所需的伤害，使减免后的伤害达到期望值
    private static float bypassArmor(LivingEntity target, float desiredDamage) {
        // Nothing to offset when the desired damage is zero or less, or when m_21230_() is zero or
        // less.
        if (desiredDamage <= 0.0F || target.m_21230_() <= 0) return desiredDamage;

        float low = desiredDamage;
        float high = desiredDamage;
        // Doubles the upper bound until it passes, stopping at 100 times the desired damage.
        while (damageAfterArmor(target, high) < desiredDamage && high < desiredDamage * 100.0F) {
            high *= 2.0F;
        }
        // Sixteen halvings narrow the gap to 1/65536 of its width. high stays on the side that
        // reaches the target, unless the bound stopped at its limit.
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
        // Falls back to 3 when the attribute is absent, and never goes below 1.
        return reach == null ? 3.0D : Math.max(1.0D, reach.m_22135_());
    }

    private static boolean isForgedEdgeDomainActive(Player player) {
        MagicForgedEdgeUseData data = MAGIC_FORGED_EDGE_USE.get(player.m_20148_());
        // Needs a live entry, the active flag, and the item still in use.
        return data != null && data.active && player.m_6117_() && player.m_21211_().m_41720_() instanceof MagicForgedEdgeItem;
    }

    private static void recordForgedEdgeDamage(ItemStack stack, float damage) {
        if (damage <= 0.0F) return;
        CompoundTag tag = stack.m_41784_();
        // The stored value only ever rises. A missing key reads as 0, so the first positive hit is
        // always stored.
        if (damage > tag.m_128457_("ForgedEdgeHighestDamage")) {
            tag.m_128350_("ForgedEdgeHighestDamage", damage);
        }
    }

    private static float getForgedEdgeHighestDamage(ItemStack stack) {
        return stack.m_41784_().m_128457_("ForgedEdgeHighestDamage");
    }
}
