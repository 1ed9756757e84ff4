/*
 * Drives the mod's right-click items through the stack's use method on fresh server players, then
 * checks the menus, game modes, messages, inventories and drops that follow. The helpers are
 * shared: use() holds and uses a stack, count() sums matching stacks across the main inventory
 * list, drops() lists item entities near a player, and key() reads the last recorded message's
 * translation key. ItemCombatTest and ItemTickTest also call use() and count().
 */
package cn.ixvemex.superdisenchantingcraft.item;

import static org.junit.jupiter.api.Assertions.*;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.menu.custom.OverdriveAnvilMenu;
import cn.ixvemex.superdisenchantingcraft.item.custom.MirrorAmuletItem;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Right-click jobs: D1 overdrive cores, D9, D15 (use), D20, D21, D23, D24, D25. */
class ItemUseTest {
    /**
     * Counter that gives each player from player() a distinct name.
     */
    private static int players;

    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    static ServerPlayer player() {
        return TestGame.player("use" + players++);
    }

    static InteractionResultHolder<ItemStack> use(ServerPlayer p, InteractionHand hand, ItemStack stack) {
        p.m_21008_(hand, stack);
        // The stack must be in the hand before its use method is called, because the item reads
        // the player's hand.
        return stack.m_41682_(p.m_9236_(), p, hand);
    }

    static InteractionResultHolder<ItemStack> use(ServerPlayer p, Item item) {
        return use(p, InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    static String key(List<Component> messages) {
        // Takes the last message only and expects it to be translatable; an empty list or plain
        // text would fail here.
        return ((TranslatableContents) messages.get(messages.size() - 1).m_214077_()).m_237508_();
    }

    static int count(ServerPlayer p, Item item) {
        // Sums stack sizes over f_35974_, so several partial stacks of the item count together.
        return p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    static List<ItemStack> drops(ServerPlayer p) {
        // Looks within 3 blocks of the player's box and returns the dropped stacks.
        return p.m_9236_().m_6443_(ItemEntity.class, p.m_20191_().m_82400_(3), e -> true).stream().map(ItemEntity::m_32055_).toList();
    }

    @Test
    void overdriveCoresRaiseEveryLevelForThirtyLevels() {
        Item[] cores = {ModItems.ENCHANTMENT_OVERDRIVE_CORE.get(), ModItems.COMPRESSED_OVERDRIVE_CORE.get(), ModItems.ULTRA_COMPRESSED_OVERDRIVE_CORE.get()};
        // The boost for each core in the cores array, so a level 3 sword becomes 4, 13 or 103.
        int[] boosts = {1, 10, 100};
        for (int i = 0; i < 3; i++) {
            ServerPlayer p = player();
            p.m_6749_(30);
            use(p, cores[i]);
            OverdriveAnvilMenu menu = assertInstanceOf(OverdriveAnvilMenu.class, p.f_36096_);
            ItemStack sword = new ItemStack(Items.f_42393_);
            sword.m_41663_(Enchantments.f_44977_, 3);
            menu.m_38853_(0).m_5852_(sword);
            menu.m_38853_(1).m_5852_(new ItemStack(cores[i], 2));
            // The output slot shows the raised level before anything is paid.
            assertEquals(3 + boosts[i], EnchantmentHelper.m_44843_(Enchantments.f_44977_, menu.m_38853_(2).m_7993_()));
            assertEquals(30, menu.f_39002_.m_6501_());
            menu.m_150399_(2, 0, ClickType.PICKUP, p);
            assertEquals(3 + boosts[i], EnchantmentHelper.m_44843_(Enchantments.f_44977_, menu.m_142621_()));
            // Taking the result costs all 30 levels, empties the input slot and uses one of the
            // two cores.
            assertEquals(0, p.f_36078_);
            assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
            assertEquals(1, menu.m_38853_(1).m_7993_().m_41613_());
        }
    }

    @Test
    void overdriveAnvilRefusesUnenchantedItemsAndPoorPlayers() {
        ServerPlayer p = player();
        p.m_6749_(29);
        use(p, ModItems.ENCHANTMENT_OVERDRIVE_CORE.get());
        OverdriveAnvilMenu menu = (OverdriveAnvilMenu) p.f_36096_;
        menu.m_38853_(0).m_5852_(new ItemStack(Items.f_42393_));
        menu.m_38853_(1).m_5852_(new ItemStack(ModItems.ENCHANTMENT_OVERDRIVE_CORE.get()));
        // An unenchanted item gives no output.
        assertTrue(menu.m_38853_(2).m_7993_().m_41619_());
        ItemStack sword = new ItemStack(Items.f_42393_);
        sword.m_41663_(Enchantments.f_44977_, 1);
        menu.m_38853_(0).m_5852_(sword);
        menu.m_150399_(2, 0, ClickType.PICKUP, p);
        assertTrue(menu.m_142621_().m_41619_());
        // At 29 levels, one short of the 30 cost, taking the result yields nothing and no levels
        // are spent.
        assertEquals(29, p.f_36078_);
        p.m_6915_();
        assertEquals(1, count(p, Items.f_42393_), "closing gives the untaken item back");
        // Two cores: the one still held from opening the menu and the one returned from the core
        // slot.
        assertEquals(2, count(p, ModItems.ENCHANTMENT_OVERDRIVE_CORE.get()));
    }

    @Test
    void soulTalismanGivesSpectatorFor200TicksThenTheOldMode() {
        ServerPlayer p = player();
        p.m_143403_(GameType.ADVENTURE);
        use(p, ModItems.SOUL_TALISMAN.get());
        assertEquals(GameType.SPECTATOR, p.f_8941_.m_9290_());
        TestGame.tick(199);
        // Spectator lasts exactly 200 ticks: still on at 199, and the old adventure mode returns
        // on the 200th.
        assertEquals(GameType.SPECTATOR, p.f_8941_.m_9290_());
        TestGame.tick(1);
        assertEquals(GameType.ADVENTURE, p.f_8941_.m_9290_());
        assertEquals("message.super_disenchanting_craft.soul_talisman.restored", key(p.getStandInActionBarMessages()));
        // A second use fails the result check and leaves adventure mode unchanged.
        assertFalse(use(p, ModItems.SOUL_TALISMAN.get()).m_19089_().m_19077_());
        assertEquals(GameType.ADVENTURE, p.f_8941_.m_9290_());
    }

    @Test
    void crystalizerTurnsExperienceIntoCrystalsOrBlocksAndRefusesWithoutIt() {
        ServerPlayer p = player();
        p.m_6756_(849);
        use(p, ModItems.ENCHANTMENT_CRYSTALIZER.get());
        assertEquals("item.super_disenchanting_craft.enchantment_crystalizer.not_enough_xp", key(p.getStandInActionBarMessages()));
        // 849 points are one short: the player gets a message, keeps the points and sees no drop.
        assertEquals(849, p.f_36079_);
        assertTrue(drops(p).isEmpty());
        p.m_6756_(1);
        use(p, ModItems.ENCHANTMENT_CRYSTALIZER.get());
        // At 850 points the use spends them all and drops between 16 and 32 crystals.
        assertEquals(0, p.f_36079_);
        ItemStack crystals = drops(p).get(0);
        assertTrue(crystals.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get()) && crystals.m_41613_() >= 16 && crystals.m_41613_() <= 32);
        ServerPlayer q = TestGame.spawn(new ServerPlayer(TestGame.level(), "use-sneak"), 50, 64, 50);
        q.m_6756_(7650);
        q.m_20260_(true);
        use(q, ModItems.ENCHANTMENT_CRYSTALIZER.get());
        assertEquals(0, q.f_36079_);
        // A sneaking use with 7650 points spends them all on a crystal block instead.
        assertTrue(drops(q).get(0).m_150930_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_()));
        ServerPlayer r = TestGame.spawn(new ServerPlayer(TestGame.level(), "use-spent"), -50, 64, 50);
        r.m_6756_(1000);
        r.m_7408_(ItemStack.f_41583_, 25);
        use(r, ModItems.ENCHANTMENT_CRYSTALIZER.get());
        // 1000 points followed by 25 levels spent enchanting no longer meets the cost.
        assertEquals("item.super_disenchanting_craft.enchantment_crystalizer.not_enough_xp", key(r.getStandInActionBarMessages()), "levels spent enchanting");
        assertTrue(drops(r).isEmpty());
    }

    @Test
    void indestructibleCoreMakesTheOffhandItemUnbreakableOnTheSecondUse() {
        ServerPlayer p = player();
        p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42393_));
        ItemStack core = new ItemStack(ModItems.INDESTRUCTIBLE_CORE.get(), 2);
        use(p, InteractionHand.MAIN_HAND, core);
        assertEquals("item.super_disenchanting_craft.indestructible_core.can_apply", key(p.getStandInChatMessages()));
        // The first use only sends the can_apply message and changes nothing.
        assertFalse(p.m_21206_().m_41784_().m_128471_("Unbreakable"));
        core.m_41682_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
        assertTrue(p.m_21206_().m_41783_().m_128471_("Unbreakable"));
        // The second use sets Unbreakable on the offhand item and takes one of the two cores.
        assertEquals(1, core.m_41613_());
    }

    @Test
    void indestructibleCoreRefusesAMissingOrUnsupportedOffhandItem() {
        ServerPlayer p = player();
        ItemStack core = new ItemStack(ModItems.INDESTRUCTIBLE_CORE.get());
        use(p, InteractionHand.MAIN_HAND, core);
        // An empty offhand is refused.
        assertEquals("item.super_disenchanting_craft.indestructible_core.not_supported", key(p.getStandInChatMessages()));
        p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.FORGED_CRYSTALS_CLAYMORE.get()));
        core.m_41682_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
        core.m_41682_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
        assertEquals("item.super_disenchanting_craft.indestructible_core.not_supported", key(p.getStandInChatMessages()));
        // The claymore is refused too; each of the three uses adds one message, and no core is
        // used.
        assertEquals(3, p.getStandInChatMessages().size());
        assertEquals(1, core.m_41613_());
    }

    @Test
    void rainbowFlowerGivesSixteenDyes() {
        ServerPlayer p = player();
        ItemStack flower = new ItemStack(ModItems.RAINBOW_MYSTERY_FLOWER.get(), 2);
        use(p, InteractionHand.MAIN_HAND, flower);
        assertEquals(1, flower.m_41613_());
        assertEquals(1, count(p, Items.f_42535_));
        assertEquals(1, count(p, Items.f_42489_));
        // Seventeen filled slots: sixteen dyes plus the one flower left in hand.
        assertEquals(17, p.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).count());
    }

    @Test
    void unfinishedPlayRollsARewardOnlyWhenSneaking() {
        ServerPlayer p = player();
        ItemStack play = new ItemStack(ModItems.UNFINISHED_PLAY.get(), 2);
        use(p, InteractionHand.MAIN_HAND, play);
        // Without sneaking nothing is used, and the held stack is the only filled slot.
        assertEquals(2, play.m_41613_());
        assertEquals(1, p.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).count());
        p.m_20260_(true);
        play.m_41682_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
        assertEquals(1, play.m_41613_());
        // Sneaking uses one play, and the reward may land in the inventory or, if it cannot, on
        // the ground.
        assertTrue(p.m_150109_().f_35974_.stream().anyMatch(s -> !s.m_41619_() && !s.m_150930_(ModItems.UNFINISHED_PLAY.get()))
                || !drops(p).isEmpty());
    }

    @Test
    void lootBoxRollsItsChestTableTenTimes() {
        ServerPlayer p = player();
        ItemStack box = new ItemStack(ModItems.JUNGLE_LOOT_BOX.get());
        use(p, InteractionHand.MAIN_HAND, box);
        assertTrue(box.m_41619_());
        // The box is used up and leaves ten of Items.f_42415_.
        assertEquals(10, count(p, Items.f_42415_));
    }

    @Test
    void mirrorAmuletAbsorbsLongEffectsAndDoublesFromTheOffhand() {
        ServerPlayer p = player();
        p.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 72001, 1));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 72000));
        ItemStack amulet = new ItemStack(ModItems.MIRROR_AMULET.get());
        use(p, InteractionHand.MAIN_HAND, amulet);
        // Only the effect longer than 72000 ticks is absorbed; one of exactly 72000 stays on the
        // player.
        assertFalse(p.m_21023_(MobEffects.f_19611_));
        assertTrue(p.m_21023_(MobEffects.f_19596_));
        assertEquals(1, MirrorAmuletItem.getStoredEffects(amulet).get(0).m_19564_());
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42686_, 2));
        use(p, InteractionHand.OFF_HAND, amulet);
        // Used from the offhand with two items in the main hand, the 72000-tick effect doubles to
        // 144000 and one main-hand item is used.
        assertEquals(144000, p.m_21124_(MobEffects.f_19596_).m_19557_());
        assertEquals(1, p.m_21205_().m_41613_());
        p.m_21195_(MobEffects.f_19596_);
        amulet.m_41682_(p.m_9236_(), p, InteractionHand.OFF_HAND);
        assertEquals("message.super_disenchanting_craft.mirror_amulet.no_beneficial_effects", key(p.getStandInActionBarMessages()));
        // With no effect to double, the amulet sends no_beneficial_effects and the main-hand item
        // is kept.
        assertEquals(1, p.m_21205_().m_41613_());
    }
}
