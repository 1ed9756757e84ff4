/*
 * Checks the data generation and the recipes it produces. One test runs the data providers into a
 * temporary directory and requires the same set of relative paths, with byte-for-byte equal
 * contents, as the committed src/generated/resources, then spot-checks one model texture and two
 * generated files. The other test crafts in the player's inventory grid and through the level's
 * recipe manager, which proves that the generated recipes are loaded by the game.
 */
package cn.ixvemex.superdisenchantingcraft.recipe;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.ixvemex.superdisenchantingcraft.TestGame;
import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A3: the data run's providers write the committed files, and the game crafts from the recipes they wrote. */
class DataRunTest {
    @BeforeAll
    static void start() {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    /**
     * Lists regular files as paths relative to the root, sorted so that two trees can be compared
     * as lists; the walk stream is closed by the try block.
     */
    static List<Path> files(Path root) throws IOException {
        try (Stream<Path> walk = Files.walk(root)) {
            return walk.filter(Files::isRegularFile).map(root::relativize).sorted().toList();
        }
    }

    @Test
    void dataRunWritesTheCommittedFiles(@TempDir Path out) throws IOException {
        StandInLoader.runData(out);
        Path committed = Path.of("src/generated/resources");
        List<Path> written = files(out);
        // Equal sorted lists mean no file is missing or extra, and the loop below then compares
        // contents with the path as the failure message.
        assertEquals(files(committed), written);
        for (Path file : written) {
            assertArrayEquals(Files.readAllBytes(committed.resolve(file)), Files.readAllBytes(out.resolve(file)), file.toString());
        }
        JsonObject model = JsonParser.parseString(Files.readString(out.resolve(
                "assets/super_disenchanting_craft/models/block/disenchanting_barrel.json"))).getAsJsonObject();
        // The generated barrel model must map its north face to the side texture.
        assertEquals("super_disenchanting_craft:block/disenchanting_barrel_side", model.getAsJsonObject("textures").get("north").getAsString());
        assertTrue(Files.exists(out.resolve("assets/super_disenchanting_craft/blockstates/enchantment_crystal_block.json")));
        assertTrue(Files.exists(out.resolve("assets/super_disenchanting_craft/models/item/compressed_overdrive_core.json")));
    }

    @Test
    void writtenRecipesCraftInTheGame() {
        ServerPlayer player = TestGame.player("Crafter");
        InventoryMenu menu = player.f_36095_;
        // Slot 0 of the inventory menu is the crafting result and slots 1 to 4 are the 2×2 grid;
        // one crystal block in a grid slot gives 9 crystals.
        menu.m_38853_(3).m_269060_(new ItemStack(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get()));
        ItemStack crystals = menu.m_38853_(0).m_7993_();
        assertTrue(crystals.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get()));
        assertEquals(9, crystals.m_41613_());
        // A 3×3 grid of nine crystals, matched through the recipe manager with the crafting recipe
        // type, assembles back into the block.
        TransientCraftingContainer grid = new TransientCraftingContainer(null, 3, 3);
        for (int i = 0; i < 9; i++) grid.m_6836_(i, new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get()));
        ItemStack block = TestGame.level().m_7465_().m_44015_(RecipeType.f_44107_, grid, TestGame.level()).orElseThrow()
                .m_5874_(grid, TestGame.level().m_9598_());
        assertTrue(block.m_150930_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_()));

        // Crystal and ink sac side by side (either order) give ink sacs; ink sac over crystal, glow ink sacs.
        for (int[] slots : new int[][] {{1, 2}, {2, 1}, {3, 1}}) {
            // Empties all four grid slots before each layout, so leftovers from the previous
            // layout cannot change the match.
            for (int i = 1; i <= 4; i++) menu.m_38853_(i).m_269060_(ItemStack.f_41583_);
            menu.m_38853_(slots[0]).m_269060_(new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get()));
            menu.m_38853_(slots[1]).m_269060_(new ItemStack(Items.f_42532_));
            ItemStack out = menu.m_38853_(0).m_7993_();
            // For the two side-by-side layouts the result must be 16 of f_42532_; for crystal in
            // slot 3 it must be 8 of f_151056_.
            assertTrue(slots[0] == 3 ? out.m_150930_(Items.f_151056_) && out.m_41613_() == 8 : out.m_150930_(Items.f_42532_) && out.m_41613_() == 16, out.toString());
        }
    }
}
