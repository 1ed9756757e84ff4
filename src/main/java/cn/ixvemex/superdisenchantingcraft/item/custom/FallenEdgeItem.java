/*
 * A trident-based weapon whose timed ability state lives in the player's persistent data under the
 * KEY_ constants, so the state belongs to the player rather than to any one stack. m_7203_
 * switches the ability on when no cooldown remains and it is off. Once it is on, m_7203_ starts a
 * continuous use instead, and m_5551_ passes an in-progress charge to
 * FallenEdgeEvents.interruptCharge. Main-hand damage grows in two steps: m_7167_ doubles the
 * parent's attack modifiers, and getAttributeModifiers adds 15% per enchantment level on top. The
 * "Unbreakable" tag is written again on creation, in m_6883_ and in m_7579_, so the stack keeps
 * it.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.event.FallenEdgeEvents;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;

public class FallenEdgeItem extends TridentItem {
    /**
     * These are key names in the player's persistent compound; renaming one would leave any value
     * already saved under the old name unread.
     */
    public static final String KEY_ACTIVE = "FallenEdgeActive";
    public static final String KEY_REMAINING = "FallenEdgeRemainingTicks";
    public static final String KEY_COOLDOWN = "FallenEdgeCooldown";
    public static final String KEY_CHARGE_COOLDOWN = "FallenEdgeChargeCooldown";
    public static final String KEY_CHARGING = "FallenEdgeCharging";

    public static final String KEY_TARGET_ID = "FallenEdgeTargetId";
    public static final String KEY_TARGET_X = "FallenEdgeTargetX";
    public static final String KEY_TARGET_Y = "FallenEdgeTargetY";
    public static final String KEY_TARGET_Z = "FallenEdgeTargetZ";

    /**
     * Durations are in ticks at 20 per second: 800 ticks give 40 s active and 600 ticks give 30 s
     * of cooldown.
     */
    public static final int ACTIVE_DURATION = 20 * 40;
    public static final int COOLDOWN_DURATION = 20 * 30;
    public static final int CHARGE_COOLDOWN_DURATION = 4;

    public static final double CHARGE_SPEED = 3.0D;
    public static final double MAX_TARGET_DISTANCE = 64.0D;

    public static final float PATH_DAMAGE_MULTIPLIER = 5.0F;
    public static final float IMPACT_DAMAGE_MULTIPLIER = 8.0F;
    public static final float NORMAL_IMPACT_RADIUS = 2.0F;
    public static final float EARLY_IMPACT_RADIUS = 5.0F;
    public static final int EARLY_IMPACT_TICKS = 40;

    public static final int CRYSTALLIZATION_DURATION = 200;
    public static final int NORMAL_CRYSTALLIZATION_AMPLIFIER = 2;
    public static final int EARLY_CRYSTALLIZATION_AMPLIFIER = 3;

    public FallenEdgeItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack m_7968_() {
        ItemStack stack = super.m_7968_();
        stack.m_41784_().m_128379_("Unbreakable", true);
        return stack;
    }

    @Override
    public boolean m_41465_() {
        return false;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // The tag is written again before deferring to the parent, so a stack that lost it regains
        // it here.
        stack.m_41784_().m_128379_("Unbreakable", true);
        super.m_6883_(stack, level, entity, slot, selected);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            int cooldown = getCooldown(player);
            if (cooldown > 0) {
                // (cooldown + 19) / 20 rounds ticks up to whole seconds, so 21 ticks shows 2 and 1
                // tick shows 1 rather than 0.
                player.m_5661_(Component.m_237110_("message.super_disenchanting_craft.fallen_edge.cooldown", (cooldown + 19) / 20)
                        .m_130940_(ChatFormatting.RED), true);
                return InteractionResultHolder.m_19100_(stack);
            }

            // A use while inactive only switches the ability on and clears charging, then returns
            // without starting a continuous use, so charging takes a second use.
            if (!isActive(player)) {
                setActive(player, true);
                setRemainingTicks(player, ACTIVE_DURATION);
                setCharging(player, false);
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_144242_, SoundSource.PLAYERS, 0.9F, 1.0F);
                player.m_5661_(Component.m_237115_("message.super_disenchanting_craft.fallen_edge.activated")
                        .m_130940_(ChatFormatting.AQUA), true);
                // This is called after all three writes above, so it sees the new values.
                FallenEdgeEvents.syncState(player);
                return InteractionResultHolder.m_19092_(stack, false);
            }
        }

        // The client always reaches this check, and the server reaches it only when already
        // active; on the client, isActive reads the client's own copy of the persistent data.
        if (!isActive(player)) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        // This begins a use that can last up to the 72000 ticks returned by m_8105_.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (entity instanceof Player player) {
            // Only the server interrupts, and only while charging is set.
            if (!level.f_46443_ && isCharging(player)) {
                FallenEdgeEvents.interruptCharge(player, true);
            }
        }
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> original = super.m_7167_(slot);
        if (slot != EquipmentSlot.MAINHAND) {
            return original;
        }

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        for (Map.Entry<Attribute, AttributeModifier> entry : original.entries()) {
            AttributeModifier modifier = entry.getValue();
            // Only modifiers on Attributes.f_22281_ are rebuilt, keeping id, name and operation
            // but doubling the amount, so 8 becomes 16; all others are copied unchanged.
            if (entry.getKey() == Attributes.f_22281_) {
                modifier = new AttributeModifier(modifier.m_22209_(), modifier.m_22214_(),
                        modifier.m_22218_() * 2.0D,
                        modifier.m_22217_());
            }
            builder.put(entry.getKey(), modifier);
        }
        return builder.build();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        // This builds on m_7167_, so the doubled amounts carry over and the level bonus is added
        // on top of them.
        Multimap<Attribute, AttributeModifier> base = m_7167_(slot);
        if (slot != EquipmentSlot.MAINHAND) {
            return base;
        }

        // Levels are summed across all enchantments, so levels 5 and 3 give 8 and an amount of
        // 1.2, which MULTIPLY_TOTAL applies as a factor of 2.2; with no enchantments the base map
        // is returned.
        int totalLevels = EnchantmentHelper.m_44831_(stack).values().stream().mapToInt(Integer::intValue).sum();
        if (totalLevels <= 0) {
            return base;
        }

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        for (Map.Entry<Attribute, AttributeModifier> entry : base.entries()) {
            builder.put(entry.getKey(), entry.getValue());
        }
        // The fixed UUID gives this modifier the same identity on every call.
        builder.put(Attributes.f_22281_, new AttributeModifier(UUID.fromString("0b9f3f3b-8d45-4cbe-99b9-0a9d2dbfa8d1"),
                "Fallen Edge enchantment damage", totalLevels * 0.15D, AttributeModifier.Operation.MULTIPLY_TOTAL));
        return builder.build();
    }

    public static boolean isActive(Player player) {
        return player.getPersistentData().m_128471_(KEY_ACTIVE);
    }

    public static void setActive(Player player, boolean active) {
        player.getPersistentData().m_128379_(KEY_ACTIVE, active);
    }

    public static int getRemainingTicks(Player player) {
        return player.getPersistentData().m_128451_(KEY_REMAINING);
    }

    /**
     * The tick setters clamp at 0, so a negative input, such as a countdown that went past zero,
     * stores 0.
     */
    public static void setRemainingTicks(Player player, int ticks) {
        player.getPersistentData().m_128405_(KEY_REMAINING, Math.max(0, ticks));
    }

    public static int getCooldown(Player player) {
        return player.getPersistentData().m_128451_(KEY_COOLDOWN);
    }

    public static void setCooldown(Player player, int ticks) {
        player.getPersistentData().m_128405_(KEY_COOLDOWN, Math.max(0, ticks));
    }

    public static int getChargeCooldown(Player player) {
        return player.getPersistentData().m_128451_(KEY_CHARGE_COOLDOWN);
    }

    public static void setChargeCooldown(Player player, int ticks) {
        player.getPersistentData().m_128405_(KEY_CHARGE_COOLDOWN, Math.max(0, ticks));
    }

    public static boolean isCharging(Player player) {
        return player.getPersistentData().m_128471_(KEY_CHARGING);
    }

    public static void setCharging(Player player, boolean charging) {
        player.getPersistentData().m_128379_(KEY_CHARGING, charging);
    }

    public static float getPlayerAttackDamage(Player player) {
        // The attribute value is added to the enchantment bonus of the main-hand stack for
        // MobType.f_21640_, and the sum is clamped at 0.
        double attributeDamage = player.m_21133_(Attributes.f_22281_);
        float enchantmentDamage = EnchantmentHelper.m_44833_(player.m_21205_(), MobType.f_21640_);
        return Math.max(0.0F, (float) attributeDamage + enchantmentDamage);
    }

    public static float getEnchantmentDamageMultiplier(ItemStack stack) {
        // This uses the same 15% per level as getAttributeModifiers, but as a plain factor: 8
        // levels give 2.2 and none give 1.0.
        int totalLevels = EnchantmentHelper.m_44831_(stack).values().stream().mapToInt(Integer::intValue).sum();
        return 1.0F + totalLevels * 0.15F;
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.m_41784_().m_128379_("Unbreakable", true);
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // The level sum fills the bonus line; every other line is a fixed translation key.
        int totalLevels = EnchantmentHelper.m_44831_(stack).values().stream().mapToInt(Integer::intValue).sum();
        tooltip.add(Component.m_237110_("item.super_disenchanting_craft.fallen_edge.enchantment_bonus", totalLevels)
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.fallen_edge.ability_activate")
                .m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.fallen_edge.ability_sweep")
                .m_130940_(ChatFormatting.YELLOW));
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.fallen_edge.ability_impact")
                .m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.fallen_edge.ability_early_impact")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.fallen_edge.ability_control")
                .m_130940_(ChatFormatting.GRAY));
    }
}
