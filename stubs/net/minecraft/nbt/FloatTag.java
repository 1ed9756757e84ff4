// Stand-in for Minecraft's FloatTag, written for this mod's calls.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    /** valueOf. */
    public static FloatTag m_128566_(float data) {
        // A new tag each call, even for zero, which the game shares as one tag.
        return new FloatTag(data);
    }

    @Override
    public byte m_7060_() {
        return TAG_FLOAT;
    }

    @Override
    public long m_7046_() {
        return (long) data;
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
        return data + "f";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FloatTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(data);
    }
}
