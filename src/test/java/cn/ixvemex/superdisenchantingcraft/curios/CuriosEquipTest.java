/*
 * Checks the mod's curio items with the Curios API loaded, by putting stacks into a player's curio
 * slots in a dedicated-server test game and then ticking the level. Most tests reach the slots
 * through slots and wear, which look up the player's curios inventory by slot type id, so the
 * "crystal_artifice", "curio" and "necklace" types must exist in the game that start boots. Worn
 * bonuses are asserted only after TestGame.tick has run. Each test uses its own named player, so
 * equipment from one test does not carry into another. The cube tests also drive
 * DimensionalCurioCubeMenu through quick moves and check which stacks it takes and which it
 * refuses.
 */
package cn.ixvemex.superdisenchantingcraft.curios;

import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.DevouringLifeDeathItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.DimensionalCurioCubeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.MagicJetpackItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.MirrorAmuletItem;
import cn.ixvemex.superdisenchantingcraft.menu.custom.DimensionalCurioCubeMenu;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** With Curios: the player puts an item in a curio slot and the level ticks (D8, D10, D11 slot, D15, slot rules). */
class CuriosEquipTest {
    @BeforeAll
    static void start() {
        // Passes "curios" to the test game, which WithoutCuriosTest leaves out, so the two classes
        // run the same items with and without the Curios side.
        TestGame.start(Dist.DEDICATED_SERVER, "curios");
    }

    /**
     * Goes from the player's curios inventory to the stack handler of slot type id and returns its
     * stacks; nothing here guards against a player or id without those slots.
     */
    static IDynamicStackHandler slots(Player player, String id) {
        return CuriosApi.getCuriosInventory(player).orElse(null).getStacksHandler(id).get().getStacks();
    }

    /**
     * Inserts for real into slot 0 of crystal_artifice and asserts that the whole stack was taken,
     * so a refused item fails here and not later. It returns the stack the slot now holds, and
     * later checks of energy or binding read that returned stack rather than the argument.
     */
    static ItemStack wear(Player player, ItemStack stack) {
        assertTrue(slots(player, "crystal_artifice").insertItem(0, stack, false).m_41619_());
        return slots(player, "crystal_artifice").getStackInSlot(0);
    }

    /**
     * Off the ground with the jump input raised, one tick must give an upward velocity and leave
     * the worn jetpack at 1199 energy. A 20-block fall taken afterwards must leave health
     * unchanged.
     */
    @Test
    void wornJetpackLiftsTheJumpingPlayerOnItsEnergyAndCancelsFalls() {
        ServerPlayer player = TestGame.player("jet");
        ItemStack jetpack = wear(player, new ItemStack(ModItems.MAGIC_JETPACK.get()));
        player.m_6853_(false);
        // The jump input is written straight into the player's persistent data under this key, so
        // no key press has to be simulated.
        player.getPersistentData().m_128379_("MagicJetpackInputJump", true);
        TestGame.tick(1);
        assertTrue(player.m_20184_().f_82480_ > 0);
        // Read from the stack that wear returned, which is the one sitting in the slot.
        assertEquals(1199.0, MagicJetpackItem.getEnergy(jetpack), 1e-6);
        float health = player.m_21223_();
        // A 20-block fall with a multiplier of 1 and a vanilla damage source; equal health before
        // and after shows the fall was cancelled.
        player.m_142535_(20.0F, 1.0F, player.m_269291_().m_268989_());
        assertEquals(health, player.m_21223_());
    }

    /**
     * The stored effect with amplifier 1 is on the player within a tick of equipping. After it is
     * removed, it is back 10 ticks later, so the amulet keeps reapplying it while worn and not
     * only at the moment of equipping.
     */
    @Test
    void wornMirrorAmuletAppliesItsStoredEffectsOnEquip() {
        ServerPlayer player = TestGame.player("mirror");
        ItemStack amulet = new ItemStack(ModItems.MIRROR_AMULET.get());
        MirrorAmuletItem.addStoredEffect(amulet, new MobEffectInstance(MobEffects.f_19611_, 100000, 1));
        wear(player, amulet);
        TestGame.tick(1);
        assertEquals(1, player.m_21124_(MobEffects.f_19611_).m_19564_());
        player.m_21195_(MobEffects.f_19611_);
        TestGame.tick(10);
        assertNotNull(player.m_21124_(MobEffects.f_19611_));
    }

    /**
     * A ring with a kill count of 100 and an amulet with a stored effect are moved into a cube
     * through its menu, and then the cube is worn. They must then act as if worn, and removing the
     * cube must undo their max health and slot changes.
     */
    @Test
    void cubeFilledThroughItsMenuRunsItsCuriosForTheWearerAndOpensACurioSlot() {
        ServerPlayer player = TestGame.player("cube");
        ItemStack ring = new ItemStack(ModItems.DEVOURING_LIFE_DEATH.get());
        ring.m_41784_().m_128405_(DevouringLifeDeathItem.KILL_COUNT_TAG, 100);
        ItemStack amulet = new ItemStack(ModItems.MIRROR_AMULET.get());
        MirrorAmuletItem.addStoredEffect(amulet, new MobEffectInstance(MobEffects.f_19611_, 100000, 0));
        // The cube is added to an empty inventory so that it is the stack read back from the main
        // hand below.
        player.m_150109_().m_36054_(new ItemStack(ModItems.DIMENSIONAL_CURIO_CUBE.get()));
        // Ring and amulet go into inventory slots 9 and 10, which the quick moves below take them
        // from.
        player.m_150109_().m_6836_(9, ring);
        player.m_150109_().m_6836_(10, amulet);
        ItemStack cube = player.m_21120_(InteractionHand.MAIN_HAND);
        // Using the cube must leave its menu open as the player's container menu, which the next
        // line asserts.
        cube.m_41682_(TestGame.level(), player, InteractionHand.MAIN_HAND);
        DimensionalCurioCubeMenu menu = assertInstanceOf(DimensionalCurioCubeMenu.class, player.f_36096_);
        // Quick-moves menu indices 18 and 19; the check that inventory slot 9 is empty afterwards
        // shows the ring has left the inventory for the cube.
        menu.m_7648_(player, 18);
        menu.m_7648_(player, 19);
        // The menu is closed before the cube is worn, and the checks that follow rely on the cube
        // stack then holding the moved curios.
        player.m_6915_();
        assertTrue(player.m_150109_().m_8020_(9).m_41619_());
        // Baselines are taken before wearing, so the asserts check exact changes: max health up by
        // 10 and the curio slot count up by 1.
        double health = player.m_21051_(Attributes.f_22276_).m_22135_();
        int curioSlots = slots(player, "curio").getSlots();

        ItemStack worn = wear(player, cube);
        TestGame.tick(1);
        // After one tick the worn cube is bound to its wearer and its stored curios are live: the
        // +10 max health, the amulet's effect, one extra curio slot and the ring reported active.
        assertTrue(DimensionalCurioCubeItem.isBoundTo(worn, player));
        assertEquals(health + 10.0, player.m_21051_(Attributes.f_22276_).m_22135_(), 1e-6);
        assertNotNull(player.m_21124_(MobEffects.f_19611_));
        assertEquals(curioSlots + 1, slots(player, "curio").getSlots());
        assertTrue(CuriosCompat.isItemActive(player, ModItems.DEVOURING_LIFE_DEATH.get()));

        // Clearing the slot directly and ticking once must restore both the max health and the
        // curio slot count.
        slots(player, "crystal_artifice").setStackInSlot(0, ItemStack.f_41583_);
        TestGame.tick(1);
        assertEquals(health, player.m_21051_(Attributes.f_22276_).m_22135_(), 1e-6);
        assertEquals(curioSlots, slots(player, "curio").getSlots());
    }

    /**
     * One tick after the transmutation cube is worn, the player has exactly one more necklace slot
     * than before.
     */
    @Test
    void wornTransmutationCubeOpensANecklaceSlot() {
        ServerPlayer player = TestGame.player("necklace");
        int necklaces = slots(player, "necklace").getSlots();
        wear(player, new ItemStack(ModItems.CRYSTAL_TRANSMUTATION_CUBE.get()));
        TestGame.tick(1);
        assertEquals(necklaces + 1, slots(player, "necklace").getSlots());
    }

    /**
     * A rejected insert hands back the same stack instance, so assertSame means nothing was taken:
     * the cube will not go in a "curio" slot and a plain vanilla item will not go in
     * crystal_artifice.
     */
    @Test
    void curioSlotsRefuseOtherSlotsAndOtherItems() {
        ServerPlayer player = TestGame.player("refuse");
        ItemStack cube = new ItemStack(ModItems.DIMENSIONAL_CURIO_CUBE.get());
        assertSame(cube, slots(player, "curio").insertItem(0, cube, false));
        ItemStack sword = new ItemStack(Items.f_42393_);
        assertSame(sword, slots(player, "crystal_artifice").insertItem(0, sword, false));
        assertTrue(slots(player, "crystal_artifice").getStackInSlot(0).m_41619_());
    }

    @Test
    void crystalArtificeTakesTheModsCuriosThroughItsTagAndNothingUntagged() {
        ServerPlayer player = TestGame.player("tagged");
        for (var item : List.of(ModItems.DIMENSIONAL_CURIO_CUBE, ModItems.CRYSTAL_TRANSMUTATION_CUBE, ModItems.DEVOURING_LIFE_DEATH,
                ModItems.ADAPTIVE_CONTAINER, ModItems.CRYSTAL_TURRET, ModItems.MIRROR_AMULET, ModItems.MAGIC_JETPACK,
                ModItems.DECLARATORY_DELUSION_BOOK, ModItems.SWORD_CORE)) {
            // The insert is simulated, so slot 0 stays empty and each of the nine items is checked
            // against the same free slot; the item id is the failure message.
            assertTrue(slots(player, "crystal_artifice").insertItem(0, new ItemStack(item.get()), true).m_41619_(), item.getId().toString());
        }
        // Another mod's curio that would go in any slot, but is not in the curios:crystal_artifice tag.
        CuriosApi.registerCurio(Items.f_42747_, new ICurioItem() {
        });
        // The item is refused and the slot stays empty even though it was registered as a curio at
        // runtime, so crystal_artifice accepts by tag and not by curio status.
        ItemStack totem = new ItemStack(Items.f_42747_);
        assertSame(totem, slots(player, "crystal_artifice").insertItem(0, totem, false));
        assertTrue(slots(player, "crystal_artifice").getStackInSlot(0).m_41619_());
    }

    /**
     * The capacity tag asks for 63, but the menu has 54 cube slots plus 36 player slots, so
     * capacity stops at 54. Of two jetpacks only one goes in, alone in cube slot 0, and slot 1
     * stays empty; the nested cube and the plain item stay in the inventory.
     */
    @Test
    void cubeHoldsAtMost54SlotsOfOneCurioAndNeitherCubesNorPlainItems() {
        ServerPlayer player = TestGame.player("store");
        player.m_150109_().m_36054_(new ItemStack(ModItems.DIMENSIONAL_CURIO_CUBE.get()));
        player.m_150109_().m_6836_(9, new ItemStack(ModItems.MAGIC_JETPACK.get(), 2));
        player.m_150109_().m_6836_(10, new ItemStack(ModItems.DIMENSIONAL_CURIO_CUBE.get()));
        player.m_150109_().m_6836_(11, new ItemStack(Items.f_42393_));
        ItemStack cube = player.m_21120_(InteractionHand.MAIN_HAND);
        // The capacity is written before the menu is opened, and the slot count checked below is
        // read from that opened menu.
        cube.m_41784_().m_128405_(DimensionalCurioCubeItem.CAPACITY_TAG, 63);
        cube.m_41682_(TestGame.level(), player, InteractionHand.MAIN_HAND);
        DimensionalCurioCubeMenu menu = (DimensionalCurioCubeMenu) player.f_36096_;
        assertEquals(54 + 36, menu.f_38839_.size());
        // Index 54 is the first player slot after the 54 cube slots, so 54, 55 and 56 reach
        // inventory slots 9, 10 and 11.
        for (int index = 54; index <= 56; index++) {
            menu.m_7648_(player, index);
        }
        assertEquals(1, menu.m_38853_(0).m_7993_().m_41613_());
        assertTrue(menu.m_38853_(1).m_7993_().m_41619_());
        assertEquals(1, player.m_150109_().m_8020_(9).m_41613_());
        assertFalse(player.m_150109_().m_8020_(10).m_41619_());
        assertFalse(player.m_150109_().m_8020_(11).m_41619_());
    }

    /**
     * A cube holding a sword core and bound to owner is placed directly into other's slot. Before
     * any tick the core is not active for other; one tick later it is, and the cube is no longer
     * bound to owner, so rebinding happens on the wearer's tick.
     */
    @Test
    void cubeBoundToAnotherPlayerRunsNothingUntilItsNewWearerBindsIt() {
        ServerPlayer owner = TestGame.player("owner");
        ServerPlayer other = TestGame.player("other");
        ItemStack cube = new ItemStack(ModItems.DIMENSIONAL_CURIO_CUBE.get());
        DimensionalCurioCubeItem.getInventory(cube).setStackInSlot(0, new ItemStack(ModItems.SWORD_CORE.get()));
        // The slot change is saved back onto the cube stack explicitly, so the core is in the
        // stack's data before binding.
        DimensionalCurioCubeItem.saveInventory(cube, DimensionalCurioCubeItem.getInventory(cube));
        DimensionalCurioCubeItem.bindToPlayer(cube, owner);
        // setStackInSlot places the cube without going through insertItem, as another player's
        // cube would arrive.
        slots(other, "crystal_artifice").setStackInSlot(0, cube);
        assertFalse(CuriosCompat.isItemActive(other, ModItems.SWORD_CORE.get()));
        TestGame.tick(1);
        assertTrue(CuriosCompat.isItemActive(other, ModItems.SWORD_CORE.get()));
        assertFalse(DimensionalCurioCubeItem.isBoundTo(cube, owner));
    }
}
