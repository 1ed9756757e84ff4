/*
 * Draws the sword wave entity as a flat band 0.0625 thick, swept over an arc and aimed where the
 * entity points, using vertex calls and no model. m_7392_ builds a unit basis of right, aim and up
 * vectors from getAimDirection, then cuts the arc into 30 angular slices. For each slice it takes
 * outer points on a fixed 1.685 circle and inner points whose radius comes from SwordWaveShape,
 * and emits two faces and two edge strips. drawVertex places every corner in that basis and maps
 * it to texture coordinates.
 */
package cn.ixvemex.superdisenchantingcraft.client.renderer;

import cn.ixvemex.superdisenchantingcraft.entity.custom.SwordWaveEntity;
import cn.ixvemex.superdisenchantingcraft.entity.custom.SwordWaveShape;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class SwordWaveRenderer extends EntityRenderer<SwordWaveEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("super_disenchanting_craft", "textures/entity/sword_wave.png");
    /**
     * Each slice emits four quads (two faces, two edges), so one wave is 120 quads and 480
     * vertices.
     */
    private static final int SEGMENTS = 30;

    public SwordWaveRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(SwordWaveEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        Vec3 direction = getAimDirection(entity);
        // World up crossed with the aim gives the sideways axis; when the aim is straight up or
        // down that cross product is near zero, so the fixed X axis is used rather than
        // normalizing a zero vector.
        Vec3 right = new Vec3(0.0D, 1.0D, 0.0D).m_82537_(direction);
        if (right.m_82556_() < 1.0E-8D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            right = right.m_82541_();
        }

        // Finishes the basis: the arc lies in the right/aim plane and up becomes the thickness
        // axis.
        Vec3 up = right.m_82537_(direction).m_82541_();
        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        final double arcLimit = SwordWaveShape.ARC_LIMIT;
        for (int i = 0; i < SEGMENTS; i++) {
            // Angles step evenly from -ARC_LIMIT to +ARC_LIMIT; slice 0 starts at -ARC_LIMIT and
            // slice 29 ends at 2·ARC_LIMIT·30/30 - ARC_LIMIT = +ARC_LIMIT, so the slices tile the
            // arc with no gap.
            double angle0 = -arcLimit + (2.0D * arcLimit * i / SEGMENTS);
            double angle1 = -arcLimit + (2.0D * arcLimit * (i + 1) / SEGMENTS);
            Point outer0 = pointOnOuter(angle0);
            Point outer1 = pointOnOuter(angle1);
            Point inner0 = pointOnInner(angle0);
            Point inner1 = pointOnInner(angle1);

            // The two faces use the same corners in reverse winding, and drawQuad puts the second
            // one on the other side with a negated normal, so each face points away from the
            // blade.
            drawQuad(vertexConsumer, matrix, right, direction, up, outer0, outer1, inner1, inner0, false);
            drawQuad(vertexConsumer, matrix, right, direction, up, outer0, inner0, inner1, outer1, true);
            // The edge strips close the outer rim and the inner curve; the inner one flips its
            // normal relative to the outer.
            drawSide(vertexConsumer, matrix, right, direction, up, outer0, outer1, false);
            drawSide(vertexConsumer, matrix, right, direction, up, inner0, inner1, true);
        }

        poseStack.m_85849_();
    }

    /**
     * Prefers the vector from the entity to its track aim point when that point is non-zero and
     * not on the entity; otherwise it uses the synced direction and falls back to +Z if that is
     * zero too. The result is always unit length.
     */
    private static Vec3 getAimDirection(SwordWaveEntity entity) {
        Vec3 direction = entity.getSyncedDirection();
        Vec3 trackAimPoint = entity.getTrackAimPoint();
        if (trackAimPoint.m_82556_() > 1.0E-8D) {
            Vec3 fromEntity = trackAimPoint.m_82546_(entity.m_20182_());
            if (fromEntity.m_82556_() > 1.0E-8D) {
                direction = fromEntity.m_82541_();
            }
        }
        return direction.m_82556_() < 1.0E-8D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
    }

    private static Point pointOnOuter(double angle) {
        // x = r·sin and y = r·cos, so angle 0 points straight along the aim at (0, 1.685).
        return new Point((float) (1.685F * Math.sin(angle)), (float) (1.685F * Math.cos(angle)));
    }

    private static Point pointOnInner(double angle) {
        // This uses the same sin/cos mapping as the outer edge, but the radius changes with the
        // angle through SwordWaveShape.
        double radius = SwordWaveShape.innerRadiusAt(angle);
        return new Point((float) (radius * Math.sin(angle)), (float) (radius * Math.cos(angle)));
    }

    private static void drawQuad(VertexConsumer consumer, Matrix4f matrix, Vec3 right, Vec3 direction, Vec3 up, Point a, Point b, Point c, Point d, boolean mirrored) {
        // Front faces sit +0.03125 along up and back faces -0.03125, which gives a total thickness
        // of 0.0625.
        float sideOffset = mirrored ? -0.03125F : 0.03125F;
        Vec3 quadNormal = mirrored ? up.m_82490_(-1.0D) : up;
        drawVertex(consumer, matrix, right, direction, up, a, sideOffset, quadNormal);
        drawVertex(consumer, matrix, right, direction, up, b, sideOffset, quadNormal);
        drawVertex(consumer, matrix, right, direction, up, c, sideOffset, quadNormal);
        drawVertex(consumer, matrix, right, direction, up, d, sideOffset, quadNormal);
    }

    private static void drawSide(VertexConsumer consumer, Matrix4f matrix, Vec3 right, Vec3 direction, Vec3 up, Point start, Point end, boolean flipped) {
        // Crossing the edge direction with up gives a normal in the arc plane, perpendicular to
        // that edge.
        Vec3 edge = right.m_82490_(end.x - start.x).m_82549_(direction.m_82490_(end.y - start.y)).m_82541_();
        Vec3 sideNormal = edge.m_82537_(up).m_82541_();
        if (flipped) {
            sideNormal = sideNormal.m_82490_(-1.0D);
        }

        // Corners run from start-back to end-back to end-front to start-front, so the strip covers
        // the full thickness between the two faces.
        drawVertex(consumer, matrix, right, direction, up, start, -0.03125F, sideNormal);
        drawVertex(consumer, matrix, right, direction, up, end, -0.03125F, sideNormal);
        drawVertex(consumer, matrix, right, direction, up, end, 0.03125F, sideNormal);
        drawVertex(consumer, matrix, right, direction, up, start, 0.03125F, sideNormal);
    }

    private static void drawVertex(VertexConsumer consumer, Matrix4f matrix, Vec3 right, Vec3 direction, Vec3 up, Point point, float sideOffset, Vec3 vertexNormal) {
        // point.x moves along right, point.y along the aim, and sideOffset along up.
        Vec3 position = right.m_82490_(point.x).m_82549_(direction.m_82490_(point.y)).m_82549_(up.m_82490_(sideOffset));
        // Maps the square [-1.685, 1.685] onto [0, 1]; for example x = 0 gives u = 0.5, and the
        // tip (0, 1.685) gives v = 1 - 3.37/3.37 = 0 because v is inverted.
        float u = (point.x + 1.685F) / 3.37F;
        float v = 1.0F - (point.y + 1.685F) / 3.37F;
        consumer.m_252986_(matrix, (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_5601_((float) vertexNormal.f_82479_, (float) vertexNormal.f_82480_, (float) vertexNormal.f_82481_)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(SwordWaveEntity entity) {
        return TEXTURE;
    }

    /**
     * These are 2D coordinates in the arc plane: x runs across, along right, and y runs along the
     * aim.
     */
    private record Point(float x, float y) {}
}
