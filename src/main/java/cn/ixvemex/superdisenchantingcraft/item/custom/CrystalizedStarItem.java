/*
 * Handles two uses of the star. Used in the air on the server, it calls
 * CrystalLegionEvents.summon, but only when the position above the player passes the sky check,
 * and it consumes one star unless the player's ability flag is set. Used from the main hand on an
 * enchantment crystal block, it calls CrystalLegionEvents.purge, plays a sound, sprays a ring of
 * purple dust and shows the player the count that purge returns.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.event.CrystalLegionEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public class CrystalizedStarItem extends Item {
    private static final DustParticleOptions PURPLE_DUST = new DustParticleOptions(new Vector3f(0.56F, 0.12F, 0.95F), 1.4F);

    public CrystalizedStarItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client only reports success; the summon and the item cost happen on the server pass.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        // The check runs on the block above the player's position, and failing it shows the no_sky
        // message and leaves the stack untouched.
        if (!level.m_45527_(player.m_20183_().m_7494_())) {
            player.m_5661_(Component.m_237115_("item.super_disenchanting_craft.crystallized_star.no_sky"), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        CrystalLegionEvents.summon((ServerLevel) level, player);
        // One star is removed only when the player's ability flag is unset.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, false);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Any other hand or item returns PASS, leaving the click to other handling.
        if (context.m_43724_() != InteractionHand.MAIN_HAND || context.m_43722_().m_41720_() != this) {
            return InteractionResult.PASS;
        }
        Level level = context.m_43725_();
        // The clicked block must be the mod's enchantment crystal block.
        if (!level.m_8055_(context.m_8083_()).m_60713_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get())) {
            return InteractionResult.PASS;
        }
        // The client returns success early, so purge and its effects run on the server alone.
        if (level.f_46443_) {
            return InteractionResult.m_19078_(true);
        }

        Player player = context.m_43723_();
        BlockPos pos = context.m_8083_();
        ServerLevel serverLevel = (ServerLevel) level;
        // Purge runs before the effects so that the message below can report the count it
        // returned.
        int result = CrystalLegionEvents.purge(serverLevel);
        level.m_5594_(null, pos, SoundEvents.f_11860_, SoundSource.BLOCKS, 2.2F, 0.45F);
        // Ring of purple dust around the crystal block
        for (int i = 0; i < 48; i++) {
            double angle = i * Math.PI * 2.0 / 48.0;
            // The 48 particles sit 7.5 degrees apart, each at a random radius of 2 to 5 blocks and
            // a height of 0.6 to 2.8 above the block, centred on the block.
            double radius = 2.0 + serverLevel.m_213780_().m_188500_() * 3.0;
            serverLevel.m_8767_(PURPLE_DUST,
                    pos.m_123341_() + 0.5 + Math.cos(angle) * radius,
                    pos.m_123342_() + 0.6 + serverLevel.m_213780_().m_188500_() * 2.2,
                    pos.m_123343_() + 0.5 + Math.sin(angle) * radius,
                    1, 0.0, 0.05, 0.0, 0.0);
        }
        // The context may carry no player, so the message is sent only when one exists.
        if (player != null) {
            player.m_5661_(Component.m_237110_("item.super_disenchanting_craft.crystallized_star.purged", result), true);
        }
        return InteractionResult.m_19078_(false);
    }
}
