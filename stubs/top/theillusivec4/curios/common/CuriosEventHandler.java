// Stand-in for Curios' CuriosEventHandler, written for this mod's calls.
package top.theillusivec4.curios.common;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Curios' game listeners on the Forge bus: worn curios tick, drop on death, add looting. */
public final class CuriosEventHandler {
    private static boolean registered;

    private CuriosEventHandler() {
    }

    /** Puts the listeners on MinecraftForge.EVENT_BUS once; CuriosApi calls it when first used. */
    public static synchronized void register() {
        if (!registered) {
            registered = true;
            MinecraftForge.EVENT_BUS.register(CuriosEventHandler.class);
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        CurioInventory.of(event.getEntity()).tick();
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (!event.getEntity().m_9236_().f_46443_) {
            CurioInventory.of(event.getEntity()).dropCurios(event);
        }
    }

    @SubscribeEvent
    public static void onLootingLevel(LootingLevelEvent event) {
        DamageSource source = event.getDamageSource();
        if (source != null && source.m_7639_() instanceof LivingEntity killer) {
            int bonus = CurioInventory.of(killer).lootingLevel(source, event.getEntity(), event.getLootingLevel());
            event.setLootingLevel(event.getLootingLevel() + bonus);
        }
    }
}
