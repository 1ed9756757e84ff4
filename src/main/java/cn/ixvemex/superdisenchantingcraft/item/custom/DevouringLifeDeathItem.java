/*
 * Tracks a kill count on each stack of an artifact and turns it into stat bonuses, a capped damage
 * reduction and tooltip text. Every bonus getter reads the same integer stored under
 * KILL_COUNT_TAG, so the count is the only state and everything else is derived from it on demand.
 * In this code only addKill and readSyncData write that count. getCurioAttributeModifiers builds
 * flat ADDITION modifiers from it, and the two static total methods combine several stacks.
 * writeSyncData and readSyncData move the count through a fresh tag holding only that key.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class DevouringLifeDeathItem extends Item {
    public static final String KILL_COUNT_TAG = "DevouringLifeDeathKills";
    public static final String SLOT_IDENTIFIER = "crystal_artifice";
    /**
     * Reduction grows in whole steps: every full 500 kills adds 0.05, and MAX_REDUCTION stops it
     * at 0.95, which is reached at 9500 kills.
     */
    private static final int KILLS_PER_REDUCTION_STEP = 500;
    private static final double REDUCTION_PER_STEP = 0.05;
    private static final double MAX_REDUCTION = 0.95;

    public DevouringLifeDeathItem(Properties properties) {
        super(properties);
    }

    public boolean canEquip(Object slotContext) {
        // Accepts only a slot whose identifier from CuriosCompat equals SLOT_IDENTIFIER;
        // canEquipIdentifier applies the same test to a bare string.
        return SLOT_IDENTIFIER.equals(CuriosCompat.contextIdentifier(slotContext));
    }

    public boolean canEquipIdentifier(String slotIdentifier) {
        return SLOT_IDENTIFIER.equals(slotIdentifier);
    }

    public void curioTick(Object slotContext, ItemStack stack) {
    }

    public static int getKillCount(ItemStack stack) {
        // A stack with no stored count reads as 0 here, which keeps every derived bonus at 0.
        return stack.m_41784_().m_128451_(KILL_COUNT_TAG);
    }

    public static void addKill(ItemStack stack) {
        // Stacks of other items are ignored, so callers can pass any stack without checking its
        // item first.
        if (stack.m_41720_() instanceof DevouringLifeDeathItem) {
            stack.m_41784_().m_128405_(KILL_COUNT_TAG, getKillCount(stack) + 1);
        }
    }

    public static double getAttributeBonus(ItemStack stack) {
        // One hundredth per kill, so 250 kills give 2.5; this feeds attack damage, the tooltip and
        // totalTypeDamageBonus.
        return getKillCount(stack) * 0.01;
    }

    public static double getHealthBonus(ItemStack stack) {
        // A tenth per kill, so 250 kills add 25.0 maximum health; getArmorBonus uses the same rate
        // for armor and toughness.
        return getKillCount(stack) * 0.1;
    }

    public static double getArmorBonus(ItemStack stack) {
        return getKillCount(stack) * 0.1;
    }

    public static double getDamageReduction(ItemStack stack) {
        // Integer steps, not a smooth rate: 1250 kills give floor(2.5) = 2 steps, so 0.10, while
        // 499 kills still give 0.
        return Math.min(MAX_REDUCTION, Math.floor(getKillCount(stack) / (double) KILLS_PER_REDUCTION_STEP) * REDUCTION_PER_STEP);
    }

    public Multimap<Attribute, AttributeModifier> getCurioAttributeModifiers(Object slotContext, UUID slotUuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        int kills = getKillCount(stack);
        // With no kills an empty map is returned, so no zero-amount modifiers are added.
        if (kills <= 0) {
            return modifiers;
        }
        addModifier(modifiers, Attributes.f_22276_, slotUuid, "max_health", getHealthBonus(stack));
        addModifier(modifiers, Attributes.f_22281_, slotUuid, "attack_damage", getAttributeBonus(stack));
        addModifier(modifiers, Attributes.f_22284_, slotUuid, "armor", getArmorBonus(stack));
        addModifier(modifiers, Attributes.f_22285_, slotUuid, "armor_toughness", getArmorBonus(stack));
        return modifiers;
    }

    private static void addModifier(
            Multimap<Attribute, AttributeModifier> modifiers,
            Attribute attribute,
            UUID slotUuid,
            String name,
            double amount
    ) {
        // Name-based UUIDs give the same id for a given slot and attribute name on every call, so
        // rebuilding the map reproduces the same ids, and the name part keeps the four attributes
        // apart.
        UUID modifierUuid = UUID.nameUUIDFromBytes((slotUuid + ":devouring_life_death:" + name).getBytes(StandardCharsets.UTF_8));
        modifiers.put(attribute, new AttributeModifier(modifierUuid, "Devouring Life Death " + name, amount, AttributeModifier.Operation.ADDITION));
    }

    public static double totalDamageReduction(List<ItemStack> stacks) {
        double total = 0.0;
        for (ItemStack stack : stacks) {
            total += getDamageReduction(stack);
        }
        // Per-stack reductions are summed and capped again at MAX_REDUCTION: two stacks at 0.60
        // each give 0.95, not 1.20.
        return Math.min(MAX_REDUCTION, total);
    }

    public static double totalTypeDamageBonus(List<ItemStack> stacks) {
        double total = 0.0;
        for (ItemStack stack : stacks) {
            total += getAttributeBonus(stack);
        }
        // No cap here, unlike totalDamageReduction: stacks with 300 and 500 kills give 3.0 + 5.0 =
        // 8.0.
        return total;
    }

    @Override
    public void m_7373_(
            ItemStack stack,
            @Nullable Level level,
            List<Component> tooltip,
            TooltipFlag flag
    ) {
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.devouring_life_death.tagline").m_130940_(ChatFormatting.LIGHT_PURPLE));
        // The abilities text is resolved to a plain string and split on newlines so each line
        // becomes its own gray entry.
        for (String line : Component.m_237115_("item.super_disenchanting_craft.devouring_life_death.abilities").getString().split("\\n")) {
            tooltip.add(Component.m_237113_(line).m_130940_(ChatFormatting.GRAY));
        }
        // Arguments go in the order health, the per-kill attribute bonus three times, armor twice,
        // then reduction as a percentage (0.10 shows as 10.0); the translation must expect this
        // order.
        tooltip.add(Component.m_237110_(
                "item.super_disenchanting_craft.devouring_life_death.current",
                getHealthBonus(stack),
                getAttributeBonus(stack),
                getAttributeBonus(stack),
                getAttributeBonus(stack),
                getArmorBonus(stack),
                getArmorBonus(stack),
                getDamageReduction(stack) * 100.0
        ).m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237110_("item.super_disenchanting_craft.devouring_life_death.kills", getKillCount(stack)).m_130940_(ChatFormatting.GOLD));
    }

    public CompoundTag writeSyncData(ItemStack stack) {
        CompoundTag data = new CompoundTag();
        // Only the kill count is carried in the sync tag.
        data.m_128405_(KILL_COUNT_TAG, getKillCount(stack));
        return data;
    }

    public void readSyncData(CompoundTag data, ItemStack stack) {
        // A tag without the key leaves the stack untouched rather than resetting its count to 0.
        if (data.m_128441_(KILL_COUNT_TAG)) {
            stack.m_41784_().m_128405_(KILL_COUNT_TAG, data.m_128451_(KILL_COUNT_TAG));
        }
    }
}
