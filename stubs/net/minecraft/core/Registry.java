// Stand-in for Minecraft's Registry, written for this mod's calls.
package net.minecraft.core;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** getKey. */
    @Nullable
    ResourceLocation m_7981_(T value);

    /** get. */
    @Nullable
    T m_7745_(@Nullable ResourceLocation name);

    /** getHolderOrThrow: throws when nothing is registered under the key. */
    Holder.Reference<T> m_246971_(ResourceKey<T> key);
}
