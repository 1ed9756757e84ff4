// Stand-in for Minecraft's EntityRendererProvider, written for this mod's calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** create. */
    EntityRenderer<T> m_174009_(Context context);

    /** What entity renderers are built with; the stand-in's renderers need nothing in it. */
    class Context {
        public Context() {
        }
    }
}
