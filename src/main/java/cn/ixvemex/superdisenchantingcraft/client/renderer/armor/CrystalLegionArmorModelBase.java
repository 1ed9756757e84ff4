/*
 * Builds a humanoid armor model from a list of spec cubes by baking the humanoid mesh twice.
 * Opaque cubes become the inherited humanoid parts, and glow cubes go into a separate glowRoot
 * tree that uses the same part names. The constructor pairs each humanoid part with its glow twin
 * and collects the named shard bones together with their rest heights. Each render copies the
 * humanoid parts' pose and visibility onto the glow twins, draws the opaque layer, then moves the
 * shards and draws the glow tree at full-bright light with a time-based brightness pulse.
 */
package cn.ixvemex.superdisenchantingcraft.client.renderer.armor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** 共用底模：原四件护甲 UV 完整保留；额外的轮廓盒以 +0.06 放大作为自发光覆盖层。
 * 具名碎片骨骼在渲染时上下浮动并绕 Y 轴自转，发光层亮度随时间脉动。 */
public class CrystalLegionArmorModelBase extends HumanoidModel<LivingEntity> {
    /**
     * The order must match the humanoid array built in the constructor, because index i pairs a
     * base part with the glow part of the same name.
     */
    private static final String[] PART_NAMES = {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"};
    /**
     * Spec Y grows upward from the feet while model Y grows downward, so a spec height y maps to
     * BB_FEET - y before the part pivot is subtracted.
     */
    private static final float BB_FEET = 24.0F;

    private final ModelPart glowRoot;
    private final ModelPart[] baseParts = new ModelPart[PART_NAMES.length];
    private final ModelPart[] glowParts = new ModelPart[PART_NAMES.length];
    /**
     * shardParts and shardBaseY are parallel lists. Entry i of shardBaseY is the rest Y pivot of
     * shard i, read once so that each frame sets an absolute offset instead of adding to the
     * previous frame's.
     */
    private final List<ModelPart> shardParts = new ArrayList<>();
    private final List<Float> shardBaseY = new ArrayList<>();
    /**
     * Added to the pulse angle so that models built with different phases do not brighten in step.
     */
    private final float pulsePhase;

    public CrystalLegionArmorModelBase(CrystalLegionArmorSpec.Cube[] cubes, float pulsePhase) {
        // The base bake gets only non-glow cubes and no shard sink, so shards are collected from
        // the glow bake alone.
        super(bake(cubes, false, null));
        this.pulsePhase = pulsePhase;
        List<String> shardPaths = new ArrayList<>();
        this.glowRoot = bake(cubes, true, shardPaths);

        ModelPart[] humanoid = {f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_};
        for (int i = 0; i < PART_NAMES.length; i++) {
            baseParts[i] = humanoid[i];
            glowParts[i] = glowRoot.m_171324_(PART_NAMES[i]);
        }
        for (String path : shardPaths) {
            // bake writes each path as part + '/' + bone, and part names hold no slash, so the
            // first slash splits the path.
            int sep = path.indexOf('/');
            ModelPart parent = glowRoot.m_171324_(path.substring(0, sep));
            ModelPart shard = parent.m_171324_(path.substring(sep + 1));
            shardParts.add(shard);
            shardBaseY.add(shard.f_104201_);
        }
    }

    /**
     * Hangs each cube whose glow flag equals glowOnly under its named part in a fresh humanoid
     * mesh, then returns the baked root. Spec boxes are converted into offsets relative to the
     * part's default pivot, which is read from probe.
     */
    private static ModelPart bake(CrystalLegionArmorSpec.Cube[] cubes, boolean glowOnly, List<String> shardSink) {
        MeshDefinition mesh = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F);
        PartDefinition root = mesh.m_171576_();
        // 父节点基准只用于换算相对坐标；真正渲染用的 root 另建，避免污染
        ModelPart probe = LayerDefinition.m_171565_(
                HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F), CrystalLegionArmorSpec.TEX, CrystalLegionArmorSpec.TEX)
                .m_171564_();

        // Counts only the cubes this bake keeps, which makes child names unique within the bake.
        int index = 0;
        for (CrystalLegionArmorSpec.Cube c : cubes) {
            if (c.glow != glowOnly) {
                continue;
            }
            PartDefinition parent = root.m_171597_(c.part);
            ModelPart pivot = probe.m_171324_(c.part);
            float w = c.x2 - c.x1;
            float h = c.y2 - c.y1;
            float d = c.z2 - c.z1;
            float jx = c.x1 - pivot.f_104200_;
            // Example: with a part pivot y of 0, a cube with y1 = 24 and y2 = 30.4 gets jy = 24 −
            // 30.4 = −6.4, and its 6.4 height runs down to 0.
            float jy = BB_FEET - c.y2 - pivot.f_104201_;
            float jz = c.z1 - pivot.f_104202_;

            boolean rotated = c.rotX != 0.0F || c.rotY != 0.0F || c.rotZ != 0.0F;
            // Named or tilted cubes get their own child bone pivoted at the box centre, so both
            // the tilt and the shard animation turn the box about its middle. The box is then
            // placed relative to that centre rather than to the part pivot.
            if (c.bone != null || rotated) {
                float bcx = (c.x1 + c.x2) / 2.0F;
                float bcy = (c.y1 + c.y2) / 2.0F;
                float bcz = (c.z1 + c.z2) / 2.0F;
                String boneName = (c.bone != null ? c.bone : "rot") + "_" + index;
                float ox = bcx - pivot.f_104200_;
                float oy = BB_FEET - bcy - pivot.f_104201_;
                float oz = bcz - pivot.f_104202_;
                // 度 → 弧度：三个轴均取反
                PartPose pose;
                if (rotated) {
                    pose = PartPose.m_171423_(ox, oy, oz,
                            (float) -Math.toRadians(c.rotX), (float) -Math.toRadians(c.rotY), (float) -Math.toRadians(c.rotZ));
                } else {
                    pose = PartPose.m_171419_(ox, oy, oz);
                }
                parent = parent.m_171599_(boneName, CubeListBuilder.m_171558_(), pose);
                jx = c.x1 - bcx;
                // Example for shard_orbit_top: y1 22.35 and y2 23.15 give bcy 22.75 and jy −0.4,
                // so the 0.8-tall box spans −0.4 to 0.4 about its bone.
                jy = bcy - c.y2;
                jz = c.z1 - bcz;
                // 只记录具名骨骼（碎片）供动画使用，纯旋转骨骼不参与动画
                if (c.bone != null && shardSink != null) {
                    shardSink.add(c.part + "/" + boneName);
                }
            }
            CubeListBuilder builder = CubeListBuilder.m_171558_().m_171514_(c.u, c.v);
            if (c.glow) {
                // Glow boxes grow by 0.06 on every side, so they sit just outside any coplanar
                // opaque face.
                builder.m_171488_(jx, jy, jz, w, h, d, new CubeDeformation(0.06F));
            } else {
                builder.m_171481_(jx, jy, jz, w, h, d);
            }
            // Added with a zero pose, because all placement is held in the box offsets or in the
            // bone above.
            parent.m_171599_("armor_box_" + index, builder, PartPose.f_171404_);
            index++;
        }
        return LayerDefinition.m_171565_(mesh, CrystalLegionArmorSpec.TEX, CrystalLegionArmorSpec.TEX).m_171564_();
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        for (int i = 0; i < PART_NAMES.length; i++) {
            // Copying the pose makes the glow twin follow the animated limb, and copying
            // visibility hides it whenever the base part is hidden.
            glowParts[i].m_104315_(baseParts[i]);
            glowParts[i].f_104207_ = baseParts[i].f_104207_;
        }
        // The opaque layer is drawn with the caller's light and colour.
        super.m_7695_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);

        double t = System.nanoTime() / 1_000_000_000.0;
        for (int i = 0; i < shardParts.size(); i++) {
            ModelPart shard = shardParts.get(i);
            // Shards sit a quarter turn apart. The four chest shards, in spec order, get phases 0,
            // π/2, π and 3π/2.
            float phase = i * 1.5707964F;
            // Each shard bobs ±0.9 units around its rest height, with one cycle roughly every 3
            // seconds (2π / 2.1).
            shard.f_104201_ = shardBaseY.get(i) + (float) (Math.sin(t * 2.1 + phase) * 0.9);
            // The spin angle is set outright from the clock at 1.35 rad/s, so it never
            // accumulates.
            shard.f_104204_ = (float) (t * 1.35 + phase);
        }
        // Brightness ranges from 0.74 to 1.0. pulsePhase offsets the pulse for each model. The
        // angle is wrapped to one turn, as the sine table's index would saturate after a long uptime.
        float pulse = 0.74F + 0.26F * Mth.m_14031_((float) (t * 2.6 % (Math.PI * 2.0)) + pulsePhase);
        // 0xF000F0 is the full-bright packed light, so the glow ignores world lighting. The pulse
        // scales only RGB, and alpha is passed through unchanged.
        glowRoot.m_104306_(poseStack, buffer, 0xF000F0, packedOverlay, pulse, pulse, pulse, alpha);
    }
}
