// Stand-in for Minecraft's ItemColor, written for this mod's calls.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    /** getColor: the tint for a quad's tint index. */
    int m_92671_(ItemStack stack, int tintIndex);
}
