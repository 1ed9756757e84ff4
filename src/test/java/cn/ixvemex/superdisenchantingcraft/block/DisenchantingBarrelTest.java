/*
 * Places disenchanting barrels in one shared level and checks what each neighbouring block does to
 * the items fed in. The neighbours are no block, or a redstone, lapis, netherite, emerald, diamond
 * or coal block below, or an enchanting table above. start adds a smelting recipe and a shaped bow
 * recipe to the level's recipe manager. place gives every barrel its own x, feed inserts through
 * the top face as a hopper would, and drops collects and removes the dropped item entities. Most
 * tests feed, tick 60 times, and then read either the barrel's handler or the drops.
 */
package cn.ixvemex.superdisenchantingcraft.block;

import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.blockentity.custom.DisenchantingBarrelBlockEntity;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.menu.custom.DisenchantingBarrelMenu;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.network.StandInNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** E1-E8, E10, E12: the disenchanting barrel placed in a level, fed and ticked. */
class DisenchantingBarrelTest {
    static ServerLevel level;
    /**
     * Advanced by 20 before each use, so the first barrel sits at x = 20 and each later one 20
     * further on. That spacing keeps one test's drops out of another's 3-block search box.
     */
    static int nextX = 0;

    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
        level = TestGame.level();
        // The loaded recipes are copied into a new list, the two JSON recipes are appended, and
        // the whole list goes to replaceRecipes. The list still holds every loaded recipe
        // alongside the two new ones.
        RecipeManager recipes = level.m_7465_();
        List<Recipe<?>> all = new ArrayList<>(recipes.m_44051_());
        // A smelting recipe from raw_iron to iron_ingot; the coal case counts Items.IRON_INGOT
        // among its drops.
        all.add(RecipeManager.fromJson(new ResourceLocation("iron_ingot_from_smelting_raw_iron"), JsonParser.parseString(
                "{\"type\":\"minecraft:smelting\",\"ingredient\":{\"item\":\"minecraft:raw_iron\"},\"result\":\"minecraft:iron_ingot\",\"experience\":0.7}").getAsJsonObject()));
        // A shaped bow recipe from stick and string, written inline in the same JSON form as the
        // smelting one, so the level has it whatever recipes were loaded.
        all.add(RecipeManager.fromJson(new ResourceLocation("bow"), JsonParser.parseString(
                "{\"type\":\"minecraft:crafting_shaped\",\"pattern\":[\" #X\",\"# X\",\" #X\"],\"key\":{\"#\":{\"item\":\"minecraft:stick\"},\"X\":{\"item\":\"minecraft:string\"}},\"result\":{\"item\":\"minecraft:bow\"}}").getAsJsonObject()));
        recipes.replaceRecipes(all);
    }

    /** A barrel at a fresh spot, with the given blocks below and above (null: none). */
    static BlockPos place(Block below, Block above) {
        BlockPos pos = new BlockPos(nextX += 20, 64, 0);
        // The neighbours are set before the barrel, so they are already standing when the barrel
        // block goes in.
        if (below != null) level.m_46597_(pos.m_7495_(), below.m_49966_());
        if (above != null) level.m_46597_(pos.m_7494_(), above.m_49966_());
        level.m_46597_(pos, ModBlocks.DISENCHANTING_BARREL.get().m_49966_());
        return pos;
    }

    /** Puts stacks in as a hopper on top would. */
    static DisenchantingBarrelBlockEntity feed(BlockPos pos, ItemStack... stacks) {
        DisenchantingBarrelBlockEntity be = (DisenchantingBarrelBlockEntity) level.m_7702_(pos);
        // The handler comes from the UP face, as a hopper above would see it. Each stack is
        // offered slot after slot, keeping whatever insertItem hands back, until nothing is left
        // or the slots run out.
        IItemHandler handler = be.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null);
        for (ItemStack stack : stacks) {
            for (int i = 0; i < handler.getSlots() && !stack.m_41619_(); i++) stack = handler.insertItem(i, stack, false);
            // Every fed stack must fit completely. A leftover fails the test right here, so no
            // test case can quietly run on less input than it meant to feed.
            assertTrue(stack.m_41619_());
        }
        return be;
    }

    /** The item entities dropped around pos, taken out of the level. */
    static List<ItemStack> drops(BlockPos pos) {
        List<ItemStack> out = new ArrayList<>();
        // Only live entities are collected, and each is discarded after its stack is copied. A
        // second call to drops therefore never returns the same item twice.
        for (ItemEntity e : level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(3), e -> e.m_6084_())) {
            out.add(e.m_32055_().m_41777_());
            e.m_146870_();
        }
        return out;
    }

    static int count(List<ItemStack> stacks, Item item) {
        return stacks.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    static int count(IItemHandler handler, Item item) {
        int n = 0;
        // Sums over every slot, so items split across several slots are still counted in full.
        for (int i = 0; i < handler.getSlots(); i++) if (handler.getStackInSlot(i).m_150930_(item)) n += handler.getStackInSlot(i).m_41613_();
        return n;
    }

    static ItemStack sword(Object... enchantments) {
        ItemStack stack = new ItemStack(Items.f_42393_);
        // Arguments come in pairs of enchantment and level: sword(A, 5, B, 3) adds A at 5 and B at
        // 3. An odd count makes enchantments[i + 1] throw.
        for (int i = 0; i < enchantments.length; i += 2) stack.m_41663_((Enchantment) enchantments[i], (Integer) enchantments[i + 1]);
        return stack;
    }

    static ItemStack book(Enchantment ench, int lvl) {
        ItemStack book = new ItemStack(Items.f_42690_);
        // An Items.f_42690_ stack given one stored enchantment at the given level, the same kind
        // of book EnchantedBookRecipe reads.
        net.minecraft.world.item.EnchantedBookItem.m_41153_(book, new net.minecraft.world.item.enchantment.EnchantmentInstance(ench, lvl));
        return book;
    }

    static Item crystal() {
        return ModItems.ENCHANTMENT_CRYSTAL.get();
    }

    static ServerPlayer playerAt(BlockPos pos, String name) {
        // Stands the player 2 blocks east of the barrel's centre, at the barrel's own y.
        return TestGame.spawn(new ServerPlayer(level, name), pos.m_123341_() + 2.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }

    static DisenchantingBarrelMenu open(ServerPlayer player, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // The result of use is ignored; the assertInstanceOf on the player's open container is
        // what proves the menu opened.
        state.m_60664_(level, player, InteractionHand.MAIN_HAND, BlockHitResult.m_82426_(Vec3.m_82512_(pos), Direction.UP, pos));
        return assertInstanceOf(DisenchantingBarrelMenu.class, player.f_36096_);
    }

    @Test
    void e1StripsEnchantmentsIntoOneBookPerCrystalElseOneEach() {
        BlockPos pos = place(null, null);
        ServerPlayer player = playerAt(pos, "e1");
        player.m_150109_().m_6836_(0, sword(Enchantments.f_44977_, 5, Enchantments.f_44986_, 3));
        player.m_150109_().m_6836_(1, new ItemStack(crystal()));
        player.m_150109_().m_6836_(2, sword(Enchantments.f_44977_, 2, Enchantments.f_44986_, 1));
        DisenchantingBarrelMenu menu = open(player, pos);
        // This relies on menu slots 155 to 157 being hotbar slots 0 to 2. The emptiness check
        // after closing confirms that all three stacks moved in.
        for (int slot = 155; slot <= 157; slot++) StandInNetwork.clickSlot(player, menu.f_38840_, slot, 0, ClickType.QUICK_MOVE);
        StandInNetwork.closeMenu(player, menu.f_38840_);
        assertTrue(player.m_150109_().m_7983_());
        TestGame.tick(60);
        List<ItemStack> books = drops(pos);
        // Three books in all. The first item's two enchantments share one book because a crystal
        // was there, giving exactly the map checked below. The second item's two enchantments,
        // stripped once the crystal was used up, get one book each: 1 + 2 = 3.
        assertEquals(3, books.size());
        assertTrue(books.stream().anyMatch(b -> EnchantmentHelper.m_44831_(b).equals(Map.of(Enchantments.f_44977_, 5, Enchantments.f_44986_, 3))));
        IItemHandler barrel = menu.getBlockEntity().getItemHandler();
        assertEquals(0, count(barrel, crystal()));
        assertEquals(2, count(barrel, Items.f_42393_));
        // Slots 0 to 2 must all be unenchanted, so the stripped items stay in the barrel while
        // only the books leave it.
        for (int i = 0; i < 3; i++) assertFalse(barrel.getStackInSlot(i).m_41793_());
    }

    @Test
    void e2RedstonePushesStrippedItemsAndBooksIntoNeighbour() {
        // With a redstone block below, the barrel to the east must receive both the stripped item
        // and its book, and nothing may drop.
        BlockPos pos = place(Blocks.REDSTONE_BLOCK, null);
        level.m_46597_(pos.m_121945_(Direction.EAST), ModBlocks.DISENCHANTING_BARREL.get().m_49966_());
        DisenchantingBarrelBlockEntity be = feed(pos, sword(Enchantments.f_44977_, 4));
        TestGame.tick(60);
        IItemHandler neighbour = ((DisenchantingBarrelBlockEntity) level.m_7702_(pos.m_121945_(Direction.EAST))).getItemHandler();
        assertEquals(1, count(neighbour, Items.f_42393_));
        assertEquals(1, count(neighbour, Items.f_42690_));
        assertEquals(0, count(be.getItemHandler(), Items.f_42393_));
        assertTrue(drops(pos).isEmpty());
    }

    @Test
    void e3LapisTurnsBooksIntoCrystalsCappedAt4096() {
        BlockPos pos = place(Blocks.LAPIS_BLOCK, null);
        feed(pos, sword(Enchantments.f_44977_, 5, Enchantments.f_44986_, 3), book(Enchantments.f_44977_, 20));
        TestGame.tick(60);
        List<ItemStack> out = drops(pos);
        // The 4096 term is the cap named in the test, reached by the level-20 book. The 16 + 4 is
        // what the item's two enchantments at levels 5 and 3 must give, and no book may remain.
        assertEquals(16 + 4 + 4096, count(out, crystal()));
        assertEquals(0, count(out, Items.f_42690_));
    }

    @Test
    void e4NetheriteTakesUnenchantedGearApart() {
        BlockPos pos = place(Blocks.NETHERITE_BLOCK, null);
        DisenchantingBarrelBlockEntity be = feed(pos, new ItemStack(Items.f_42411_), new ItemStack(Items.f_42393_),
                new ItemStack(Items.CHAINMAIL_HELMET), new ItemStack(Items.f_42398_));
        TestGame.tick(60);
        List<ItemStack> out = drops(pos);
        // Only totals are fixed here. Three of Items.f_42398_ and Items.f_42401_ together, one
        // netherite ingot and one iron ingot must drop. One Items.f_42398_ must stay in the
        // barrel, and no Items.f_42411_ may be left.
        assertEquals(3, count(out, Items.f_42398_) + count(out, Items.f_42401_));
        assertEquals(1, count(out, Items.NETHERITE_INGOT));
        assertEquals(1, count(out, Items.IRON_INGOT));
        assertEquals(1, count(be.getItemHandler(), Items.f_42398_));
        assertEquals(0, count(be.getItemHandler(), Items.f_42411_));
    }

    @Test
    void e5EnchantingTableEnchantsUsingLapisBeforeCrystals() {
        BlockPos pos = place(null, Blocks.ENCHANTING_TABLE);
        DisenchantingBarrelBlockEntity be = feed(pos, new ItemStack(Items.f_42393_), new ItemStack(Items.f_42534_), new ItemStack(crystal()));
        // After 99 ticks slot 0 is still unenchanted and the 100th tick enchants it, so this case
        // acts exactly on the 100th tick after feeding.
        TestGame.tick(99);
        assertFalse(be.getItemHandler().getStackInSlot(0).m_41793_());
        TestGame.tick(1);
        Map<Enchantment, Integer> got = EnchantmentHelper.m_44831_(be.getItemHandler().getStackInSlot(0));
        assertEquals(1, got.size());
        assertEquals(1, got.values().iterator().next());
        // The Items.f_42534_ is used up while the crystal is still there, which is the
        // lapis-before-crystals order named in the test.
        assertEquals(0, count(be.getItemHandler(), Items.f_42534_));
        assertEquals(1, count(be.getItemHandler(), crystal()));
    }

    @Test
    void e6EmeraldSplitsBooksIntoTwoOfOneLevelLess() {
        BlockPos pos = place(Blocks.EMERALD_BLOCK, null);
        feed(pos, book(Enchantments.f_44977_, 3));
        // 120 ticks rather than 60. Exactly two level-2 books must come out of the one level-3
        // book, with nothing else dropped.
        TestGame.tick(120);
        List<ItemStack> out = drops(pos);
        assertEquals(2, out.size());
        for (ItemStack b : out) assertEquals(Map.of(Enchantments.f_44977_, 2), EnchantmentHelper.m_44831_(b));
    }

    @Test
    void e7DiamondMergesEqualLevelsOneHigher() {
        BlockPos pos = place(Blocks.DIAMOND_BLOCK, null);
        DisenchantingBarrelBlockEntity be = feed(pos, sword(Enchantments.f_44977_, 3), book(Enchantments.f_44977_, 3), book(Enchantments.f_44986_, 2));
        TestGame.tick(60);
        IItemHandler h = be.getItemHandler();
        assertEquals(Map.of(Enchantments.f_44977_, 4, Enchantments.f_44986_, 2), EnchantmentHelper.m_44831_(h.getStackInSlot(0)));
        // The level-3 book merged with the item's equal level-3 enchantment to make level 4, and
        // the level-2 book of the other enchantment was applied as well. Both books are left as
        // plain Items.BOOK, with no enchanted book remaining.
        assertEquals(2, count(h, Items.BOOK));
        assertEquals(0, count(h, Items.f_42690_));
        // A second barrel, this time with a plain book in slot 0. The two equal level-3 books must
        // merge with each other into slot 1 rather than going onto the plain book.
        h = feed(place(Blocks.DIAMOND_BLOCK, null), new ItemStack(Items.BOOK), book(Enchantments.f_44977_, 3), book(Enchantments.f_44977_, 3)).getItemHandler();
        TestGame.tick(60);
        assertEquals(Map.of(Enchantments.f_44977_, 4), EnchantmentHelper.m_44831_(h.getStackInSlot(1)), "books merge, not onto the plain book");
    }

    @Test
    void e8CoalSmeltsWithCrystalBeforeCrystalBlock() {
        BlockPos pos = place(Blocks.COAL_BLOCK, null);
        Item block = ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_();
        DisenchantingBarrelBlockEntity be = feed(pos, new ItemStack(block), new ItemStack(Items.f_151050_, 10), new ItemStack(crystal()));
        TestGame.tick(60);
        int ingots = count(drops(pos), Items.IRON_INGOT);
        // Ten input items times a multiplier of 2 to 4, as the message states, bound the ingots
        // between 20 and 40. The crystal is used up while the crystal block stays, which is the
        // order named in the test.
        assertTrue(ingots >= 20 && ingots <= 40, "multiplier 2-4: " + ingots);
        assertEquals(0, count(be.getItemHandler(), crystal()));
        assertEquals(1, count(be.getItemHandler(), block));
        assertEquals(0, count(be.getItemHandler(), Items.f_151050_));
    }

    @Test
    void e10QuickMoveBackAndBreakingEjectsContents() {
        BlockPos pos = place(null, null);
        ServerPlayer player = playerAt(pos, "e10");
        feed(pos, new ItemStack(Items.f_42398_, 5), new ItemStack(Items.f_42416_, 7));
        DisenchantingBarrelMenu menu = open(player, pos);
        StandInNetwork.clickSlot(player, menu.f_38840_, 0, 0, ClickType.QUICK_MOVE);
        // Quick-moving barrel slot 0 must put its 5 items into inventory slot 9, the first
        // main-inventory slot after the hotbar.
        assertEquals(5, player.m_150109_().m_8020_(9).m_41613_());
        // Breaking the barrel with the player must drop the remaining 7 items and make the
        // still-open menu report itself no longer valid for that player.
        level.m_46953_(pos, true, player);
        assertEquals(7, count(drops(pos), Items.f_42416_));
        assertFalse(menu.m_6875_(player));
    }

    @Test
    void e12CrystalBlockGlowsAndNeedsAPickaxe() {
        BlockState state = ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_49966_();
        // The glow named in the test is checked as 15 from m_60791_ on the default state.
        assertEquals(15, state.m_60791_());
        ServerPlayer player = playerAt(new BlockPos(0, 64, 0), "e12");
        // m_36298_ is false with an empty hand and true once the crystal pickaxe is in slot 0, the
        // selected slot of a freshly spawned player.
        assertFalse(player.m_36298_(state));
        player.m_150109_().m_6836_(0, new ItemStack(ModItems.ENCHANTMENT_CRYSTAL_PICKAXE.get()));
        assertTrue(player.m_36298_(state));
    }
}
