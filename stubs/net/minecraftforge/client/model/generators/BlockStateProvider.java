// Stand-in for Forge's BlockStateProvider, written for this mod's calls: writes
// assets/<namespace>/blockstates/<block>.json plus the block and item models the subclass makes.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonObject;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BlockStateProvider implements DataProvider {
    private final Path assetsFolder;
    private final String modid;
    private final BlockModelProvider blockModels;
    private final ItemModelProvider itemModels;
    private final Map<ResourceLocation, JsonObject> blockStates = new LinkedHashMap<>();

    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper exFileHelper) {
        this.assetsFolder = output.getOutputFolder(PackOutput.Target.RESOURCE_PACK);
        this.modid = modid;
        this.blockModels = new BlockModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
        this.itemModels = new ItemModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
    }

    protected abstract void registerStatesAndModels();

    public BlockModelProvider models() {
        return blockModels;
    }

    public ItemModelProvider itemModels() {
        return itemModels;
    }

    public ResourceLocation modLoc(String name) {
        return new ResourceLocation(modid, name);
    }

    /** Every state of the block shows the model, and the block's item uses it as parent. */
    public void simpleBlockWithItem(Block block, ModelFile model) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        JsonObject variant = new JsonObject();
        variant.addProperty("model", model.getLocation().toString());
        JsonObject variants = new JsonObject();
        variants.add("", variant);
        JsonObject state = new JsonObject();
        state.add("variants", variants);
        if (blockStates.put(id, state) != null) {
            throw new IllegalArgumentException("Duplicate block state for " + id);
        }
        itemModels.getBuilder(id.toString()).parent(model);
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        blockModels.generatedModels.clear();
        itemModels.generatedModels.clear();
        blockStates.clear();
        registerStatesAndModels();
        blockStates.forEach((id, json) -> DataProvider.saveStable(output, json,
                assetsFolder.resolve(id.m_135827_()).resolve("blockstates").resolve(id.m_135815_() + ".json")));
        blockModels.generateAll(output);
        // The futures from the block-state saveStable calls and from blockModels.generateAll are
        // dropped here, so the result is only the item models' future. Forge's run returns
        // CompletableFuture.allOf over the block models, the item models and every block-state
        // save.
        return itemModels.generateAll(output);
    }

    @Override
    public String getName() {
        return "Block States: " + modid;
    }
}
