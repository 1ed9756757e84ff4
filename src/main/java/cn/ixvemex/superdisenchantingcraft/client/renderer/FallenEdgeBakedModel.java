/*
 * Wraps an item model so quads whose m_111305_ channel is 1 to 7 are rebuilt every frame with
 * motion, color pulses and fixed light, while other quads pass through. wrap captures the
 * original's unsided quads once and builds three instances at strengths 0, 0.55 and 1. They share
 * those quads and one ItemOverrides, which picks an instance from
 * FallenEdgeClientEvents.getVisualMode when a player passing m_6084_ holds that exact stack. Each
 * instance caches its last frame by time, and animated quads carry their color in the tint index
 * for getItemColor.
 */
package cn.ixvemex.superdisenchantingcraft.client.renderer;

import cn.ixvemex.superdisenchantingcraft.client.event.FallenEdgeClientEvents;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.data.ModelData;

public final class FallenEdgeBakedModel extends BakedModelWrapper<BakedModel> {
    public static int getItemColor(ItemStack stack, int tint) {
        // Animated quads get tint 0x01RRGGBB, so this returns its low 24 bits for them and -1 for
        // any other tint.
        return (tint & 0xFF000000) == ANIMATED_COLOR ? tint & 0xFFFFFF : -1;
    }

    private static final int FLOW = 1, GLOW = 2, ORBIT = 3, CORE = 4, RING = 5,
            FIN_LEFT = 6, FIN_RIGHT = 7;
    private static final double TWO_PI = Math.PI * 2.0;
    private static final int ANIMATED_COLOR = 0x01000000;

    private final List<BakedModel> passes = List.of(this);
    private final List<BakedQuad> source;
    private final float strength;
    private final ItemOverrides overrides;

    private List<BakedQuad> frame = List.of();
    /**
     * NaN compares unequal to every real time, so the first request always builds a frame.
     */
    private double frameTime = Double.NaN;

    public static BakedModel wrap(BakedModel original) {
        List<BakedQuad> source = List.copyOf(original.m_213637_(
                null, null, RandomSource.m_216335_(42L)));
        // Filled only after the overrides captures it; lookups happen after wrap returns, when all
        // three slots are set.
        FallenEdgeBakedModel[] modes = new FallenEdgeBakedModel[3];
        ItemOverrides overrides = new ItemOverrides() {
            @Override
            public BakedModel m_173464_(BakedModel model, ItemStack stack, ClientLevel level,
                                         LivingEntity entity, int seed) {
                int mode = 0;
                // Identity checks against both hand stacks mean only the held stack itself
                // switches mode; getVisualMode must return 0, 1 or 2 or the lookup throws.
                if (entity instanceof Player player
                        && player.m_6084_()
                        && (player.m_21205_() == stack || player.m_21206_() == stack)) {
                    mode = FallenEdgeClientEvents.getVisualMode(player);
                }
                return modes[mode];
            }
        };

        modes[0] = new FallenEdgeBakedModel(original, source, 0.0F, overrides);
        modes[1] = new FallenEdgeBakedModel(original, source, 0.55F, overrides);
        modes[2] = new FallenEdgeBakedModel(original, source, 1.0F, overrides);
        return modes[0];
    }

    private FallenEdgeBakedModel(BakedModel original, List<BakedQuad> source,
                                 float strength, ItemOverrides overrides) {
        super(original);
        this.source = source;
        this.strength = strength;
        this.overrides = overrides;
    }

    @Override public ItemOverrides m_7343_() { return overrides; }

    @Override
    public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
        return passes;
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext context, PoseStack pose,
                                     boolean leftHand) {
        // Returning this instead of the original keeps the animated wrapper as the model that is
        // drawn.
        originalModel.applyTransform(context, pose, leftHand);
        return this;
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random,
                                    ModelData data, RenderType renderType) {
        return m_213637_(state, side, random);
    }

    @Override
    public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
        // All quads were captured with a null side, so sided requests are empty.
        if (side != null) return List.of();
        Minecraft minecraft = Minecraft.m_91087_();
        double time = minecraft.f_91073_ == null ? 0.0
                : (minecraft.f_91073_.m_46467_() % 24000L) + minecraft.m_91296_();
        // While m_91104_ is true a built frame is reused, freezing the animation.
        if (!frame.isEmpty() && minecraft.m_91104_()) return frame;
        if (Double.compare(time, frameTime) != 0) {
            // One turn per 80 ticks and two wave cycles per turn; at time 20, angle is π/2 and
            // wave is sin(π) = 0. 24000 is a multiple of 80, so the modulo above causes no jump.
            double angle = time * TWO_PI / 80.0, wave = Math.sin(angle * 2.0);
            List<BakedQuad> animated = new ArrayList<>(source.size());
            for (BakedQuad quad : source) {
                int channel = quad.m_111305_();
                animated.add(channel >= FLOW && channel <= FIN_RIGHT
                        ? animate(quad, channel, angle, wave) : quad);
            }
            frame = List.copyOf(animated);
            frameTime = time;
        }
        return frame;
    }

    private BakedQuad animate(BakedQuad quad, int channel, double angle, double wave) {
        // Cloned so the shared source quads stay untouched and each frame starts from rest
        // positions.
        int[] vertices = quad.m_111303_().clone();
        int stride = vertices.length / 4;
        // Per vertex, ints 0-2 hold position floats, 3 color, 6 light and 7 the packed normal, so
        // shorter strides are left as is.
        if (stride < 8) return quad;

        // ORBIT turns with angle, while CORE and RING turn twice as fast the other way; other
        // channels get 0, leaving their normals and face unchanged.
        double rotation = channel == ORBIT ? angle : (channel == CORE || channel == RING ? -angle * 2.0 : 0.0);
        double cos = Math.cos(rotation), sin = Math.sin(rotation);
        for (int vertex = 0; vertex < 4; vertex++) {
            int offset = vertex * stride;
            double x = Float.intBitsToFloat(vertices[offset]);
            double y = Float.intBitsToFloat(vertices[offset + 1]);
            double z = Float.intBitsToFloat(vertices[offset + 2]);
            double modelY = y * 16.0;
            if (channel == ORBIT || channel == RING || channel == CORE) {
                // Positions scale about x = z = 0.5 before rotating: at strength 1 ORBIT grows
                // 1.09 times, CORE 1.10 (also in y about 1.611875), and RING not at all.
                double scale = channel == ORBIT ? 1.0 + strength * 0.09
                        : (channel == CORE ? 1.0 + strength * 0.10 : 1.0);
                double dx = (x - 0.5) * scale, dz = (z - 0.5) * scale;
                x = 0.5 + dx * cos + dz * sin;
                z = 0.5 - dx * sin + dz * cos;
                // Lift is divided by 16: ORBIT at strength 1 and wave 1 rises 0.26 / 16 = 0.01625.
                double lift = channel == ORBIT ? wave * (0.10 + strength * 0.16)
                                : channel == RING ? wave * (0.05 + strength * 0.06)
                                : wave * 0.06;
                if (channel == CORE) y = 1.611875 + (y - 1.611875) * scale;
                y += lift / 16.0;
            } else if (channel == FIN_LEFT || channel == FIN_RIGHT) {
                double sign = channel == FIN_LEFT ? -1.0 : 1.0;
                x += sign * strength * 0.25 / 16.0;
                y -= sign * wave * 0.06 / 16.0;
            }

            vertices[offset] = Float.floatToRawIntBits((float) x);
            vertices[offset + 1] = Float.floatToRawIntBits((float) y);
            vertices[offset + 2] = Float.floatToRawIntBits((float) z);
            // modelY predates any lift, so the FLOW pulse phase depends on rest height and a
            // bright band travels along y.
            double pulse = 0.5 + 0.5 * Math.sin(angle * 2.0 - modelY * 0.72);
            // For strength 0 to 1, brightness stays within 0.69 to 1.0, so each channel fits a
            // byte; FLOW at 0.8 gives red 191, green 204 and blue 219.
            double brightness = channel == FLOW
                    ? 0.69 + pulse * 0.22 + strength * 0.09
                    : 0.73 + (0.5 + wave * 0.5) * 0.18 + strength * 0.09;
            int red = (int) (255.0 * brightness * (channel == GLOW ? 0.84 : 0.94));
            int green = (int) (255.0 * brightness);
            int blue = (int) (255.0 * Math.min(1.0, brightness + 0.06));
            vertices[offset + 3] = 0xFF000000 | (blue << 16) | (green << 8) | red;
            vertices[offset + 6] = 0xF000F0;
            vertices[offset + 7] = rotateNormal(vertices[offset + 7], cos, sin);
        }

        Direction direction = quad.m_111306_();
        Direction rotated = Direction.m_122366_(
                direction.m_122429_() * cos + direction.m_122431_() * sin, direction.m_122430_(),
                direction.m_122431_() * cos - direction.m_122429_() * sin);
        // The tint takes vertex 0's color reordered to 0x01RRGGBB, which is 0x01BFCCDB in the
        // example above; vertex colors then become -1, all bytes 0xFF.
        int color = vertices[3];
        int tint = ANIMATED_COLOR | ((color & 0xFF) << 16) | (color & 0xFF00) | ((color >> 16) & 0xFF);
        for (int vertex = 0; vertex < 4; vertex++) {
            vertices[vertex * stride + 3] = -1;
        }
        return new BakedQuad(vertices, tint, rotated,
                quad.m_173410_(), false, false);
    }

    private static int rotateNormal(int normal, double cos, double sin) {
        // Byte casts sign-extend each component, and y and the top byte are kept. At rotation π/2,
        // x 127 and z 0 become x 0 and z -127, stored as 0x81.
        int x = (byte) normal, y = (byte) (normal >> 8), z = (byte) (normal >> 16);
        int nx = (int) Math.round(x * cos + z * sin);
        int nz = (int) Math.round(z * cos - x * sin);
        return (normal & 0xFF000000) | (nx & 0xFF) | ((y & 0xFF) << 8) | ((nz & 0xFF) << 16);
    }
}
