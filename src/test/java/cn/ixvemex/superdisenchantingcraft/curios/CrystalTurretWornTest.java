/*
 * Runs one server tick against a worn crystal turret and checks everything the shot produces: the
 * greeting, which mobs are hit, the kill count, loot and experience brought to the wearer, the
 * kill sound and the packets sent to clients. The turret's stored hit count and last-fire time are
 * preset in the player's persistent data so that the next tick both fires and kills. The network
 * recorder is reset just before that tick, so only the shot's packets are inspected.
 */
package cn.ixvemex.superdisenchantingcraft.curios;

import static cn.ixvemex.superdisenchantingcraft.curios.CuriosEquipTest.wear;
import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalTurretItem;
import cn.ixvemex.superdisenchantingcraft.network.CrystalTurretLaserPacket;
import cn.ixvemex.superdisenchantingcraft.network.TurretPowerSyncPacket;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.StandInNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** D14 with Curios: the worn turret greets, shoots the 25 nearest mobs, brings kill loot and plays the kill sound. */
class CrystalTurretWornTest {
    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER, "curios");
    }

    @Test
    void wornTurretShootsTheNearestTwentyFiveAndBringsKillLootHome() {
        List<PlayLevelSoundEvent.AtPosition> sounds = new ArrayList<>();
        // Records every positioned sound event so the kill sound can be looked for after the shot.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayLevelSoundEvent.AtPosition.class, sounds::add);
        ServerPlayer player = TestGame.player("gunner");
        wear(player, new ItemStack(ModItems.CRYSTAL_TURRET.get()));
        TestGame.tick(1);
        // The first tick after equipping must have queued an action-bar greeting.
        assertFalse(player.getStandInActionBarMessages().isEmpty());
        CompoundTag data = player.getPersistentData();
        // Preset turret state in the player's data. A last-fire time of -100 lies far before the
        // current game time.
        data.m_128405_(CrystalTurretItem.KEY_HITS, 24);
        data.m_128356_(CrystalTurretItem.KEY_LAST_FIRE, -100L);

        // The prey stands 10 blocks away on x. It holds an item with its drop value raised to 2.0
        // and has 1 health, so one shot kills it and its loot can be checked.
        Zombie prey = TestGame.spawn(new Zombie(TestGame.level()), 10.5, 64.0, 0.5);
        prey.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
        prey.m_21409_(EquipmentSlot.MAINHAND, 2.0F);
        prey.m_21153_(1.0F);
        List<Zombie> others = new ArrayList<>();
        // Places 25 zombies along z from 3.5 to 51.5, two blocks apart. Together with the prey
        // there are 26 targets for the turret's 25 shots.
        for (int i = 0; i < 25; i++) {
            others.add(TestGame.spawn(new Zombie(TestGame.level()), 0.5, 64.0, 3.5 + 2 * i));
        }
        StandInNetwork.reset();
        TestGame.tick(1);

        assertFalse(prey.m_6084_());
        assertEquals(24, others.stream().filter(z -> z.m_21124_(ModEffects.CRYSTALLIZATION.get()) != null).count());
        // The prey plus the 24 nearest others make up the 25 targets, so only the farthest zombie,
        // at z 51.5, escapes the effect.
        assertNull(others.get(24).m_21124_(ModEffects.CRYSTALLIZATION.get()));
        assertEquals(1, data.m_128451_(CrystalTurretItem.KEY_KILLS));
        // Loot and experience orbs are looked for within one block of the player rather than where
        // the prey died, which shows they were moved to the wearer.
        ItemEntity loot = TestGame.level().m_6443_(ItemEntity.class, player.m_20191_().m_82400_(1.0), e -> true).get(0);
        assertTrue(loot.m_32055_().m_150930_(Items.f_42393_));
        assertFalse(TestGame.level().m_6443_(ExperienceOrb.class, player.m_20191_().m_82400_(1.0), e -> true).isEmpty());
        assertTrue(sounds.stream().anyMatch(s -> s.getSound().m_203334_() == SoundEvents.f_11871_));
        List<Object> sent = StandInNetwork.sentToClients().stream().map(StandInNetwork.Sent::message).toList();
        // The first laser packet carries one beam for each of the 25 targets.
        assertEquals(25, sent.stream().filter(m -> m instanceof CrystalTurretLaserPacket).map(m -> (CrystalTurretLaserPacket) m).findFirst().get().beams().size());
        assertTrue(sent.stream().anyMatch(m -> m instanceof TurretPowerSyncPacket p && p.entityId() == player.m_19879_()));
    }
}
