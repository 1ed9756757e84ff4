/*
 * A netherite-tier sword that, like FallenEdgeItem, keeps writing the "Unbreakable" tag and
 * accepts every enchantment from books and the enchanting table. On the server, using it costs one
 * enchantment crystal through ModEnchantmentEvents unless m_7500_ is true. After that it runs a
 * long continuous use whose start, repeated ticks and end are each handed to ModEnchantmentEvents.
 * A cooldown on this item blocks the use before anything is consumed.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.event.ModEnchantmentEvents;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

public class MagicForgedEdgeItem extends SwordItem {
    public MagicForgedEdgeItem(Properties properties) {
        super(Tiers.NETHERITE, 10, 1.0F, properties);
    }

    @Override
    public ItemStack m_7968_() {
        ItemStack stack = super.m_7968_();
        stack.m_41784_().m_128379_("Unbreakable", true);
        return stack;
    }

    @Override
    public boolean m_41465_() {
        // Because this returns false, IndestructibleCoreItem refuses this sword.
        return false;
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return true;
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        return true;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        // This returns true for every enchantment without checking the enchantment itself.
        return true;
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        return false;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        stack.m_41784_().m_128379_("Unbreakable", true);
        super.m_6883_(stack, level, entity, slot, selected);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.m_41784_().m_128379_("Unbreakable", true);
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // This check comes first, so when it blocks the use no crystal is consumed.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        // The server fails the use unless m_7500_ holds or a crystal is consumed; the client skips
        // this test and goes on to start the use.
        if (!level.f_46443_ && !player.m_7500_() && !ModEnchantmentEvents.consumeEnchantmentCrystal(player)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        if (!level.f_46443_) {
            // begin runs only after the crystal test passed, on the server alone.
            ModEnchantmentEvents.beginMagicForgedEdgeUse(player);
        }

        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (entity instanceof Player player) {
            // Every call is forwarded to tickMagicForgedEdgeUse with no side check, so it runs on
            // both client and server.
            ModEnchantmentEvents.tickMagicForgedEdgeUse(player, stack);
        }
        super.m_5929_(level, entity, stack, remainingUseDuration);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BLOCK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // 20 * 60 * 60 is 72000 ticks, an hour at 20 ticks per second, the same value
        // FallenEdgeItem returns.
        return 20 * 60 * 60;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeCharged) {
        if (entity instanceof Player player) {
            // stop is called for any player on either side, including the client, where begin was
            // never called.
            ModEnchantmentEvents.stopMagicForgedEdgeUse(player);
        }
        super.m_5551_(stack, level, entity, timeCharged);
    }
}
