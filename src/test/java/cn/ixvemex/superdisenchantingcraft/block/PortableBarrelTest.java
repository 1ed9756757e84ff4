/*
 * Tests the portable disenchanting barrel item on a dedicated-server test game. The tests cover
 * opening its menu by using it from the main hand, clicking slots and mode or process buttons,
 * cycling modes by sneaking, processing its contents while it is carried, and pulling ground items
 * into it. All tests share one level, prepared once in start with an extra smelting recipe. Each
 * test spawns its own player through player(), acts through use(), and reads results either from
 * drops() or from the barrel's saved inventory, which barrel() prefills.
 */
package cn.ixvemex.superdisenchantingcraft.block;

import static cn.ixvemex.superdisenchantingcraft.block.DisenchantingBarrelTest.book;
import static cn.ixvemex.superdisenchantingcraft.block.DisenchantingBarrelTest.count;
import static cn.ixvemex.superdisenchantingcraft.block.DisenchantingBarrelTest.sword;
import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.PortableDisenchantingBarrelItem;
import cn.ixvemex.superdisenchantingcraft.menu.custom.PortableDisenchantingBarrelMenu;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.StandInNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** D7: the portable barrel's menu and buttons, its modes while carried, its magnet. */
class PortableBarrelTest {
    /**
     * The one level all tests share, set once in start before any test runs.
     */
    static ServerLevel level;
    /**
     * Raised by 40 before each spawn, so the first player stands at x 40 and the next at 80,
     * keeping each test's player apart from the others.
     */
    static int nextX = 0;

    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
        level = TestGame.level();
        // Copies the level's current recipes into a mutable list so the smelting recipe added next
        // joins them instead of replacing them, giving the barrel's smelting mode a recipe from
        // raw iron to iron ingot.
        List<Recipe<?>> all = new ArrayList<>(level.m_7465_().m_44051_());
        all.add(RecipeManager.fromJson(new ResourceLocation("iron_ingot_from_smelting_raw_iron"), JsonParser.parseString(
                "{\"type\":\"minecraft:smelting\",\"ingredient\":{\"item\":\"minecraft:raw_iron\"},\"result\":\"minecraft:iron_ingot\"}").getAsJsonObject()));
        level.m_7465_().replaceRecipes(all);
    }

    /**
     * Pre-increments nextX, so every call spawns at a new x even when tests run in any order.
     */
    static ServerPlayer player(String name) {
        return TestGame.spawn(new ServerPlayer(level, name), nextX += 40, 64, 0.5);
    }

    /**
     * Sets the player's state from sneaking only around the one use of the main-hand stack, then
     * sets it back to false so later ticks and calls see the default.
     */
    static void use(ServerPlayer player, boolean sneaking) {
        player.m_20260_(sneaking);
        player.m_21120_(InteractionHand.MAIN_HAND).m_41682_(level, player, InteractionHand.MAIN_HAND);
        player.m_20260_(false);
    }

    /**
     * Gathers the stacks of item entities in a box around the player's block position that pass
     * the m_6084_ filter, so the output-mode tests can count what processing dropped nearby.
     */
    static List<ItemStack> drops(ServerPlayer player) {
        List<ItemStack> out = new ArrayList<>();
        for (ItemEntity e : level.m_6443_(ItemEntity.class, new AABB(player.m_20183_()).m_82400_(3), e -> e.m_6084_())) out.add(e.m_32055_());
        return out;
    }

    /**
     * Contents go one per slot in order: barrel(a, b) puts a in slot 0 and b in slot 1. The
     * handler is written back with saveInventory so the returned stack carries them.
     */
    static ItemStack barrel(ItemStack... contents) {
        ItemStack barrel = new ItemStack(ModItems.PORTABLE_DISENCHANTING_BARREL.get());
        ItemStackHandler handler = PortableDisenchantingBarrelItem.getInventory(barrel);
        for (int i = 0; i < contents.length; i++) handler.insertItem(i, contents[i], false);
        PortableDisenchantingBarrelItem.saveInventory(barrel, handler);
        return barrel;
    }

    @Test
    void menuQuickMoveAndButtonsProcessIntoDrops() {
        ServerPlayer player = player("menu");
        player.m_150109_().m_6836_(0, new ItemStack(ModItems.PORTABLE_DISENCHANTING_BARREL.get()));
        player.m_150109_().m_6836_(9, sword(Enchantments.f_44977_, 5));
        use(player, false);
        PortableDisenchantingBarrelMenu menu = assertInstanceOf(PortableDisenchantingBarrelMenu.class, player.f_36096_);
        int id = menu.f_38840_;
        // Slot numbers here are menu slot indices; the barrel sits in player slot 0 and the sword
        // in slot 9.
        StandInNetwork.clickSlot(player, id, 128, 0, ClickType.QUICK_MOVE);
        StandInNetwork.clickSlot(player, id, 155, 0, ClickType.QUICK_MOVE);
        StandInNetwork.clickSlot(player, id, 129, 0, ClickType.SWAP);
        // The swap click on 129 must leave the barrel that owns the open menu in inventory slot 0.
        assertTrue(player.m_150109_().m_8020_(0).m_150930_(ModItems.PORTABLE_DISENCHANTING_BARREL.get()), "held barrel stays put");
        assertTrue(StandInNetwork.clickMenuButton(player, id, PortableDisenchantingBarrelMenu.BUTTON_WORK_MODE));
        assertTrue(StandInNetwork.clickMenuButton(player, id, PortableDisenchantingBarrelMenu.BUTTON_OUTPUT_MODE));
        // One press of each button moves both modes to 1; output mode 1 is the one that drops
        // results as item entities, checked below.
        assertEquals(1, menu.getWorkMode());
        assertEquals(1, menu.getOutputMode());
        // Processing the sword drops one Items.f_42690_ and an Items.f_42393_ for which m_41793_
        // is false, found around the player by drops().
        assertTrue(StandInNetwork.clickMenuButton(player, id, PortableDisenchantingBarrelMenu.BUTTON_PROCESS_ONCE));
        List<ItemStack> out = drops(player);
        assertEquals(1, count(out, Items.f_42690_));
        assertTrue(out.stream().anyMatch(d -> d.m_150930_(Items.f_42393_) && !d.m_41793_()));
        StandInNetwork.closeMenu(player, id);
        // After the menu closes, slot 0 of the inventory saved on the held barrel is empty, so the
        // processed sword did not stay inside.
        assertTrue(PortableDisenchantingBarrelItem.getInventory(player.m_150109_().m_8020_(0)).getStackInSlot(0).m_41619_());
    }

    @Test
    void sneakUseCyclesWorkModeAndSneakLeftClickCyclesOutputMode() {
        ServerPlayer player = player("modes");
        player.m_150109_().m_6836_(0, new ItemStack(ModItems.PORTABLE_DISENCHANTING_BARREL.get()));
        // Nine sneaking uses open no menu and leave work mode 1; with the eight work modes used in
        // carriedBarrelRunsEachWorkModeIntoItself, nine steps from 0 wrap as 9 mod 8 = 1.
        for (int i = 0; i < 9; i++) use(player, true);
        assertFalse(player.f_36096_ instanceof PortableDisenchantingBarrelMenu);
        ItemStack stack = player.m_150109_().m_8020_(0);
        assertEquals(1, PortableDisenchantingBarrelItem.getWorkMode(stack));
        player.m_20260_(true);
        // The sneaking flag set just above stays on for all four posted left-click events;
        // reaching 1 after four steps fits three output modes wrapping, since 4 mod 3 = 1.
        for (int i = 0; i < 4; i++) MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, new BlockPos(0, 64, 0), Direction.UP, PlayerInteractEvent.LeftClickBlock.Action.START));
        assertEquals(1, PortableDisenchantingBarrelItem.getOutputMode(stack));
    }

    @Test
    void outputModeTwoFillsOnlyTheMainInventory() {
        ServerPlayer player = player("full");
        player.m_150109_().m_6836_(0, barrel(sword(Enchantments.f_44977_, 5)));
        // Fills slots 1 to 34 with full stacks, so slot 35 is the only free slot of the main
        // inventory.
        for (int i = 1; i < 35; i++) player.m_150109_().m_6836_(i, new ItemStack(Items.f_42398_, 64));
        use(player, false);
        int id = player.f_36096_.f_38840_;
        // Two presses move the output mode to 2, the mode under test.
        StandInNetwork.clickMenuButton(player, id, PortableDisenchantingBarrelMenu.BUTTON_OUTPUT_MODE);
        StandInNetwork.clickMenuButton(player, id, PortableDisenchantingBarrelMenu.BUTTON_OUTPUT_MODE);
        StandInNetwork.clickMenuButton(player, id, PortableDisenchantingBarrelMenu.BUTTON_PROCESS_ONCE);
        // The processed sword takes the only free main slot, 35.
        assertTrue(player.m_150109_().m_8020_(35).m_150930_(Items.f_42393_));
        // Slots 36 to 40 must stay empty, so mode 2 never places output there.
        for (int i = 36; i < 41; i++) assertTrue(player.m_150109_().m_8020_(i).m_41619_(), "slot " + i);
        // The Items.f_42690_ result finds no free main slot and ends up dropped near the player.
        assertEquals(1, count(drops(player), Items.f_42690_));
    }

    @Test
    void carriedBarrelRunsEachWorkModeIntoItself() {
        Item crystal = ModItems.ENCHANTMENT_CRYSTAL.get();
        // Row index equals the work mode: each row pairs a prefilled barrel with a check on its
        // inventory after ticking. For example, row 4 starts with a level 3 sword and a level 3
        // book and must end with the sword at level 4 and one plain BOOK.
        Object[][] runs = {
                {barrel(sword(Enchantments.f_44977_, 5, Enchantments.f_44986_, 3), new ItemStack(crystal)),
                        (Predicate<IItemHandler>) h -> count(h, crystal) == 0 && count(h, Items.f_42690_) == 1
                                && EnchantmentHelper.m_44831_(h.getStackInSlot(1)).size() == 2},
                {barrel(new ItemStack(Items.f_42393_)), (Predicate<IItemHandler>) h -> count(h, Items.NETHERITE_INGOT) == 1 && count(h, Items.f_42393_) == 0},
                {barrel(sword(Enchantments.f_44977_, 5)), (Predicate<IItemHandler>) h -> count(h, crystal) == 16 && count(h, Items.f_42393_) == 1},
                {barrel(sword(Enchantments.f_44977_, 5)), (Predicate<IItemHandler>) h -> count(h, crystal) == 16 && count(h, Items.NETHERITE_INGOT) == 1},
                {barrel(sword(Enchantments.f_44977_, 3), book(Enchantments.f_44977_, 3)),
                        (Predicate<IItemHandler>) h -> EnchantmentHelper.m_44831_(h.getStackInSlot(0)).equals(Map.of(Enchantments.f_44977_, 4)) && count(h, Items.BOOK) == 1},
                {barrel(new ItemStack(Items.f_151050_, 10), new ItemStack(crystal)),
                        (Predicate<IItemHandler>) h -> count(h, Items.IRON_INGOT) >= 20 && count(h, Items.IRON_INGOT) <= 40 && count(h, crystal) == 0},
                {barrel(new ItemStack(Items.f_42393_), new ItemStack(Items.f_42534_)),
                        (Predicate<IItemHandler>) h -> List.copyOf(EnchantmentHelper.m_44831_(h.getStackInSlot(0)).values()).equals(List.of(1)) && count(h, Items.f_42534_) == 0},
                {barrel(book(Enchantments.f_44977_, 3)),
                        (Predicate<IItemHandler>) h -> count(h, Items.f_42690_) == 2 && EnchantmentHelper.m_44831_(h.getStackInSlot(0)).equals(Map.of(Enchantments.f_44977_, 2))},
        };
        // Holds all eight players so a single shared run of ticks processes every barrel together.
        List<ServerPlayer> players = new ArrayList<>();
        for (int mode = 0; mode < 8; mode++) {
            ServerPlayer player = player("mode" + mode);
            player.m_150109_().m_6836_(0, (ItemStack) runs[mode][0]);
            // Sneaking use steps the work mode once per call, so row mode gets exactly mode steps
            // from 0.
            for (int i = 0; i < mode; i++) use(player, true);
            // Moves the barrel from the hand slot to slot 3 and empties slot 0, so it is carried
            // in the inventory and processed there rather than held.
            player.m_150109_().m_6836_(3, player.m_150109_().m_8020_(0));
            player.m_150109_().m_6836_(0, ItemStack.f_41583_);
            players.add(player);
        }
        // 120 ticks cover processing in all eight barrels; row 5 allows 20 to 40 iron ingots from
        // 10 input items plus one crystal, so that check is a range.
        TestGame.tick(120);
        for (int mode = 0; mode < 8; mode++) {
            ItemStack stack = players.get(mode).m_150109_().m_8020_(3);
            // The work mode must survive the move and the ticks unchanged.
            assertEquals(mode, PortableDisenchantingBarrelItem.getWorkMode(stack));
            @SuppressWarnings("unchecked") Predicate<IItemHandler> check = (Predicate<IItemHandler>) runs[mode][1];
            assertTrue(check.test(PortableDisenchantingBarrelItem.getInventory(stack)), "mode " + mode);
        }
    }

    @Test
    void magnetInLastHotbarSlotsPullsEnchantedItemsOnly() {
        ServerPlayer player = player("magnet");
        // Slot 6 lies among the last hotbar slots, where the magnet acts; the test sets no magnet
        // toggle.
        player.m_150109_().m_6836_(6, new ItemStack(ModItems.PORTABLE_DISENCHANTING_BARREL.get()));
        // Both item entities spawn 5 blocks along x from the player, one holding an enchanted
        // sword and one a plain stack.
        ItemEntity enchanted = TestGame.spawn(new ItemEntity(level, 0, 0, 0, sword(Enchantments.f_44977_, 1)), player.m_20185_() + 5, 64, 0.5);
        ItemEntity plain = TestGame.spawn(new ItemEntity(level, 0, 0, 0, new ItemStack(Items.f_42398_)), player.m_20185_() + 5, 64, 0.5);
        TestGame.tick(10);
        ItemStack stack = player.m_150109_().m_8020_(6);
        assertTrue(PortableDisenchantingBarrelItem.isMagnetOn(stack));
        // The enchanted entity is gone and its sword sits in the barrel, while the plain one is
        // still alive on the ground.
        assertFalse(enchanted.m_6084_());
        assertTrue(plain.m_6084_());
        assertEquals(1, count(PortableDisenchantingBarrelItem.getInventory(stack), Items.f_42393_));
    }
}
