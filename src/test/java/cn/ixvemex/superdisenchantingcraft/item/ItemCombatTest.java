/*
 * Exercises the mod's held, worn and carried combat items on real server players and zombies in a
 * dedicated-server test game. Each test spawns a fresh player 100 blocks east of the previous one
 * through player() and puts a zombie one block beside it. The tests compare attribute values,
 * effect levels and health readings before and after the items act, with exact expected numbers.
 * ItemUseTest.count is reused to read crystal totals in the inventory.
 */
package cn.ixvemex.superdisenchantingcraft.item;

import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeMod;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Held, worn and carried items in a fight: D3, D5, D17, D18. */
class ItemCombatTest {
    /**
     * Shared spawn offset, grown by 100 for each new player so fights in different tests stay
     * apart in the one level.
     */
    private static int x;

    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    static ServerPlayer player() {
        x += 100;
        // The name includes the offset, so each player name is distinct within a run.
        return TestGame.spawn(new ServerPlayer(TestGame.level(), "fight" + x), x, 64, 0);
    }

    /**
     * Spawns one block east of the given player at the same height, close enough for the direct
     * attacks below.
     */
    static Zombie zombie(ServerPlayer p) {
        return TestGame.spawn(new Zombie(TestGame.level()), p.m_20185_() + 1, 64, 0);
    }

    /**
     * Applies Enchantments.f_44977_ at the given level to a fresh stack of the item.
     */
    static ItemStack enchanted(Item item, int sharpness) {
        ItemStack stack = new ItemStack(item);
        stack.m_41663_(Enchantments.f_44977_, sharpness);
        return stack;
    }

    /**
     * Puts the stack in the main hand and reads the attribute only after one game tick, so the
     * reading reflects the newly held stack.
     */
    static double held(ServerPlayer p, ItemStack stack, net.minecraft.world.entity.ai.attributes.Attribute attribute) {
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        TestGame.tick(1);
        return p.m_21133_(attribute);
    }

    @Test
    void crystalSwordAddsTenPercentDamagePerLevelInTheMainHand() {
        ServerPlayer p = player();
        Item sword = ModItems.ENCHANTMENT_CRYSTAL_SWORD.get();
        double plain = held(p, new ItemStack(sword), Attributes.f_22281_);
        // Level 5 at ten percent per level gives plain * 1.5; the tolerance absorbs floating-point
        // rounding.
        assertEquals(plain * 1.5, held(p, enchanted(sword, 5), Attributes.f_22281_), 1e-6);
    }

    @Test
    void claymoreScalesWithLevelsAndRecordsItsHighestHit() {
        ServerPlayer p = player();
        Item claymore = ModItems.FORGED_CRYSTALS_CLAYMORE.get();
        double damage = held(p, new ItemStack(claymore), Attributes.f_22281_);
        double speed = p.m_21133_(Attributes.f_22283_);
        double reach = p.m_21133_(ForgeMod.ENTITY_REACH.get());
        ItemStack stack = enchanted(claymore, 4);
        // At level 4, damage, speed and reach are each expected at 1.6 times the unenchanted
        // value.
        assertEquals(damage * 1.6, held(p, stack, Attributes.f_22281_), 1e-6);
        assertEquals(speed * 1.6, p.m_21133_(Attributes.f_22283_), 1e-6);
        assertEquals(reach * 1.6, p.m_21133_(ForgeMod.ENTITY_REACH.get()), 1e-6);
        Zombie z = zombie(p);
        p.m_5706_(z);
        // The first hit on a zombie must store a positive ForgedEdgeHighestDamage in the stack's
        // tag.
        assertTrue(stack.m_41783_().m_128457_("ForgedEdgeHighestDamage") > 0);
        // A planted record of 1000, far above any real hit, must survive a second hit, so a lower
        // hit never lowers the record.
        stack.m_41783_().m_128350_("ForgedEdgeHighestDamage", 1000.0F);
        z.f_19802_ = 0;
        p.m_5706_(z);
        assertEquals(1000.0F, stack.m_41783_().m_128457_("ForgedEdgeHighestDamage"));
    }

    @Test
    void claymoreChannelBurnsCrystalsAndHitsAroundAtTheRecordedDamage() {
        ServerPlayer p = player();
        ItemStack stack = new ItemStack(ModItems.FORGED_CRYSTALS_CLAYMORE.get());
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        stack.m_41682_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
        // With no crystals in the inventory, using the claymore does not start the channel.
        assertFalse(p.m_6117_());
        p.m_150109_().m_36054_(new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get(), 2));
        stack.m_41784_().m_128350_("ForgedEdgeHighestDamage", 5.0F);
        Zombie z = zombie(p);
        // A stored record of 5 and two crystals are now in place, so the channel can start.
        stack.m_41682_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
        assertTrue(p.m_6117_());
        // Starting the channel burns one of the two crystals straight away.
        assertEquals(1, ItemUseTest.count(p, ModItems.ENCHANTMENT_CRYSTAL.get()));
        TestGame.tick(10);
        // After ten ticks the zombie has taken the recorded 5 damage: 20 - 5 = 15.
        assertEquals(15.0F, z.m_21223_(), 1e-3);
        TestGame.tick(50);
        // By tick 60 the second crystal has been burned but the channel is still running; after 60
        // more ticks it has ended.
        assertEquals(0, ItemUseTest.count(p, ModItems.ENCHANTMENT_CRYSTAL.get()));
        assertTrue(p.m_6117_());
        TestGame.tick(60);
        assertFalse(p.m_6117_());
    }

    @Test
    void carriedDelusionBookReplaysTheHitAddsAHundredfoldHitAndHalvesMaxHealth() {
        ServerPlayer p = player();
        p.m_150109_().m_36054_(new ItemStack(ModItems.DECLARATORY_DELUSION_BOOK.get()));
        Zombie z = zombie(p);
        // The player's own value is set to 1 and the zombie's to 1000 with full health, so any
        // large hit must come from the book rather than the player.
        p.m_21051_(Attributes.f_22276_).m_22100_(1);
        z.m_21051_(Attributes.f_22276_).m_22100_(1000);
        z.m_21153_(1000);
        p.m_5706_(z);
        // One hit halves the zombie's maximum from 1000 to 500, and its health drops by at least
        // 100.
        assertEquals(500, z.m_21233_(), 1e-3);
        assertTrue(z.m_21223_() <= 1000 - 100);
        p.m_21051_(Attributes.f_22276_).m_22100_(20);
        Zombie weak = zombie(p);
        // With the player back at 20, the same kind of hit kills a fresh zombie outright.
        p.m_5706_(weak);
        assertTrue(weak.m_21224_());
    }

    @Test
    void coatedArmourGivesPieceEffectsImmunitiesAndTheFullSetReduction() {
        ServerPlayer p = player();
        ItemStack chest = new ItemStack(ModItems.ENCHANTMENT_COATED_CHESTPLATE.get());
        p.m_8061_(EquipmentSlot.CHEST, chest);
        TestGame.tick(20);
        // The chestplate alone gives MobEffects.f_19600_ at amplifier 2, but not
        // MobEffects.f_19611_, which only the full set adds below.
        assertEquals(2, p.m_21124_(MobEffects.f_19600_).m_19564_());
        assertFalse(p.m_21023_(MobEffects.f_19611_));
        double armour = p.m_21133_(Attributes.f_22284_);
        // An upgrade count of 3 in the tag adds exactly 3 to Attributes.f_22284_ after a tick.
        chest.m_41784_().m_128405_("EnchantmentCoatedArmorUpgrade", 3);
        TestGame.tick(1);
        assertEquals(armour + 3, p.m_21133_(Attributes.f_22284_), 1e-6);
        p.m_6469_(p.m_269291_().m_269425_(), 10);
        // Without the full set, 10 damage of this type costs the full 10 health.
        assertEquals(10, p.m_21223_(), 1e-3);
        p.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.ENCHANTMENT_COATED_HELMET.get()));
        p.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.ENCHANTMENT_COATED_LEGGINGS.get()));
        p.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.ENCHANTMENT_COATED_BOOTS.get()));
        TestGame.tick(20);
        // With all four pieces worn for 20 ticks, the three set effects are present and
        // MobEffects.f_19605_ sits at amplifier 1.
        assertTrue(p.m_21023_(MobEffects.f_19611_) && p.m_21023_(MobEffects.f_19608_) && p.m_21023_(MobEffects.f_19607_));
        assertEquals(1, p.m_21124_(MobEffects.f_19605_).m_19564_());
        p.m_21153_(20);
        // This damage type is refused entirely, and the 30-block fall leaves health at 20.
        assertFalse(p.m_6469_(p.m_269291_().m_269549_(), 5));
        p.m_142535_(30, 1, p.m_269291_().m_268989_());
        assertEquals(20, p.m_21223_(), 1e-3);
        p.m_6469_(p.m_269291_().m_269425_(), 10);
        // The full-set reduction is 23 * 0.003 = 6.9 percent, so 10 damage costs 9.31 and health
        // ends at 10.69.
        assertEquals(20 - 10 * (1 - 23 * 0.003), p.m_21223_(), 1e-3);
        // A potion of MobEffects.f_19605_ is applied directly, so its removal cannot be blamed on
        // the armour coming off.
        p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 6000, 1));
        p.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        p.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        TestGame.tick(20);
        assertFalse(p.m_21023_(MobEffects.f_19600_), "the chestplate's strength goes with it");
        assertTrue(p.m_21023_(MobEffects.f_19605_), "a drunk potion stays");
        // MobEffects.f_19611_ stays while the helmet and leggings are still worn.
        assertTrue(p.m_21023_(MobEffects.f_19611_));
    }
}
