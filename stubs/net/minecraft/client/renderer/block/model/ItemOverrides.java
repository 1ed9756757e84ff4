// Stand-in for Minecraft's ItemOverrides, written for this mod's calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Picks the model drawn for a stack; with no overrides it is the model itself. */
public class ItemOverrides {
    /** EMPTY. */
    public static final ItemOverrides f_111734_ = new ItemOverrides();

    protected ItemOverrides() {
    }

    /** resolve. */
    public BakedModel m_173464_(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return model;
    }
}
