package cn.ixvemex.superdisenchantingcraft.event;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.network.ModNetwork;
import cn.ixvemex.superdisenchantingcraft.network.StomachSyncPacket;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

/**
 * Per-player state here lives in static maps keyed by UUID. It is not saved with the player,
 * except the stomach, which is kept in persistent data.
 */
@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public class ModEnchantmentEvents {

    /**
     * Fixed UUIDs let every modifier be found and removed again by identity. Super strength and
     * resonance/throne use separate UUIDs, so their bonuses can both be on at once.
     */
    private static final UUID SUPER_STRENGTH_HP_UUID = UUID.fromString("a1c2d3e4-f5b6-7890-1234-567890abcde1");
    private static final UUID SUPER_STRENGTH_ARMOR_UUID = UUID.fromString("b2d3e4f5-a6c7-8901-2345-67890abcde12");
    private static final UUID SUPER_STRENGTH_TOUGHNESS_UUID = UUID.fromString("c3e4f5a6-b7d8-9012-3456-7890abcdef23");
    private static final UUID SUPER_STRENGTH_SPEED_UUID = UUID.fromString("e5a6b7c8-d9f0-1234-5678-90abcdefab45");
    private static final UUID SUPER_STRENGTH_MOVE_UUID = UUID.fromString("f6b7c8d9-e0a1-2345-6789-0abcdefabc56");
    private static final UUID SUPER_STRENGTH_KB_UUID = UUID.fromString("a7c8d9e0-f1b2-3456-789a-bcdefabcd67");
    private static final UUID RESONANCE_HP_UUID = UUID.fromString("b001d2e3-f4a5-6789-0abc-def012345678");
    private static final UUID RESONANCE_ARMOR_UUID = UUID.fromString("c002e3f4-a5b6-7890-1bcd-ef0123456789");
    private static final UUID RESONANCE_TOUGHNESS_UUID = UUID.fromString("d003f4a5-b6c7-8901-2cde-f01234567890");
    private static final UUID RESONANCE_ATKSPEED_UUID = UUID.fromString("f005b6c7-d8e9-0123-4efa-1234567890ab");
    private static final UUID RESONANCE_MOVE_UUID = UUID.fromString("a006c7d8-e9f0-1234-5fab-234567890abc");
    private static final UUID RESONANCE_KB_UUID = UUID.fromString("b007d8e9-f0a1-2345-6fbc-34567890abcd");

    // 超级力量属性加成的到期游戏时间
    private static final Map<UUID, Long> SUPER_STRENGTH_ACTIVE_UNTIL = new HashMap<>();

    private static void handleSuperStrengthTick(Player player) {
        long gameTime = player.m_9236_().m_46467_();
        // 检查是否该移除属性加成
        Long activeUntil = SUPER_STRENGTH_ACTIVE_UNTIL.get(player.m_20148_());
        // The expiry check runs before the level check, so the attribute bonus is still removed
        // after the enchanted armor comes off. Removal happens only once gameTime is strictly past
        // the stored time.
        if (activeUntil != null && activeUntil < gameTime) {
            SUPER_STRENGTH_ACTIVE_UNTIL.remove(player.m_20148_());
            removeSuperStrengthAttributes(player);
        }

        // 接下来：检测是否需要激活
        int level = maxArmorEnchantLevel(ModEnchantments.SUPER_STRENGTH.get(), player);
        if (level <= 0) return;

        // Activation is tried only when f_19797_ is a multiple of 100. At most one crystal is
        // taken per attempt, from the first matching slot.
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
        // The 160-tick duration is longer than the 100-tick activation interval. A crystal taken
        // 100 ticks later moves the expiry from t+160 to t+260, so the bonus stays on without a
        // gap while crystals last.
        int dur = 160;
        applySuperStrengthAttributes(player);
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
        // An instance holds one modifier per UUID, so a differing one is removed before the new
        // one is added. An identical amount and operation returns early, which makes repeated
        // calls each tick cost nothing.
        AttributeModifier existing = instance.m_22111_(uuid);
        if (existing != null && Double.compare(existing.m_22218_(), ratio) == 0
                && existing.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
            return;
        }
        if (existing != null) instance.m_22130_(existing);
        // MULTIPLY_TOTAL scales the final value by (1 + ratio). A ratio of 0.3 turns 20 into 26
        // when no other multipliers apply.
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
        // Resonance chain takes precedence: the throne level is used only when the summed chain
        // level is zero.
        if (chainLevel > 0) return chainLevel;
        return totalArmorEnchantLevel(ModEnchantments.THRONE.get(), player);
    }

    private static void handleResonanceThroneAttributes(Player player) {
        int activeLevel = getResonanceThroneLevel(player);
        if (activeLevel <= 0) {
            removeResonanceThroneAttributes(player);
            return;
        }
        // The ratio grows by 0.2 per summed level. A total of 5 gives 1.0, which doubles each
        // attribute.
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

    /**
     * This is a single static value rather than a per-player map. It holds whatever the last
     * setClientStomachValue call wrote.
     */
    private static int clientStomachCache = 0;

    public static void setClientStomachValue(int value) {
        clientStomachCache = value;
    }

    public static int getClientStomachValue() {
        return clientStomachCache;
    }

    private static int getDavidDaiStomach(Player player) {
        return Math.max(0, player.getPersistentData().m_128451_("SuperDisenchantingCraftDavidDaiStomach"));
    }

    private static void setDavidDaiStomach(Player player, int value) {
        // A stomach of zero or less deletes the key instead of storing 0. The getter clamps any
        // negative stored value back to 0.
        if (value <= 0) {
            player.getPersistentData().m_128473_("SuperDisenchantingCraftDavidDaiStomach");
        } else {
            player.getPersistentData().m_128405_("SuperDisenchantingCraftDavidDaiStomach", value);
        }
    }

    private static void handleDavidDaiTick(Player player) {

        int level = maxArmorEnchantLevel(ModEnchantments.DAVID_DAI.get(), player);
        if (level <= 0) return;
        int maxStomach = level * 200;

        int stomach = getDavidDaiStomach(player);

        int foodLevel = player.m_36324_().m_38702_();
        if (foodLevel > 20 && stomach < maxStomach) {
            // Food above 20 moves into the stomach up to the cap of 200 per level. At food 26 with
            // stomach 195 of 200, 5 units move and food drops to 21.
            int overflow = foodLevel - 20;
            int addAmount = Math.min(overflow, maxStomach - stomach);
            stomach += addAmount;
            player.m_36324_().m_38705_(foodLevel - addAmount);
            setDavidDaiStomach(player, stomach);
        }

        float saturationLevel = player.m_36324_().m_38722_();
        float maxAllowedSat = player.m_36324_().m_38702_();
        if (saturationLevel > maxAllowedSat && stomach < maxStomach) {
            // Saturation above the current food level moves over in whole units, and the fraction
            // stays. With saturation 12.7 and food 10, 2 units move and saturation becomes 10.7.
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
            // Each stomach unit heals 2. With 5 health missing, ceil(2.5) = 3 units are spent and
            // 6 is healed, capped by the units held.
            int healFromStomach = Math.min(stomach, (int) Math.ceil(missingHealth / 2.0f));
            float actualHeal = healFromStomach * 2.0f;
            player.m_5634_(actualHeal);
            stomach -= healFromStomach;
            setDavidDaiStomach(player, stomach);
        }

        if (stomach <= 0) {
            setDavidDaiStomach(player, 0);
        }

        // The stomach value is sent once every 20 ticks, and only to a ServerPlayer.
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

        // Incoming damage 7 asks for ceil(3.5) = 4 units. With 10 units stored, 6 remain and 7 - 4
        // = 3 damage passes through.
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
        // The remainder is clamped at zero so the caller never receives negative damage.
        if (remainingDamage < 0) remainingDamage = 0;
        return new float[]{remainingDamage};
    }

    @SubscribeEvent
    public static void onLootingLevel(LootingLevelEvent event) {
        if (event.getDamageSource() == null) return;
        if (event.getDamageSource().m_7639_() instanceof Player player) {
            int level = EnchantmentHelper.m_44843_(ModEnchantments.SUPER_LOOTING.get(), player.m_21205_());
            if (level > 0) {
                // Each SUPER_LOOTING level on the stack from m_21205_ adds 2 to the looting level.
                // A null damage source leaves the event untouched.
                event.setLootingLevel(event.getLootingLevel() + level * 2);
            }
        }
    }

    private static final Map<UUID, UndecayedDivineData> UNDECAYED_DATA = new HashMap<>();

    private static class UndecayedDivineData {
        final Deque<DamageEntry> recentDamage = new ArrayDeque<>();
        int lastResetTick;
    }

    private static class DamageEntry {
        final int tick;
        final float amount;
        DamageEntry(int tick, float amount) { this.tick = tick; this.amount = amount; }
    }

    private static void handleUndecayedDivineBody(Player player) {
        int level = maxArmorEnchantLevel(ModEnchantments.UNDECAYED_DIVINE_BODY.get(), player);
        if (level <= 0) {
            return;
        }

        if (player.f_19797_ % 20 == 0) {
            // Every 20 ticks this heals 10% of the value from m_21233_.
            player.m_5634_(player.m_21233_() * 0.1f);
        }

        UndecayedDivineData ud = UNDECAYED_DATA.get(player.m_20148_());
        if (ud != null) {

            // Entries older than 40 ticks are dropped on every tick. The 300-tick check then runs
            // on what is left.
            ud.recentDamage.removeIf(e -> player.f_19797_ - e.tick > 40);

            boolean hasRecentDamage = false;
            for (DamageEntry e : ud.recentDamage) {
                if (player.f_19797_ - e.tick <= 300) {
                    hasRecentDamage = true;
                    break;
                }
            }
            // f_19802_ is capped at 20 only when an entry for the player exists and has no
            // qualifying damage.
            if (!hasRecentDamage) {
                if (player.f_19802_ > 20) {
                    player.f_19802_ = 20;
                }
            }
        }
    }

    private static final Map<UUID, AuthorityWarData> AUTHORITY_WAR_DATA = new HashMap<>();

    private static class AuthorityWarData {
        float accumulatedBonus;
        int lastHitTick;
    }

    private static void handleAuthorityWar(Player player) {
        AuthorityWarData wd = AUTHORITY_WAR_DATA.get(player.m_20148_());
        if (wd == null) return;
        // The bonus is reset and the entry dropped after more than 300 ticks since lastHitTick. A
        // missing entry means nothing is tracked.
        if (player.f_19797_ - wd.lastHitTick > 300) {
            wd.accumulatedBonus = 0;
            AUTHORITY_WAR_DATA.remove(player.m_20148_());
        }
    }

    private static final Map<UUID, Boolean> WINGS_PREVIOUS_MAYFLY = new HashMap<>();

    private static void handleWingsNeverBurn(Player player) {
        UUID playerId = player.m_20148_();
        int level = maxArmorEnchantLevel(ModEnchantments.WINGS_NEVER_BURN.get(), player);
        if (level <= 0) {

            Boolean previousMayfly = WINGS_PREVIOUS_MAYFLY.remove(playerId);
            // The saved flag is restored only when both m_7500_ and m_5833_ are false. The map
            // entry is dropped either way.
            if (previousMayfly != null && !player.m_7500_() && !player.m_5833_()) {
                player.m_150110_().f_35936_ = previousMayfly;
                // When the saved flag was false, f_35935_ is also cleared so the player does not
                // stay in that state.
                if (!previousMayfly) {
                    player.m_150110_().f_35935_ = false;
                }
                player.m_6885_();
            }
            return;
        }

        // putIfAbsent keeps the value from before the first tick with the enchantment. Later
        // ticks, after the flag has been forced on, do not overwrite it.
        WINGS_PREVIOUS_MAYFLY.putIfAbsent(playerId, player.m_150110_().f_35936_);

        if (!player.m_150110_().f_35936_) {
            player.m_150110_().f_35936_ = true;
            player.m_6885_();
        }

        player.f_19789_ = 0;
        // The arguments are ambient false and particles hidden, while the icon stays shown. The
        // 200-tick effect is refreshed every tick the enchantment is worn.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 200, 0, false, false, true));
    }

    private static void applyOldEaterFoodEffects(Player player, ItemStack food) {
        // Only the HEAD slot is checked, not the highest level across the armor.
        if (EnchantmentHelper.m_44843_(ModEnchantments.OLD_EATER.get(), player.m_6844_(EquipmentSlot.HEAD)) <= 0) return;
        FoodProperties properties = food.m_41720_().m_41473_();
        if (properties == null) {
            return;
        }
        for (Pair<MobEffectInstance, Float> effectEntry : properties.m_38749_()) {
            MobEffectInstance original = effectEntry.getFirst();
            if (original != null && original.m_19544_().m_19486_()) {
                // Negative durations are kept as they are. Others double, so 100 becomes 200.
                int doubledDuration = original.m_19557_() < 0 ? original.m_19557_() : original.m_19557_() * 2;
                // The amplifier becomes 2a+1, so 0 becomes 1 and 1 becomes 3.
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

        // Effects are collected first so that none is removed while the collection from m_21220_
        // is being iterated.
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

        // f_19789_ is reset every tick while any armor piece carries the enchantment.
        player.f_19789_ = 0;
    }
}
