/*
 * Checks how worn curios change combat for the wearer with Curios loaded: kill counting into max
 * health and damage, logging hit kinds and blocking repeats, cancelling attacks, sword-wave homing
 * with a core, and transmuting kill drops. Each test makes its own named player, equips through
 * the shared wear helper, and runs a tick so the worn item takes effect before any fighting. The
 * zombie helper spawns each mob at a given x and z on height 64. Most assertions compare exact
 * health values, so the order of hits matters.
 */
package cn.ixvemex.superdisenchantingcraft.curios;

import static cn.ixvemex.superdisenchantingcraft.curios.CuriosEquipTest.wear;
import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.AdaptiveContainerItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.DevouringLifeDeathItem;
import cn.ixvemex.superdisenchantingcraft.menu.custom.CrystalTransmutationCubeMenu;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** With Curios: the wearer fights, kills and is hit (D11 kills, D12, D13, D17, B40 worn core). */
class CuriosCombatTest {
    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER, "curios");
    }

    static Zombie zombie(double x, double z) {
        Zombie zombie = TestGame.spawn(new Zombie(TestGame.level()), x, 64.0, z);
        // Every zombie from this helper has this attribute's base value set to 0 before use, so
        // each starts from the same value.
        zombie.m_21051_(Attributes.f_22284_).m_22100_(0.0);
        return zombie;
    }

    @Test
    void devouringRingCountsKillsIntoAttributesDamageDealtAndTaken() {
        ServerPlayer player = TestGame.player("ring");
        ItemStack ring = new ItemStack(ModItems.DEVOURING_LIFE_DEATH.get());
        // At 499 kills the wearer's max health is 69.9. The kill below makes it 500 and raises max
        // health to 70.0, a step of 0.1.
        ring.m_41784_().m_128405_(DevouringLifeDeathItem.KILL_COUNT_TAG, 499);
        ring = wear(player, ring);
        TestGame.tick(1);
        assertEquals(69.9, player.m_21233_(), 1e-4);
        Zombie prey = zombie(1.5, 0.5);
        prey.m_21153_(1.0F);
        player.m_5706_(prey);
        assertFalse(prey.m_6084_());
        assertEquals(500, DevouringLifeDeathItem.getKillCount(ring));
        assertEquals(70.0, player.m_21233_(), 1e-4);

        Zombie target = zombie(3.5, 0.5);
        target.m_6469_(player.m_269291_().m_269104_(player, player), 1.0F);
        // A hit given as 1.0 from the player leaves a fresh zombie with 14.0 health; the assertion
        // expects this, not 19.0.
        assertEquals(14.0F, target.m_21223_(), 1e-4);
        float health = player.m_21223_();
        player.m_6469_(player.m_269291_().m_269425_(), 10.0F);
        // A plain 10.0 hit on the wearer costs only 9.5 health at 500 kills.
        assertEquals(health - 9.5F, player.m_21223_(), 1e-4);
    }

    @Test
    void adaptiveContainerLogsHitKindsAndBlocksTheEighthKindOnward() {
        ServerPlayer player = TestGame.player("adapt");
        ItemStack container = wear(player, new ItemStack(ModItems.ADAPTIVE_CONTAINER.get()));
        TestGame.tick(1);
        // Max and current health are raised to 1000 so the nine or more hits below cannot kill the
        // player.
        player.m_21051_(Attributes.f_22276_).m_22100_(1000.0);
        player.m_21153_(1000.0F);
        Zombie zombie = zombie(1.5, 0.5);
        for (int hit = 0; hit < 8; hit++) {
            // This field is reset before every hit; the test relies on each call being applied.
            player.f_19802_ = 0;
            player.m_6469_(player.m_269291_().m_269333_(zombie), 1.0F);
        }
        player.f_19802_ = 0;
        player.m_6469_(player.m_269291_().m_269425_(), 1.0F);
        // Eight mob hits and one hit of another kind are logged as nine records.
        assertEquals(9, AdaptiveContainerItem.getRecords(container).size());
        float health = player.m_21223_();
        player.f_19802_ = 0;
        // After that, a new mob hit leaves health unchanged, while a hit of the other kind still
        // costs its full 1.0.
        player.m_6469_(player.m_269291_().m_269333_(zombie(2.5, 0.5)), 1.0F);
        assertEquals(health, player.m_21223_());
        player.f_19802_ = 0;
        player.m_6469_(player.m_269291_().m_269425_(), 1.0F);
        assertEquals(health - 1.0F, player.m_21223_());
    }

    @Test
    void wornDelusionBookCancelsAttacksOnTheWearer() {
        ServerPlayer player = TestGame.player("book");
        wear(player, new ItemStack(ModItems.DECLARATORY_DELUSION_BOOK.get()));
        TestGame.tick(1);
        // hurt returns false and health stays at max, so the attack was cancelled rather than
        // reduced.
        assertFalse(player.m_6469_(player.m_269291_().m_269333_(zombie(1.5, 0.5)), 5.0F));
        assertEquals(player.m_21233_(), player.m_21223_());
    }

    @Test
    void swordWaveWithAWornCoreHomesInCrystallizesAndHitsHarder() {
        ServerPlayer player = TestGame.player("core");
        wear(player, new ItemStack(ModItems.SWORD_CORE.get()));
        ItemStack sword = new ItemStack(Items.f_42393_);
        sword.m_41663_(ModEnchantments.CRYSTALLIZED_SWORD_WAVE.get(), 1);
        player.m_21008_(InteractionHand.MAIN_HAND, sword);
        TestGame.tick(5);
        Zombie struck = zombie(0.5, 2.5);
        Zombie aside = zombie(6.5, 3.5);
        // Expected wave damage is 1.2 × 1.15 × (attack attribute + the sword's enchantment bonus
        // against this mob type), computed before the swing.
        float wave = 1.2F * 1.15F * (float) (player.m_21133_(Attributes.f_22281_) + EnchantmentHelper.m_44833_(sword, MobType.f_21640_));
        player.m_5706_(struck);
        TestGame.tick(10);
        // The zombie 6.5 blocks out to the side still takes the wave after 10 ticks, so the wave
        // turned toward it. It also gets the effect at amplifier 2.
        assertEquals(20.0F - wave, aside.m_21223_(), 1e-3);
        assertEquals(2, aside.m_21124_(ModEffects.CRYSTALLIZATION.get()).m_19564_());
    }

    @Test
    void transmutationCubeFilteredThroughItsMenuTurnsTheWearersKillDropsIntoCrystals() {
        ServerPlayer player = TestGame.player("transmute");
        // The cube lands in the first free slot, slot 0, which is the selected hotbar slot. That
        // is why it is read back from the main hand.
        player.m_150109_().m_36054_(new ItemStack(ModItems.CRYSTAL_TRANSMUTATION_CUBE.get()));
        player.m_150109_().m_6836_(9, new ItemStack(Items.f_42393_));
        ItemStack cube = player.m_21120_(InteractionHand.MAIN_HAND);
        cube.m_41682_(TestGame.level(), player, InteractionHand.MAIN_HAND);
        CrystalTransmutationCubeMenu menu = assertInstanceOf(CrystalTransmutationCubeMenu.class, player.f_36096_);
        // Calls the open menu's move method for slot index 9, where the sword item was put.
        menu.m_7648_(player, 9);
        player.m_6915_();
        // Empties slot 0 and then equips the same stack, so the cube is worn and no longer held.
        player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        wear(player, cube);
        TestGame.tick(1);

        Zombie zombie = zombie(20.5, 0.5);
        zombie.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
        zombie.m_21409_(EquipmentSlot.MAINHAND, 2.0F);
        zombie.m_21153_(1.0F);
        player.m_5706_(zombie);
        List<ItemEntity> drops = TestGame.level().m_6443_(ItemEntity.class, zombie.m_20191_().m_82400_(3.0), drop -> true);
        // Each crystal stack adds its count, and any other drop adds 99. So a single drop that is
        // not a crystal pushes the sum past 8 and fails the range check.
        int crystals = drops.stream().mapToInt(drop -> drop.m_32055_().m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get()) ? drop.m_32055_().m_41613_() : 99).sum();
        assertTrue(crystals >= 2 && crystals <= 8, "crystals " + crystals);
    }

    @Test
    void unfilteredTransmutationCubeTakesOnlyVanillaDurableDrops() {
        ServerPlayer player = TestGame.player("unfiltered");
        wear(player, new ItemStack(ModItems.CRYSTAL_TRANSMUTATION_CUBE.get()));
        TestGame.tick(1);
        Zombie zombie = zombie(40.5, 0.5);
        zombie.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
        // The offhand item is expected to drop unchanged, and the mainhand sword must not drop at
        // all. Every drop has to be that offhand item or a crystal stack of at most 8.
        zombie.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42415_));
        zombie.m_21409_(EquipmentSlot.MAINHAND, 2.0F);
        zombie.m_21409_(EquipmentSlot.OFFHAND, 2.0F);
        zombie.m_21153_(1.0F);
        player.m_5706_(zombie);
        List<ItemStack> drops = TestGame.level().m_6443_(ItemEntity.class, zombie.m_20191_().m_82400_(3.0), drop -> true)
                .stream().map(ItemEntity::m_32055_).toList();
        assertTrue(drops.stream().anyMatch(stack -> stack.m_150930_(Items.f_42415_)));
        assertTrue(drops.stream().noneMatch(stack -> stack.m_150930_(Items.f_42393_)));
        assertTrue(drops.stream().allMatch(stack -> stack.m_150930_(Items.f_42415_) || stack.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get()) && stack.m_41613_() <= 8));
    }
}
