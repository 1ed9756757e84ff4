// Stand-in for Minecraft's ItemRenderer, written for this mod's calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

/**
 * Items are not drawn. Each renderStatic call is kept (stack, display context, light and a copy of
 * the pose matrix) so a test can see what a renderer put where; clearRendered() empties the list.
 */
public class ItemRenderer {
    public record Rendered(ItemStack stack, ItemDisplayContext context, int light, int overlay, Matrix4f pose, int seed) {
    }

    private final List<Rendered> rendered = new ArrayList<>();

    /** renderStatic. */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack,
                          MultiBufferSource buffers, Level level, int seed) {
        if (stack.m_41619_()) {
            return;
        }
        rendered.add(new Rendered(stack.m_41777_(), context, light, overlay,
                new Matrix4f(poseStack.m_85850_().m_252922_()), seed));
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack,
                             MultiBufferSource buffers, Level level, int seed) {
        m_269128_(stack, context, light, overlay, poseStack, buffers, level, seed);
    }

    public List<Rendered> rendered() {
        return rendered;
    }

    public void clearRendered() {
        rendered.clear();
    }
}
