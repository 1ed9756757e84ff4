// Stand-in for Minecraft's Style, written for this mod's calls: colour and italic.
package net.minecraft.network.chat;

import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

public final class Style {
    /** EMPTY. */
    public static final Style f_131099_ = new Style(null, null);

    @Nullable
    private final TextColor color;
    @Nullable
    private final Boolean italic;

    private Style(@Nullable TextColor color, @Nullable Boolean italic) {
        this.color = color;
        this.italic = italic;
    }

    /** getColor. */
    @Nullable
    public TextColor m_131135_() {
        return color;
    }

    /** applyFormat. */
    public Style m_131157_(ChatFormatting formatting) {
        if (formatting == ChatFormatting.ITALIC) return new Style(color, true);
        // Any format other than italic replaces the colour. Bold therefore gives a null colour
        // here, and RESET keeps italic. Minecraft sets such formats as their own flags and returns
        // EMPTY for RESET.
        return new Style(TextColor.m_131270_(formatting), italic);
    }

    /** applyFormats. */
    public Style m_131152_(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting formatting : formats) {
            style = style.m_131157_(formatting);
        }
        return style;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style other && Objects.equals(color, other.color) && Objects.equals(italic, other.italic);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, italic);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", italic=" + italic + "}";
    }
}
