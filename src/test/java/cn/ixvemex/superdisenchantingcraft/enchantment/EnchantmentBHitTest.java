/*
 * Checks chest-armour enchantments that react when the wearer takes damage. Each test builds a
 * player with wearing(), lands hits through hurt() or a direct damage call, and advances the
 * shared game with TestGame.tick. It then reads back health, stored persistent data, packets sent
 * to clients, effects or armour durability. One dedicated-server game is started for the whole
 * class, so players are kept apart by name and, where other entities matter, by position.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.network.StomachSyncPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.network.StandInNetwork;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** B23-B29: armour enchantments that act when the wearer is hit. */
class EnchantmentBHitTest {
    /**
     * Runs once before every test in the class, so all tests share this game and its running tick
     * count.
     */
    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    /**
     * Gives a named player a chestplate; a level of 0 skips the enchantment and yields a control
     * player wearing the same armour.
     */
    static ServerPlayer wearing(String name, RegistryObject<Enchantment> ench, int level) {
        ServerPlayer p = TestGame.player(name);
        ItemStack chest = new ItemStack(Items.f_42465_);
        if (level > 0) chest.m_41663_(ench.get(), level);
        p.m_8061_(EquipmentSlot.CHEST, chest);
        // Every player built here starts at 10 food. The control player's health stays at 4
        // through 500 ticks in the dual personality test, which shows that health does not drift
        // between checks at this food level.
        p.m_36324_().m_38705_(10);
        return p;
    }

    static void hurt(ServerPlayer p, float amount) {
        // Zeroed before each hit, as the loops below also do, so every call starts from the same
        // state whatever the previous hit left in this field.
        p.f_19802_ = 0;
        p.m_6469_(p.m_269291_().m_269264_(), amount);
    }

    @Test
    void davidDaiStoresSurplusFoodAbsorbsHitsHealsAndSyncs() {
        ServerPlayer p = wearing("david", ModEnchantments.DAVID_DAI, 1);
        // 30 food is more than the bar holds: after one tick the bar reads 20 and the extra 10
        // sits in the stomach entry of the persistent data.
        p.m_36324_().m_38705_(30);
        TestGame.tick(1);
        assertEquals(20, p.m_36324_().m_38702_());
        assertEquals(10, p.getPersistentData().m_128451_("SuperDisenchantingCraftDavidDaiStomach"));
        // The 6-point hit is the first draw on the 10 stored units.
        hurt(p, 6);
        // 3 units absorb 3 of the 6; the next tick 2 units heal the 3 lost back to full.
        assertEquals(17.0F, p.m_21223_(), 1e-4);
        TestGame.tick(1);
        assertEquals(20.0F, p.m_21223_(), 1e-4);
        // 10 stored, minus 3 spent absorbing, minus 2 spent healing, leaves 5.
        assertEquals(5, p.getPersistentData().m_128451_("SuperDisenchantingCraftDavidDaiStomach"));
        TestGame.tick(20);
        // Keeps the last stomach packet sent to clients, since reduce returns the second of each
        // pair; the 20 ticks give a sync time to go out after the change.
        StandInNetwork.Sent sync = StandInNetwork.sentToClients().stream()
                .filter(s -> s.message() instanceof StomachSyncPacket).reduce((a, b) -> b).orElseThrow();
        FriendlyByteBuf buf = new FriendlyByteBuf(sync.bytes());
        // One byte precedes the payload; after it the packet carries the player's id and then the
        // stomach value, which must be the same 5.
        buf.readByte();
        assertEquals(p.m_20148_(), buf.m_130259_());
        assertEquals(5, buf.m_130242_());
    }

    @Test
    void sonicBoomCounterHitsTheAttackerFor15PerLevel() {
        ServerPlayer p = wearing("sonic", ModEnchantments.SONIC_BOOM_COUNTER, 1);
        Zombie z = TestGame.spawn(new Zombie(TestGame.level()), 2, 64, 0);
        // The counter does not fire on every hit, so 1-point hits from the zombie repeat, with
        // health refilled to 20, until the zombie first loses health or 100 tries pass. Stopping
        // at the first loss means exactly one counter of 15 is measured.
        for (int i = 0; i < 100 && z.m_21223_() == z.m_21233_(); i++) {
            p.f_19802_ = 0;
            p.m_21153_(20);
            p.m_6469_(p.m_269291_().m_269333_(z), 1);
        }
        assertEquals(z.m_21233_() - 15.0F, z.m_21223_(), 1e-4);
    }

    @Test
    void undecayedDivineBodyCapsDamagePerWindowAndHeals() {
        ServerPlayer p = wearing("undecayed", ModEnchantments.UNDECAYED_DIVINE_BODY, 1);
        // Only 0.4 of the 10 gets through; a second 10 in the same window adds nothing, and after
        // 20 ticks the 0.4 is healed.
        hurt(p, 10);
        assertEquals(19.6F, p.m_21223_(), 1e-4);
        hurt(p, 10);
        assertEquals(19.6F, p.m_21223_(), 1e-4);
        TestGame.tick(20);
        assertEquals(20.0F, p.m_21223_(), 1e-4);
    }

    @Test
    void breakAllLawsCancelsMagicSomeOthersAndFalls() {
        ServerPlayer p = wearing("lawless", ModEnchantments.BREAK_ALL_LAWS, 1);
        p.f_19802_ = 0;
        // This damage source of 5 is cancelled outright.
        p.m_6469_(p.m_269291_().m_269425_(), 5);
        assertEquals(20.0F, p.m_21223_(), 1e-4);
        int cancelled = 0;
        // Other hits are cancelled only by chance, so 200 hits of 1 are counted; the bounds 10 and
        // 60 accept a cancel rate between 5% and 30%.
        for (int i = 0; i < 200; i++) {
            p.m_21153_(20);
            hurt(p, 1);
            if (p.m_21223_() == 20.0F) cancelled++;
        }
        assertTrue(cancelled > 10 && cancelled < 60, "cancelled " + cancelled);
        // The field set to 10 must read 0 after a single tick.
        p.f_19789_ = 10;
        TestGame.tick(1);
        assertEquals(0.0F, p.f_19789_);
    }

    @Test
    void dualPersonalityAbsorbsAfterHalfHealthThenSettlesOnlyWhenWorn() {
        ServerPlayer p = wearing("dual", ModEnchantments.DUAL_PERSONALITY, 1);
        ServerPlayer none = wearing("single", ModEnchantments.DUAL_PERSONALITY, 0);
        // The 11-point hit takes both players from 20 to 9, below half health; the tick lets the
        // enchantment notice this before the 5-point hit, which the wearer absorbs and the control
        // takes in full.
        for (ServerPlayer q : new ServerPlayer[]{p, none}) hurt(q, 11);
        TestGame.tick(1);
        for (ServerPlayer q : new ServerPlayer[]{p, none}) hurt(q, 5);
        assertEquals(9.0F, p.m_21223_(), 1e-4);
        assertEquals(4.0F, none.m_21223_(), 1e-4);
        // 500 ticks let the delayed settlement finish: 80% of 5 is 4, so the wearer ends at 9 - 4
        // = 5 while the control stays at 4.
        TestGame.tick(500);
        // Level 1 settles 80% of the 5 absorbed.
        assertEquals(5.0F, p.m_21223_(), 1e-3);
        assertEquals(4.0F, none.m_21223_(), 1e-4);
    }

    @Test
    void dualPersonalitySettlesAtOnceWhenTheAbsorbedTotalPassesTheCap() {
        ServerPlayer p = wearing("dualcap", ModEnchantments.DUAL_PERSONALITY, 1);
        hurt(p, 11);
        TestGame.tick(1);
        // Two 15-point hits are absorbed, 30 in all, which is still under the cap of 40, so health
        // stays at 9.
        hurt(p, 15);
        hurt(p, 15);
        assertEquals(9.0F, p.m_21223_(), 1e-4);
        // 45 > cap 40: 36 is settled inside the third hit, which beats its 15.
        hurt(p, 15);
        // Settling 36 against 9 remaining health kills the player.
        assertFalse(p.m_6084_());
    }

    @Test
    void undyingProtectionCancelsALethalHitHealsAndCostsDurability() {
        ServerPlayer p = wearing("undying", ModEnchantments.UNDYING_PROTECTION, 1);
        // A 50-point hit would kill; instead the player lives with 3 health and the chestplate
        // loses 41% of its maximum durability, rounded up: a maximum of 240 would give ceil(98.4)
        // = 99.
        hurt(p, 50);
        assertTrue(p.m_6084_());
        assertEquals(3.0F, p.m_21223_(), 1e-4);
        ItemStack chest = p.m_6844_(EquipmentSlot.CHEST);
        assertEquals((int) Math.ceil(chest.m_41776_() * 0.41F), chest.m_41773_());
    }

    @Test
    void echoFormFiresAfter75DamageThenCoolsDown() {
        ServerPlayer p = wearing("echo", ModEnchantments.ECHO_FORM, 1);
        // Maximum health and health are both raised to 400, so 80 damage crosses the 75 threshold
        // without killing the player.
        p.m_21051_(Attributes.f_22276_).m_22100_(400);
        p.m_21153_(400);
        Zombie z = TestGame.spawn(new Zombie(TestGame.level()), 3, 64, 0);
        hurt(p, 80);
        TestGame.tick(3);
        // Three ticks after the trigger there are two chat messages, both effects at amplifier 4,
        // and the zombie 3 blocks away is dead.
        assertEquals(2, p.getStandInChatMessages().size());
        assertEquals(4, p.m_21124_(MobEffects.f_19606_).m_19564_());
        assertEquals(4, p.m_21124_(MobEffects.f_19605_).m_19564_());
        assertFalse(z.m_6084_());
        // A second 80 inside the cooldown sends no new message, so the count stays at 2.
        hurt(p, 80);
        TestGame.tick(5);
        assertEquals(2, p.getStandInChatMessages().size());
    }
}
