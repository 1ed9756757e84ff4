/*
 * Checks enchantments that act on the player's tick, on eating, on death and on logout. Players
 * come from TestGame.player, are equipped through enchanted(), and are moved forward with
 * TestGame.tick. eat() holds a food item, starts using it and ticks until eating has finished.
 * respawn() copies equipment onto a new player and posts a clone event, so the death test can
 * check that per-player state from the old player does not carry over.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** B30-B33, B38, B39, B44: enchantments acting on the player's tick, on eating, on death and logout. */
class EnchantmentBTickTest {
    /**
     * Runs once for the whole class; all tests share one world and clock.
     */
    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    /**
     * Level 0 returns the plain item, so a control stack needs no separate helper.
     */
    static ItemStack enchanted(Item item, RegistryObject<Enchantment> ench, int level) {
        ItemStack stack = new ItemStack(item);
        if (level > 0) stack.m_41663_(ench.get(), level);
        return stack;
    }

    /**
     * 40 ticks is enough time to finish eating the food used in these tests.
     */
    static void eat(ServerPlayer p, Item food) {
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(food));
        p.m_6672_(InteractionHand.MAIN_HAND);
        TestGame.tick(40);
    }

    @Test
    void rescueRepairsANearlyBrokenItemFor315Xp() {
        ServerPlayer p = TestGame.player("rescue");
        ItemStack chest = enchanted(Items.f_42465_, ModEnchantments.RESCUE, 1);
        // Leaves the chestplate one point of durability from breaking.
        chest.m_41721_(chest.m_41776_() - 1);
        p.m_8061_(EquipmentSlot.CHEST, chest);
        p.m_6756_(400);
        TestGame.tick(1);
        // One tick repairs ceil(15% of maximum durability): a maximum of 240 would lower the
        // damage from 239 by 36 to 203.
        assertEquals(chest.m_41776_() - 1 - (int) Math.ceil(chest.m_41776_() * 0.15F), chest.m_41773_());
        // The repair costs 315 of the 400 points, leaving 85.
        assertEquals(85, p.f_36079_);
        int damage = chest.m_41773_();
        // Back at one point from breaking; 85 points are less than 315, so this tick must not
        // repair.
        chest.m_41721_(chest.m_41776_() - 1);
        TestGame.tick(1);
        assertEquals(chest.m_41776_() - 1, chest.m_41773_(), "not enough XP left");
        // Confirms that the first repair did lower the damage.
        assertTrue(damage < chest.m_41776_() - 1);
        // With 1000 more points added and one level marked as spent by the enchanting call, the
        // next tick must still not repair.
        p.m_6756_(1000);
        p.m_7408_(ItemStack.f_41583_, p.f_36078_ - 1);
        TestGame.tick(1);
        assertEquals(chest.m_41776_() - 1, chest.m_41773_(), "levels spent enchanting");
    }

    @Test
    void eternalDurabilityMakesInventoryItemsUnbreakable() {
        ServerPlayer p = TestGame.player("eternal");
        ItemStack sword = enchanted(Items.f_42393_, ModEnchantments.ETERNAL_DURABILITY, 1);
        // The stack sits in inventory slot 9, not in an armour or hand slot.
        p.m_150109_().m_6836_(9, sword);
        TestGame.tick(1);
        assertTrue(p.m_150109_().m_8020_(9).m_41783_().m_128471_("Unbreakable"));
    }

    @Test
    void oldEaterDoublesTheFoodsBeneficialEffects() {
        ServerPlayer p = TestGame.player("oldeater");
        p.m_8061_(EquipmentSlot.HEAD, enchanted(Items.f_42464_, ModEnchantments.OLD_EATER, 1));
        eat(p, Items.f_42436_);
        MobEffectInstance absorption = p.m_21124_(MobEffects.f_19617_);
        // Doubling gives the effect amplifier 1 with a duration above 2400 ticks.
        assertEquals(1, absorption.m_19564_());
        assertTrue(absorption.m_19557_() > 2400);
    }

    @Test
    void soFragrantAddsFoodAndSaturationPerLevel() {
        ServerPlayer p = TestGame.player("fragrant");
        ServerPlayer plain = TestGame.player("plainfood");
        p.m_8061_(EquipmentSlot.CHEST, enchanted(Items.f_42465_, ModEnchantments.SO_FRAGRANT, 2));
        for (ServerPlayer q : new ServerPlayer[]{p, plain}) {
            // Both players start at 4 food and 0 saturation, so the food's gain cannot be clipped
            // by a full bar.
            q.m_36324_().m_38705_(4);
            q.m_36324_().m_38717_(0);
            eat(q, Items.f_42406_);
        }
        // Level 2 adds 8 food and about 8 saturation over the control; saturation gets a tolerance
        // of 0.2.
        assertEquals(plain.m_36324_().m_38702_() + 8, p.m_36324_().m_38702_());
        assertEquals(plain.m_36324_().m_38722_() + 8, p.m_36324_().m_38722_(), 0.2F);
    }

    @Test
    void wingsNeverBurnGivesFlightAndFireResistanceAndRestoresOnRemoval() {
        ServerPlayer p = TestGame.player("wings");
        p.m_8061_(EquipmentSlot.CHEST, enchanted(Items.f_42465_, ModEnchantments.WINGS_NEVER_BURN, 1));
        // This field must be cleared to 0 on the same tick that flight and the effect are granted.
        p.f_19789_ = 5;
        TestGame.tick(1);
        assertTrue(p.m_150110_().f_35936_);
        assertNotNull(p.m_21124_(MobEffects.f_19607_));
        assertEquals(0.0F, p.f_19789_);
        // Emptying the chest slot must turn the flight flag off again after a tick.
        p.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        TestGame.tick(1);
        assertFalse(p.m_150110_().f_35936_);
    }

    @Test
    void mayYouBeWellRemovesOnlyHarmfulEffects() {
        ServerPlayer p = TestGame.player("well");
        p.m_8061_(EquipmentSlot.CHEST, enchanted(Items.f_42465_, ModEnchantments.MAY_YOU_BE_WELL, 1));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 0));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 0));
        TestGame.tick(1);
        // The first effect is removed while the second survives the same tick.
        assertNull(p.m_21124_(MobEffects.f_19614_));
        assertNotNull(p.m_21124_(MobEffects.f_19600_));
    }

    @Test
    void deathCloneAndLogoutClearPerPlayerState() {
        ServerPlayer p = TestGame.player("dies");
        p.m_8061_(EquipmentSlot.CHEST, enchanted(Items.f_42465_, ModEnchantments.DUAL_PERSONALITY, 1));
        p.m_36324_().m_38705_(10);
        // The 11-point hit and a tick open the absorb window at 9 health before the death.
        p.m_6469_(p.m_269291_().m_269264_(), 11);
        TestGame.tick(1);
        ServerPlayer respawned = respawn(p);
        respawned.m_6469_(respawned.m_269291_().m_269264_(), 5);
        // The respawned player starts at 20 health and takes the 5 in full, ending at 15.
        assertEquals(15.0F, respawned.m_21223_(), 1e-4, "no absorb window after death");

        ServerPlayer warrior = TestGame.player("dies at war");
        warrior.m_8061_(EquipmentSlot.HEAD, enchanted(Items.f_42398_, ModEnchantments.UNDECAYED_DIVINE_BODY, 1));
        warrior.m_21008_(InteractionHand.MAIN_HAND, enchanted(Items.f_42398_, ModEnchantments.AUTHORITY_WAR, 1));
        // Attack damage 40 against a 500-health zombie leaves the zombie alive, so the attack can
        // build up a war bonus.
        warrior.m_21051_(Attributes.f_22281_).m_22100_(40.0D);
        EnchantmentAKit.attack(warrior, EnchantmentAKit.zombie(500, 1000, 1000));
        EnchantmentAKit.hurt(warrior, warrior.m_269291_().m_269264_(), 10);
        ServerPlayer back = respawn(warrior);
        // After respawn the attack deals 1.0 and a 10-point hit lets only 0.4 through, as on a
        // first hit.
        assertEquals(1.0F, EnchantmentAKit.attack(back, EnchantmentAKit.zombie(502, 1000, 1000)), 1e-4, "no stored war bonus");
        assertEquals(0.4F, EnchantmentAKit.hurt(back, back.m_269291_().m_269264_(), 10), 1e-4, "a fresh damage window");

        ServerPlayer flyer = TestGame.player("leaves");
        flyer.m_8061_(EquipmentSlot.CHEST, enchanted(Items.f_42465_, ModEnchantments.WINGS_NEVER_BURN, 1));
        TestGame.tick(1);
        // Logging out alone, with no tick in between, must turn off flight that the wings
        // enchantment granted.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(flyer));
        assertFalse(flyer.m_150110_().f_35936_);
    }

    /** The player dies and comes back wearing and holding what it had, as the death clone does. */
    private static ServerPlayer respawn(ServerPlayer dead) {
        // A new player with the same name receives every slot's stack before the dead one is
        // removed.
        ServerPlayer respawned = TestGame.player(dead.m_6302_());
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            respawned.m_8061_(slot, dead.m_6844_(slot));
        }
        dead.m_146870_();
        // The clone event runs with the death flag true, as a respawn after dying does.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, dead, true));
        return respawned;
    }
}
