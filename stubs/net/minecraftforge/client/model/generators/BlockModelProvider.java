// Stand-in for Forge's BlockModelProvider, written for this mod's calls: block models under
// models/block/.
package net.minecraftforge.client.model.generators;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class BlockModelProvider extends ModelProvider<BlockModelBuilder> {
    public BlockModelProvider(PackOutput output, String modid, ExistingFileHelper existingFileHelper) {
        super(output, modid, "block", BlockModelBuilder::new, existingFileHelper);
    }

    /** A block/cube model with one texture per face. */
    public BlockModelBuilder cube(String name, ResourceLocation down, ResourceLocation up, ResourceLocation north,
            ResourceLocation south, ResourceLocation east, ResourceLocation west) {
        return withExistingParent(name, mcLoc("block/cube"))
                .texture("down", down)
                .texture("up", up)
                .texture("north", north)
                .texture("south", south)
                .texture("east", east)
                .texture("west", west);
    }

    /** A block/cube_all model: one texture on all six faces. */
    public BlockModelBuilder cubeAll(String name, ResourceLocation texture) {
        return withExistingParent(name, mcLoc("block/cube_all")).texture("all", texture);
    }

    @Override
    public String getName() {
        return "Block Models: " + modid;
    }
}
