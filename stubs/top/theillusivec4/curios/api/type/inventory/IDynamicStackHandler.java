// Stand-in for Curios' IDynamicStackHandler, written for this mod's calls.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

/** The stacks of one slot type, with the stack each slot held at the last check. */
public interface IDynamicStackHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Sets the stack as is, without asking the curio. */
    void setStackInSlot(int slot, ItemStack stack);

    /** True when the stack is a curio whose canEquip accepts this slot. */
    boolean isItemValid(int slot, ItemStack stack);

    /** Equips one item of the stack into an empty slot if isItemValid; returns what is left. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    ItemStack getPreviousStackInSlot(int slot);

    void setPreviousStackInSlot(int slot, ItemStack stack);
}
