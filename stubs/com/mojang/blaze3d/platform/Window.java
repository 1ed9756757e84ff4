// Stand-in for Mojang's Window, written for this mod's calls.
package com.mojang.blaze3d.platform;

/** No real window: a framebuffer size and a GUI scale from which the scaled size is computed. */
public final class Window {
    private int framebufferWidth;
    private int framebufferHeight;
    private double guiScale;

    public Window(int framebufferWidth, int framebufferHeight, double guiScale) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        this.guiScale = guiScale;
    }

    /** Stand-in for the window being resized. */
    public void resize(int framebufferWidth, int framebufferHeight) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
    }

    /** getGuiScaledWidth: the framebuffer width over the GUI scale, rounded up. */
    public int m_85445_() {
        return scaled(framebufferWidth);
    }

    /** getGuiScaledHeight. */
    public int m_85446_() {
        return scaled(framebufferHeight);
    }

    private int scaled(int size) {
        int whole = (int) (size / guiScale);
        return size / guiScale > whole ? whole + 1 : whole;
    }
}
