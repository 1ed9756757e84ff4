// Stand-in for Minecraft's Screen, written for this mod's calls.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * A screen: Minecraft.setScreen (m_91152_) calls m_6575_ with the client and the window's scaled
 * size, which runs init (m_7856_); render (m_88315_) draws into a GuiGraphics; mouseClicked
 * (m_6375_) presses the button under the point.
 */
public abstract class Screen {
    /** title. */
    protected final Component f_96539_;
    /** minecraft. */
    protected Minecraft f_96541_;
    /** font. */
    protected Font f_96547_;
    /** width, height. */
    public int f_96543_;
    public int f_96544_;
    private final List<Button> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init(Minecraft, width, height): (re)builds the widgets for that size. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        renderables.clear();
        m_7856_();
    }

    /** init. */
    protected void m_7856_() {
    }

    /** addRenderableWidget. */
    protected <T extends Button> T m_142416_(T widget) {
        renderables.add(widget);
        return widget;
    }

    /** children: the widgets added by init, in order. */
    public List<Button> m_6702_() {
        return List.copyOf(renderables);
    }

    /** render: the widgets. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Button widget : renderables) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground: the dimming behind a screen is not kept (it is not the mod's drawing). */
    public void m_280273_(GuiGraphics graphics) {
    }

    /** mouseClicked: the first widget that takes the click. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (Button widget : List.copyOf(renderables)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    /** removed: called when another screen replaces this one. */
    public void m_7861_() {
    }

    /** hasShiftDown: left (340) or right (344) Shift held, as KeyboardHandler last saw it. */
    public static boolean m_96638_() {
        return InputConstants.m_84830_(0L, 340) || InputConstants.m_84830_(0L, 344);
    }

    public static boolean hasShiftDown() {
        return m_96638_();
    }
}
