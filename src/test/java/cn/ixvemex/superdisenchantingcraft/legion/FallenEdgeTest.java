/*
 * Exercises the Fallen Edge on a dedicated server from the player's side. The helpers give a
 * player the weapon at its own x offset, perform one use, spawn 1000-health zombies with zero
 * f_22284_ so that damage shows as exact multiples of the wielder's attack attribute, and read the
 * newest action-bar translation key. A first use activates the weapon and a second use while it is
 * active starts a locked-on charge. The tests then tick the level and read the results through
 * FallenEdgeItem's static accessors, the player's persistent data and the particles the level
 * records.
 */
package cn.ixvemex.superdisenchantingcraft.legion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.FallenEdgeItem;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.network.StandInNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** F1-F4, F6: a player uses, holds, releases and switches away from the Fallen Edge while the level ticks. */
class FallenEdgeTest {
    /**
     * Prefix of the action-bar translation keys; the tests append suffixes such as activated or
     * cooldown.
     */
    static final String MSG = "message.super_disenchanting_craft.fallen_edge.";

    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    static ServerPlayer wielder(String name, double x) {
        ServerPlayer player = TestGame.player(name);
        player.m_6034_(x + 0.5, 64, 0.5);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.FALLEN_EDGE.get()));
        return player;
    }

    static void use(ServerPlayer player) {
        player.m_21205_().m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
    }

    static Zombie zombie(double x, double z) {
        Zombie zombie = TestGame.spawn(new Zombie(TestGame.level()), x, 64, z);
        // Sets max health and health to 1000 and f_22284_ to 0, so no hit kills the zombie and the
        // lost health is exactly the number of strikes times the damage.
        zombie.m_21051_(Attributes.f_22276_).m_22100_(1000);
        zombie.m_21051_(Attributes.f_22284_).m_22100_(0);
        zombie.m_21153_(1000);
        return zombie;
    }

    /**
     * Reads the key of the last message's TranslatableContents; the list must not be empty and the
     * last message must be translatable.
     */
    static String lastKey(List<Component> messages) {
        return ((TranslatableContents) messages.get(messages.size() - 1).m_214077_()).m_237508_();
    }

    static float attack(ServerPlayer player) {
        return (float) player.m_21133_(Attributes.f_22281_);
    }

    @Test
    void useActivatesFor800TicksThenExpiresIntoA600TickCooldown() {
        ServerPlayer player = wielder("Activator", 0);
        use(player);
        assertTrue(FallenEdgeItem.isActive(player));
        assertEquals(MSG + "activated", lastKey(player.getStandInActionBarMessages()));
        // Activation sends a client packet whose index() is 1, matching the client's visual mode
        // 1.
        assertEquals(1, StandInNetwork.sentToClients().get(StandInNetwork.sentToClients().size() - 1).index());
        // Still active after 799 ticks and expired at 800, which shows that activation lasts
        // exactly 800 ticks.
        TestGame.tick(799);
        assertTrue(FallenEdgeItem.isActive(player));
        TestGame.tick(1);
        assertFalse(FallenEdgeItem.isActive(player));
        assertEquals(MSG + "expired", lastKey(player.getStandInActionBarMessages()));
        use(player);
        Component refusal = player.getStandInActionBarMessages().get(player.getStandInActionBarMessages().size() - 1);
        assertEquals(MSG + "cooldown", lastKey(List.of(refusal)));
        // The refused use reports 30 as its first argument while the whole 600-tick cooldown
        // remains.
        assertEquals(30, ((TranslatableContents) refusal.m_214077_()).m_237523_()[0]);
        assertFalse(FallenEdgeItem.isActive(player));
        TestGame.tick(600);
        use(player);
        assertTrue(FallenEdgeItem.isActive(player));
    }

    @Test
    void expiryTakesACrystalInsteadOfTheCooldownOnlyWhileTheWeaponIsHeld() {
        ServerPlayer holder = wielder("Holder", 1000);
        ServerPlayer stowed = wielder("Stowed", 2000);
        for (ServerPlayer player : List.of(holder, stowed)) {
            // Each player gets two enchantment crystals in inventory slot 5 before activating.
            player.m_150109_().m_6836_(5, new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get(), 2));
            use(player);
        }
        // Setting f_35977_ to 1 moves the stowed player off the weapon's hotbar slot before
        // expiry.
        stowed.m_150109_().f_35977_ = 1;
        TestGame.tick(800);
        // The player still holding the weapon pays one crystal and gets no cooldown; the other
        // keeps both crystals and gets the 600-tick cooldown.
        assertEquals(0, FallenEdgeItem.getCooldown(holder));
        assertEquals(1, holder.m_150109_().m_8020_(5).m_41613_());
        assertEquals(MSG + "expired_crystal", lastKey(holder.getStandInActionBarMessages()));
        assertEquals(600, FallenEdgeItem.getCooldown(stowed));
        assertEquals(2, stowed.m_150109_().m_8020_(5).m_41613_());
    }

    @Test
    void heldUseLocksTheTargetChargesThroughTheMobInTheWayAndImpactsWithATrail() {
        ServerPlayer player = wielder("Charger", 3000);
        // The target is 16 blocks straight ahead along z; the second zombie is 7 blocks ahead and
        // 1 block to the side, inside the charge's path.
        Zombie target = zombie(3000.5, 16.5);
        Zombie inTheWay = zombie(3001.5, 7.5);
        ServerLevel level = TestGame.level();
        // The first use activates and the second starts the charge; particles are cleared so that
        // only this charge's trail is counted.
        use(player);
        use(player);
        level.getStandInSentParticles().clear();
        TestGame.tick(1);
        // Reads the attack attribute once, as the unit for the damage checks below.
        float damage = attack(player);
        assertTrue(FallenEdgeItem.isCharging(player));
        // Locking on gives the target f_19619_.
        assertTrue(target.m_21023_(MobEffects.f_19619_));
        // Moves the player along z by its own velocity each tick, for at most 10 ticks, until the
        // charge ends.
        for (int i = 0; i < 10 && FallenEdgeItem.isCharging(player); i++) {
            player.m_6034_(player.m_20185_(), 64, player.m_20189_() + player.m_20184_().f_82481_);
            TestGame.tick(1);
        }
        assertFalse(FallenEdgeItem.isCharging(player));
        // The zombie in the way takes 5 × attack, the locked target 8 × attack and crystallization
        // at amplifier 3.
        assertEquals(1000 - 5 * damage, inTheWay.m_21223_(), 0.01);
        assertEquals(1000 - 8 * damage, target.m_21223_(), 0.01);
        assertEquals(3, target.m_21124_(ModEffects.CRYSTALLIZATION.get()).m_19564_());
        // The zombie in the way, on the +x side of the path, is pushed towards +x.
        assertTrue(inTheWay.m_20184_().f_82479_ > 0);
        // An impact leaves a charge cooldown of 4 and keeps the target id in the player's
        // persistent data.
        assertEquals(4, FallenEdgeItem.getChargeCooldown(player));
        assertEquals(target.m_19879_(), player.getPersistentData().m_128451_("FallenEdgeTargetId"));
        assertTrue(trailPoints(level) >= 3);
        player.m_21253_();
        // The trail is still being sent 59 ticks after release and is gone on the 60th tick.
        TestGame.tick(59);
        assertTrue(trailPoints(level) >= 3);
        level.getStandInSentParticles().clear();
        TestGame.tick(1);
        assertEquals(0, trailPoints(level));
    }

    /**
     * Counts trail points as distinct z values among particles on the charger's line x = 3000.5 at
     * a height 0.42 below y 64.
     */
    static long trailPoints(ServerLevel level) {
        return level.getStandInSentParticles().stream()
                .filter(p -> p.x() == 3000.5 && Math.abs(p.y() - (64 - 0.42)) < 1e-6).map(ServerLevel.SentParticles::z)
                .distinct().count();
    }

    @Test
    void releaseInterruptsWithAMessageAndASlotChangeSilently() {
        ServerPlayer player = wielder("Releaser", 4000);
        zombie(4000.5, 40.5);
        use(player);
        use(player);
        TestGame.tick(1);
        assertTrue(FallenEdgeItem.isCharging(player));
        // Releasing the use ends the charge with the interrupted message and sets no charge
        // cooldown, so a new use charges again on the next tick.
        player.m_21253_();
        assertFalse(FallenEdgeItem.isCharging(player));
        assertEquals(MSG + "interrupted", lastKey(player.getStandInActionBarMessages()));
        assertEquals(0, FallenEdgeItem.getChargeCooldown(player));
        use(player);
        TestGame.tick(1);
        assertTrue(FallenEdgeItem.isCharging(player));
        int messages = player.getStandInActionBarMessages().size();
        // Switching the selected slot away also ends the charge, but adds no action-bar message.
        player.m_150109_().f_35977_ = 1;
        TestGame.tick(1);
        assertFalse(FallenEdgeItem.isCharging(player));
        assertEquals(messages, player.getStandInActionBarMessages().size());
    }

    @Test
    void lockOnTakesTheRayOrAnEighteenDegreeConeElseWarns() {
        ServerPlayer player = wielder("Seeker", 5000);
        // A zombie at a 10, 10 offset lies 45° off the view line, outside the 18° cone, so the
        // charge gives no_target.
        zombie(5000.5 + 10, 10.5);
        use(player);
        TestGame.tick(20);
        use(player);
        TestGame.tick(1);
        assertFalse(FallenEdgeItem.isCharging(player));
        assertEquals(MSG + "no_target", lastKey(player.getStandInActionBarMessages()));
        // At offset 4, 20 a zombie is about 11.3° off the line, inside the cone; a second zombie
        // stands straight on the ray at 30.
        Zombie inCone = zombie(5000.5 + 4, 20.5);
        Zombie onRay = zombie(5000.5, 30.5);
        // One tick, with no further use, locks onto the zombie on the ray even though the cone
        // zombie is nearer.
        TestGame.tick(1);
        assertEquals(onRay.m_19879_(), player.getPersistentData().m_128451_("FallenEdgeTargetId"));
        // With the ray zombie removed and the use released and repeated, the lock falls to the
        // cone zombie.
        onRay.m_146870_();
        player.m_21253_();
        use(player);
        TestGame.tick(1);
        assertEquals(inCone.m_19879_(), player.getPersistentData().m_128451_("FallenEdgeTargetId"));
    }

    @Test
    void eachEntityIsStruckOncePerCharge() {
        ServerPlayer player = wielder("Sweeper", 6000);
        // The distant target at z 50.5 keeps the charge going for 30 ticks, while the zombie
        // beside the start is passed right away.
        zombie(6000.5, 50.5);
        Zombie beside = zombie(6001.5, 0.5);
        use(player);
        use(player);
        TestGame.tick(30);
        assertTrue(FallenEdgeItem.isCharging(player));
        // Over 30 ticks of charging, the zombie beside the start loses exactly one strike of 5 ×
        // attack.
        assertEquals(1000 - 5 * attack(player), beside.m_21223_(), 0.01);
    }

    @Test
    void weaponDoublesTridentDamageAddsFifteenPercentPerLevelAndNeverWears() {
        ServerPlayer player = wielder("Smith", 7000);
        ItemStack edge = new ItemStack(ModItems.FALLEN_EDGE.get());
        EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44977_, 5), edge);
        player.m_8061_(EquipmentSlot.MAINHAND, edge);
        TestGame.tick(1);
        // At enchantment f_44977_ level 5 the attack is (1 + 16) × 1.75 = 29.75, where 1.75 = 1 +
        // 5 × 0.15.
        assertEquals((1 + 16) * 1.75, player.m_21133_(Attributes.f_22281_), 1e-6);
        player.m_5706_(zombie(7001.5, 0.5));
        // A hit with m_5706_ leaves the weapon's damage value at 0, and a new stack's default tag
        // carries Unbreakable.
        assertEquals(0, edge.m_41773_());
        assertTrue(new ItemStack(ModItems.FALLEN_EDGE.get()).m_41720_().m_7968_().m_41783_().m_128471_("Unbreakable"));
        // The tooltip includes the enchantment_bonus line with the level, 5, as its argument.
        assertTrue(edge.m_41651_(player, TooltipFlag.f_256752_).stream().anyMatch(line -> line.m_214077_()
                .equals(new TranslatableContents("item.super_disenchanting_craft.fallen_edge.enchantment_bonus", new Object[] {5}))));
    }
}
