/*
 * Switches a server player to GameType.SPECTATOR and records two entries in that player's
 * persistent CompoundTag: the prior game mode id and a remaining-tick count of DURATION_TICKS. The
 * m_7203_ override exits early if the item is on the player's cooldown tracker. It returns
 * m_19092_ with true when f_46443_ is true, and refuses while the stored tick count is above zero.
 * Only after the mode switch succeeds are the tags written, the cooldown set and the message and
 * sound sent. This class only writes the tags; it never decrements the count or reads the stored
 * mode back.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class SoulTalismanItem extends Item {
    /**
     * Key in the player's persistent data; a value above zero from m_128451_ blocks a new
     * activation at the check below.
     */
    public static final String REMAINING_TICKS_TAG = "SoulTalismanRemainingTicks";
    /**
     * Holds the integer that m_46392_ gives for the game mode captured before the switch.
     */
    public static final String ORIGINAL_GAME_MODE_TAG = "SoulTalismanOriginalGameMode";
    /**
     * 200 ticks, which at 20 ticks per second is 10 seconds; written as the starting count.
     */
    public static final int DURATION_TICKS = 200;
    /**
     * 300 ticks on the cooldown tracker, 100 more than DURATION_TICKS.
     */
    public static final int COOLDOWN_TICKS = 300;

    public SoulTalismanItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.m_21120_(usedHand);
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        if (player instanceof ServerPlayer serverPlayer) {
            CompoundTag data = serverPlayer.getPersistentData();
            if (data.m_128451_(REMAINING_TICKS_TAG) > 0) {
                return InteractionResultHolder.m_19100_(stack);
            }

            // Remember the current mode so it can be restored when the effect ends
            GameType originalMode = serverPlayer.f_8941_.m_9290_();
            // A false result from m_143403_ returns before anything is written, so a failed switch
            // leaves no tags, no cooldown and no message.
            if (!serverPlayer.m_143403_(GameType.SPECTATOR)) {
                return InteractionResultHolder.m_19100_(stack);
            }

            // originalMode was read before the switch, so it holds the earlier mode rather than
            // SPECTATOR; both tags are written only after the switch succeeds.
            data.m_128405_(ORIGINAL_GAME_MODE_TAG, originalMode.m_46392_());
            data.m_128405_(REMAINING_TICKS_TAG, DURATION_TICKS);
            serverPlayer.m_36335_().m_41524_(this, COOLDOWN_TICKS);
            serverPlayer.m_5661_(Component.m_237115_("message.super_disenchanting_craft.soul_talisman.activated"), true);
            serverPlayer.m_5496_(SoundEvents.f_11852_, 0.8F, 1.2F);
            return InteractionResultHolder.m_19090_(stack);
        }

        // Reached only when f_46443_ is false and the player is not a ServerPlayer.
        return InteractionResultHolder.m_19100_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.soul_talisman.desc"));
    }
}
