// Stand-in for Minecraft's DoubleTag, written for this mod's calls.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    /** valueOf. */
    public static DoubleTag m_128500_(double data) {
        // A new tag each call, even for zero, which the game shares as one tag.
        return new DoubleTag(data);
    }

    @Override
    public byte m_7060_() {
        return TAG_DOUBLE;
    }

    @Override
    public long m_7046_() {
        return (long) Math.floor(data);
    }

    @Override
    public int m_7047_() {
        return (int) Math.floor(data);
    }

    @Override
    public double m_7061_() {
        return data;
    }

    @Override
    public String m_7916_() {
        return data + "d";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DoubleTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(data);
    }
}
