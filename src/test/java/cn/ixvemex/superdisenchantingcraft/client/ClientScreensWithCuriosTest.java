/*
 * Checks that menus opened on the server show their registered client screens with Curios loaded,
 * and that those screens draw and react to clicks. Each test spawns a server player and joins the
 * client with a local player of the same name. Blocks or items are then used on the server side,
 * and the helpers read back whatever screen the client now has open. Drawing goes into a recording
 * graphics object whose rectangle and text lists are counted. Clicks go to the open screen, so a
 * click's assertion only holds while the expected screen is still current.
 */
package cn.ixvemex.superdisenchantingcraft.client;

import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.blockentity.custom.CrystalTurretBaseBlockEntity;
import cn.ixvemex.superdisenchantingcraft.client.screen.CrystalTransmutationCubeScreen;
import cn.ixvemex.superdisenchantingcraft.client.screen.CrystalTurretBaseScreen;
import cn.ixvemex.superdisenchantingcraft.client.screen.DimensionalCurioCubeScreen;
import cn.ixvemex.superdisenchantingcraft.client.screen.DisenchantingBarrelScreen;
import cn.ixvemex.superdisenchantingcraft.client.screen.PortableDisenchantingBarrelScreen;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.DimensionalCurioCubeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.PortableDisenchantingBarrelItem;
import cn.ixvemex.superdisenchantingcraft.menu.custom.PortableDisenchantingBarrelMenu;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** H2 with Curios: the server opens a menu, the client shows its registered screen, which draws and clicks. */
class ClientScreensWithCuriosTest {
    /**
     * The counter names each player uniquely and spaces their spawn points 200.5 blocks apart on
     * x, so one test's blocks and mobs stay clear of another's.
     */
    static int players;
    static ServerPlayer server;

    @BeforeAll
    static void start() {
        TestGame.start(Dist.CLIENT, "curios");
    }

    @BeforeEach
    void join() {
        server = TestGame.spawn(TestGame.player("Alex" + ++players), players * 200.5, 64, 0.5);
        ClientLevel level = new ClientLevel();
        Minecraft.getInstance().joinWorld(level, new LocalPlayer(level, server.m_7755_().getString()), server);
    }

    /**
     * Puts the stack in the server player's main hand before using it, since the item's use code
     * reads the hand. Returns whatever screen is open on the client afterwards, which may be null.
     */
    static Screen useItem(ItemStack stack) {
        server.m_21008_(InteractionHand.MAIN_HAND, stack);
        stack.m_41682_(TestGame.level(), server, InteractionHand.MAIN_HAND);
        return Minecraft.getInstance().f_91080_;
    }

    /** The block is also sent to the client's level, as the chunk would be. */
    static Screen useBlock(BlockPos pos) {
        // Without this copy the client level would not hold the block the screen belongs to.
        Minecraft.getInstance().f_91073_.m_46597_(pos, TestGame.level().m_8055_(pos));
        TestGame.level().m_8055_(pos).m_60664_(TestGame.level(), server, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        return Minecraft.getInstance().f_91080_;
    }

    static GuiGraphics draw(Screen screen) {
        GuiGraphics g = new GuiGraphics();
        screen.m_88315_(g, 0, 0, 0f);
        return g;
    }

    static void click(Button button) {
        // Clicks one pixel inside the button's top-left corner with button 0, and requires the
        // open screen to report the click as handled.
        assertTrue(Minecraft.getInstance().f_91080_.m_6375_(button.m_252754_() + 1, button.m_252907_() + 1, 0));
    }

    @Test
    void barrelBlockOpensItsScreenWithTheSixteenByEightGridAndThePlayerInventory() {
        BlockPos pos = BlockPos.m_274561_(server.m_20185_(), 64, 2);
        TestGame.level().m_46597_(pos, ModBlocks.DISENCHANTING_BARREL.get().m_49966_());
        GuiGraphics g = draw(assertInstanceOf(DisenchantingBarrelScreen.class, useBlock(pos)));
        // Expected count is two base rectangles plus two per slot: 128 slots for the 16 by 8 grid
        // and 36 for the player inventory, which gives 330.
        assertEquals(2 + 2 * (128 + 36), g.rects().size());
        assertEquals(2, g.texts().size());
    }

    @Test
    void portableBarrelButtonsSendProcessWorkModeAndOutputModeIds() {
        ItemStack barrel = new ItemStack(ModItems.PORTABLE_DISENCHANTING_BARREL.get());
        PortableDisenchantingBarrelScreen screen = assertInstanceOf(PortableDisenchantingBarrelScreen.class, useItem(barrel));
        List<Button> buttons = screen.m_6702_();
        assertEquals(3, buttons.size());
        // The server's open container is the barrel's menu, so slots filled here are the ones the
        // buttons act on.
        PortableDisenchantingBarrelMenu menu = (PortableDisenchantingBarrelMenu) server.f_36096_;
        ItemStack sword = new ItemStack(Items.f_42393_);
        sword.m_41663_(Enchantments.f_44977_, 3);
        // Slot 0 holds an item carrying an enchantment at level 3, and slot 1 holds the second
        // input the process step needs.
        menu.m_38853_(0).m_5852_(sword);
        menu.m_38853_(1).m_5852_(new ItemStack(Items.f_42517_));

        // Button 1 sets the work mode and button 2 the output mode. Each change must reach the
        // held stack's data, and the work mode must also reach the screen's menu.
        click(buttons.get(1));
        assertEquals(1, PortableDisenchantingBarrelItem.getWorkMode(server.m_21205_()));
        assertEquals(1, screen.m_6262_().getWorkMode());
        click(buttons.get(2));
        assertEquals(1, PortableDisenchantingBarrelItem.getOutputMode(server.m_21205_()));
        click(buttons.get(0));
        // Button 0 runs the process, which leaves the item in slot 0 with no enchantments.
        assertFalse(menu.m_38853_(0).m_7993_().m_41793_());
        assertFalse(draw(screen).rects().isEmpty());
    }

    @Test
    void turretBaseScreenShowsStoredExperienceAndItsButtonExtractsIt() {
        BlockPos pos = BlockPos.m_274561_(server.m_20185_(), 64, 2);
        TestGame.level().m_46597_(pos, ModBlocks.CRYSTAL_TURRET_BASE.get().m_49966_());
        CrystalTurretBaseBlockEntity base = (CrystalTurretBaseBlockEntity) TestGame.level().m_7702_(pos);
        // 250 experience is stored before the screen opens. The drawn text must include the
        // number, and the first button must move all of it into the player's experience field,
        // leaving 0 in the block.
        base.addExperience(250);
        CrystalTurretBaseScreen screen = assertInstanceOf(CrystalTurretBaseScreen.class, useBlock(pos));
        assertTrue(draw(screen).texts().stream().anyMatch(t -> t.component().toString().contains("250")));
        click(screen.m_6702_().get(0));
        assertEquals(250, server.f_36079_);
        assertEquals(0, base.getStoredExperience());
    }

    @Test
    void curioCubesAndOverdriveCoresOpenTheirScreens() {
        ItemStack upgraded = new ItemStack(ModItems.DIMENSIONAL_CURIO_CUBE.get());
        // The expanded cube is held and one server tick runs before it is used; the screen then
        // opens with its expanded slot count.
        DimensionalCurioCubeItem.expand(upgraded);
        server.m_21008_(InteractionHand.MAIN_HAND, upgraded);
        TestGame.tick(1);
        GuiGraphics cube = draw(assertInstanceOf(DimensionalCurioCubeScreen.class, useItem(upgraded)));
        // Two base rectangles plus two per slot for 27 cube slots and 36 inventory slots, which
        // gives 128.
        assertEquals(2 + 2 * (27 + 36), cube.rects().size());
        GuiGraphics filter = draw(assertInstanceOf(CrystalTransmutationCubeScreen.class,
                useItem(new ItemStack(ModItems.CRYSTAL_TRANSMUTATION_CUBE.get()))));
        assertEquals("container.super_disenchanting_craft.crystal_transmutation_cube.title", filter.texts().get(0).text());
        // The overdrive core opens the game's own anvil screen rather than a custom one.
        assertInstanceOf(AnvilScreen.class, useItem(new ItemStack(ModItems.ENCHANTMENT_OVERDRIVE_CORE.get())));
    }
}
