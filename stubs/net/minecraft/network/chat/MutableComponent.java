// Stand-in for Minecraft's MutableComponent, written for this mod's calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    /** create. */
    public static MutableComponent m_237204_(ComponentContents contents) {
        return new MutableComponent(contents);
    }

    @Override
    public ComponentContents m_214077_() {
        return contents;
    }

    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    /** setStyle. */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    /** append. */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append(String). */
    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    /** withStyle(ChatFormatting). */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        this.style = style.m_131157_(formatting);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        return m_130940_(formatting);
    }

    /** withStyle(ChatFormatting...). */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        this.style = style.m_131152_(formats);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent other && contents.equals(other.contents)
                && style.equals(other.style) && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contents, style, siblings);
    }

    @Override
    public String toString() {
        return "MutableComponent{" + contents + ", style=" + style + ", siblings=" + siblings + "}";
    }
}
