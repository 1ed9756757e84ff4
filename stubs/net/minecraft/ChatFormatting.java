// Stand-in for Minecraft's ChatFormatting, written for this mod's calls.
package net.minecraft;

import javax.annotation.Nullable;

/**
 * Unlike Minecraft's enum, this one lacks BLACK, DARK_BLUE, DARK_GREEN, DARK_RED and most formats,
 * so the ordinals differ.
 */
public enum ChatFormatting {
    DARK_AQUA('3', 0x00AAAA),
    DARK_PURPLE('5', 0xAA00AA),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    BLUE('9', 0x5555FF),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF),
    ITALIC('o', null);

    private final char code;
    @Nullable
    private final Integer color;

    ChatFormatting(char code, @Nullable Integer color) {
        this.code = code;
        this.color = color;
    }

    /** getColor: the RGB value, null for formats. */
    @Nullable
    public Integer m_126665_() {
        return color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
