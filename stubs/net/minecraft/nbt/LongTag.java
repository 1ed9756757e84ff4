// Stand-in for Minecraft's LongTag, written for this mod's calls.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        this.data = data;
    }

    /** valueOf. */
    public static LongTag m_128882_(long data) {
        // Always builds a new tag, while Minecraft's valueOf hands out cached instances for small
        // values.
        return new LongTag(data);
    }

    @Override
    public byte m_7060_() {
        return TAG_LONG;
    }

    @Override
    public long m_7046_() {
        return data;
    }

    @Override
    public int m_7047_() {
        return (int) data;
    }

    @Override
    public double m_7061_() {
        return data;
    }

    @Override
    public String m_7916_() {
        return data + "L";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(data);
    }
}
