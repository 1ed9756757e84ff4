/*
 * Checks enchantments and item data outside combat. It covers digging speed and harvest rights
 * from Divine Pickaxe, extra enchantments merged onto enchanting-table output when crystals are
 * the fuel, and description lines in item and book tooltips. It also covers the attack_boost tag
 * and the classes that the three bow enchantments are registered as. All tests run in one shared
 * dedicated-server game started in start(), and TestGame.tick is called so the server finishes
 * work that a click or an equipment change starts.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.CrystallizedArrowEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.GhostArrowEnchantment;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.SmartBowstringEnchantment;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.network.StandInNetwork;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** B34, B41, B43, B45: mining, the enchanting table, tooltips and attack_boost, the bow enchantments. */
class EnchantmentBItemTest {
    /**
     * Runs once for the class; every test uses the same world, so positions such as the table and
     * the netherite block must not collide.
     */
    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    @Test
    void divinePickaxeBreaksFastAndHarvestsAnything() {
        ServerPlayer p = TestGame.player("miner");
        BlockPos pos = new BlockPos(0, 63, 5);
        BlockState netherite = Blocks.NETHERITE_BLOCK.m_49966_();
        TestGame.level().m_46597_(pos, netherite);
        // The same base item is held first without the enchantment, so the two readings differ
        // only by it.
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42398_));
        // Without the enchantment the netherite block cannot be harvested with this item.
        assertFalse(p.m_36298_(netherite));
        float plain = p.getDigSpeed(netherite, pos);
        ItemStack stick = new ItemStack(Items.f_42398_);
        stick.m_41663_(ModEnchantments.DIVINE_PICKAXE.get(), 1);
        p.m_21008_(InteractionHand.MAIN_HAND, stick);
        // With the enchantment the same block becomes harvestable.
        assertTrue(p.m_36298_(netherite));
        // Harvestable now, so the right-tool divisor 30 applies: hardness 50 gives 375.
        assertEquals(375.0F, p.getDigSpeed(netherite, pos), 1e-3);
        // The plain reading stays under 10, far below the enchanted 375.
        assertTrue(plain < 10.0F);
    }

    @Test
    void crystalFuelAtTheEnchantingTableMergesExtraEnchantments() {
        ServerPlayer p = TestGame.player("enchanter");
        BlockPos table = new BlockPos(3, 64, 3);
        // Places an enchanting table that every menu below is bound to.
        TestGame.level().m_46597_(table, Blocks.f_50201_.m_49966_());
        int id = 0;
        for (Item item : List.of(Items.f_42393_, Items.f_42517_)) {
            boolean gained = false;
            // Extra enchantments are random, so each item gets up to six attempts and passes as
            // soon as one attempt gains anything.
            for (int i = 0; i < 6 && !gained; i++) {
                p.m_6749_(30);
                // Each attempt opens a fresh menu with a new id bound to the table, and it becomes
                // the player's current menu so the button click sent with that id reaches it.
                EnchantmentMenu menu = new EnchantmentMenu(++id, p.m_150109_(), ContainerLevelAccess.m_39289_(TestGame.level(), table));
                p.f_36096_ = menu;
                menu.m_38853_(0).m_5852_(new ItemStack(item));
                // Three crystals go into the fuel slot in place of the usual fuel.
                menu.m_38853_(1).m_5852_(new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get(), 3));
                // One tick lets the menu work out its offers before the first option is clicked.
                TestGame.tick(1);
                assertTrue(StandInNetwork.clickMenuButton(p, menu.f_38840_, 0));
                ItemStack enchanted = menu.m_38853_(0).m_7993_();
                // Sums the enchantment levels right after the click; the merge lands a tick later,
                // so the sum is read again after another tick. It may stay equal, but never drop.
                int vanilla = EnchantmentHelper.m_44831_(enchanted).values().stream().mapToInt(Integer::intValue).sum();
                TestGame.tick(1);
                int after = EnchantmentHelper.m_44831_(menu.m_38853_(0).m_7993_()).values().stream().mapToInt(Integer::intValue).sum();
                assertTrue(after >= vanilla);
                gained = after > vanilla;
            }
            assertTrue(gained, "extra enchantments on " + item);
        }
    }

    @Test
    void tooltipsShowDescLinesAndAttackBoostAddsDamage() {
        ServerPlayer p = TestGame.player("reader");
        // Every item and enchantment of the mod gets its line from the mod's own language file.
        for (Item item : ForgeRegistries.ITEMS) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            // Skips items from other namespaces.
            if (!id.m_135827_().equals("super_disenchanting_craft")) continue;
            String desc = Component.m_237115_("item.super_disenchanting_craft." + id.m_135815_() + ".desc").getString();
            // A key with no translation comes back unchanged, so text still ending in ".desc"
            // means the language file has no entry for it.
            assertFalse(desc.endsWith(".desc"), id.toString());
            assertTrue(new ItemStack(item).m_41651_(p, TooltipFlag.f_256752_).stream().anyMatch(c -> c.getString().equals(desc)), id.toString());
        }
        // Each enchantment is shown through an enchanted book at level 1, whose tooltip must carry
        // the desc line in dark gray.
        for (net.minecraft.world.item.enchantment.Enchantment enchantment : ForgeRegistries.ENCHANTMENTS) {
            ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
            if (!id.m_135827_().equals("super_disenchanting_craft")) continue;
            String desc = Component.m_237115_("enchantment.super_disenchanting_craft." + id.m_135815_() + ".desc").getString();
            assertFalse(desc.endsWith(".desc"), id.toString());
            ItemStack book = new ItemStack(Items.f_42690_);
            net.minecraft.world.item.EnchantedBookItem.m_41153_(book, new net.minecraft.world.item.enchantment.EnchantmentInstance(enchantment, 1));
            assertTrue(book.m_41651_(p, TooltipFlag.f_256752_).stream().anyMatch(c -> c.getString().equals(desc)
                    && net.minecraft.network.chat.TextColor.m_131270_(ChatFormatting.DARK_GRAY).equals(c.m_7383_().m_131135_())), id.toString());
        }

        // Base attack damage is read before the tagged item is held.
        double base = p.m_21133_(Attributes.f_22281_);
        ItemStack boosted = new ItemStack(Items.f_42398_);
        // An attack_boost of 5 in the item's tag must raise attack damage by exactly 5 once a tick
        // has applied it.
        boosted.m_41784_().m_128405_("attack_boost", 5);
        p.m_21008_(InteractionHand.MAIN_HAND, boosted);
        TestGame.tick(1);
        assertEquals(base + 5.0D, p.m_21133_(Attributes.f_22281_), 1e-6);
    }

    @Test
    void bowEnchantmentsAreRegistered() {
        // Each bow enchantment id must resolve to an instance of its own class.
        String ns = "super_disenchanting_craft";
        assertInstanceOf(CrystallizedArrowEnchantment.class, ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(ns, "crystallized_arrow")));
        assertInstanceOf(GhostArrowEnchantment.class, ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(ns, "ghost_arrow")));
        assertInstanceOf(SmartBowstringEnchantment.class, ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(ns, "smart_bowstring")));
    }
}
