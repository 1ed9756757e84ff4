// Stand-in for Minecraft's SynchedEntityData, written for this mod's calls: the values an entity
// defines and sets; there is no network, so both sides of the stand-in read the same values.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: ids count up per class, after those of its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (ENTITY_ID_POOL.containsKey(clazz)) {
            id = ENTITY_ID_POOL.get(clazz) + 1;
        } else {
            int parent = 0;
            Class<?> c = clazz;
            while (c != Entity.class && c != null) {
                c = c.getSuperclass();
                if (ENTITY_ID_POOL.containsKey(c)) {
                    parent = ENTITY_ID_POOL.get(c) + 1;
                    break;
                }
            }
            id = parent;
        }
        ENTITY_ID_POOL.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    /** define. */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (values.containsKey(accessor.m_135015_())) {
            throw new IllegalArgumentException("Duplicate id value for " + accessor.m_135015_() + "!");
        }
        values.put(accessor.m_135015_(), value);
    }

    /** get. */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.m_135015_())) {
            throw new IllegalArgumentException("Requested unknown data id " + accessor.m_135015_() + " for " + entity);
        }
        return (T) values.get(accessor.m_135015_());
    }

    /** set. */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        m_135370_(accessor);
        values.put(accessor.m_135015_(), value);
    }

}
