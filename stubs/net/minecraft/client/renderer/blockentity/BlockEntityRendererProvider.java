// Stand-in for Minecraft's BlockEntityRendererProvider, written for this mod's calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    /** create. */
    BlockEntityRenderer<T> m_173570_(Context context);

    /** What block entity renderers are built with; the stand-in needs nothing in it. */
    class Context {
        public Context() {
        }
    }
}
