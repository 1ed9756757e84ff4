/*
 * Generates blockstate and model files for two blocks. registerStatesAndModels builds each block
 * model from textures in the mod's block folder and hands it to simpleBlockWithItem, which writes
 * a single-variant blockstate and an item model that uses the same block model.
 */
package cn.ixvemex.superdisenchantingcraft.datagen;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;

import net.minecraft.data.PackOutput;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.common.data.ExistingFileHelper;

public class ModBlockStateProvider extends BlockStateProvider {
    public ModBlockStateProvider(PackOutput output, ExistingFileHelper helper) {
        super(output, "super_disenchanting_craft", helper);
    }

    @Override
    protected void registerStatesAndModels() {
        // Forge's cube takes down, up, then north, south, east and west, so top and bottom share
        // one texture and all four sides share another. The particle texture is then set to the
        // side texture.
        ModelFile barrelModel = models().cube(
            "disenchanting_barrel",
            modLoc("block/disenchanting_barrel_top_bottom"),
            modLoc("block/disenchanting_barrel_top_bottom"),
            modLoc("block/disenchanting_barrel_side"),
            modLoc("block/disenchanting_barrel_side"),
            modLoc("block/disenchanting_barrel_side"),
            modLoc("block/disenchanting_barrel_side")
        ).texture("particle", modLoc("block/disenchanting_barrel_side"));
        simpleBlockWithItem(ModBlocks.DISENCHANTING_BARREL.get(), barrelModel);

        // cubeAll puts this one texture on all six faces.
        ModelFile crystalBlockModel = models().cubeAll(
            "enchantment_crystal_block",
            modLoc("block/enchantment_crystal_block")
        );
        simpleBlockWithItem(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get(), crystalBlockModel);
    }
}
