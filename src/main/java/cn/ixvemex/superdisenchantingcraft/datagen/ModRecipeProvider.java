/*
 * Generates the mod's crafting recipes as data. m_245200_ receives a writer and pushes each recipe
 * to it: it builds the recipe with ShapedRecipeBuilder or ShapelessRecipeBuilder, adds one unlock
 * criterion from m_125977_, and saves it. Every recipe whose result comes from the Items class
 * saves under an explicit id from modId, and so do a few recipes whose result is one of the mod's
 * own items. Many recipes consume one copy of an Items entry together with crystal material and
 * return two or more copies of it.
 */
package cn.ixvemex.superdisenchantingcraft.datagen;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;

import java.util.function.Consumer;

import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.Tags;

public class ModRecipeProvider extends RecipeProvider {
    public ModRecipeProvider(PackOutput output) {
        super(output);
    }

    /**
     * The base class calls this with its writer. Each chain ends in m_176498_, which takes its id
     * from the result item, or in m_126140_, which takes an id from modId. A second recipe with
     * the same result therefore needs its own id, because the base class rejects an id that
     * appears twice.
     */
    @Override
    protected void m_245200_(Consumer<FinishedRecipe> writer) {
        // The pattern uses 4 D, 4 B and 1 O. The criterion tracks the D item, so having that item
        // grants the recipe.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModBlocks.DISENCHANTING_BARREL.get())
            .m_126130_("DBD")
            .m_126130_("BOB")
            .m_126130_("DBD")
            .m_126127_('D', Items.f_42415_)
            .m_126127_('B', Items.f_42517_)
            .m_126127_('O', Items.f_42768_)
            .m_126132_("has_diamond", m_125977_(Items.f_42415_))
            .m_176498_(writer);
        // Seven blocks (three, two and two across the rows) plus one loose crystal come to 7 x 9 +
        // 1 = 64 crystals' worth at the 9-to-1 rate below, with D in the middle slot.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.ENCHANTMENT_OVERDRIVE_CORE.get())
            .m_126130_("BBB")
            .m_126130_("BDB")
            .m_126130_("BCB")
            .m_126127_('B', ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_())
            .m_126127_('D', Items.f_41959_)
            .m_126127_('C', ModItems.ENCHANTMENT_CRYSTAL.get())
            .m_126132_("has_enchantment_crystal_block", m_125977_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get()))
            .m_176498_(writer);
        // Eight base cores around N make one compressed core. The next recipe repeats the ring, so
        // one ultra core costs 8 x 8 = 64 base cores.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.COMPRESSED_OVERDRIVE_CORE.get())
            .m_126130_("CCC")
            .m_126130_("CNC")
            .m_126130_("CCC")
            .m_126127_('C', ModItems.ENCHANTMENT_OVERDRIVE_CORE.get())
            .m_126127_('N', Items.f_42791_)
            .m_126132_("has_overdrive_core", m_125977_(ModItems.ENCHANTMENT_OVERDRIVE_CORE.get()))
            .m_176498_(writer);
        // N here is f_42686_, the same item that the duplication recipe further down both consumes
        // and outputs.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.ULTRA_COMPRESSED_OVERDRIVE_CORE.get())
            .m_126130_("CCC")
            .m_126130_("CNC")
            .m_126130_("CCC")
            .m_126127_('C', ModItems.COMPRESSED_OVERDRIVE_CORE.get())
            .m_126127_('N', Items.f_42686_)
            .m_126132_("has_compressed_core", m_125977_(ModItems.COMPRESSED_OVERDRIVE_CORE.get()))
            .m_176498_(writer);
        // One block gives 9 crystals, and the 3x3 recipe below turns 9 crystals back into one
        // block, so the conversion loses nothing in either direction.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.ENCHANTMENT_CRYSTAL.get(), 9)
            .m_126209_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get())
            .m_126132_("has_enchantment_crystal_block", m_125977_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get()))
            .m_126140_(writer, modId("enchantment_crystal_from_block"));
        // Saved under the block's default id. This is why the two other recipes that produce this
        // block, further down, save under ids of their own.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.BUILDING_BLOCKS, ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get())
            .m_126130_("CCC")
            .m_126130_("CCC")
            .m_126130_("CCC")
            .m_126127_('C', ModItems.ENCHANTMENT_CRYSTAL.get())
            .m_126132_("has_enchantment_crystal", m_125977_(ModItems.ENCHANTMENT_CRYSTAL.get()))
            .m_176498_(writer);
        // The two-argument form yields one item. The inputs are one f_42436_ and 8 crystals, 9 in
        // all, so the recipe needs the full 3x3 table.
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.FOOD, Items.f_42437_)
            .m_126209_(Items.f_42436_)
            .m_126211_(ModItems.ENCHANTMENT_CRYSTAL.get(), 8)
            .m_126132_("has_enchantment_crystal", m_125977_(ModItems.ENCHANTMENT_CRYSTAL.get()))
            .m_126140_(writer, modId("enchanted_golden_apple_from_crystal"));
        // The inputs total 1 + 1 + 3 = 5 and the output is 2, so each craft nets one extra copy
        // for a block and three crystals.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42747_, 2)
            .m_126209_(Items.f_42747_)
            .m_126209_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_())
            .m_126211_(ModItems.ENCHANTMENT_CRYSTAL.get(), 3)
            .m_126132_("has_totem", m_125977_(Items.f_42747_))
            .m_126140_(writer, modId("totem_of_undying_duplication"));
        // Consumes one copy and returns 3, a net gain of 2 for each crystal.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42584_, 3)
            .m_126209_(Items.f_42584_)
            .m_126209_(ModItems.ENCHANTMENT_CRYSTAL.get())
            .m_126132_("has_enchantment_crystal", m_125977_(ModItems.ENCHANTMENT_CRYSTAL.get()))
            .m_126140_(writer, modId("ender_pearl_duplication"));
        // S is also the result, so one S with four crystals in the corners and four blocks on the
        // edges comes back as 2.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.MISC, Items.f_42686_, 2)
            .m_126130_("CBC")
            .m_126130_("BSB")
            .m_126130_("CBC")
            .m_126127_('C', ModItems.ENCHANTMENT_CRYSTAL.get())
            .m_126127_('B', ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_())
            .m_126127_('S', Items.f_42686_)
            .m_126132_("has_nether_star", m_125977_(Items.f_42686_))
            .m_126140_(writer, modId("nether_star_duplication"));
        // Costs three base cores for one extra copy, each core worth the seven blocks and the
        // crystal of its recipe above.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42104_, 2)
            .m_126209_(Items.f_42104_)
            .m_126211_(ModItems.ENCHANTMENT_OVERDRIVE_CORE.get(), 3)
            .m_126132_("has_dragon_egg", m_125977_(Items.f_42104_))
            .m_126140_(writer, modId("dragon_egg_duplication"));
        // Converts one f_42590_ into one f_42612_ with a crystal. The next recipe also outputs
        // f_42612_, so each of the two needs its own id.
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, Items.f_42612_)
            .m_126209_(Items.f_42590_)
            .m_126209_(ModItems.ENCHANTMENT_CRYSTAL.get())
            .m_126132_("has_enchantment_crystal", m_125977_(ModItems.ENCHANTMENT_CRYSTAL.get()))
            .m_126140_(writer, modId("experience_bottle_from_crystal"));
        // One f_42612_ and one block give 10, a net gain of 9.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42612_, 10)
            .m_126209_(Items.f_42612_)
            .m_126209_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_())
            .m_126132_("has_enchantment_crystal_block", m_125977_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get()))
            .m_126140_(writer, modId("experience_bottle_duplication"));
        // Four A on the edges, four blocks in the corners and a base core in the centre. A is the
        // f_42612_ that the two recipes above produce.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.ENCHANTMENT_CRYSTALIZER.get())
            .m_126130_("BAB")
            .m_126130_("ACA")
            .m_126130_("BAB")
            .m_126127_('A', Items.f_42612_)
            .m_126127_('B', ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_())
            .m_126127_('C', ModItems.ENCHANTMENT_OVERDRIVE_CORE.get())
            .m_126132_("has_overdrive_core", m_125977_(ModItems.ENCHANTMENT_OVERDRIVE_CORE.get()))
            .m_126140_(writer, modId("enchantment_crystalizer"));
        // Yields 3. Six B fill the top and bottom rows, and two A sit beside a central crystal. A
        // is f_151049_, which a recipe further down yields 8 of.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.FOOD, ModItems.CRYSTAL_SANDWICH.get(), 3)
            .m_126130_("BBB")
            .m_126130_("ACA")
            .m_126130_("BBB")
            .m_126127_('B', Items.f_42406_)
            .m_126127_('A', Items.f_151049_)
            .m_126127_('C', ModItems.ENCHANTMENT_CRYSTAL.get())
            .m_126132_("has_enchantment_crystal", m_125977_(ModItems.ENCHANTMENT_CRYSTAL.get()))
            .m_176498_(writer);
        // Upgrades one sandwich with seven blocks and a crystal, laid out like the base core
        // recipe with S where D was.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.FOOD, ModItems.SUPER_CRYSTAL_SANDWICH.get())
            .m_126130_("BBB")
            .m_126130_("BSB")
            .m_126130_("BCB")
            .m_126127_('B', ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_())
            .m_126127_('S', ModItems.CRYSTAL_SANDWICH.get())
            .m_126127_('C', ModItems.ENCHANTMENT_CRYSTAL.get())
            .m_126132_("has_crystal_sandwich", m_125977_(ModItems.CRYSTAL_SANDWICH.get()))
            .m_176498_(writer);
        // m_206416_ keys D to the dye tag. Each of the eight slots is checked against the tag on
        // its own, so mixed dyes match.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.RAINBOW_MYSTERY_FLOWER.get())
            .m_126130_("DDD")
            .m_126130_("DCD")
            .m_126130_("DDD")
            .m_206416_('D', Tags.Items.DYES)
            .m_126127_('C', ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_())
            .m_126132_("has_enchantment_crystal_block", m_125977_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get()))
            .m_126140_(writer, modId("rainbow_mystery_flower"));
        // The duplications from here on follow one shape: one copy in, crystal material added, and
        // a larger count out.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42656_, 2)
            .m_126209_(Items.f_42656_)
            .m_126209_(ModItems.ENCHANTMENT_CRYSTAL.get())
            .m_126132_("has_enchantment_crystal", m_125977_(ModItems.ENCHANTMENT_CRYSTAL.get()))
            .m_126140_(writer, modId("name_tag_duplication"));
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42450_, 2)
            .m_126209_(Items.f_42450_)
            .m_126211_(ModItems.ENCHANTMENT_CRYSTAL.get(), 2)
            .m_126132_("has_saddle", m_125977_(Items.f_42450_))
            .m_126140_(writer, modId("saddle_duplication"));
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42716_, 2)
            .m_126209_(Items.f_42716_)
            .m_126211_(ModItems.ENCHANTMENT_CRYSTAL.get(), 4)
            .m_126132_("has_heart_of_the_sea", m_125977_(Items.f_42716_))
            .m_126140_(writer, modId("heart_of_the_sea_duplication"));
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_220224_, 2)
            .m_126209_(Items.f_220224_)
            .m_126211_(ModItems.ENCHANTMENT_CRYSTAL.get(), 2)
            .m_126132_("has_echo_shard", m_125977_(Items.f_220224_))
            .m_126140_(writer, modId("echo_shard_duplication"));
        // Four blocks, 36 crystals' worth, buy one extra copy. The next recipe charges the same.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42741_, 2)
            .m_126209_(Items.f_42741_)
            .m_126211_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_(), 4)
            .m_126132_("has_elytra", m_125977_(Items.f_42741_))
            .m_126140_(writer, modId("elytra_duplication"));
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42683_, 2)
            .m_126209_(Items.f_42683_)
            .m_126211_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_(), 4)
            .m_126132_("has_dragon_head", m_125977_(Items.f_42683_))
            .m_126140_(writer, modId("dragon_head_duplication"));
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42713_, 2)
            .m_126209_(Items.f_42713_)
            .m_126211_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_(), 2)
            .m_126132_("has_trident", m_125977_(Items.f_42713_))
            .m_126140_(writer, modId("trident_duplication"));
        // One copy and two crystals give 3, a net gain of 2.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42003_, 3)
            .m_126209_(Items.f_42003_)
            .m_126211_(ModItems.ENCHANTMENT_CRYSTAL.get(), 2)
            .m_126132_("has_chorus_flower", m_125977_(Items.f_42003_))
            .m_126140_(writer, modId("chorus_flower_duplication"));
        // Three f_41959_, one block and one f_150998_ give 3 blocks. The input block is among
        // them, so the net gain is 2 blocks.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.BUILDING_BLOCKS, ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get(), 3)
            .m_126211_(Items.f_41959_, 3)
            .m_126209_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_())
            .m_126209_(Items.f_150998_)
            .m_126132_("has_enchantment_crystal_block", m_125977_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get()))
            .m_126140_(writer, modId("crystal_block_from_diamond"));
        // Same layout as crystal_block_from_diamond, with f_42110_ in place of f_41959_. It needs
        // a separate id because both recipes produce the same block.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.BUILDING_BLOCKS, ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get(), 3)
            .m_126211_(Items.f_42110_, 3)
            .m_126209_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_())
            .m_126209_(Items.f_150998_)
            .m_126132_("has_enchantment_crystal_block", m_125977_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get()))
            .m_126140_(writer, modId("crystal_block_from_emerald"));
        // One f_150998_ and one crystal give 8 f_151049_, the A ingredient of the sandwich recipe.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_151049_, 8)
            .m_126209_(Items.f_150998_)
            .m_126209_(ModItems.ENCHANTMENT_CRYSTAL.get())
            .m_126132_("has_enchantment_crystal", m_125977_(ModItems.ENCHANTMENT_CRYSTAL.get()))
            .m_126140_(writer, modId("amethyst_shards_from_crystal"));
        // 1 + 1 + 7 = 9 inputs fill the whole grid, so this works only on a crafting table. The
        // f_42521_ it consumes is multiplied by the next recipe.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_276468_, 2)
            .m_126209_(Items.f_276468_)
            .m_126209_(Items.f_42521_)
            .m_126211_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_(), 7)
            .m_126132_("has_sniffer_egg", m_125977_(Items.f_276468_))
            .m_126140_(writer, modId("sniffer_egg_duplication"));
        // One copy and a crystal give 16, a net gain of 15.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42521_, 16)
            .m_126209_(Items.f_42521_)
            .m_126209_(ModItems.ENCHANTMENT_CRYSTAL.get())
            .m_126132_("has_egg", m_125977_(Items.f_42521_))
            .m_126140_(writer, modId("egg_duplication"));
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42588_, 8)
            .m_126209_(Items.f_42588_)
            .m_126209_(ModItems.ENCHANTMENT_CRYSTAL.get())
            .m_126132_("has_nether_wart", m_125977_(Items.f_42588_))
            .m_126140_(writer, modId("nether_wart_duplication"));
        // One block for one extra copy.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42679_, 2)
            .m_126209_(Items.f_42679_)
            .m_126209_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_())
            .m_126132_("has_wither_skeleton_skull", m_125977_(Items.f_42679_))
            .m_126140_(writer, modId("wither_skull_duplication"));
        // The three-argument builder form takes a result count, 16 here. A single-row pattern of
        // two slots also fits the 2x2 player grid. It matches mirrored too, so the glow ink sac
        // recipe takes the same two items stacked in a column.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.MISC, Items.f_42532_, 16)
            .m_126130_("CI")
            .m_126127_('C', ModItems.ENCHANTMENT_CRYSTAL.get())
            .m_126127_('I', Items.f_42532_)
            .m_126132_("has_enchantment_crystal", m_125977_(ModItems.ENCHANTMENT_CRYSTAL.get()))
            .m_126140_(writer, modId("ink_sac_from_crystal"));
        ShapedRecipeBuilder.m_246608_(RecipeCategory.MISC, Items.f_151056_, 8)
            .m_126130_("I")
            .m_126130_("C")
            .m_126127_('C', ModItems.ENCHANTMENT_CRYSTAL.get())
            .m_126127_('I', Items.f_42532_)
            .m_126132_("has_enchantment_crystal", m_125977_(ModItems.ENCHANTMENT_CRYSTAL.get()))
            .m_126140_(writer, modId("glow_ink_sac_from_crystal"));
        // Empty columns on both sides are trimmed when a shaped recipe is read, so this one-wide
        // C, C, S column can sit in any column of the grid.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.COMBAT, ModItems.ENCHANTMENT_CRYSTAL_SWORD.get())
            .m_126130_(" C ")
            .m_126130_(" C ")
            .m_126130_(" S ")
            .m_126127_('C', ModItems.ENCHANTMENT_CRYSTAL.get())
            .m_126127_('S', Items.f_42398_)
            .m_126132_("has_enchantment_crystal", m_125977_(ModItems.ENCHANTMENT_CRYSTAL.get()))
            .m_176498_(writer);
        // The top row fills all three columns, so nothing is trimmed and the pickaxe needs the
        // full 3x3 table.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.TOOLS, ModItems.ENCHANTMENT_CRYSTAL_PICKAXE.get())
            .m_126130_("CCC")
            .m_126130_(" S ")
            .m_126130_(" S ")
            .m_126127_('C', ModItems.ENCHANTMENT_CRYSTAL.get())
            .m_126127_('S', Items.f_42398_)
            .m_126132_("has_enchantment_crystal", m_125977_(ModItems.ENCHANTMENT_CRYSTAL.get()))
            .m_176498_(writer);
    }

    /**
     * Uses the same namespace string that both model providers pass as their mod id. Recipes whose
     * result comes from the Items class are therefore saved under this namespace rather than the
     * result's own.
     */
    private static ResourceLocation modId(String path) {
        return new ResourceLocation("super_disenchanting_craft", path);
    }

    /**
     * Every unlock criterion above is built here by wrapping m_43199_ for a single item. Calls
     * inside this class resolve to this declaration. Each builder needs at least one criterion
     * before it saves, or saving throws.
     */
    protected static InventoryChangeTrigger.TriggerInstance m_125977_(ItemLike item) {
        return InventoryChangeTrigger.TriggerInstance.m_43199_(item);
    }
}
