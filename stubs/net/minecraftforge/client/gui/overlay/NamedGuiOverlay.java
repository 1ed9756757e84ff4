// Stand-in for Forge's NamedGuiOverlay, written for this mod's calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** One HUD overlay by its id; the HUD posts RenderGuiOverlayEvent once for each. */
public record NamedGuiOverlay(ResourceLocation id) {
}
