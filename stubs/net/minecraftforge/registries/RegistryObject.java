// Stand-in for Forge's RegistryObject, written for this mod's calls: resolves its name in its
// registry each time it is asked.
package net.minecraftforge.registries;

import java.util.NoSuchElementException;
import java.util.function.Supplier;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;

    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    /** A reference to an entry that may never be registered; test isPresent() before get(). */
    public static <T, U extends T> RegistryObject<U> createOptional(ResourceLocation name,
            ResourceKey<? extends Registry<T>> registryKey, String modid) {
        return new RegistryObject<>(name, registryKey);
    }

    @SuppressWarnings("unchecked")
    private T lookup() {
        MappedRegistry<?> registry = MappedRegistry.byKey((ResourceKey) registryKey);
        return registry == null ? null : (T) registry.getValue(name);
    }

    @Override
    public T get() {
        T value = lookup();
        if (value == null) {
            throw new NoSuchElementException("Registry Object not present: " + name);
        }
        return value;
    }

    public boolean isPresent() {
        return lookup() != null;
    }

    public ResourceLocation getId() {
        return name;
    }
}
