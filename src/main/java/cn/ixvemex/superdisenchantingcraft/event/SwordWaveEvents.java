/*
 * Launches a SwordWaveEntity when a player swings a main-hand weapon carrying the crystallized
 * sword wave enchantment. Hitting an entity calls fireWave directly when f_46443_ is clear. Left
 * clicks on air or blocks run requestWave when f_46443_ is set, which sends a
 * CrystallizedSwordWavePacket to the server only if the held weapon has the enchantment. fireWave
 * limits the wave rate through a game-time stamp in persistent data, derives damage from the
 * attack attribute plus the enchantment bonus, and spawns the wave with a sound.
 */
package cn.ixvemex.superdisenchantingcraft.event;

import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.entity.custom.SwordWaveEntity;
import cn.ixvemex.superdisenchantingcraft.item.custom.SwordCoreItem;
import cn.ixvemex.superdisenchantingcraft.network.CrystallizedSwordWavePacket;
import cn.ixvemex.superdisenchantingcraft.network.ModNetwork;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public final class SwordWaveEvents {
    /**
     * Persistent-data key holding the m_46467_ value of the last accepted wave.
     */
    private static final String LAST_WAVE_TICK = "CrystallizedSwordWaveLastTick";
    /**
     * Minimum gap in m_46467_ ticks between waves; a second call within the gap is rejected
     * whichever path it came from.
     */
    private static final int MIN_INTERVAL_TICKS = 4;

    private SwordWaveEvents() {
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }

        fireWave(event.getEntity(), event.getEntity().m_21205_());
    }

    @SubscribeEvent
    public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        requestWave(event.getEntity());
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        requestWave(event.getEntity());
    }

    /**
     * Returns unless f_46443_ is set, so only that side sends packets, and the level check keeps
     * unenchanted weapons from sending any.
     */
    private static void requestWave(Player player) {
        if (!player.m_9236_().f_46443_) {
            return;
        }

        if (getLevel(player.m_21205_()) > 0) {
            ModNetwork.CHANNEL.sendToServer(new CrystallizedSwordWavePacket());
        }
    }

    public static void fireWave(Player player, ItemStack weapon) {
        if (player.m_9236_().f_46443_ || weapon.m_41619_()) {
            return;
        }

        int level = getLevel(weapon);
        if (level <= 0) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        long last = player.getPersistentData().m_128454_(LAST_WAVE_TICK);
        // With a stamp of 100, calls at 101 to 103 are rejected and leave the stamp unchanged,
        // while a call at 104 is accepted and stored.
        if (now - last < MIN_INTERVAL_TICKS) {
            return;
        }
        player.getPersistentData().m_128356_(LAST_WAVE_TICK, now);

        // A non-positive attribute value is raised to 1.0. The m_44833_ bonus for MobType.f_21640_
        // is added on top, so 7.0 plus 2.5 gives 9.5.
        double attackDamage = player.m_21133_(Attributes.f_22281_);
        if (attackDamage <= 0.0) {
            attackDamage = 1.0;
        }
        float enchantmentDamage = EnchantmentHelper.m_44833_(weapon, MobType.f_21640_);
        float waveDamage = (float) (attackDamage + enchantmentDamage);
        Vec3 direction = player.m_20154_();
        // Homing applies only when SwordCoreItem.isInInventory holds and isActive is false, so the
        // two flags are never both true.
        boolean swordCoreActive = SwordCoreItem.isActive(player);
        boolean swordCoreHoming = !swordCoreActive && SwordCoreItem.isInInventory(player);
        SwordWaveEntity wave = SwordWaveEntity.create(player.m_9236_(), player, direction, waveDamage, level,
                swordCoreActive, swordCoreHoming);
        player.m_9236_().m_7967_(wave);
        player.m_9236_().m_6263_(null, wave.m_20185_(), wave.m_20186_(), wave.m_20189_(),
                SoundEvents.f_144050_, SoundSource.PLAYERS, 0.9f, 1.05f);
    }

    /**
     * Both requestWave and fireWave treat a result of 0 or less as no enchantment.
     */
    private static int getLevel(ItemStack stack) {
        return EnchantmentHelper.m_44843_(ModEnchantments.CRYSTALLIZED_SWORD_WAVE.get(), stack);
    }
}
