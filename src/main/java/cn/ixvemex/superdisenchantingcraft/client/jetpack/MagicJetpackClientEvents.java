/*
 * Runs the client side of the magic jetpack. It locates an equipped jetpack and forwards the
 * toggle key and per-tick movement input to the server through JetpackControlPacket. While flying,
 * it predicts flight motion locally and spawns a dust ring, and it draws an energy bar over the
 * hotbar. Every handler goes through findJetpack and does nothing when that returns an empty
 * stack. The shared particleAngle advances on each active tick, so successive rings appear to
 * rotate.
 */
package cn.ixvemex.superdisenchantingcraft.client.jetpack;

import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.event.MagicJetpackEvents;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.MagicJetpackItem;
import cn.ixvemex.superdisenchantingcraft.network.JetpackControlPacket;
import cn.ixvemex.superdisenchantingcraft.network.ModNetwork;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Random;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft", value = Dist.CLIENT)
public final class MagicJetpackClientEvents {
    private static final DustParticleOptions PURPLE_DUST = new DustParticleOptions(new Vector3f(0.68F, 0.12F, 1.0F), 0.8F);
    private static final Random RANDOM = new Random();
    /**
     * Advances by 0.34 on every spawnParticles call and is never reset. Only its cosine and sine
     * are used.
     */
    private static float particleAngle;

    // Defaults to the H key
    public static final KeyMapping TOGGLE_MODE = new KeyMapping(
            "key.super_disenchanting_craft.magic_jetpack_toggle_mode",
            InputConstants.Type.KEYSYM,
            72,
            "key.categories.super_disenchanting_craft"
    );

    private MagicJetpackClientEvents() {
    }

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // Returns early unless TOGGLE_MODE.m_90859_() is true. With no local player or no jetpack,
        // pressing the key sends nothing either.
        if (!TOGGLE_MODE.m_90859_()) {
            return;
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || findJetpack(player).m_41619_()) {
            return;
        }
        ModNetwork.CHANNEL.sendToServer(JetpackControlPacket.toggleMode());
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so input sending and prediction run once per tick rather
        // than twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        ItemStack stack = findJetpack(player);
        if (stack.m_41619_()) {
            return;
        }

        // Jump, forward and strafe come from the player's f_108618_ object. They are sent every
        // tick, even when flight is inactive, so the server always holds the latest input.
        boolean jump = player.f_108618_.f_108572_;
        float forward = player.f_108618_.f_108567_;
        float strafe = player.f_108618_.f_108566_;
        // Active requires isActive on the stack and either a false m_20096_() check or jump
        // pressed. For example, an active jetpack with m_20096_() true and no jump gives false, so
        // no prediction or particles occur.
        boolean active = MagicJetpackItem.isActive(stack) && (!player.m_20096_() || jump);
        ModNetwork.CHANNEL.sendToServer(JetpackControlPacket.input(jump, forward, strafe));

        // Predict the motion locally so flight feels responsive
        if (active) {
            // The fifth argument is the inverse of boost mode, so hover mode passes true. The
            // final argument is null on this client call.
            MagicJetpackEvents.applyFlightMotion(player, forward, strafe, jump, !MagicJetpackItem.isBoostMode(stack), null);
            spawnParticles(player);
        }
    }

    private static void spawnParticles(LocalPlayer player) {
        // Each call turns the ring by 0.34 radians, about 19.5 degrees.
        particleAngle += 0.34F;
        double radius = 0.42D;
        double y = player.m_20186_() + 0.06D;
        int count = 8;
        // A rotating ring of dust around the player's feet
        for (int i = 0; i < count; i++) {
            // Eight points are spaced 2π/8 = π/4 radians apart, all offset by the shared angle.
            double angle = particleAngle + Math.PI * 2.0D * i / count;
            double x = player.m_20185_() + Math.cos(angle) * radius;
            double z = player.m_20189_() + Math.sin(angle) * radius;
            // Each particle moves slightly outward along its own angle and rises at 0.01. Its
            // start height is jittered by up to 0.08 above the base.
            player.m_9236_().m_7106_(PURPLE_DUST, x, y + RANDOM.nextDouble() * 0.08D, z,
                    Math.cos(angle) * 0.015D, 0.01D, Math.sin(angle) * 0.015D);
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Post fires once per overlay; the bar is drawn with the hotbar only.
        if (player == null || mc.f_91066_.f_92062_ || !event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        ItemStack stack = findJetpack(player);
        if (stack.m_41619_()) {
            return;
        }

        // Energy is floored once and used for both the fill and the label, so 37.9 shows as 37.
        int energy = (int) Math.floor(MagicJetpackItem.getEnergy(stack));
        int max = MagicJetpackItem.getMaxEnergy(stack);
        int width = 128;
        int height = 10;
        int x = 10;
        int y = event.getWindow().m_85446_() - 46;

        GuiGraphics gui = event.getGuiGraphics();
        gui.m_280509_(x, y, x + width, y + height, 0xAA170D1F);
        // The inner width is 124 pixels after a 2-pixel inset on each side. For example, energy 50
        // of max 200 fills 31 pixels. Math.min caps the fill at full when energy exceeds max.
        int filled = (int) ((width - 4) * Math.min(1.0D, energy / (double) max));
        gui.m_280509_(x + 2, y + 2, x + 2 + filled, y + height - 2,
                MagicJetpackItem.isActive(stack) ? 0xFFB35CFF : 0xFF555555);
        // Drawn after the background and fill, the 1-pixel top and bottom borders sit over both.
        gui.m_280509_(x, y, x + width, y + 1, 0xFF6B3A8F);
        gui.m_280509_(x, y + height - 1, x + width, y + height, 0xFF6B3A8F);
        // The label above the bar shows the mode, floored energy against max, and a charging
        // suffix while isCharging is true. Its text is bright while active and gray otherwise.
        gui.m_280488_(mc.f_91062_, (MagicJetpackItem.isBoostMode(stack) ? "推进" : "悬停") + " " + energy + "/" + max
                + (MagicJetpackItem.isCharging(stack) ? " 充能" : ""), x + 3, y - 10, MagicJetpackItem.isActive(stack) ? 0xFFE8D6FF : 0xFF888888);
    }

    // Curios slots take priority over the hotbar
    private static ItemStack findJetpack(LocalPlayer player) {
        // Returns the first non-empty Curios stack. Otherwise it scans hotbar slots 0 to 8 of
        // m_150109_() for the first stack of the jetpack item. ItemStack.f_41583_ is returned when
        // nothing matches, and callers test the result with m_41619_().
        for (ItemStack stack : CuriosCompat.getActiveItemStacks(player, ModItems.MAGIC_JETPACK.get())) {
            if (!stack.m_41619_()) {
                return stack;
            }
        }
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(ModItems.MAGIC_JETPACK.get())) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }
}
