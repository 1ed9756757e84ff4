/*
 * Holds static cube lists for the four armor pieces, one array per piece, which
 * CrystalLegionArmorModelBase bakes into an opaque layer and a glow layer. Each Cube names the
 * humanoid part it hangs on, gives its box in foot-up coordinates, a texture origin, a glow flag,
 * an optional shard bone name and a tilt. The order inside an array matters, because it fixes
 * child indices and the animation phase of each shard.
 */
package cn.ixvemex.superdisenchantingcraft.client.renderer.armor;

/** 水晶军团护甲各部件的盒体数据（贴图 512×512）。
 * <p>坐标为 Y 向上、脚底为 0 的模型空间，旋转为角度制；由 {@link CrystalLegionArmorModelBase}
 * 换算为各部位的局部坐标。UV 原样使用。 */
public final class CrystalLegionArmorSpec {
    /**
     * The private constructor means the class serves only as a holder of constants.
     */
    private CrystalLegionArmorSpec() {
    }

    /**
     * Passed as both texture width and height when the layers are baked, so u and v are pixels of
     * a 512×512 image.
     */
    public static final int TEX = 512;

    /**
     * An immutable description of one box. Its constructor is package-private, so entries can only
     * be made inside this package.
     */
    public static final class Cube {
        /**
         * Looked up by name in the humanoid mesh during bake. The entries here use head, body,
         * right_arm, left_arm, right_leg and left_leg.
         */
        public final String part;
        /** 盒体坐标，Y 向上、脚底为 0（min 为下，max 为上）。 */
        public final float x1, y1, z1, x2, y2, z2;
        /**
         * The top-left corner of the box's texture region. Under the standard box unwrap a cube
         * takes 2×(w+d) by d+h texels. For example, the first helmet cube (9.8×6.4×9.8) covers u 1
         * to 40.2 and v 1 to 17.2, which stays clear of the next entry's u of 42.
         */
        public final int u, v;
        /**
         * True sends the box to the glow layer, inflated by 0.06 and drawn full-bright. False
         * keeps it in the opaque layer.
         */
        public final boolean glow;
        /** 非 null 时以盒中心为枢轴建独立子骨骼，并作为碎片参与动画。 */
        public final String bone;
        /** 护板倾斜旋转（度），作用在以盒中心为枢轴的子骨骼上；无旋转为 0。 */
        public final float rotX, rotY, rotZ;

        /**
         * Takes its arguments in field order with no checks. The minimum corner must come first,
         * because bake takes the sizes as x2 − x1, y2 − y1 and z2 − z1.
         */
        Cube(String part, float x1, float y1, float z1, float x2, float y2, float z2,
             int u, int v, boolean glow, String bone, float rotX, float rotY, float rotZ) {
            this.part = part;
            this.x1 = x1;
            this.y1 = y1;
            this.z1 = z1;
            this.x2 = x2;
            this.y2 = y2;
            this.z2 = z2;
            this.u = u;
            this.v = v;
            this.glow = glow;
            // Null for ordinary boxes; in these arrays only the four chest shards set it.
            this.bone = bone;
            // Angles are given in degrees and are negated and converted to radians in bake. Any
            // non-zero axis gives the box its own pivot bone even when it has no name.
            this.rotX = rotX;
            this.rotY = rotY;
            this.rotZ = rotZ;
        }
    }

    /**
     * Twenty-one boxes, all on the head. A shell spans y 24 to 30.4 with stepped layers above it,
     * and front plates carry four thin glow strips set just forward of them. The side pieces at u
     * 297 and u 307 are x-mirrored pairs that share one texture region each. The -0 in mirrored
     * rows is integer zero, so every rotation here is zero and no tilt bone is made.
     */
    public static final Cube[] HELMET = {
            new Cube("head", -4.9f, 24.0f, -4.9f, 4.9f, 30.4f, 4.9f, 1, 1, false, null, 0, 0, 0),
            new Cube("head", -4.15f, 30.4f, -4.15f, 4.15f, 31.9f, 4.15f, 42, 1, false, null, 0, 0, 0),
            new Cube("head", -2.95f, 31.9f, -2.95f, 2.95f, 33.0f, 2.95f, 77, 1, false, null, 0, 0, 0),
            new Cube("head", -2.5f, 25.0f, 4.75f, 2.5f, 29.8f, 5.45f, 102, 1, false, null, 0, 0, 0),
            new Cube("head", -2.0f, 28.0f, 5.25f, 2.0f, 31.3f, 5.85f, 115, 1, false, null, 0, 0, 0),
            new Cube("head", -1.3f, 30.8f, 5.65f, 1.3f, 32.7f, 6.1f, 126, 1, false, null, 0, 0, 0),
            new Cube("head", -0.5f, 33.0f, -3.1f, 0.5f, 34.9f, -0.7f, 134, 1, false, null, 0, 0, 0),
            new Cube("head", -0.5f, 32.7f, -0.7f, 0.5f, 34.0f, 3.1f, 142, 1, false, null, 0, 0, 0),
            new Cube("head", -4.35f, 28.9f, -5.55f, 4.35f, 31.0f, -4.6f, 153, 1, false, null, 0, 0, 0),
            new Cube("head", -0.6f, 28.7f, -5.8f, 0.6f, 31.3f, -5.35f, 174, 1, true, null, 0, 0, 0),
            new Cube("head", -3.4f, 29.3f, -5.8f, 3.4f, 30.0f, -5.35f, 179, 1, true, null, 0, 0, 0),
            new Cube("head", -4.35f, 27.1f, -5.45f, 4.35f, 28.9f, -4.6f, 195, 1, false, null, 0, 0, 0),
            new Cube("head", -4.45f, 28.75f, -5.62f, 4.45f, 29.05f, -5.4f, 216, 1, true, null, 0, 0, 0),
            new Cube("head", -4.45f, 26.95f, -5.62f, 4.45f, 27.25f, -5.4f, 236, 1, true, null, 0, 0, 0),
            new Cube("head", -0.55f, 26.8f, -5.95f, 0.55f, 29.4f, -5.2f, 256, 1, false, null, 0, 0, 0),
            new Cube("head", -4.35f, 24.5f, -5.35f, 4.35f, 27.1f, -4.6f, 261, 1, false, null, 0, 0, 0),
            new Cube("head", -3.3f, 23.9f, -5.15f, 3.3f, 24.9f, -4.5f, 281, 1, false, null, 0, 0, 0),
            new Cube("head", -6.05f, 26.5f, -1.6f, -4.8f, 29.5f, 1.6f, 297, 1, false, null, 0, 0, 0),
            new Cube("head", 4.8f, 26.5f, -1.6f, 6.05f, 29.5f, 1.6f, 297, 1, false, null, 0, -0, -0),
            new Cube("head", -6.55f, 27.3f, -1.0f, -5.95f, 28.9f, 1.0f, 307, 1, false, null, 0, 0, 0),
            new Cube("head", 5.95f, 27.3f, -1.0f, 6.55f, 28.9f, 1.0f, 307, 1, false, null, 0, -0, -0)
    };

    /**
     * Sixteen body boxes followed by nine mirrored arm pairs, with the right arm on negative x and
     * each pair reusing one u, v region. The four named glow shards frame the glow emblem at x
     * ±3.4, y 16.3 to 22.3. The top and bottom shard centres are at y 22.75 and 15.85, and the
     * right and left centres are at x ±3.85, y 19.2. Their order here decides their animation
     * phases.
     */
    public static final Cube[] CHESTPLATE = {
            new Cube("body", -5.0f, 12.2f, -3.2f, 5.0f, 24.2f, 3.2f, 314, 1, false, null, 0, 0, 0),
            new Cube("body", -4.35f, 22.6f, -3.95f, 4.35f, 24.7f, 3.95f, 348, 1, false, null, 0, 0, 0),
            new Cube("body", -4.75f, 15.2f, -4.4f, 4.75f, 22.8f, -2.9f, 383, 1, false, null, 0, 0, 0),
            new Cube("body", -3.4f, 16.3f, -4.75f, 3.4f, 22.3f, -4.2f, 406, 1, false, null, 0, 0, 0),
            new Cube("body", -3.4f, 16.3f, -4.95f, 3.4f, 22.3f, -4.7f, 422, 1, true, null, 0, 0, 0),
            // 环绕碎片：各自为独立骨骼，渲染时上下浮动并绕 Y 轴自转
            new Cube("body", -0.35f, 22.35f, -5.05f, 0.35f, 23.15f, -4.72f, 438, 1, true, "shard_orbit_top", 0, 0, 0),
            new Cube("body", -0.35f, 15.45f, -5.05f, 0.35f, 16.25f, -4.72f, 442, 1, true, "shard_orbit_bottom", 0, 0, 0),
            new Cube("body", 3.45f, 18.85f, -5.05f, 4.25f, 19.55f, -4.72f, 446, 1, true, "shard_orbit_right", 0, 0, 0),
            new Cube("body", -4.25f, 18.85f, -5.05f, -3.45f, 19.55f, -4.72f, 450, 1, true, "shard_orbit_left", 0, 0, 0),
            new Cube("body", -4.3f, 13.6f, -4.05f, 4.3f, 15.4f, -3.0f, 454, 1, false, null, 0, 0, 0),
            new Cube("body", -5.15f, 12.2f, -3.65f, 5.15f, 13.7f, 3.65f, 475, 1, false, null, 0, 0, 0),
            new Cube("body", -1.2f, 12.4f, -4.05f, 1.2f, 13.5f, -3.5f, 1, 28, true, null, 0, 0, 0),
            new Cube("body", -4.6f, 10.0f, -4.15f, 4.6f, 12.4f, -3.4f, 8, 28, false, null, 0, 0, 0),
            new Cube("body", -4.6f, 10.4f, 3.35f, 4.6f, 13.6f, 4.05f, 29, 28, false, null, 0, 0, 0),
            new Cube("body", -1.05f, 8.6f, -3.5f, 1.05f, 10.6f, -2.95f, 50, 28, true, null, 0, 0, 0),
            new Cube("body", -4.8f, 14.0f, 3.0f, 4.8f, 23.6f, 4.0f, 57, 28, false, null, 0, 0, 0),
            // 左右臂成对镜像（x 取反）
            new Cube("right_arm", -8.1f, 24.3f, -3.7f, -5.2f, 26.0f, 3.7f, 80, 28, false, null, 0, 0, 0),
            new Cube("left_arm", 5.2f, 24.3f, -3.7f, 8.1f, 26.0f, 3.7f, 80, 28, false, null, 0, -0, -0),
            new Cube("right_arm", -9.15f, 21.3f, -4.35f, -4.5f, 24.6f, 4.35f, 102, 28, false, null, 0, 0, 0),
            new Cube("left_arm", 4.5f, 21.3f, -4.35f, 9.15f, 24.6f, 4.35f, 102, 28, false, null, 0, -0, -0),
            new Cube("right_arm", -8.7f, 19.0f, -4.05f, -4.8f, 21.6f, 4.05f, 130, 28, false, null, 0, 0, 0),
            new Cube("left_arm", 4.8f, 19.0f, -4.05f, 8.7f, 21.6f, 4.05f, 130, 28, false, null, 0, -0, -0),
            new Cube("right_arm", -9.4f, 21.3f, -4.35f, -9.15f, 24.6f, 4.35f, 155, 28, true, null, 0, 0, 0),
            new Cube("left_arm", 9.15f, 21.3f, -4.35f, 9.4f, 24.6f, 4.35f, 155, 28, true, null, 0, -0, -0),
            new Cube("right_arm", -8.65f, 21.0f, -4.6f, -4.75f, 24.2f, -4.32f, 174, 28, true, null, 0, 0, 0),
            new Cube("left_arm", 4.75f, 21.0f, -4.6f, 8.65f, 24.2f, -4.32f, 174, 28, true, null, 0, -0, -0),
            new Cube("right_arm", -8.45f, 15.5f, -3.5f, -3.55f, 21.5f, 3.5f, 184, 28, false, null, 0, 0, 0),
            new Cube("left_arm", 3.55f, 15.5f, -3.5f, 8.45f, 21.5f, 3.5f, 184, 28, false, null, 0, -0, -0),
            new Cube("right_arm", -8.6f, 12.6f, -3.8f, -3.4f, 15.8f, 3.8f, 209, 28, false, null, 0, 0, 0),
            new Cube("left_arm", 3.4f, 12.6f, -3.8f, 8.6f, 15.8f, 3.8f, 209, 28, false, null, 0, -0, -0),
            new Cube("right_arm", -8.6f, 12.6f, -4.05f, -3.4f, 15.8f, -3.75f, 236, 28, true, null, 0, 0, 0),
            new Cube("left_arm", 3.4f, 12.6f, -4.05f, 8.6f, 15.8f, -3.75f, 236, 28, true, null, 0, -0, -0),
            new Cube("right_arm", -8.75f, 11.9f, -3.95f, -3.25f, 12.9f, 3.95f, 248, 28, false, null, 0, 0, 0),
            new Cube("left_arm", 3.25f, 11.9f, -3.95f, 8.75f, 12.9f, 3.95f, 248, 28, false, null, 0, -0, -0)
    };

    /**
     * Nine mirrored leg pairs, with the right leg on negative x; the main thigh boxes stop 0.05
     * short of x = 0 on each side. The only glow pair (u 299) is a strip 0.3 deep and 3 tall over
     * the front face of the thigh box.
     */
    public static final Cube[] LEGGINGS = {
            new Cube("right_leg", -5.0f, 5.4f, -2.9f, -0.05f, 12.3f, 2.9f, 276, 28, false, null, 0, 0, 0),
            new Cube("left_leg", 0.05f, 5.4f, -2.9f, 5.0f, 12.3f, 2.9f, 276, 28, false, null, 0, -0, -0),
            new Cube("right_leg", -5.0f, 9.3f, -3.15f, -0.05f, 12.3f, -2.85f, 299, 28, true, null, 0, 0, 0),
            new Cube("left_leg", 0.05f, 9.3f, -3.15f, 5.0f, 12.3f, -2.85f, 299, 28, true, null, 0, -0, -0),
            new Cube("right_leg", -5.65f, 8.6f, -2.5f, -4.85f, 11.9f, 2.5f, 311, 28, false, null, 0, 0, 0),
            new Cube("left_leg", 4.85f, 8.6f, -2.5f, 5.65f, 11.9f, 2.5f, 311, 28, false, null, 0, -0, -0),
            new Cube("right_leg", -6.05f, 4.3f, -2.3f, -5.35f, 9.3f, 2.3f, 324, 28, false, null, 0, 0, 0),
            new Cube("left_leg", 5.35f, 4.3f, -2.3f, 6.05f, 9.3f, 2.3f, 324, 28, false, null, 0, -0, -0),
            new Cube("right_leg", -4.8f, 5.4f, -4.55f, -0.9f, 9.2f, -2.8f, 336, 28, false, null, 0, 0, 0),
            new Cube("left_leg", 0.9f, 5.4f, -4.55f, 4.8f, 9.2f, -2.8f, 336, 28, false, null, 0, -0, -0),
            new Cube("right_leg", -4.5f, 5.65f, -4.77f, -1.2f, 8.95f, -4.5f, 349, 28, false, null, 0, 0, 0),
            new Cube("left_leg", 1.2f, 5.65f, -4.77f, 4.5f, 8.95f, -4.5f, 349, 28, false, null, 0, -0, -0),
            new Cube("right_leg", -4.7f, 0.9f, -2.95f, -0.25f, 6.8f, 2.95f, 358, 28, false, null, 0, 0, 0),
            new Cube("left_leg", 0.25f, 0.9f, -2.95f, 4.7f, 6.8f, 2.95f, 358, 28, false, null, 0, -0, -0),
            new Cube("right_leg", -4.9f, 4.0f, 3.35f, -0.3f, 10.2f, 3.95f, 380, 28, false, null, 0, 0, 0),
            new Cube("left_leg", 0.3f, 4.0f, 3.35f, 4.9f, 10.2f, 3.95f, 380, 28, false, null, 0, -0, -0),
            new Cube("right_leg", -4.6f, 5.6f, 3.05f, -0.2f, 11.8f, 3.3f, 392, 28, false, null, 0, 0, 0),
            new Cube("left_leg", 0.2f, 5.6f, 3.05f, 4.6f, 11.8f, 3.3f, 392, 28, false, null, 0, -0, -0)
    };

    /**
     * Eight mirrored pairs rising from the sole at y 0 to the cuff top at 6.4, with the sole strip
     * starting a new texture row at v 50. The only glow pair (u 429) is a band 0.8 tall at y 4.5
     * to 5.3. It juts 0.1 past the cuff at u 403 at each side and 0.15 at the front and back.
     */
    public static final Cube[] BOOTS = {
            new Cube("right_leg", -5.2f, 4.3f, -3.6f, -0.2f, 6.4f, 3.6f, 403, 28, false, null, 0, 0, 0),
            new Cube("left_leg", 0.2f, 4.3f, -3.6f, 5.2f, 6.4f, 3.6f, 403, 28, false, null, 0, -0, -0),
            new Cube("right_leg", -5.3f, 4.5f, -3.75f, -0.1f, 5.3f, 3.75f, 429, 28, true, null, 0, 0, 0),
            new Cube("left_leg", 0.1f, 4.5f, -3.75f, 5.3f, 5.3f, 3.75f, 429, 28, true, null, 0, -0, -0),
            new Cube("right_leg", -5.05f, 0.7f, -3.6f, -0.35f, 4.5f, 3.6f, 456, 28, false, null, 0, 0, 0),
            new Cube("left_leg", 0.35f, 0.7f, -3.6f, 5.05f, 4.5f, 3.6f, 456, 28, false, null, 0, -0, -0),
            new Cube("right_leg", -4.85f, 0.7f, -5.5f, -0.55f, 2.8f, -3.4f, 481, 28, false, null, 0, 0, 0),
            new Cube("left_leg", 0.55f, 0.7f, -5.5f, 4.85f, 2.8f, -3.4f, 481, 28, false, null, 0, -0, -0),
            new Cube("right_leg", -4.45f, 0.7f, -6.35f, -0.95f, 2.0f, -5.35f, 495, 28, false, null, 0, 0, 0),
            new Cube("left_leg", 0.95f, 0.7f, -6.35f, 4.45f, 2.0f, -5.35f, 495, 28, false, null, 0, -0, -0),
            new Cube("right_leg", -5.1f, 0.0f, -6.4f, -0.3f, 0.85f, 3.8f, 1, 50, false, null, 0, 0, 0),
            new Cube("left_leg", 0.3f, 0.0f, -6.4f, 5.1f, 0.85f, 3.8f, 1, 50, false, null, 0, -0, -0),
            new Cube("right_leg", -5.75f, 2.4f, -1.5f, -5.0f, 4.6f, 1.5f, 32, 50, false, null, 0, 0, 0),
            new Cube("left_leg", 5.0f, 2.4f, -1.5f, 5.75f, 4.6f, 1.5f, 32, 50, false, null, 0, -0, -0),
            new Cube("right_leg", -4.7f, 0.7f, 3.6f, -0.9f, 3.0f, 4.35f, 41, 50, false, null, 0, 0, 0),
            new Cube("left_leg", 0.9f, 0.7f, 3.6f, 4.7f, 3.0f, 4.35f, 41, 50, false, null, 0, -0, -0)
    };
}
