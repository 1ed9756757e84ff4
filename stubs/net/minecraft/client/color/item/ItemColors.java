// Stand-in for Minecraft's ItemColors, written for this mod's calls.
package net.minecraft.client.color.item;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** The registered tint functions by item; an item without one is untinted (-1). */
public class ItemColors {
    private final Map<Item, ItemColor> colors = new IdentityHashMap<>();

    /** register. */
    public void m_92689_(ItemColor color, ItemLike... items) {
        for (ItemLike item : items) {
            colors.put(item.m_5456_(), color);
        }
    }

    /** getColor. */
    public int m_92676_(ItemStack stack, int tintIndex) {
        ItemColor color = colors.get(stack.m_41720_());
        return color == null ? -1 : color.m_92671_(stack, tintIndex);
    }
}
