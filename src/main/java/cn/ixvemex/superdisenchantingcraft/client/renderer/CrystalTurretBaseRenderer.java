/*
 * Draws a crystal turret base's turret item spinning and scaled above the block, then on a random
 * share of calls emits one dust particle near its visual center. A CRYSTAL_TURRET stack is
 * displayed as CRYSTAL_TURRET_GEM, and the spin follows level time plus partial tick. The particle
 * starts below the center, at the middle or at one of two side points, and drifts toward the
 * center while falling.
 */
package cn.ixvemex.superdisenchantingcraft.client.renderer;

import cn.ixvemex.superdisenchantingcraft.blockentity.custom.CrystalTurretBaseBlockEntity;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class CrystalTurretBaseRenderer implements BlockEntityRenderer<CrystalTurretBaseBlockEntity> {
    public CrystalTurretBaseRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(CrystalTurretBaseBlockEntity base, float partialTick, PoseStack pose,
                         MultiBufferSource buffers, int light, int overlay) {
        ItemStack stack = base.getTurretStack();
        if (stack.m_41619_()) return;
        // The substitute is a fresh stack, so the block entity's own stack is untouched; isPresent
        // skips the swap when that entry is absent.
        if (ModItems.CRYSTAL_TURRET.isPresent() && stack.m_150930_(ModItems.CRYSTAL_TURRET.get())) stack = new ItemStack(ModItems.CRYSTAL_TURRET_GEM.get());
        long time = base.m_58904_() == null ? 0 : base.m_58904_().m_46467_();

        // Push and the matching pop keep the translate, rotate and scale from leaking into later
        // rendering.
        pose.m_85836_();
        pose.m_85837_(0.5, 1.5, 0.5);
        pose.m_252781_(Axis.f_252436_.m_252977_((time + partialTick) * 4.0F));
        pose.m_85841_(0.72F, 0.72F, 0.72F);
        Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.FIXED, light, OverlayTexture.f_118083_,
                pose, buffers, base.m_58904_(), base.m_58899_().hashCode());
        pose.m_85849_();

        // Needs a ClientLevel, then passes only when the random float is below 0.42, so the
        // particle rate follows how often this method runs.
        if (!(base.m_58904_() instanceof ClientLevel clientLevel)
                || clientLevel.f_46441_.m_188501_() >= 0.42F) {
            return;
        }

        DustParticleOptions violet = new DustParticleOptions(new Vector3f(0.62F, 0.18F, 0.95F), 0.55F);
        DustParticleOptions gold = new DustParticleOptions(new Vector3f(1.0F, 0.68F, 0.08F), 0.45F);
        Vec3 center = base.getVisualCenter();
        boolean centerNozzle = clientLevel.f_46441_.m_188501_() < 0.22F;
        double nozzleX = centerNozzle ? center.f_82479_
                : center.f_82479_ + (clientLevel.f_46441_.m_188499_() ? -0.25 : 0.25);
        double nozzleZ = center.f_82481_ + (clientLevel.f_46441_.m_188500_() - 0.5) * 0.08;

        double x = nozzleX + (clientLevel.f_46441_.m_188500_() - 0.5) * 0.08;
        double y = center.f_82480_ - 0.30 + (clientLevel.f_46441_.m_188500_() - 0.5) * 0.08;
        double z = nozzleZ + (clientLevel.f_46441_.m_188500_() - 0.5) * 0.08;
        DustParticleOptions particle = centerNozzle || clientLevel.f_46441_.m_188499_()
                ? violet : gold;
        // Horizontal velocity is 0.08 of the offset back to the center: a nozzle 0.25 to the side
        // gets 0.02 toward it, and the middle nozzle gets 0.
        clientLevel.m_7106_(particle, x, y, z,
                (center.f_82479_ - nozzleX) * 0.08, -0.045,
                (center.f_82481_ - nozzleZ) * 0.08);
    }
}
