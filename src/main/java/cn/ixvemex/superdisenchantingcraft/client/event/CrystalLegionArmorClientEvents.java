/*
 * Spawns ambient particles around the local player on each client tick while
 * CrystalLegionArmorItem.isFullSet holds. The level's m_46467_ value modulo 20 drives a repeating
 * schedule: two gold sparks at step 0, one ember at step 8, and one purple mote at steps 2, 6, 10,
 * 14 and 18. All of them use the level's random source and small upward velocities.
 */
package cn.ixvemex.superdisenchantingcraft.client.event;

import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalLegionArmorItem;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft", value = Dist.CLIENT)
public final class CrystalLegionArmorClientEvents {
    private static final DustParticleOptions PURPLE_DUST =
            new DustParticleOptions(new Vector3f(0.78F, 0.42F, 1.0F), 1.15F);
    private static final DustParticleOptions GOLD_SPARK =
            new DustParticleOptions(new Vector3f(1.0F, 0.75F, 0.28F), 0.85F);
    private static final DustParticleOptions EMBER =
            new DustParticleOptions(new Vector3f(1.0F, 0.55F, 0.18F), 0.9F);

    private CrystalLegionArmorClientEvents() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Handling only the END phase keeps it to one round of particles per tick rather than two.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (mc.f_91073_ == null || player == null || !CrystalLegionArmorItem.isFullSet(player)) return;

        int tick = (int) (mc.f_91073_.m_46467_() % 20L);
        RandomSource rng = mc.f_91073_.f_46441_;
        Vec3 look = player.m_20154_();

        // Both sparks share a point 0.34 of the look vector's f_82479_ and f_82481_ components
        // behind the player, then get separate jitter scaled 0.3 across and 0.2 vertically.
        if (tick == 0) {
            double px = player.m_20185_() - look.f_82479_ * 0.34;
            double pz = player.m_20189_() - look.f_82481_ * 0.34;
            for (int i = 0; i < 2; i++) {
                mc.f_91073_.m_7106_(GOLD_SPARK,
                        px + (rng.m_188500_() - 0.5) * 0.3,
                        player.m_20186_() + 1.62 + (rng.m_188500_() - 0.5) * 0.2,
                        pz + (rng.m_188500_() - 0.5) * 0.3,
                        0.0, 0.03, 0.0);
            }
        }

        if (tick == 8) {
            mc.f_91073_.m_7106_(EMBER,
                    player.m_20185_() - look.f_82479_ * 0.45 + (rng.m_188500_() - 0.5) * 0.25,
                    player.m_20186_() + 1.72,
                    player.m_20189_() - look.f_82481_ * 0.45 + (rng.m_188500_() - 0.5) * 0.25,
                    0.0, 0.015, 0.0);
        }

        if (tick % 4 == 2) {
            // Each mote lands on a circle of radius 0.55 around the player at a random angle, at a
            // height of 0.25 plus 1.7 times a random draw.
            double angle = rng.m_188500_() * Math.PI * 2.0;
            mc.f_91073_.m_7106_(PURPLE_DUST,
                    player.m_20185_() + Math.cos(angle) * 0.55,
                    player.m_20186_() + 0.25 + rng.m_188500_() * 1.7,
                    player.m_20189_() + Math.sin(angle) * 0.55,
                    0.0, 0.012, 0.0);
        }
    }
}
