/*
 * Adds one tooltip line to magic-forged edge items while Shift is held, showing the highest damage
 * value stored in the stack's tag.
 */
package cn.ixvemex.superdisenchantingcraft.client.event;

import cn.ixvemex.superdisenchantingcraft.item.custom.MagicForgedEdgeItem;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft", value = Dist.CLIENT)
public final class MagicForgedEdgeClientEvents {
    private MagicForgedEdgeClientEvents() {
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!(stack.getItem() instanceof MagicForgedEdgeItem) || !Screen.hasShiftDown()) {
            return;
        }

        // getOrCreateTag gives the stack a tag if it has none, and a missing key reads as 0, so an
        // unused item shows 0.00; Locale.ROOT keeps the decimal point fixed, e.g. 7.5 → 7.50.
        float damage = stack.getOrCreateTag().getFloat("ForgedEdgeHighestDamage");
        event.getToolTip().add(Component.translatable(
                "item.super_disenchanting_craft.forged_crystals_claymore.record",
                String.format(Locale.ROOT, "%.2f", damage)
        ).withStyle(ChatFormatting.LIGHT_PURPLE));
    }
}
