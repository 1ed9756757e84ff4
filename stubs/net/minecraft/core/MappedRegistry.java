// Stand-in for Minecraft's MappedRegistry, written for this mod's calls. One object serves as the
// vanilla Registry and as Forge's IForgeRegistry of the same content.
package net.minecraft.core;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

public class MappedRegistry<T> implements Registry<T>, IForgeRegistry<T> {
    private static final Map<ResourceKey<?>, MappedRegistry<?>> ALL = new LinkedHashMap<>();
    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceLocation, T> byName = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<Registry<T>> key) {
        this.key = key;
        ALL.put(key, this);
    }

    /** Every registry made so far, in the order they were made. */
    public static Collection<MappedRegistry<?>> all() {
        return Collections.unmodifiableCollection(ALL.values());
    }

    @SuppressWarnings("unchecked")
    public static <T> MappedRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (MappedRegistry<T>) ALL.get(key);
    }

    /**
     * Nothing freezes this registry, so entries are accepted at any time; Minecraft's
     * MappedRegistry throws on registration once it is frozen.
     */
    public T register(ResourceLocation name, T value) {
        if (byName.containsKey(name)) {
            throw new IllegalStateException("Duplicate registration " + name + " in " + key);
        }
        byName.put(name, value);
        byValue.put(value, name);
        holders.put(name, new Holder.Reference<>(ResourceKey.m_135785_(key, name), value));
        return value;
    }

    @Override
    public ResourceKey<Registry<T>> getRegistryKey() {
        return key;
    }

    @Override
    public boolean containsKey(ResourceLocation name) {
        return byName.containsKey(name);
    }

    @Override
    public T getValue(ResourceLocation name) {
        return byName.get(name);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    @Override
    public Collection<T> getValues() {
        return Collections.unmodifiableCollection(byName.values());
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        return getKey(value);
    }

    @Override
    public T m_7745_(ResourceLocation name) {
        return name == null ? null : getValue(name);
    }

    @Override
    public Holder.Reference<T> m_246971_(ResourceKey<T> entry) {
        Holder.Reference<T> holder = holders.get(entry.m_135782_());
        if (holder == null) {
            throw new IllegalStateException("Missing key in " + key + ": " + entry);
        }
        return holder;
    }

    @Override
    public Iterator<T> iterator() {
        return getValues().iterator();
    }
}
