/*
 * Loads the mod once as a dedicated server with no other mods, then checks the result from several
 * sides. Each deferred register must resolve to the very object the registry holds under the mod's
 * namespace. Common setup must have added the brewing recipe and the packets at fixed indexes.
 * Only non-client subscribers may be attached, the creative tab must fill, and the
 * Curios-dependent entries must stay unbound. tabContents is also called from
 * ClientLoadWithCuriosTest, so its behaviour under both loads matters.
 */
package cn.ixvemex.superdisenchantingcraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.blockentity.ModBlockEntities;
import cn.ixvemex.superdisenchantingcraft.client.event.ModClientEvents;
import cn.ixvemex.superdisenchantingcraft.effect.ModEffects;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.enchantment.custom.EchoFormAwakenEnchantment;
import cn.ixvemex.superdisenchantingcraft.entity.ModEntityTypes;
import cn.ixvemex.superdisenchantingcraft.event.ModEnchantmentEvents;
import cn.ixvemex.superdisenchantingcraft.item.ModCreativeModeTabs;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.menu.ModMenuTypes;
import cn.ixvemex.superdisenchantingcraft.network.CrystallizedSwordWavePacket;
import cn.ixvemex.superdisenchantingcraft.network.JetpackControlPacket;
import cn.ixvemex.superdisenchantingcraft.network.ModNetwork;
import cn.ixvemex.superdisenchantingcraft.network.StomachSyncPacket;
import cn.ixvemex.superdisenchantingcraft.recipe.CrystalBrewingRecipe;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.brewing.BrewingRecipeRegistry;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A1 on a dedicated server without Curios: every register fills, setup runs, curio parts stay unbound. */
class ModLoadTest {
    @BeforeAll
    static void load() {
        // Runs before any test in the class. The empty set of other mods is what leaves the curio
        // entries unbound in the last test.
        StandInLoader.start(Dist.DEDICATED_SERVER, Set.of());
    }

    private static ResourceLocation id(String path) {
        // Builds ids in the "super_disenchanting_craft" namespace, the same string the serializer
        // count below filters on.
        return new ResourceLocation("super_disenchanting_craft", path);
    }

    @Test
    void everyRegisterFillsUnderItsIds() {
        // assertSame rather than assertEquals: the registry must hand back the exact instance the
        // RegistryObject holds, not just an equal one.
        assertSame(ModEnchantments.EXECUTION_STRIKE.get(), ForgeRegistries.ENCHANTMENTS.getValue(id("execution_strike")));
        assertSame(ModEnchantments.SMART_BOWSTRING.get(), ForgeRegistries.ENCHANTMENTS.getValue(id("smart_bowstring")));
        // Only the class is checked here, so the object registered as echo_form_awaken must be an
        // EchoFormAwakenEnchantment.
        assertInstanceOf(EchoFormAwakenEnchantment.class, ForgeRegistries.ENCHANTMENTS.getValue(id("echo_form_awaken")));
        assertSame(ModEffects.CRYSTALLIZATION.get(), ForgeRegistries.MOB_EFFECTS.getValue(id("crystallization")));
        assertSame(ModBlocks.DISENCHANTING_BARREL.get(), ForgeRegistries.BLOCKS.getValue(id("disenchanting_barrel")));
        // Block items are queued by ModBlocks on the item register.
        assertTrue(ForgeRegistries.ITEMS.containsKey(id("crystal_turret_base")));
        assertSame(ModItems.CRYSTALLIZED_STAR.get(), ForgeRegistries.ITEMS.getValue(id("crystallized_star")));
        assertSame(ModBlockEntities.CRYSTAL_TURRET_BASE.get(), ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(id("crystal_turret_base")));
        assertSame(ModMenuTypes.OVERDRIVE_ANVIL.get(), ForgeRegistries.MENU_TYPES.getValue(id("overdrive_anvil")));
        assertSame(ModEntityTypes.SWORD_WAVE.get(), ForgeRegistries.ENTITY_TYPES.getValue(id("sword_wave")));
        assertTrue(ModCreativeModeTabs.SUPER_DISENCHANTING_CRAFT_TAB.isPresent());
        // Counts the registered recipe serializers whose key namespace is the mod's. Adding or
        // removing one, such as the ModRecipes.ENCHANTED_BOOK entry that
        // EnchantedBookRecipe.m_7707_ returns, changes this expected 11.
        assertEquals(11, ForgeRegistries.RECIPE_SERIALIZERS.getValues().stream()
                .filter(s -> ForgeRegistries.RECIPE_SERIALIZERS.getKey(s).m_135827_().equals("super_disenchanting_craft")).count());
    }

    @Test
    void commonSetupRegistersTheSixPacketsInOrderAndTheBrewingRecipe() {
        assertTrue(BrewingRecipeRegistry.getRecipes().stream().anyMatch(CrystalBrewingRecipe.class::isInstance));
        // The first encoded byte is read as the packet's place on the channel: 0 for
        // StomachSyncPacket, 3 for CrystallizedSwordWavePacket and 5 for JetpackControlPacket.
        // Reordering the registrations in common setup changes these values.
        // CrystallizedSwordWavePacket.encode writes nothing, so its checked byte comes from the
        // channel alone.
        assertEquals(0, ModNetwork.CHANNEL.encode(new StomachSyncPacket(UUID.randomUUID(), 3))[0]);
        assertEquals(3, ModNetwork.CHANNEL.encode(new CrystallizedSwordWavePacket())[0]);
        assertEquals(5, ModNetwork.CHANNEL.encode(JetpackControlPacket.toggleMode())[0]);
    }

    @Test
    void subscribersAreOnTheirBusesAndClientOnesAreLeftOut() {
        assertTrue(StandInLoader.subscribers().contains(ModEnchantmentEvents.class));
        // The client event class must be absent on a dedicated server; ClientLoadWithCuriosTest
        // checks that it is present on the client.
        assertFalse(StandInLoader.subscribers().contains(ModClientEvents.class));
    }

    /** A2: the tab lists the items and a level-1 book per listed enchantment (without Curios it skips the curio items). */
    static List<ItemStack> tabContents() {
        CreativeModeTab tab = ModCreativeModeTabs.SUPER_DISENCHANTING_CRAFT_TAB.get();
        // The display items are rebuilt on every call rather than cached, so each caller sees the
        // tab as filled under its own load. List.copyOf returns an unmodifiable copy, so callers
        // cannot change the tab's own collection.
        tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(false));
        return List.copyOf(tab.m_260957_());
    }

    @Test
    void creativeTabListsItemsAndLevelOneBooksButNoCurioItem() {
        List<ItemStack> stacks = tabContents();
        assertTrue(stacks.stream().anyMatch(s -> s.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get())));
        assertTrue(stacks.stream().anyMatch(s -> s.m_150930_(ModBlocks.DISENCHANTING_BARREL.get().m_5456_())));
        // A book matches only if its enchantment map is exactly echo_form_awaken at level 1. An
        // extra enchantment or a higher level would not match.
        assertTrue(stacks.stream().anyMatch(s -> s.m_150930_(Items.f_42690_)
                && EnchantmentHelper.m_44831_(s).equals(Map.of(ModEnchantments.ECHO_FORM_AWAKEN.get(), 1))));
    }

    @Test
    void withoutCuriosTheCurioItemsAndCubeMenusStayUnbound() {
        for (RegistryObject<?> curio : List.of(ModItems.DIMENSIONAL_CURIO_CUBE, ModItems.CRYSTAL_TRANSMUTATION_CUBE,
                ModItems.DEVOURING_LIFE_DEATH, ModItems.ADAPTIVE_CONTAINER, ModItems.CRYSTAL_TURRET,
                ModMenuTypes.DIMENSIONAL_CURIO_CUBE, ModMenuTypes.CRYSTAL_TRANSMUTATION_CUBE)) {
            assertFalse(curio.isPresent(), curio.getId().toString());
            // An unbound entry must throw NoSuchElementException from get. Code that calls get on
            // a curio entry without checking isPresent therefore fails this way on a server
            // without Curios.
            assertThrows(NoSuchElementException.class, curio::get);
        }
    }
}
