// Stand-in for Minecraft's EntityDataSerializer, written for this mod's calls.
package net.minecraft.network.syncher;

/** The kind of value a synched data entry holds; copy makes an independent value. */
public interface EntityDataSerializer<T> {
    /** copy. */
    T m_7020_(T value);
}
