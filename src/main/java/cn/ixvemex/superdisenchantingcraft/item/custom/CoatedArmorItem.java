/*
 * Armour pieces of one shared material, whose bonuses depend on which pieces the player wears.
 * tickEffects, run every 20 ticks, keeps one or two mob effects on the player for each coated
 * piece worn and removes them when the piece comes off. A full set of four gives armour worth 5
 * plus the stored upgrade count per piece, which getSetDamageReduction turns into a fraction.
 * Stacks are marked Unbreakable when created and again when ticked on the server.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.client.CoatedArmorClientExtensions;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class CoatedArmorItem extends ArmorItem {
    public static final String UPGRADE_TAG = "EnchantmentCoatedArmorUpgrade";
    public static final int UPGRADE_INCREMENT = 5;

    private static final int BASE_ARMOR = 5;
    private static final int EFFECT_REFRESH_TICKS = 20;
    private static final int EFFECT_DURATION_TICKS = 72000;

    public CoatedArmorItem(ArmorItem.Type type, Item.Properties properties) {
        super(CoatedArmorMaterial.INSTANCE, type, properties);
    }

    public static boolean isCoated(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof CoatedArmorItem;
    }

    /**
     * Reads the stored upgrade count as an int; a stack that is not coated gives 0.
     */
    public static int getUpgradeCount(ItemStack stack) {
        return isCoated(stack) ? stack.m_41784_().m_128451_(UPGRADE_TAG) : 0;
    }

    /**
     * A piece with 3 upgrades is worth 8.
     */
    public static int getArmorValue(ItemStack stack) {
        return isCoated(stack) ? BASE_ARMOR + getUpgradeCount(stack) : 0;
    }

    public static boolean isFullSet(Player player) {
        return player != null
            && isCoated(player.m_6844_(EquipmentSlot.HEAD))
            && isCoated(player.m_6844_(EquipmentSlot.CHEST))
            && isCoated(player.m_6844_(EquipmentSlot.LEGS))
            && isCoated(player.m_6844_(EquipmentSlot.FEET));
    }

    /**
     * Anything short of all four coated pieces gives 0, even when three are worn.
     */
    public static int getFullSetArmor(Player player) {
        if (!isFullSet(player)) return 0;
        return getArmorValue(player.m_6844_(EquipmentSlot.HEAD))
            + getArmorValue(player.m_6844_(EquipmentSlot.CHEST))
            + getArmorValue(player.m_6844_(EquipmentSlot.LEGS))
            + getArmorValue(player.m_6844_(EquipmentSlot.FEET));
    }

    /**
     * Each point is worth 0.003, so a plain set (4 × 5 = 20) gives 0.06, and 333 points reach the
     * 0.999 cap.
     */
    public static double getSetDamageReduction(Player player) {
        return Math.min(0.999D, getFullSetArmor(player) * 0.003D);
    }

    public static void tickEffects(Player player) {
        // Using the player's tick counter, the rest runs only on every 20th tick, which is why
        // refreshOrRemove treats fewer than 20 remaining ticks as about to lapse.
        if (player.f_19797_ % EFFECT_REFRESH_TICKS != 0) return;

        ItemStack head = player.m_6844_(EquipmentSlot.HEAD);
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        ItemStack legs = player.m_6844_(EquipmentSlot.LEGS);
        ItemStack feet = player.m_6844_(EquipmentSlot.FEET);

        // The helmet drives two effects, the chest one at amplifier 2, the legs one, and the boots
        // one at amplifier 1.
        refreshOrRemove(player, MobEffects.f_19611_, isCoated(head), 0);
        refreshOrRemove(player, MobEffects.f_19608_, isCoated(head), 0);
        refreshOrRemove(player, MobEffects.f_19600_, isCoated(chest), 2);
        refreshOrRemove(player, MobEffects.f_19607_, isCoated(legs), 0);
        refreshOrRemove(player, MobEffects.f_19605_, isCoated(feet), 1);
    }

    /**
     * Reapplies the effect when it is missing, weaker than wanted, or has fewer than 20 ticks
     * left, so it never lapses between checks, and removes it when the piece is taken off. The effect lasts 72000 ticks, which is one hour.
     * The flags make it not ambient, without particles, and with its icon shown.
     */
    private static void refreshOrRemove(Player player, MobEffect effect, boolean active, int amplifier) {
        if (active) {
            MobEffectInstance current = player.m_21124_(effect);
            if (current == null
                || current.m_19564_() < amplifier
                || current.m_19557_() < EFFECT_REFRESH_TICKS) {
                player.m_7292_(new MobEffectInstance(effect, EFFECT_DURATION_TICKS, amplifier,
                    false, false, true));
            }
        } else {
            // With the piece gone, only the armour's own particle-less instance is removed, so a
            // potion the player drank stays.
            MobEffectInstance current = player.m_21124_(effect);
            // The amplifier must also match what the piece gives, so an instance at another level
            // stays.
            if (current != null && !current.m_19572_() && current.m_19564_() == amplifier) {
                player.m_21195_(effect);
            }
        }
    }

    @Override
    public ItemStack m_7968_() {
        // New stacks start with the Unbreakable flag set.
        ItemStack stack = super.m_7968_();
        stack.m_41784_().m_128379_("Unbreakable", true);
        return stack;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        CompoundTag tag = stack.m_41783_();
        // This runs only on the server, and writes only when the flag is missing or false, so the
        // tag is not rewritten every tick.
        if (!level.f_46443_ && (tag == null || !tag.m_128471_("Unbreakable"))) {
            stack.m_41784_().m_128379_("Unbreakable", true);
        }
    }

    /**
     * Adds up the sizes of the enchantment maps from EnchantmentHelper for the four worn pieces,
     * and gives 0 without a full set.
     */
    public static int getFullSetEnchantmentCount(Player player) {
        if (!isFullSet(player)) {
            return 0;
        }

        int count = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            count += EnchantmentHelper.m_44831_(player.m_6844_(slot)).size();
        }
        return count;
    }

    @Override
    public boolean m_5812_(ItemStack stack) { return false; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines,
                                TooltipFlag flag) {
        // The hint names the smithing template and the crystal block item through their
        // translation keys.
        lines.add(Component.m_237110_(
                "item.super_disenchanting_craft.enchantment_coated_armor.upgrade_hint",
                Component.m_237115_(ModItems.CRYSTAL_COATING_SMITHING_TEMPLATE.get().m_5524_()),
                Component.m_237115_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_().m_5524_()))
            .m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new CoatedArmorClientExtensions());
    }
}
