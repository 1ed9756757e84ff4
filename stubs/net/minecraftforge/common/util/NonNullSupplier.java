// Stand-in for Forge's NonNullSupplier, written for this mod's calls.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullSupplier<T> {
    T get();
}
