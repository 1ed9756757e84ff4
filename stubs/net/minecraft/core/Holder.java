// Stand-in for Minecraft's Holder, written for this mod's calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.StandInTags;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    /** value. */
    T m_203334_();

    /** unwrapKey: the registry key, for a holder that is a registry entry. */
    Optional<ResourceKey<T>> m_203543_();

    /** is: whether this holder is the registry entry of that key. */
    default boolean m_203565_(ResourceKey<T> key) {
        return m_203543_().map(key::equals).orElse(false);
    }

    /** is: whether this registry entry carries the tag. */
    default boolean m_203656_(TagKey<T> tag) {
        return m_203543_().map(key -> StandInTags.contains(tag, key.m_135782_())).orElse(false);
    }

    /** direct: a holder of a value outside any registry. */
    static <T> Holder<T> m_205709_(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.empty();
        }
    }

    /** A registry entry: its key and its value. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
