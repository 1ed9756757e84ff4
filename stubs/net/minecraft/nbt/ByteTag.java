// Stand-in for Minecraft's ByteTag, written for this mod's calls.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    /** valueOf. */
    public static ByteTag m_128266_(byte data) {
        // A new tag each call; the game hands out cached shared tags per byte.
        return new ByteTag(data);
    }

    @Override
    public byte m_7060_() {
        return TAG_BYTE;
    }

    @Override
    public long m_7046_() {
        return data;
    }

    @Override
    public int m_7047_() {
        return data;
    }

    @Override
    public double m_7061_() {
        return data;
    }

    @Override
    public String m_7916_() {
        return data + "b";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        return Byte.hashCode(data);
    }
}
