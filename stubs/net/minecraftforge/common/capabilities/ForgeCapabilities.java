// Stand-in for Forge's ForgeCapabilities, written for this mod's calls.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

public final class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("IItemHandler");

    private ForgeCapabilities() {
    }
}
