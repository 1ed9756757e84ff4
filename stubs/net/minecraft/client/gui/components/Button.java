// Stand-in for Minecraft's Button, written for this mod's calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A clickable box with a label: render keeps its face and centred label in the GuiGraphics. */
public class Button {
    private int x;
    private int y;
    /** width, height. */
    protected int f_93618_;
    protected int f_93619_;
    private final Component message;
    private final OnPress onPress;
    private Tooltip tooltip;
    /** active, visible. */
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
        this.onPress = onPress;
    }

    /** builder. */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** getX, getY. */
    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    /** setTooltip. */
    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /** onPress. */
    public void m_5691_() {
        onPress.m_93750_(this);
    }

    /** mouseClicked: a left click inside an active, visible button presses it. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || !f_93624_ || button != 0) {
            return false;
        }
        if (mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_) {
            m_5691_();
            return true;
        }
        return false;
    }

    /** render: the face as a rectangle and the label centred on it (white, grey when inactive). */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) {
            return;
        }
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, f_93623_ ? 0xFF6F6F6F : 0xFF2C2C2C);
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, message, x + f_93618_ / 2, y + (f_93619_ - 8) / 2,
                f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    @FunctionalInterface
    public interface OnPress {
        /** onPress. */
        void m_93750_(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds. */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build. */
        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
