// Stand-in for Minecraft's GuiGraphics, written for this mod's calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.joml.Vector3f;

/**
 * Nothing is drawn: every fill and string is kept, in call order, at the screen position the
 * current pose puts it (so labels drawn inside a container screen's translated pose come out at
 * leftPos/topPos plus their offset). A test reads texts(), rects() or drawn().
 */
public class GuiGraphics {
    public sealed interface Drawn permits Text, Rect {
    }

    /** A string: the component drawn (a literal one for plain strings), its text, position, colour. */
    public record Text(Component component, String text, int x, int y, int color, boolean shadow) implements Drawn {
    }

    /** A filled rectangle from (x1, y1) inclusive to (x2, y2) exclusive, as fill takes it. */
    public record Rect(int x1, int y1, int x2, int y2, int color) implements Drawn {
    }

    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();

    /** pose. */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill: corners in either order, as the game swaps them. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        int[] a = at(Math.min(x1, x2), Math.min(y1, y2));
        int[] b = at(Math.max(x1, x2), Math.max(y1, y2));
        drawn.add(new Rect(a[0], a[1], b[0], b[1], color));
    }

    /** drawString(Font, String, x, y, color), with shadow. */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return text(font, Component.m_237113_(text), x, y, color, true);
    }

    /** drawString(Font, Component, x, y, color), with shadow. */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return text(font, text, x, y, color, true);
    }

    /** drawString(Font, Component, x, y, color, shadow). */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return text(font, text, x, y, color, shadow);
    }

    /** drawCenteredString. */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.m_92852_(text) / 2, y, color, true);
    }

    private int text(Font font, Component component, int x, int y, int color, boolean shadow) {
        int[] p = at(x, y);
        String string = component.getString();
        drawn.add(new Text(component, string, p[0], p[1], color, shadow));
        return x + font.m_92895_(string) + (shadow ? 1 : 0);
    }

    private int[] at(int x, int y) {
        Vector3f v = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0.0F));
        return new int[]{Math.round(v.x()), Math.round(v.y())};
    }

    /** Everything kept, in call order. */
    public List<Drawn> drawn() {
        return List.copyOf(drawn);
    }

    public List<Text> texts() {
        return drawn.stream().filter(Text.class::isInstance).map(Text.class::cast).toList();
    }

    public List<Rect> rects() {
        return drawn.stream().filter(Rect.class::isInstance).map(Rect.class::cast).toList();
    }
}
