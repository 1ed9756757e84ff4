/*
 * Adds stored-effect lines to item tooltips on the client. Only stacks whose item is a
 * MirrorAmuletItem are changed, and only while Screen.m_96638_() is true. Each shown tooltip gets
 * a gold header and then either a gray empty notice or one white line per effect from
 * MirrorAmuletItem.getStoredEffects.
 */
package cn.ixvemex.superdisenchantingcraft.client.event;

import cn.ixvemex.superdisenchantingcraft.item.custom.MirrorAmuletItem;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft", value = Dist.CLIENT)
public final class MirrorAmuletClientEvents {
    private MirrorAmuletClientEvents() {
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Both conditions must hold. Otherwise the tooltip is left untouched, header included.
        if (!(stack.m_41720_() instanceof MirrorAmuletItem) || !Screen.m_96638_()) {
            return;
        }

        List<Component> tooltip = event.getToolTip();
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.mirror_amulet.stored_header")
                .m_130940_(ChatFormatting.GOLD));

        List<MobEffectInstance> stored = MirrorAmuletItem.getStoredEffects(stack);
        if (stored.isEmpty()) {
            tooltip.add(Component.m_237115_("item.super_disenchanting_craft.mirror_amulet.stored_empty")
                    .m_130940_(ChatFormatting.GRAY));
            return;
        }

        for (MobEffectInstance effect : stored) {
            // Duration is in ticks; 1200 ticks per minute
            double minutes = effect.m_267577_() ? -1.0 : effect.m_19557_() / 1200.0;
            Component durationText = effect.m_267577_()
                    ? Component.m_237115_("item.super_disenchanting_craft.mirror_amulet.infinite")
                    : Component.m_237113_(String.format(Locale.ROOT, "%.1f min", minutes));
            // The stored entry key receives three arguments: the effect's m_19482_ component,
            // m_19564_ plus one (so a value of 0 shows as 1), and the duration text.
            tooltip.add(Component.m_237110_("item.super_disenchanting_craft.mirror_amulet.stored_entry",
                            effect.m_19544_().m_19482_(),
                            effect.m_19564_() + 1,
                            durationText)
                    .m_130940_(ChatFormatting.WHITE));
        }
    }
}
