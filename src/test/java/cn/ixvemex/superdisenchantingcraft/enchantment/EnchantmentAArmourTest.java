/*
 * Checks enchantments on worn equipment by reading the player's health, attributes, effects and
 * chat after ticks, attacks and incoming hits. Players come from EnchantmentAKit.wearing, which
 * puts an enchanted stack in one equipment slot, and damage is measured with its attack and hurt
 * helpers as health lost, compared within E. Attribute and max health changes are asserted only
 * after a tick, while attack and hit effects are read at once. Several tests replace or clear a
 * slot and tick again to check that the enchantment follows its level or leaves nothing behind.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment;

import static cn.ixvemex.superdisenchantingcraft.enchantment.EnchantmentAKit.E;
import static cn.ixvemex.superdisenchantingcraft.enchantment.EnchantmentAKit.attack;
import static cn.ixvemex.superdisenchantingcraft.enchantment.EnchantmentAKit.ench;
import static cn.ixvemex.superdisenchantingcraft.enchantment.EnchantmentAKit.hurt;
import static cn.ixvemex.superdisenchantingcraft.enchantment.EnchantmentAKit.wearing;
import static cn.ixvemex.superdisenchantingcraft.enchantment.EnchantmentAKit.zombie;
import static net.minecraft.world.entity.EquipmentSlot.CHEST;
import static net.minecraft.world.entity.EquipmentSlot.HEAD;
import static net.minecraft.world.entity.EquipmentSlot.LEGS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** B13-B22: enchantments on worn pieces, read on the player's tick, when it attacks and when it is hit. */
class EnchantmentAArmourTest {
    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    /**
     * A damage source from the level with no attacking mob, for hits that must not count as coming
     * from a zombie.
     */
    private static DamageSource generic() {
        return TestGame.level().m_269111_().m_269264_();
    }

    /**
     * Counts each stored chat line equal to text, so a message sent twice counts 2.
     */
    private static long chats(ServerPlayer p, String text) {
        return p.getStandInChatMessages().stream().filter(c -> c.getString().equals(text)).count();
    }

    /**
     * Level 1 cuts max health to 10 and raises a hit on a bare zombie from 1 to 1.75. Level 2
     * gives 8, and an empty chest slot restores 20 after a tick.
     */
    @Test
    void glassCannonTradesMaxHealthForDamageAndFollowsItsLevel() {
        ServerPlayer p = wearing("glass", CHEST, ModEnchantments.GLASS_CANNON, 1);
        TestGame.tick(1);
        assertEquals(10.0F, p.m_21233_(), E);
        assertEquals(1.75F, attack(p, zombie(100, 20, 20)), E);
        p.m_8061_(CHEST, ench(Items.f_42398_, ModEnchantments.GLASS_CANNON, 2));
        TestGame.tick(1);
        assertEquals(8.0F, p.m_21233_(), E);
        p.m_8061_(CHEST, ItemStack.f_41583_);
        TestGame.tick(1);
        assertEquals(20.0F, p.m_21233_(), E);
    }

    /**
     * Two harmful effects give a 1.06 factor throughout: speed goes from 0.1 to 0.106, a hit does
     * 1.06, and healing 4 from 10 yields 14.24, since 4 × 1.06 = 4.24.
     */
    @Test
    void cursedScrollLiteGrowsWithHarmfulEffectsAndLetsGoOfSpeedWhenTakenOff() {
        ServerPlayer p = wearing("cursed", CHEST, ModEnchantments.CURSED_SCROLL_LITE, 1);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 1000));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 1000));
        TestGame.tick(1);
        assertEquals(0.106D, p.m_21133_(Attributes.f_22279_), E);
        assertEquals(1.06F, attack(p, zombie(200, 20, 20)), E);
        p.m_21153_(10);
        p.m_5634_(4);
        assertEquals(14.24F, p.m_21223_(), E);
        // Dig speed is sampled while worn and again straight after removal with no tick in
        // between, so the 1.06 ratio shows it is read live. Speed, by contrast, returns to 0.1
        // only on the next tick.
        float dig = p.getDigSpeed(Blocks.REDSTONE_BLOCK.m_49966_(), null);
        p.m_8061_(CHEST, ItemStack.f_41583_);
        assertEquals(1.06F, dig / p.getDigSpeed(Blocks.REDSTONE_BLOCK.m_49966_(), null), E);
        TestGame.tick(1);
        assertEquals(0.1D, p.m_21133_(Attributes.f_22279_), E);
    }

    /**
     * Eating while worn sends one chat message and opens a window in which effects and hits are
     * doubled. The window ends with a second message after 400 ticks, and a third message 2400
     * ticks later marks when eating can trigger it again.
     */
    @Test
    void echoFormAwakenDoublesForFourHundredTicksThenCoolsDown() {
        ServerPlayer p = wearing("awaken", HEAD, ModEnchantments.ECHO_FORM_AWAKEN, 1);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 1000));
        eatGoldenApple(p);
        assertEquals(1, chats(p, "开回响了"));
        // Reapplying the effect the player already has, for 100 ticks, yields amplifier 1.
        p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100));
        assertEquals(1, p.m_21124_(MobEffects.f_19596_).m_19564_());
        // A new effect with amplifier 1 (level 2) and 100 ticks becomes amplifier 3 (level 4) and
        // lasts 200 ticks.
        p.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 100, 1));
        assertEquals(3, p.m_21124_(MobEffects.f_19603_).m_19564_(), "a new effect is doubled too");
        assertEquals(200, p.m_21124_(MobEffects.f_19603_).m_19557_());
        // Fresh zombies at 300 and 302 take 2 and then 1, and after 10 ticks a hit does 2 again,
        // so a doubled hit is followed by plain ones until 10 ticks have passed.
        assertEquals(2.0F, attack(p, zombie(300, 100, 100)), E);
        assertEquals(1.0F, attack(p, zombie(302, 100, 100)), E);
        TestGame.tick(10);
        assertEquals(2.0F, attack(p, zombie(304, 100, 100)), E);
        TestGame.tick(400);
        assertEquals(1, chats(p, "冷静头脑了"));
        assertEquals(1.0F, attack(p, zombie(306, 100, 100)), E);
        // Eating again right after the window closes sends no new message; the count stays 1.
        eatGoldenApple(p);
        assertEquals(1, chats(p, "开回响了"));
        TestGame.tick(2400);
        assertEquals(1, chats(p, "假如我直接开"));
        eatGoldenApple(p);
        assertEquals(2, chats(p, "开回响了"));
    }

    /**
     * Puts a fresh stack in the main hand, uses it and ticks 40 so that eating finishes before any
     * check.
     */
    private static void eatGoldenApple(ServerPlayer p) {
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42437_));
        p.m_21205_().m_41682_(TestGame.level(), p, InteractionHand.MAIN_HAND);
        TestGame.tick(40);
    }

    /**
     * At level 2 each hit from the zombie adds 5 armour and 5 toughness, capped at two hits: 5,
     * 10, 10. Both are gone after 100 ticks. Each attack then gives an effect whose amplifier goes
     * 0, 1, 1.
     */
    @Test
    void ironWaveSlashBuildsArmourPerHitUpToItsCapAndAbsorptionPerAttack() {
        ServerPlayer p = wearing("iron", CHEST, ModEnchantments.IRON_WAVE_SLASH, 2);
        Zombie z = zombie(400, 100, 100);
        for (int hit = 1; hit <= 3; hit++) {
            hurt(p, p.m_269291_().m_269333_(z), 1);
            assertEquals(Math.min(hit, 2) * 5.0D, p.m_21133_(Attributes.f_22284_), E);
            assertEquals(Math.min(hit, 2) * 5.0D, p.m_21133_(Attributes.f_22285_), E);
        }
        TestGame.tick(100);
        assertEquals(0.0D, p.m_21133_(Attributes.f_22284_), E);
        for (int hit = 1; hit <= 3; hit++) {
            attack(p, z);
            assertEquals(Math.min(hit - 1, 1), p.m_21124_(MobEffects.f_19617_).m_19564_());
        }
    }

    /**
     * Two level-1 pieces give 28 max health, 0.14 speed and a 1.4 hit; with both removed, max
     * health is back to 20. Throne alone on the head gives 24, and adding level-2 resonance on the
     * legs brings it back to 28.
     */
    @Test
    void resonanceChainSumsItsPiecesIntoDamageAndSixAttributesBeforeThrone() {
        ServerPlayer p = wearing("resonance", CHEST, ModEnchantments.RESONANCE_CHAIN, 1);
        p.m_8061_(LEGS, ench(Items.f_42398_, ModEnchantments.RESONANCE_CHAIN, 1));
        TestGame.tick(1);
        assertEquals(28.0F, p.m_21233_(), E);
        assertEquals(0.14D, p.m_21133_(Attributes.f_22279_), E);
        assertEquals(1.4F, attack(p, zombie(500, 20, 20)), E);
        p.m_8061_(CHEST, ItemStack.f_41583_);
        p.m_8061_(LEGS, ItemStack.f_41583_);
        TestGame.tick(1);
        assertEquals(20.0F, p.m_21233_(), E);
        p.m_8061_(HEAD, ench(Items.f_42398_, ModEnchantments.THRONE, 1));
        TestGame.tick(1);
        assertEquals(24.0F, p.m_21233_(), E);
        p.m_8061_(LEGS, ench(Items.f_42398_, ModEnchantments.RESONANCE_CHAIN, 2));
        TestGame.tick(1);
        assertEquals(28.0F, p.m_21233_(), E);
    }

    /**
     * Max health rises to 138 after a tick, and a hit does 1 base plus a tenth of it: 1 + 13.8 =
     * 14.8.
     */
    @Test
    void unbendingCrownRaisesMaxHealthAndHitsWithATenthOfIt() {
        ServerPlayer p = wearing("crown", HEAD, ModEnchantments.UNBENDING_CROWN, 1);
        TestGame.tick(1);
        assertEquals(138.0F, p.m_21233_(), E);
        assertEquals(14.8F, attack(p, zombie(600, 100, 100)), E);
    }

    /**
     * Two crystal blocks are used one per 100 ticks, leaving 1 after 100 ticks and 0 after 200.
     * While they last there are 15 effects, the checked one at amplifier 9, and hits do 1.3 times
     * the attack attribute. By 361 ticks no effects remain, max health is 20 and a hit does 1.
     */
    @Test
    void superStrengthEatsOneCrystalBlockPerHundredTicksWhileItLasts() {
        ServerPlayer p = wearing("strength", CHEST, ModEnchantments.SUPER_STRENGTH, 1);
        p.m_150109_().m_36054_(new ItemStack(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get(), 2));
        TestGame.tick(100);
        assertEquals(1, crystals(p));
        assertEquals(15, p.m_21220_().size());
        assertEquals(9, p.m_21124_(MobEffects.f_19600_).m_19564_());
        Zombie z = zombie(700, 1000, 1000);
        assertEquals(p.m_21133_(Attributes.f_22281_) * 1.3D, attack(p, z), 0.01D);
        TestGame.tick(100);
        assertEquals(0, crystals(p));
        TestGame.tick(161);
        assertTrue(p.m_21220_().isEmpty());
        assertEquals(20.0F, p.m_21233_(), E);
        assertEquals(1.0F, attack(p, z), E);
    }

    /**
     * Adds up the counts of every crystal-block stack over all inventory slots, so split stacks
     * are counted too.
     */
    private static int crystals(ServerPlayer p) {
        int n = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            n += s.m_150930_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_()) ? s.m_41613_() : 0;
        }
        return n;
    }

    /**
     * Without effects there are no dodges in 100 hits. With three beneficial effects, attack speed
     * is 4.0 + 3 × 0.12 = 4.36 and a hit does 1.03³. A fourth 20-tick effect gives 4.48, and after
     * it expires the value falls back to 4.36.
     */
    @Test
    void graceScrollCountsBeneficialEffectsForDodgesDamageAndAttackSpeed() {
        ServerPlayer p = wearing("grace", CHEST, ModEnchantments.GRACE_SCROLL_TRIAL, 1);
        assertEquals(0, dodges(p, 100));
        // The piece is taken off and a tick passes before the effects are added, so they count
        // only once it is put back on.
        p.m_8061_(CHEST, ItemStack.f_41583_);
        TestGame.tick(1);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 100000));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 100000));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 100000));
        p.m_8061_(CHEST, ench(Items.f_42398_, ModEnchantments.GRACE_SCROLL_TRIAL, 1));
        TestGame.tick(1);
        assertEquals(4.36D, p.m_21133_(Attributes.f_22283_), E);
        assertEquals((float) Math.pow(1.03, 3), attack(p, zombie(800, 20, 20)), E);
        int dodged = dodges(p, 1000);
        // A wide band of 51 to 139 dodges in 1000 hits keeps this random check from failing by
        // chance.
        assertTrue(dodged > 50 && dodged < 140, "dodged " + dodged);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 20));
        TestGame.tick(1);
        assertEquals(4.48D, p.m_21133_(Attributes.f_22283_), E, "an effect gained while worn counts");
        TestGame.tick(25);
        assertEquals(4.36D, p.m_21133_(Attributes.f_22283_), E, "an expired effect stops counting");
    }

    /**
     * Health is reset to 20 before each hit so that no hit can kill; a dodge is a hit that costs
     * no health.
     */
    private static int dodges(ServerPlayer p, int hits) {
        int dodged = 0;
        for (int i = 0; i < hits; i++) {
            p.m_21153_(20);
            if (hurt(p, generic(), 1) == 0) {
                dodged++;
            }
        }
        return dodged;
    }

    /**
     * Level 2 on both chest and legs turns a 10-point hit into 8 and wears the chest by ceil(max
     * durability × 0.01). A 1-point hit still costs 1, and with level 25 on the legs a 100-point
     * hit costs only 5.
     */
    @Test
    void highPurityDissipationSumsPiecesUpToItsCapAndWearsThem() {
        ServerPlayer p = TestGame.player("dissipation");
        p.m_8061_(CHEST, ench(Items.f_42465_, ModEnchantments.HIGH_PURITY_DISSIPATION, 2));
        p.m_8061_(LEGS, ench(Items.f_42466_, ModEnchantments.HIGH_PURITY_DISSIPATION, 2));
        assertEquals(8.0F, hurt(p, generic(), 10), E);
        ItemStack chest = p.m_6844_(CHEST);
        assertEquals((int) Math.ceil(chest.m_41776_() * 0.01), chest.m_41773_());
        assertEquals(1.0F, hurt(p, generic(), 1), E);
        p.m_8061_(LEGS, ench(Items.f_42466_, ModEnchantments.HIGH_PURITY_DISSIPATION, 25));
        assertEquals(5.0F, hurt(p, generic(), 100), E);
    }

    /**
     * At level 2 a 10-point hit costs 10 × (1 − (0.2/1.2)²) ≈ 9.72. At level 127 with base speed
     * 1/127, a 100-point hit costs 5; health is reset to 20 first so the loss can be read.
     */
    @Test
    void momentumChestplateTurnsSpeedIntoReductionUpToItsCap() {
        ServerPlayer p = wearing("momentum", CHEST, ModEnchantments.MOMENTUM_CHESTPLATE, 2);
        assertEquals(10.0F * (1 - 0.2F / 1.2F * (0.2F / 1.2F)), hurt(p, generic(), 10), E);
        p.m_8061_(CHEST, ench(Items.f_42398_, ModEnchantments.MOMENTUM_CHESTPLATE, 127));
        p.m_21051_(Attributes.f_22279_).m_22100_(1.0D / 127);
        p.m_21153_(20);
        assertEquals(5.0F, hurt(p, generic(), 100), E);
    }
}
