/*
 * Draws the crystal turret on the client: a spinning gem item above each visible, awake player
 * that has a turret, and particle laser beams when a laser packet arrives. Spin speed depends on a
 * per-entity power value pushed in through updateTurretPower. advanceSpin eases each entity's
 * displayed power toward that target using real elapsed time and accumulates the spin angle.
 * Per-entity state lives in four maps keyed by entity id, and they are pruned together only when
 * the target map grows past 64 entries. spawnLaser resolves live shooter and target positions
 * before drawBeam scatters dust and end-rod particles along each beam.
 */
package cn.ixvemex.superdisenchantingcraft.client.event;

import cn.ixvemex.superdisenchantingcraft.event.CrystalTurretEvents;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.network.CrystalTurretLaserPacket;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * 客户端：在装备晶体炮台的玩家头顶悬浮渲染一颗自转水晶，
 * 并在收到开炮数据包时程序化绘制紫色激光光束。
 */
@Mod.EventBusSubscriber(modid = "super_disenchanting_craft", value = Dist.CLIENT)
public final class CrystalTurretClientEvents {
    // 水晶物品栈在首次渲染时惰性创建。
    private static ItemStack turretGemStack = ItemStack.EMPTY;

    /**
     * Builds the stack on the first call and reuses it afterwards; a cached stack that is empty
     * triggers a rebuild.
     */
    private static ItemStack turretGem() {
        if (turretGemStack.isEmpty()) {
            turretGemStack = new ItemStack(ModItems.CRYSTAL_TURRET_GEM.get());
        }
        return turretGemStack;
    }

    // 尽量亮：即使在暗处也不退化成黑块。
    private static final int TURRET_LIGHT = LightTexture.pack(15, 15);

    // 水晶模型缩放。
    private static final float MODEL_SCALE = 0.72f;
    // 基础自转速度。
    private static final float GEM_SPIN_RAD_PER_TICK = 0.019634955f; // ≈ π/160 rad/tick，约 16 秒一圈
    // 每个水晶各自记录 power，自转速度在基础值上乘以 (1 + SPIN_POWER_BOOST*power)。
    // power=1 时约为基础速度的 3.2 倍。
    private static final float SPIN_POWER_BOOST = 2.2f;
    // power 平滑逼近目标值的时间常数（秒）。
    private static final double POWER_EASE_SECONDS = 2.5;
    /**
     * Target power per entity id as last received by updateTurretPower, already clamped to 0..1;
     * entities that were never updated read as 0.
     */
    private static final Map<Integer, Float> POWER_TARGET = new HashMap<>();
    /**
     * Displayed power per entity id, moved toward POWER_TARGET by advanceSpin on each render.
     */
    private static final Map<Integer, Float> POWER_EASED = new HashMap<>();
    // 初始角度按实体 id 错开，角度对 2π 取模。
    private static final Map<Integer, Float> SPIN_ANGLE = new HashMap<>();
    /**
     * System.nanoTime of each entity's previous advanceSpin call, used to measure the real time
     * between renders.
     */
    private static final Map<Integer, Long> SPIN_LAST_NANOS = new HashMap<>();

    private static final DustParticleOptions PURPLE_DUST =
            new DustParticleOptions(new Vector3f(0.68f, 0.16f, 1.0f), 1.0f);
    private static final DustParticleOptions PINK_DUST =
            new DustParticleOptions(new Vector3f(0.95f, 0.55f, 1.0f), 0.7f);
    private static final Random RANDOM = new Random();

    private CrystalTurretClientEvents() {}

    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        LivingEntity player = event.getEntity();
        // Invisible players and players without a turret get no gem.
        if (player.isInvisible() || !CrystalTurretEvents.hasTurret(player)) {
            return;
        }
        // 睡眠时不渲染。
        if (event.getEntity().isSleeping()) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        // All transforms below act on a pushed copy of the pose, and popPose at the end restores
        // the player renderer's state.
        poseStack.pushPose();

        // 悬浮在头顶上方 1.4 格处。
        poseStack.translate(0.0, player.getBbHeight() + 1.4, 0.0);

        // 竖直悬浮的呼吸：上下微动，制造悬浮感。
        long time = player.level().getGameTime() + player.getId();
        // Adding the entity id to game time puts players out of phase; 0.06 rad per tick gives a
        // period of about 105 ticks (roughly 5 s) with an amplitude of 0.02 blocks.
        double bob = Math.sin(time * 0.06) * 0.02;
        poseStack.translate(0.0, bob, 0.0);

        // 绕 Y 轴自转，速度由 power 驱动。
        poseStack.mulPose(new Quaternionf().rotationY(advanceSpin(player.getId())));

        // Scaling comes last, so the 1.4-block hover offset and the bob stay in world units; the
        // rotation above is applied after the translations, so the gem spins about its hover point
        // and not the player's origin.
        poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
        // Rendered full-bright with no overlay in the FIXED display context, using the entity id
        // as the model seed.
        Minecraft.getInstance().getItemRenderer().renderStatic(
                turretGem(),
                ItemDisplayContext.FIXED,
                TURRET_LIGHT,
                OverlayTexture.NO_OVERLAY,
                poseStack,
                event.getMultiBufferSource(),
                player.level(),
                player.getId()
        );

        poseStack.popPose();
    }

    /**
     * 推进自转与 power 平滑，返回当前自转角度（已取模）。
     * 各水晶的 power 以一阶指数平滑逼近目标值，时间常数为 POWER_EASE_SECONDS。
     */
    private static float advanceSpin(int entityId) {
        // Elapsed time is capped at 0.25 s so a long pause cannot make the power or angle jump; on
        // the first call last defaults to now, so dt is 0.
        long now = System.nanoTime();
        long last = SPIN_LAST_NANOS.getOrDefault(entityId, now);
        float dtSeconds = Math.min(0.25f, (now - last) / 1_000_000_000f);
        SPIN_LAST_NANOS.put(entityId, now);

        float target = POWER_TARGET.getOrDefault(entityId, 0.0f);
        float eased = POWER_EASED.getOrDefault(entityId, 0.0f);
        // 一阶平滑逼近：α = 1 - exp(-dt/τ)，与帧率无关。
        eased += (target - eased) * (float) (1.0 - Math.exp(-dtSeconds / POWER_EASE_SECONDS));
        // Example at 60 fps: dt ≈ 0.0167 s gives α = 1 − e^(−0.00667) ≈ 0.0066, so eased closes
        // about 0.66% of the remaining gap per frame and about 63% of a step after τ = 2.5 s.
        POWER_EASED.put(entityId, eased);

        // A new entity starts at (id mod 16) × 0.3927, e.g. id 21 → 5 × 0.3927 ≈ 1.96 rad, so
        // neighbouring players do not spin in lockstep.
        float angle = SPIN_ANGLE.getOrDefault(entityId, (entityId % 16) * 0.3927f);
        // 基础自转按真实时间（每秒 20 tick 等效）推进。
        float speed = GEM_SPIN_RAD_PER_TICK * (dtSeconds * 20.0f) * (1.0f + SPIN_POWER_BOOST * eased);
        // dt × 20 converts seconds to equivalent ticks. At 60 fps with eased = 0 this is about
        // 0.333 × 0.0196 ≈ 0.0065 rad per frame, and at eased = 1 the factor 1 + 2.2 raises it to
        // about 0.021 rad.
        angle = (angle + speed) % ((float) Math.PI * 2f);
        SPIN_ANGLE.put(entityId, angle);
        return angle;
    }

    /** 由服务端同步：记录指定实体水晶炮台的目标 power（限制在 0 到 1）。 */
    public static void updateTurretPower(int entityId, float power) {
        // Out-of-range values are clamped, e.g. 1.7 → 1.0 and −0.3 → 0.0.
        POWER_TARGET.put(entityId, Math.max(0.0f, Math.min(1.0f, power)));
        // 表超过 64 项时清理已不在世界中的实体。
        if (POWER_TARGET.size() > 64) {
            ClientLevel level = Minecraft.getInstance().level;
            if (level != null) {
                Iterator<Integer> it = POWER_TARGET.keySet().iterator();
                while (it.hasNext()) {
                    int id = it.next();
                    if (level.getEntity(id) == null) {
                        it.remove();
                        POWER_EASED.remove(id);
                        SPIN_ANGLE.remove(id);
                        SPIN_LAST_NANOS.remove(id);
                    }
                }
            }
        }
    }

    /** 收到服务端开炮数据包后调用：在客户端世界里生成程序化激光。 */
    public static void spawnLaser(CrystalTurretLaserPacket packet) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null) {
            return;
        }
        // 激光起点追踪射手的水晶位置，找不到射手时使用数据包中的坐标。
        Entity shooter = level.getEntity(packet.shooterId());
        // Any resolved LivingEntity shooter is accepted, alive or not, and the beam starts at its
        // current turret position; targets below must also be alive to be tracked.
        Vec3 start = shooter instanceof LivingEntity living
                ? CrystalTurretEvents.turretPosition(living)
                : new Vec3(packet.startX(), packet.startY(), packet.startZ());
        for (CrystalTurretLaserPacket.Beam beam : packet.beams()) {
            // 终点追踪存活的目标实体，否则使用数据包中的坐标。
            Entity target = level.getEntity(beam.entityId());
            // Live targets are aimed at 55% of their bounding-box height; a dead or missing target
            // falls back to the packet's beam coordinates.
            Vec3 end = target instanceof LivingEntity targetLiving && targetLiving.isAlive()
                    ? new Vec3(
                            targetLiving.getX(),
                            targetLiving.getY() + targetLiving.getBbHeight() * 0.55,
                            targetLiving.getZ())
                    : new Vec3(beam.x(), beam.y(), beam.z());
            drawBeam(level, start, end);
        }
    }

    private static void drawBeam(ClientLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.subtract(start);
        double length = delta.length();
        // Beams of 0.001 blocks or less draw nothing, not even the hit flash.
        if (length <= 0.001) {
            return;
        }
        // 沿光束按长度取样生成粒子，并加入随机抖动。
        int steps = (int) Math.min(90, Math.max(8, length * 3.0));
        // The sample count is length × 3 clamped to 8..90, and jitter grows from 0.015 by 0.003
        // per block up to 0.08; a 10-block beam gets 30 steps (31 points) and jitter 0.045.
        double jitter = Math.min(0.08, 0.015 + length * 0.003);
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double x = start.x + delta.x * t;
            double y = start.y + delta.y * t;
            double z = start.z + delta.z * t;
            double jx = (RANDOM.nextDouble() - 0.5) * jitter;
            double jy = (RANDOM.nextDouble() - 0.5) * jitter;
            double jz = (RANDOM.nextDouble() - 0.5) * jitter;
            level.addParticle(PURPLE_DUST, x + jx, y + jy, z + jz, 0.0, 0.0, 0.0);
            // i & 7 == 0 selects every 8th point and i & 15 == 0 every 16th, both starting at the
            // shooter end; the 30-step beam gets end rods at 0, 8, 16 and 24 and pink dust at 0
            // and 16.
            if ((i & 7) == 0) {
                level.addParticle(ParticleTypes.END_ROD, x + jx * 2, y + jy * 2, z + jz * 2, jx * 0.5, 0.0, jz * 0.5);
            }
            if ((i & 15) == 0) {
                level.addParticle(PINK_DUST, x, y, z, 0.0, 0.0, 0.0);
            }
        }
        // 命中端闪光与散点。
        for (int i = 0; i < 6; i++) {
            // Six end rods sit 60° apart on a 0.2-block ring around the end point, each with a
            // random vertical offset of up to ±0.1.
            double angle = (i / 6.0) * Math.PI * 2.0;
            level.addParticle(ParticleTypes.END_ROD,
                    end.x + Math.cos(angle) * 0.2,
                    end.y + (RANDOM.nextDouble() - 0.5) * 0.2,
                    end.z + Math.sin(angle) * 0.2,
                    0.0, 0.0, 0.0);
        }
        // Five purple dust particles scatter within ±0.2 of the end point on each axis.
        for (int i = 0; i < 5; i++) {
            level.addParticle(PURPLE_DUST,
                    end.x + (RANDOM.nextDouble() - 0.5) * 0.4,
                    end.y + (RANDOM.nextDouble() - 0.5) * 0.4,
                    end.z + (RANDOM.nextDouble() - 0.5) * 0.4,
                    0.0, 0.0, 0.0);
        }
    }
}
