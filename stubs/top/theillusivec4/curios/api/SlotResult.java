// Stand-in for Curios' SlotResult, written for this mod's calls.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

/** A worn stack (the live stack, not a copy) and the slot that holds it. */
public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
