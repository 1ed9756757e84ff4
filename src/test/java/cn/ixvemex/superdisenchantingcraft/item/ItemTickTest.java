/*
 * Covers items whose effects arrive over game ticks: eating crystals and sandwiches, and carrying
 * the claymore, jetpack and mirror amulet. Players are spawned 100 blocks apart by player(), and
 * game time moves forward only through TestGame.tick. Jetpack input arrives as packets sent on the
 * client side of StandInNetwork and is handled on the following tick. MagicJetpackItem's static
 * accessors read and write energy, mode and charging state on the stack, and
 * MirrorAmuletItem.addStoredEffect fills the amulet directly.
 */
package cn.ixvemex.superdisenchantingcraft.item;

import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.item.custom.MagicJetpackItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.MirrorAmuletItem;
import cn.ixvemex.superdisenchantingcraft.network.JetpackControlPacket;
import cn.ixvemex.superdisenchantingcraft.network.ModNetwork;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.network.StandInNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Eating and carrying items while the game ticks: D2, D5 (carried), D8 hotbar jetpack, D15 (carried), D22. */
class ItemTickTest {
    /**
     * Shared spawn offset, also read by the amulet test to place its zombie two blocks from the
     * newest player.
     */
    private static int x;

    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    static ServerPlayer player() {
        x += 100;
        return TestGame.spawn(new ServerPlayer(TestGame.level(), "tick" + x), x, 64, 0);
    }

    static void eat(ServerPlayer p, ItemStack food) {
        // Zeroes a value on the player's food data before the use, then runs 40 ticks so the use
        // can finish before the assertions.
        p.m_36324_().m_38705_(0);
        ItemUseTest.use(p, InteractionHand.MAIN_HAND, food);
        TestGame.tick(40);
    }

    @Test
    void crystalGivesNightVisionCrystalEnchantmentAndExperience() {
        ServerPlayer p = player();
        ItemStack crystal = new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get(), 2);
        eat(p, crystal);
        // Eating one of a stack of two leaves one.
        assertEquals(1, crystal.m_41613_());
        assertTrue(p.m_21023_(MobEffects.f_19611_));
        assertTrue(p.m_21023_(ModEffects.CRYSTAL_ENCHANTMENT.get()));
        // Eating one crystal grants 120 experience points.
        assertEquals(120, p.f_36079_);
    }

    @Test
    void sandwichesGiveTheirEffects() {
        ServerPlayer p = player();
        eat(p, new ItemStack(ModItems.CRYSTAL_SANDWICH.get()));
        assertEquals(1, p.m_21124_(ModEffects.CRYSTAL_ENCHANTMENT.get()).m_19564_());
        // The plain sandwich leaves eight effects on the player, the super sandwich fourteen, each
        // on a fresh player so the counts do not mix.
        assertEquals(8, p.m_21220_().size());
        ServerPlayer q = player();
        eat(q, new ItemStack(ModItems.SUPER_CRYSTAL_SANDWICH.get()));
        assertEquals(4, q.m_21124_(MobEffects.f_19621_).m_19564_());
        assertEquals(14, q.m_21220_().size());
    }

    @Test
    void claymoreCarriedStaysUnbreakable() {
        ServerPlayer p = player();
        ItemStack claymore = new ItemStack(ModItems.FORGED_CRYSTALS_CLAYMORE.get());
        // Slot 20 is in the main inventory, not the hotbar or a hand, so this checks the carried
        // case.
        p.m_150109_().m_6836_(20, claymore);
        TestGame.tick(1);
        assertTrue(claymore.m_41783_().m_128471_("Unbreakable"));
    }

    @Test
    void hotbarJetpackFliesOnSentInputAndHKeyTogglesHover() {
        ServerPlayer p = player();
        ItemStack jetpack = new ItemStack(ModItems.MAGIC_JETPACK.get());
        p.m_150109_().m_6836_(3, jetpack);
        StandInNetwork.asClient(p, () -> ModNetwork.CHANNEL.sendToServer(JetpackControlPacket.input(true, 0, 0)));
        TestGame.tick(1);
        // One boosted tick sets vertical speed to exactly 0.4 and costs one unit of energy,
        // leaving 1199.
        assertEquals(0.4, p.m_20184_().f_82480_, 1e-6);
        assertEquals(1199, MagicJetpackItem.getEnergy(jetpack), 1e-6);
        StandInNetwork.asClient(p, () -> ModNetwork.CHANNEL.sendToServer(JetpackControlPacket.input(false, 0, 0)));
        StandInNetwork.asClient(p, () -> ModNetwork.CHANNEL.sendToServer(JetpackControlPacket.toggleMode()));
        // The toggle packet switches the jetpack out of boost mode into hover.
        assertFalse(MagicJetpackItem.isBoostMode(jetpack));
        p.m_20334_(0, -1, 0);
        TestGame.tick(10);
        // Starting from a downward speed of 1, ten hover ticks settle the speed at -0.03 and cost
        // one more unit, 1199 to 1198.
        assertEquals(-0.03, p.m_20184_().f_82480_, 1e-6);
        assertEquals(1198, MagicJetpackItem.getEnergy(jetpack), 1e-6);
        p.m_142535_(30, 1, p.m_269291_().m_268989_());
        // While hovering, a 30-block fall costs no health.
        assertEquals(20, p.m_21223_(), 1e-3);
    }

    @Test
    void jetpackOutOfEnergyOrOutOfTheHotbarDoesNothing() {
        ServerPlayer p = player();
        ItemStack jetpack = new ItemStack(ModItems.MAGIC_JETPACK.get());
        // Slot 9 is the first slot past the hotbar, so input is ignored and the stack never gets a
        // tag.
        p.m_150109_().m_6836_(9, jetpack);
        StandInNetwork.asClient(p, () -> ModNetwork.CHANNEL.sendToServer(JetpackControlPacket.input(true, 0, 0)));
        TestGame.tick(1);
        assertFalse(jetpack.m_41782_());
        p.m_150109_().m_6836_(0, jetpack);
        MagicJetpackItem.initialize(jetpack);
        // Half a unit is less than one tick's cost, so the boost is refused and the energy is
        // cleared to 0.
        MagicJetpackItem.setEnergy(jetpack, 0.5);
        StandInNetwork.asClient(p, () -> ModNetwork.CHANNEL.sendToServer(JetpackControlPacket.input(true, 0, 0)));
        TestGame.tick(1);
        assertEquals(0, MagicJetpackItem.getEnergy(jetpack));
        assertNotEquals(0.4, p.m_20184_().f_82480_, 1e-6);
        p.m_142535_(30, 1, p.m_269291_().m_268989_());
        // With no lift, the 30-block fall now hurts.
        assertTrue(p.m_21223_() < 20);
    }

    @Test
    void sneakUseTogglesChargingFromCrystalsThenExperience() {
        ServerPlayer p = player();
        p.m_6853_(true);
        ItemStack jetpack = new ItemStack(ModItems.MAGIC_JETPACK.get());
        p.m_20260_(true);
        // A sneaking use switches the jetpack into charging mode.
        ItemUseTest.use(p, InteractionHand.MAIN_HAND, jetpack);
        assertTrue(MagicJetpackItem.isCharging(jetpack));
        MagicJetpackItem.setEnergy(jetpack, 100);
        p.m_150109_().m_6836_(5, new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get(), 2));
        p.m_6756_(5);
        TestGame.tick(1);
        // One crystal adds 1000 energy (100 to 1100) in a single tick and leaves the 5 experience
        // points untouched, since crystals are used first.
        assertEquals(1100, MagicJetpackItem.getEnergy(jetpack), 1e-6);
        assertEquals(1, ItemUseTest.count(p, ModItems.ENCHANTMENT_CRYSTAL.get()));
        assertEquals(5, p.f_36079_);
        TestGame.tick(1);
        // A second tick burns no further crystal.
        assertEquals(1, ItemUseTest.count(p, ModItems.ENCHANTMENT_CRYSTAL.get()));
        p.m_150109_().m_6836_(5, ItemStack.f_41583_);
        TestGame.tick(3);
        // With the crystals gone, three ticks turn 3 experience points into 30 energy: 5 to 2
        // points, 1100 to 1130.
        assertEquals(1130, MagicJetpackItem.getEnergy(jetpack), 1e-6);
        assertEquals(2, p.f_36079_);
        p.m_6756_(39);
        p.m_7408_(ItemStack.f_41583_, 4);
        TestGame.tick(1);
        // After 39 more points and four levels spent through m_7408_, a tick adds no energy.
        assertEquals(1130, MagicJetpackItem.getEnergy(jetpack), 1e-6, "levels spent enchanting");
    }

    @Test
    void carriedMirrorAmuletRestoresStoredEffectsAndPassesHarmfulOnesWhenFull() {
        ServerPlayer p = player();
        ItemStack amulet = new ItemStack(ModItems.MIRROR_AMULET.get());
        p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, -1, 1));
        // Using the amulet absorbs the unlimited MobEffects.f_19596_ and stores it.
        ItemUseTest.use(p, InteractionHand.MAIN_HAND, amulet);
        assertFalse(p.m_21023_(MobEffects.f_19596_));
        TestGame.tick(20);
        // While carried, the amulet restores the stored effect at amplifier 1 within 20 ticks.
        assertEquals(1, p.m_21124_(MobEffects.f_19596_).m_19564_());
        Zombie z = TestGame.spawn(new Zombie(TestGame.level()), x + 2, 64, 0);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 400));
        TestGame.tick(20);
        // With room left in the amulet, MobEffects.f_19597_ stays on the player.
        assertTrue(p.m_21023_(MobEffects.f_19597_));
        for (MobEffect e : new MobEffect[] {MobEffects.f_19598_, MobEffects.f_19600_, MobEffects.f_19603_, MobEffects.f_19605_,
                MobEffects.f_19606_, MobEffects.f_19607_, MobEffects.f_19608_, MobEffects.f_19611_}) {
            // Eight more stored effects leave the amulet full.
            MirrorAmuletItem.addStoredEffect(amulet, new MobEffectInstance(e, -1));
        }
        TestGame.tick(20);
        // Once the amulet is full, MobEffects.f_19597_ moves from the player to the nearby zombie,
        // and the stored MobEffects.f_19611_ is restored.
        assertFalse(p.m_21023_(MobEffects.f_19597_));
        assertTrue(z.m_21023_(MobEffects.f_19597_));
        assertTrue(p.m_21023_(MobEffects.f_19611_));
    }
}
