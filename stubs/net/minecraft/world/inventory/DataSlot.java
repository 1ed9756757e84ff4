// Stand-in for Minecraft's DataSlot, written for this mod's calls.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    /** prevValue: the value last reported by checkAndClearUpdateFlag. */
    private int f_39400_;

    /** standalone: a data slot holding its own int. */
    public static DataSlot m_39401_() {
        return new DataSlot() {
            private int value;

            @Override
            public int m_6501_() {
                return value;
            }

            @Override
            public void m_6422_(int value) {
                this.value = value;
            }
        };
    }

    /** get. */
    public abstract int m_6501_();

    /** set. */
    public abstract void m_6422_(int value);

    /** checkAndClearUpdateFlag: true when the value changed since the last check. */
    public boolean m_39409_() {
        int current = m_6501_();
        boolean changed = current != f_39400_;
        f_39400_ = current;
        return changed;
    }
}
