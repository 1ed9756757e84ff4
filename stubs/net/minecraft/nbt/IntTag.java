// Stand-in for Minecraft's IntTag, written for this mod's calls.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    /** valueOf. */
    public static IntTag m_128679_(int data) {
        // A new tag each call; the game returns cached shared tags for small values.
        return new IntTag(data);
    }

    @Override
    public byte m_7060_() {
        return TAG_INT;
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
        return data + "";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(data);
    }
}
