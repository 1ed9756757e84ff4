// Stand-in for Minecraft's StringTag, written for this mod's calls.
package net.minecraft.nbt;

import java.util.Objects;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = Objects.requireNonNull(data, "Null string not allowed");
    }

    /** valueOf. */
    public static StringTag m_129297_(String data) {
        return new StringTag(data);
    }

    @Override
    public byte m_7060_() {
        return TAG_STRING;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag other && data.equals(other.data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        // Always wraps the text in double quotes. Minecraft's quoting switches to single quotes
        // when the first quote mark in the text is a double quote.
        return '"' + data.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
