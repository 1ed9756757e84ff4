/*
 * Checks the Crystallized Sword Wave enchantment, which fires a wave either from an attack or from
 * a left-click packet. A lowest-priority hurt listener counts every hit whose damage type is the
 * wave's key, and each test resets that counter before measuring. Players are spawned at their own
 * x coordinate with a sword, and waves() counts wave entities around that x. The class ticks 5
 * times at start because the wave cooldown counts from game time 0.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.entity.custom.SwordWaveEntity;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.network.CrystallizedSwordWavePacket;
import cn.ixvemex.superdisenchantingcraft.network.ModNetwork;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.StandInNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** B40: Crystallized Sword Wave fired by an attack or a left click on air (packet). */
class EnchantmentBSwordWaveTest {
    /**
     * The damage-type key that sets wave hits apart from every other kind of damage.
     */
    static final ResourceKey<DamageType> WAVE = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("super_disenchanting_craft", "crystallized_sword_wave"));
    /**
     * Shared by all tests and only ever increased by the listener, so a test must reset it before
     * counting.
     */
    static int waveHits;

    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingHurtEvent.class,
                e -> waveHits += e.getSource().m_276093_(WAVE) ? 1 : 0);
        // The wave cooldown counts from game time 0.
        TestGame.tick(5);
    }

    /**
     * Spawns a fresh player at x on height 64 holding a sword; level 0 leaves the sword plain for
     * a control player.
     */
    static ServerPlayer swordsman(String name, double x, int level) {
        ServerPlayer p = TestGame.spawn(new ServerPlayer(TestGame.level(), name), x, 64, 0);
        ItemStack sword = new ItemStack(Items.f_42393_);
        if (level > 0) sword.m_41663_(ModEnchantments.CRYSTALLIZED_SWORD_WAVE.get(), level);
        p.m_21008_(InteractionHand.MAIN_HAND, sword);
        return p;
    }

    static Zombie zombie(double x, double z) {
        return TestGame.spawn(new Zombie(TestGame.level()), x, 64, z);
    }

    /**
     * Counts wave entities within 20 blocks of x, across heights 0 to 200 and 100 blocks either
     * way along z.
     */
    static int waves(double x) {
        return TestGame.level().m_6443_(SwordWaveEntity.class, new AABB(x - 20, 0, -100, x + 20, 200, 100), e -> true).size();
    }

    /**
     * Sends the left-click packet to the server as though it came from p's client.
     */
    static void leftClickAir(ServerPlayer p) {
        StandInNetwork.asClient(p, () -> ModNetwork.CHANNEL.sendToServer(new CrystallizedSwordWavePacket()));
    }

    static boolean hurt(Zombie z) {
        return z.m_21223_() < z.m_21233_();
    }

    @Test
    void attackFiresAWaveThatHitsLevelPlusOneEntities() {
        ServerPlayer p = swordsman("waver", 1000, 1);
        Zombie attacked = zombie(1005, 0);
        List<Zombie> path = List.of(zombie(1000, 6), zombie(1000, 10), zombie(1000, 14));
        // Attacking the zombie 5 blocks away along x spawns exactly one wave.
        p.m_5706_(attacked);
        assertEquals(1, waves(1000));
        // Cleared after the attack so wave hits from earlier tests are not counted.
        waveHits = 0;
        TestGame.tick(5);
        // Level 1 hits level + 1 = 2 entities: two of the three zombies in a line along z are
        // hurt, and after 5 ticks the wave is gone.
        assertEquals(2, waveHits);
        assertEquals(2, path.stream().filter(EnchantmentBSwordWaveTest::hurt).count());
        assertEquals(0, waves(1000));
    }

    @Test
    void leftClickPacketFiresOncePerFourTicksAndOnlyWithTheEnchantment() {
        ServerPlayer p = swordsman("clicker", 1100, 2);
        ServerPlayer plain = swordsman("noclick", 1200, 0);
        // Two clicks in the same tick yield only one wave, and the player with a plain sword gets
        // none.
        leftClickAir(p);
        leftClickAir(p);
        leftClickAir(plain);
        assertEquals(1, waves(1100));
        assertEquals(0, waves(1200));
        // After 4 ticks the cooldown allows a second wave.
        TestGame.tick(4);
        leftClickAir(p);
        assertEquals(2, waves(1100));
    }

    @Test
    void swordCoreInInventoryMakesTheWaveHome() {
        ServerPlayer straight = swordsman("straight", 1300, 1);
        ServerPlayer homing = swordsman("homing", 1400, 1);
        // A sword core in inventory slot 9 is the only difference between the two players.
        homing.m_150109_().m_6836_(9, new ItemStack(ModItems.SWORD_CORE.get()));
        // Both zombies stand 8 along x and 10 along z from their player; only the homing wave
        // reaches its target within 10 ticks.
        Zombie missed = zombie(1308, 10);
        Zombie tracked = zombie(1408, 10);
        leftClickAir(straight);
        leftClickAir(homing);
        TestGame.tick(10);
        assertFalse(hurt(missed));
        assertTrue(hurt(tracked));
    }
}
