// Stand-in for Minecraft's ShortTag, written for this mod's calls.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) {
        this.data = data;
    }

    /** valueOf. */
    public static ShortTag m_129258_(short data) {
        // Always builds a new tag, while Minecraft's valueOf hands out cached instances for small
        // values.
        return new ShortTag(data);
    }

    @Override
    public byte m_7060_() {
        return TAG_SHORT;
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
        return data + "s";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ShortTag other && other.data == data;
    }

    @Override
    public int hashCode() {
        return Short.hashCode(data);
    }
}
