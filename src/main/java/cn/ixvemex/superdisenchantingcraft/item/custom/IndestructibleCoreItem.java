/*
 * Makes the off-hand item unbreakable at the cost of one core, using two main-hand uses within
 * five seconds as a confirmation. The first use records the time in a static map keyed by player
 * UUID and shows a prompt. A second use within the timeout removes that entry, checks the off-hand
 * again and writes the "Unbreakable" tag. The map is shared by every player in the process, and
 * stale entries are pruned on each use that gets past the off-hand checks.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class IndestructibleCoreItem extends Item {
    /**
     * Each value is the wall-clock millisecond of the player's first use; entries older than
     * CONFIRMATION_TIMEOUT_MS are removed on later uses.
     */
    private static final Map<UUID, Long> PENDING_CONFIRMATION = new HashMap<>();
    private static final long CONFIRMATION_TIMEOUT_MS = 5000L;

    public IndestructibleCoreItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The method returns early when level.f_46443_ is true or when the core is held in the off
        // hand.
        if (level.f_46443_ || hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.m_19090_(stack);
        }

        ItemStack offhand = player.m_21206_();
        // The off-hand item must return true from m_41465_, so FallenEdgeItem and
        // MagicForgedEdgeItem, which return false, are refused.
        if (offhand.m_41619_() || !offhand.m_41720_().m_41465_()) {
            player.m_5661_(Component.m_237115_("item.super_disenchanting_craft.indestructible_core.not_supported"), false);
            return InteractionResultHolder.m_19090_(stack);
        }

        if (offhand.m_41783_() != null && offhand.m_41783_().m_128471_("Unbreakable")) {
            player.m_5661_(Component.m_237115_("item.super_disenchanting_craft.indestructible_core.already"), false);
            return InteractionResultHolder.m_19090_(stack);
        }

        long now = System.currentTimeMillis();
        PENDING_CONFIRMATION.entrySet().removeIf(entry -> now - entry.getValue() > CONFIRMATION_TIMEOUT_MS);

        Long lastClick = PENDING_CONFIRMATION.get(player.m_20148_());
        // A first use at 1000 ms stores 1000, and a second at 4000 ms (3000 ≤ 5000) applies the
        // tag; a second use at 7000 ms would find its entry pruned and would restart the prompt.
        if (lastClick == null || now - lastClick > CONFIRMATION_TIMEOUT_MS) {
            PENDING_CONFIRMATION.put(player.m_20148_(), now);
            player.m_5661_(Component.m_237115_("item.super_disenchanting_craft.indestructible_core.can_apply"), false);
            return InteractionResultHolder.m_19090_(stack);
        }

        PENDING_CONFIRMATION.remove(player.m_20148_());
        // The off-hand is checked again because its item may have been swapped since the first
        // use.
        ItemStack currentOffhand = player.m_21206_();
        if (currentOffhand.m_41619_() || !currentOffhand.m_41720_().m_41465_()
                || (currentOffhand.m_41783_() != null && currentOffhand.m_41783_().m_128471_("Unbreakable"))) {
            player.m_5661_(Component.m_237115_("item.super_disenchanting_craft.indestructible_core.not_supported"), false);
            return InteractionResultHolder.m_19090_(stack);
        }

        currentOffhand.m_41784_().m_128379_("Unbreakable", true);
        stack.m_41774_(1);
        player.m_5661_(Component.m_237115_("item.super_disenchanting_craft.indestructible_core.success"), false);
        return InteractionResultHolder.m_19090_(stack);
    }
}
