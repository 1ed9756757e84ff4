package cn.ixvemex.superdisenchantingcraft.client.event;

import cn.ixvemex.superdisenchantingcraft.event.ModEnchantmentEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft", value = Dist.CLIENT)
public class ModClientForgeEvents {

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn without a local player, or while that options flag is set. Post fires
        // once per overlay; the counter is drawn with the hotbar only.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || !event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;

        int stomach = ModEnchantmentEvents.getClientStomachValue();
        // A zero or negative value hides the counter completely.
        if (stomach <= 0) return;

        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        // Just right of the hotbar
        int x = screenWidth / 2 + 91;
        // 91 is half the 182 px hotbar, so x is its right edge. On a 320 px wide screen x is 251,
        // and the text starts 4 px further right at 255.
        int y = screenHeight - 39;

        Component stomachText = Component.m_237113_("胃袋: " + stomach);

        event.getGuiGraphics().m_280430_(
                mc.f_91062_,
                stomachText,
                x + 4,
                y,
                0xFFFFFF
        );
    }
}
