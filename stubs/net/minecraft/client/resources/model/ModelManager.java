// Stand-in for Minecraft's ModelManager, written for this mod's calls: the baked models by id.
// Nothing is loaded from model files: each registered item gets a model with no quads under its
// "inventory" id, and ModelEvent.ModifyBakingResult may replace them.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public class ModelManager {
    private static final BakedModel MISSING = model();
    private final Map<ResourceLocation, BakedModel> bakedRegistry = new HashMap<>();

    /** Bakes a plain model for every registered item; returns the map the baking result event edits. */
    public Map<ResourceLocation, BakedModel> bake() {
        bakedRegistry.clear();
        for (Item item : ForgeRegistries.ITEMS) {
            bakedRegistry.put(new ModelResourceLocation(ForgeRegistries.ITEMS.getKey(item), "inventory"), model());
        }
        return bakedRegistry;
    }

    /** getModel: the missing model when nothing was baked under the id. */
    public BakedModel m_119422_(ModelResourceLocation id) {
        return bakedRegistry.getOrDefault(id, MISSING);
    }

    private static BakedModel model() {
        return new BakedModel() {
            @Override
            public List<net.minecraft.client.renderer.block.model.BakedQuad> m_213637_(
                    net.minecraft.world.level.block.state.BlockState state, net.minecraft.core.Direction side,
                    net.minecraft.util.RandomSource random) {
                return List.of();
            }

            @Override
            public ItemOverrides m_7343_() {
                return ItemOverrides.f_111734_;
            }
        };
    }
}
