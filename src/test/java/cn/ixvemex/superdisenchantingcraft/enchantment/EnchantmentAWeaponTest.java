/*
 * Checks weapon enchantments and a crystal effect by having a player hit bare zombies and reading
 * health lost, attributes and effects. armed puts the enchanted stack in the main hand through
 * EnchantmentAKit.wearing. Every damage reading goes through attack or hurt, which reset the
 * target's invulnerability timer so that repeated hits within a test all land. Each test works in
 * its own x range, from 100 up to 1500, so area effects do not reach another test's mobs. One test
 * also counts the mod's registered enchantments.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment;

import static cn.ixvemex.superdisenchantingcraft.enchantment.EnchantmentAKit.E;
import static cn.ixvemex.superdisenchantingcraft.enchantment.EnchantmentAKit.attack;
import static cn.ixvemex.superdisenchantingcraft.enchantment.EnchantmentAKit.hurt;
import static cn.ixvemex.superdisenchantingcraft.enchantment.EnchantmentAKit.wearing;
import static cn.ixvemex.superdisenchantingcraft.enchantment.EnchantmentAKit.zombie;
import static net.minecraft.world.entity.EquipmentSlot.HEAD;
import static net.minecraft.world.entity.EquipmentSlot.MAINHAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.StrangeMagnetEnchantment;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** B1-B12, C1-C2: a player hits zombies with a weapon carrying the enchantment (each test far from the others). */
class EnchantmentAWeaponTest {
    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    /**
     * wearing with the slot fixed to the main hand.
     */
    private static ServerPlayer armed(String name, net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.enchantment.Enchantment> e, int level) {
        return wearing(name, MAINHAND, e, level);
    }

    /**
     * Exactly 56 enchantments are registered under the mod's namespace, and strange_magnet
     * resolves to a StrangeMagnetEnchantment.
     */
    @Test
    void theTwelveLeftOverEnchantmentsAreRegisteredToo() {
        assertEquals(56, ForgeRegistries.ENCHANTMENTS.getValues().stream()
                .filter(e -> ForgeRegistries.ENCHANTMENTS.getKey(e).m_135827_().equals("super_disenchanting_craft")).count());
        assertInstanceOf(StrangeMagnetEnchantment.class,
                ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("super_disenchanting_craft", "strange_magnet")));
    }

    /**
     * At level 2 a full-health zombie takes 1 and one at 5 of 20 takes 2; with a plain item in
     * hand, the weak zombie takes 1 again.
     */
    @Test
    void executionStrikeDoublesLevelTwoHitsOnWeakTargetsOnly() {
        ServerPlayer p = armed("exec", ModEnchantments.EXECUTION_STRIKE, 2);
        assertEquals(1.0F, attack(p, zombie(100, 20, 20)), E);
        assertEquals(2.0F, attack(p, zombie(102, 20, 5)), E);
        p.m_8061_(MAINHAND, new ItemStack(Items.f_42398_));
        assertEquals(1.0F, attack(p, zombie(104, 20, 5)), E);
    }

    /**
     * At level 2 a zombie with 40 max health takes 1.3 and one with 20 takes 1.0. Hits from the
     * bigger zombie cost the player 8 for 10 and 1.0 for 1.1.
     */
    @Test
    void bigSliceHitsBiggerTargetsHarderAndTakesLessFromThem() {
        ServerPlayer p = armed("slice", ModEnchantments.BIG_SLICE, 2);
        Zombie big = zombie(200, 40, 40);
        assertEquals(1.3F, attack(p, big), E);
        assertEquals(1.0F, attack(p, zombie(203, 20, 20)), E);
        assertEquals(8.0F, hurt(p, p.m_269291_().m_269333_(big), 10), E);
        assertEquals(1.0F, hurt(p, p.m_269291_().m_269333_(big), 1.1F), E);
    }

    /**
     * At level 3 two hits leave the target's effect at amplifier 3 for 600 ticks, and the third
     * hit does 9.
     */
    @Test
    void deathAndDanceStacksSlownessThenBursts() {
        ServerPlayer p = armed("dance", ModEnchantments.DEATH_AND_DANCE, 3);
        Zombie z = zombie(300, 100, 100);
        attack(p, z);
        attack(p, z);
        MobEffectInstance slow = z.m_21124_(MobEffects.f_19597_);
        assertEquals(3, slow.m_19564_());
        assertEquals(600, slow.m_19557_());
        assertEquals(9.0F, attack(p, z), E);
    }

    /**
     * Against 1000 health the first hit does 1 and the second 1.5. With attack set to 40 a hit
     * does 90, and with attack back at 1 it does 11; after 301 ticks a hit does 1, with the stored
     * damage gone.
     */
    @Test
    void authorityWarStoresDealtDamageUpToItsCapAndForgetsIt() {
        ServerPlayer p = armed("war", ModEnchantments.AUTHORITY_WAR, 1);
        Zombie z = zombie(400, 1000, 1000);
        assertEquals(1.0F, attack(p, z), E);
        assertEquals(1.5F, attack(p, z), E);
        p.m_21051_(Attributes.f_22281_).m_22100_(40.0D);
        assertEquals(90.0F, attack(p, z), E);
        p.m_21051_(Attributes.f_22281_).m_22100_(1.0D);
        assertEquals(11.0F, attack(p, z), E);
        TestGame.tick(301);
        assertEquals(1.0F, attack(p, z), E);
    }

    /**
     * Armour 5 adds one hit of itself: 1 + 5 = 6.
     */
    @Test
    void fullBodyTackleAddsOneHitOfTheAttackersArmour() {
        ServerPlayer p = armed("tackle", ModEnchantments.FULL_BODY_TACKLE, 1);
        assertEquals(1.0F, attack(p, zombie(500, 20, 20)), E);
        p.m_21051_(Attributes.f_22284_).m_22100_(5.0D);
        assertEquals(6.0F, attack(p, zombie(503, 20, 20)), E);
    }

    /**
     * The zombie's helmet ends up on the ground within (595..605, 60..70, −5..5) and its effects
     * are cleared, but a player target keeps its helmet.
     */
    @Test
    void authoritySeparationStripsMobsButNotPlayers() {
        ServerPlayer p = armed("separation", ModEnchantments.AUTHORITY_SEPARATION, 1);
        Zombie z = zombie(600, 20, 20);
        z.m_8061_(HEAD, new ItemStack(Items.f_42464_));
        z.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100));
        attack(p, z);
        assertTrue(z.m_6844_(HEAD).m_41619_());
        assertTrue(z.m_21220_().isEmpty());
        assertTrue(TestGame.level().m_45976_(ItemEntity.class, new AABB(595, 60, -5, 605, 70, 5)).stream()
                .anyMatch(i -> i.m_32055_().m_150930_(Items.f_42464_)));
        ServerPlayer q = TestGame.spawn(new ServerPlayer(TestGame.level(), "separated"), 610, 64, 0);
        q.m_8061_(HEAD, new ItemStack(Items.f_42464_));
        attack(p, q);
        assertFalse(q.m_6844_(HEAD).m_41619_());
    }

    /**
     * The player stands at 702, the target at 700, near at 704 (4 blocks from the target) and far
     * at 712 (12 blocks). The target gets five effects at amplifier 9 and near gets them for 6460
     * ticks. Neither far nor the attacker gets any.
     */
    @Test
    void authorityTemporalCursesTheTargetAndMobsWithinFiveBlocks() {
        ServerPlayer p = armed("temporal", ModEnchantments.AUTHORITY_TEMPORAL, 1);
        p.m_6034_(702, 64, 0);
        Zombie target = zombie(700, 20, 20), near = zombie(704, 20, 20), far = zombie(712, 20, 20);
        attack(p, target);
        for (var effect : new net.minecraft.world.effect.MobEffect[] {MobEffects.f_19597_, MobEffects.f_19599_,
                MobEffects.f_19610_, MobEffects.f_19613_, MobEffects.f_19615_}) {
            assertEquals(9, target.m_21124_(effect).m_19564_());
            assertEquals(6460, near.m_21124_(effect).m_19557_());
        }
        assertTrue(far.m_21220_().isEmpty());
        assertTrue(p.m_21220_().isEmpty());
    }

    /**
     * The first hit only links, so linked keeps 20. The second hit shares 0.25 of the target's 1,
     * and killing the target at 0.5 health costs linked 5; far at 820 is untouched.
     */
    @Test
    void authorityFractalSharesHitsAndDeathsWithLinkedMobs() {
        ServerPlayer p = armed("fractal", ModEnchantments.AUTHORITY_FRACTAL, 1);
        Zombie target = zombie(800, 20, 20), linked = zombie(803, 20, 20), far = zombie(820, 20, 20);
        attack(p, target);
        assertEquals(20.0F, linked.m_21223_(), E);
        attack(p, target);
        assertEquals(0.25F, 20 - linked.m_21223_(), E);
        target.m_21153_(0.5F);
        // Reset so that the share from the kill is not swallowed by invulnerability left from the
        // previous shared hit.
        linked.f_19802_ = 0;
        float before = linked.m_21223_();
        attack(p, target);
        assertEquals(5.0F, before - linked.m_21223_(), E);
        assertEquals(20.0F, far.m_21223_(), E);
    }

    /**
     * Five zombies stand at 1401 to 1405, and two hits on the target hurt exactly three of them.
     * Two hits on other at 1500, still within 20 ticks, leave otherNear untouched; after 20 ticks
     * two more hits cost it 0.25.
     */
    @Test
    void authorityFractalLinksAtMostTwoPlusTwoPerLevelAndOncePerTwentyTicks() {
        ServerPlayer p = armed("fractal-cap", ModEnchantments.AUTHORITY_FRACTAL, 1);
        Zombie target = zombie(1400, 20, 20);
        java.util.List<Zombie> near = new java.util.ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            near.add(zombie(1400 + i, 20, 20));
        }
        attack(p, target);
        attack(p, target);
        assertEquals(3, near.stream().filter(z -> z.m_21223_() < 20).count());
        Zombie other = zombie(1500, 20, 20), otherNear = zombie(1502, 20, 20);
        attack(p, other);
        attack(p, other);
        assertEquals(20.0F, otherNear.m_21223_(), E);
        TestGame.tick(20);
        attack(p, other);
        attack(p, other);
        assertEquals(19.75F, otherNear.m_21223_(), E);
    }

    /**
     * One hit on a 20/20 zombie leaves max health at 16 and health at 14.7.
     */
    @Test
    void bladeStrikesFateHitsHarderAndCutsTheSurvivorsMaxHealth() {
        ServerPlayer p = armed("fate", ModEnchantments.BLADE_STRIKES_FATE, 1);
        Zombie z = zombie(900, 20, 20);
        attack(p, z);
        assertEquals(16.0F, z.m_21233_(), E);
        assertEquals(14.7F, z.m_21223_(), E);
    }

    /**
     * With the player at 1000.5, the target at 1001.5 takes 1.5, beside at 1002.5 takes 0.5, and
     * far at 1010 takes nothing.
     */
    @Test
    void alignedPetalHitsEverythingInReachOnce() {
        ServerPlayer p = armed("petal", ModEnchantments.ALIGNED_PETAL, 1);
        p.m_6034_(1000.5, 64, 0);
        Zombie target = zombie(1001.5, 20, 20), beside = zombie(1002.5, 20, 20), far = zombie(1010, 20, 20);
        assertEquals(1.5F, attack(p, target), E);
        assertEquals(0.5F, 20 - beside.m_21223_(), E);
        assertEquals(20.0F, far.m_21223_(), E);
    }

    /**
     * At level 2 a zombie burning for 25 ticks takes 9 and stops burning, while an unlit one takes
     * 1.
     */
    @Test
    void emberBladeTradesTheTargetsFireForDamage() {
        ServerPlayer p = armed("ember", ModEnchantments.EMBER_BLADE, 2);
        Zombie burning = zombie(1100, 20, 20);
        burning.m_7311_(25);
        assertEquals(9.0F, attack(p, burning), E);
        assertEquals(0, burning.m_20094_());
        assertEquals(1.0F, attack(p, zombie(1103, 20, 20)), E);
    }

    /**
     * Killing 0.5-health zombies gives amplifier 0 for 600 ticks, and after three kills amplifier
     * 1 for 1800. A hit that does not kill leaves 1800 unchanged.
     */
    @Test
    void swordInStoneKillsRaiseStrengthUpToItsLevel() {
        ServerPlayer p = armed("stone", ModEnchantments.SWORD_IN_STONE, 2);
        attack(p, zombie(1200, 20, 0.5F));
        assertEquals(600, p.m_21124_(MobEffects.f_19600_).m_19557_());
        assertEquals(0, p.m_21124_(MobEffects.f_19600_).m_19564_());
        attack(p, zombie(1202, 20, 0.5F));
        attack(p, zombie(1204, 20, 0.5F));
        assertEquals(1, p.m_21124_(MobEffects.f_19600_).m_19564_());
        assertEquals(1800, p.m_21124_(MobEffects.f_19600_).m_19557_());
        attack(p, zombie(1206, 20, 20));
        assertEquals(1800, p.m_21124_(MobEffects.f_19600_).m_19557_());
    }

    /**
     * The effect goes on the attacker, not on a weapon. The target's armour is set to 10 so the
     * cut can be read: a later 1-point generic hit costs 1.1, and max health goes 20 → 18, armour
     * 10 → 9, attack 3.0 → 2.7 and speed to 0.23 × 0.85. The attacker gets no crystallization.
     */
    @Test
    void crystalEnchantmentCrystallizesTargetsWhichThenWeakenAndTakeMore() {
        ServerPlayer p = TestGame.player("crystal");
        p.m_7292_(new MobEffectInstance(ModEffects.CRYSTAL_ENCHANTMENT.get(), 100, 0));
        Zombie z = zombie(1300, 20, 20);
        z.m_21051_(Attributes.f_22284_).m_22100_(10.0D);
        attack(p, z);
        assertEquals(1.1F, hurt(z, TestGame.level().m_269111_().m_269264_(), 1), E);
        MobEffectInstance c = z.m_21124_(ModEffects.CRYSTALLIZATION.get());
        assertEquals(0, c.m_19564_());
        assertEquals(100, c.m_19557_());
        assertEquals(18.0F, z.m_21233_(), E);
        assertEquals(9.0D, z.m_21133_(Attributes.f_22284_), E);
        assertEquals(2.7D, z.m_21133_(Attributes.f_22281_), E);
        assertEquals(0.23D * 0.85D, z.m_21133_(Attributes.f_22279_), E);
        assertNull(p.m_21124_(ModEffects.CRYSTALLIZATION.get()));
    }
}
