// Stand-in for Minecraft's MenuScreens, written for this mod's calls.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Screen factories by menu type. When the client gets a menu (NetworkHooks.openScreen's client
 * half), m_96201_ / openScreen builds the registered screen for it and shows it with
 * Minecraft.setScreen.
 */
public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /** register. A second client start in the same JVM replaces the factory rather than failing. */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type,
                                                                                 ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    /** Forge's getScreenFactory: the factory registered for the menu type, if any. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Optional<ScreenConstructor<T, ?>> getScreenFactory(
            MenuType<T> type, Minecraft minecraft, int containerId, Component title) {
        return Optional.ofNullable((ScreenConstructor<T, ?>) SCREENS.get(type));
    }

    /**
     * Opens the screen registered for a client menu already built (e.g. from the server's extra
     * data): the local player's containerMenu becomes the menu, the screen is made with the local
     * player's inventory and shown with setScreen. Returns the screen, or null (with the menu left
     * alone) when the menu's type has no screen, as the game logs and ignores it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Screen openScreen(T menu, Component title) {
        Minecraft minecraft = Minecraft.m_91087_();
        ScreenConstructor<T, ?> factory = (ScreenConstructor<T, ?>) SCREENS.get(menu.m_6772_());
        if (factory == null || minecraft.f_91074_ == null) {
            return null;
        }
        Inventory inventory = minecraft.f_91074_.m_150109_();
        Screen screen = factory.m_96214_(menu, inventory, title);
        minecraft.f_91074_.f_36096_ = menu;
        minecraft.m_91152_(screen);
        return screen;
    }

    /** create (from an open-screen packet): a menu of the type without extra data, then its screen. */
    public static <T extends AbstractContainerMenu> Screen m_96201_(MenuType<T> type, Minecraft minecraft,
                                                                   int containerId, Component title) {
        if (minecraft.f_91074_ == null) {
            return null;
        }
        return openScreen(type.m_39985_(containerId, minecraft.f_91074_.m_150109_()), title);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        /** create. */
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
