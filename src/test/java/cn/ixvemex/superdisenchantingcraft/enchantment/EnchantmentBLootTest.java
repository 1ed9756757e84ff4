/*
 * Checks enchantments that change what kills, fishing and chests produce. kill() spawns a zombie
 * holding a stack of three items, kills it in one attack and counts those items on the ground
 * nearby. A lowest-priority drops listener copies each kill's looting level into a static field
 * that the looting test reads. Each test works at its own x coordinate, so the item counts of
 * itemsNear() never mix between kills or tests.
 */
package cn.ixvemex.superdisenchantingcraft.enchantment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** B35-B37, B42: enchantments that change drops and loot. */
class EnchantmentBLootTest {
    /**
     * Holds -1 until the first drops event; after that it holds the looting level of the most
     * recent kill.
     */
    static int looting = -1;

    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
        // LOWEST priority reads the looting level after other listeners have changed it; false
        // means cancelled drop events are not seen.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDropsEvent.class,
                e -> looting = e.getLootingLevel());
    }

    /**
     * Live item entities within 3 blocks of x and of z = 0, between heights 50 and 80.
     */
    static List<ItemEntity> itemsNear(double x) {
        return TestGame.level().m_6443_(ItemEntity.class, new AABB(x - 3, 50, -3, x + 3, 80, 3), e -> e.m_6084_());
    }

    /**
     * The drop chance of 2.0 for the held stack lies above 1, so the three held items always drop.
     * Health of 0.1 lets the single attack kill, so the count is of this kill's drops only.
     */
    static int kill(ServerPlayer p, double x) {
        Zombie z = TestGame.spawn(new Zombie(TestGame.level()), x, 64, 0);
        z.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42415_, 3));
        z.m_21409_(EquipmentSlot.MAINHAND, 2.0F);
        z.m_21153_(0.1F);
        p.m_5706_(z);
        int diamonds = 0;
        for (ItemEntity e : itemsNear(x)) {
            if (e.m_32055_().m_150930_(Items.f_42415_)) diamonds += e.m_32055_().m_41613_();
        }
        return diamonds;
    }

    static ItemStack sword(net.minecraftforge.registries.RegistryObject<Enchantment> ench) {
        ItemStack s = new ItemStack(Items.f_42393_);
        s.m_41663_(ench.get(), 1);
        return s;
    }

    @Test
    void superIntelligenceAddsOneCrystalPerDroppedItem() {
        ServerPlayer p = TestGame.player("intelligent");
        p.m_21008_(InteractionHand.MAIN_HAND, sword(ModEnchantments.SUPER_INTELLIGENCE));
        // One stack of 3 dropped items gives 3 crystals, so crystals are counted per item, not per
        // entity.
        assertEquals(3, kill(p, 100));
        int crystals = itemsNear(100).stream().filter(e -> e.m_32055_().m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get()))
                .mapToInt(e -> e.m_32055_().m_41613_()).sum();
        assertEquals(3, crystals);
    }

    @Test
    void superLootingRaisesLootingAndSometimesDuplicatesDrops() {
        ServerPlayer p = TestGame.player("looter");
        p.m_21008_(InteractionHand.MAIN_HAND, sword(ModEnchantments.SUPER_LOOTING));
        Set<Integer> counts = new HashSet<>();
        // The 30 kills sit at x = 200, 210, ... 490; each box is 6 wide, so no kill counts
        // another's drops.
        for (int i = 0; i < 30; i++) counts.add(kill(p, 200 + i * 10));
        assertEquals(2, looting);
        // Each kill drops either the plain 3 or a doubled 6 and nothing else; both values must
        // show up over the 30 kills.
        assertEquals(Set.of(3, 6), counts);
    }

    @Test
    void fishingKingRollsExtraChestLootOnlyWithTheEnchantment() {
        // One rod item built here serves both players, so only the enchantment differs.
        Item rod = new FishingRodItem(new Item.Properties());
        ServerPlayer plain = TestGame.player("angler");
        ServerPlayer king = TestGame.player("fishking");
        // The two players stand 100 apart, so their itemsNear boxes never overlap.
        plain.m_6034_(600, 64, 0);
        king.m_6034_(700, 64, 0);
        plain.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(rod));
        ItemStack kingRod = new ItemStack(rod);
        kingRod.m_41663_(ModEnchantments.FISHING_KING.get(), 5);
        king.m_21008_(InteractionHand.MAIN_HAND, kingRod);
        // 300 rounds each post one fished event per player with a single item; only the level 5
        // rod's owner may get extra loot spawned near it.
        for (int i = 0; i < 300; i++) {
            for (ServerPlayer p : new ServerPlayer[]{plain, king}) {
                FishingHook hook = new FishingHook(p, TestGame.level(), 0, 0);
                MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(List.of(new ItemStack(Items.f_42415_)), 1, hook));
            }
        }
        assertEquals(0, itemsNear(600).size());
        assertTrue(itemsNear(700).size() > 0);
    }

    @Test
    void endCityTreasureGetsOneLevelOneBookPerListedEnchantment() {
        // Rolls the end city treasure table once with an origin position and the chest parameter
        // set.
        var table = TestGame.server().m_278653_().m_278676_(BuiltInLootTables.f_78741_);
        LootParams params = new LootParams.Builder(TestGame.level())
                .m_287286_(LootContextParams.f_81460_, Vec3.f_82478_).m_287235_(LootContextParamSets.f_81411_);
        List<ItemStack> loot = table.m_287195_(params);
        Set<ResourceLocation> ids = new HashSet<>();
        for (ItemStack book : loot) {
            assertTrue(book.m_150930_(Items.f_42690_));
            Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(book);
            assertEquals(1, enchants.size());
            assertEquals(1, enchants.values().iterator().next());
            ids.add(ForgeRegistries.ENCHANTMENTS.getKey(enchants.keySet().iterator().next()));
        }
        // 30 books with 30 distinct enchantments, all from this mod and each at level 1.
        assertEquals(30, loot.size());
        assertEquals(30, ids.size());
        assertTrue(ids.stream().allMatch(id -> id.m_135827_().equals("super_disenchanting_craft")));
    }
}
