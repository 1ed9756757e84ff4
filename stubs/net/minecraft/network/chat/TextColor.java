// Stand-in for Minecraft's TextColor, written for this mod's calls.
package net.minecraft.network.chat;

import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    @Nullable
    private final String name;

    private TextColor(int value, @Nullable String name) {
        this.value = value;
        this.name = name;
    }

    /** fromLegacyFormat: null for formats that are not colours. */
    @Nullable
    public static TextColor m_131270_(ChatFormatting formatting) {
        Integer color = formatting.m_126665_();
        // Builds a new instance on every call, while Minecraft returns one shared instance per
        // colour format.
        return color == null ? null : new TextColor(color, formatting.name().toLowerCase(java.util.Locale.ROOT));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor other && value == other.value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return name != null ? name : String.format("#%06X", value);
    }
}
