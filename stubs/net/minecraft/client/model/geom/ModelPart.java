// Stand-in for Minecraft's ModelPart, written for this mod's calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A baked part: pose, flags, boxes and named children. render walks the tree as the game does
 * (visible parts only, boxes skipped when skipDraw) and sends each box's six faces to the
 * consumer as quads of four vertices, with no texture mapping.
 */
public final class ModelPart {
    /** x, y, z: pivot. */
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    /** xRot, yRot, zRot. */
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    /** visible. */
    public boolean f_104207_ = true;
    /** skipDraw: children are drawn, this part's own boxes are not. */
    public boolean f_233556_;

    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    /** getChild. */
    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** loadPose. */
    public void m_171322_(PartPose pose) {
        f_104200_ = pose.x;
        f_104201_ = pose.y;
        f_104202_ = pose.z;
        f_104203_ = pose.xRot;
        f_104204_ = pose.yRot;
        f_104205_ = pose.zRot;
    }

    /** copyFrom: pivot and rotation. */
    public void m_104315_(ModelPart other) {
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
    }

    /** render. */
    public void m_104306_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        if (!f_104207_ || (cubes.isEmpty() && children.isEmpty())) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_85837_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
        if (!f_233556_) {
            Matrix4f pose = poseStack.m_85850_().m_252922_();
            Matrix3f normal = poseStack.m_85850_().m_252943_();
            int r = (int) (red * 255.0F), g = (int) (green * 255.0F), b = (int) (blue * 255.0F), a = (int) (alpha * 255.0F);
            for (Cube cube : cubes) {
                cube.emit(pose, normal, buffer, packedLight, packedOverlay, r, g, b, a);
            }
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }

    /** A box in sixteenths of a block, already grown by its deformation. */
    public static final class Cube {
        private final float minX, minY, minZ, maxX, maxY, maxZ;

        public Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
        }

        private static final int[][] FACES = {
                {0, 2, 6, 4}, {1, 5, 7, 3}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 6, 7, 5}};
        private static final float[][] NORMALS = {
                {0, 0, -1}, {0, 0, 1}, {0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {1, 0, 0}};

        void emit(Matrix4f pose, Matrix3f normal, VertexConsumer buffer, int light, int overlay,
                  int r, int g, int b, int a) {
            for (int face = 0; face < 6; face++) {
                Vector3f n = normal.transform(new Vector3f(NORMALS[face][0], NORMALS[face][1], NORMALS[face][2]));
                for (int corner : FACES[face]) {
                    // Corner bits: 4 = max x, 2 = max y, 1 = max z.
                    float x = ((corner & 4) != 0 ? maxX : minX) / 16.0F;
                    float y = ((corner & 2) != 0 ? maxY : minY) / 16.0F;
                    float z = ((corner & 1) != 0 ? maxZ : minZ) / 16.0F;
                    buffer.m_252986_(pose, x, y, z).m_6122_(r, g, b, a).m_7421_(0.0F, 0.0F)
                            .m_86008_(overlay).m_85969_(light).m_5601_(n.x(), n.y(), n.z()).m_5752_();
                }
            }
        }
    }
}
