// Stand-in for Minecraft's ContainerSynchronizer, written for this mod's calls: where a server
// menu sends its slot, carried and data changes (the stand-in's NetworkHooks links it to the
// client's copy of the menu).
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    /** sendSlotChange. */
    void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack);

    /** sendCarriedChange. */
    void m_142529_(AbstractContainerMenu menu, ItemStack stack);

    /** sendDataChange. */
    void m_142145_(AbstractContainerMenu menu, int id, int value);
}
