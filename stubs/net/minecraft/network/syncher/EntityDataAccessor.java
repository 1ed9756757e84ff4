// Stand-in for Minecraft's EntityDataAccessor, written for this mod's calls.
package net.minecraft.network.syncher;

/** The id and serializer of one synched data entry. */
public class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    /** getId. */
    public int m_135015_() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof EntityDataAccessor<?> other && id == other.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
