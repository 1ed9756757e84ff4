// Stand-in for Forge's ModelData, written for this mod's calls.
package net.minecraftforge.client.model.data;

/** Extra per-block data handed to getQuads; the mod keeps none. */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
