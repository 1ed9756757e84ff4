// Stand-in for Minecraft's MenuProvider, written for this mod's calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

/**
 * The mod's providers override either the SRG or the official name of each member, so each name
 * delegates to the other; an implementation overrides one of the two.
 */
public interface MenuProvider extends MenuConstructor {
    /** getDisplayName. */
    default Component m_5446_() {
        return getDisplayName();
    }

    default Component getDisplayName() {
        return m_5446_();
    }

    /** createMenu. */
    @Override
    default AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return createMenu(containerId, inventory, player);
    }

    default AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return m_7208_(containerId, inventory, player);
    }
}
