// Stand-in for Forge's LazyOptional, written for this mod's calls.
package net.minecraftforge.common.util;

import java.util.Optional;
import javax.annotation.Nullable;

/** A capability value resolved on first use; invalidate() empties it for good. */
public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    @Nullable
    private final NonNullSupplier<T> supplier;
    @Nullable
    private T resolved;
    private boolean valid = true;

    private LazyOptional(@Nullable NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(@Nullable NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    /**
     * This stub resolves without a lock. Forge's LazyOptional resolves under a lock, so its
     * supplier runs only once across threads.
     */
    @Nullable
    private T value() {
        if (supplier == null || !valid) {
            return null;
        }
        if (resolved == null) {
            resolved = supplier.get();
            if (resolved == null) {
                throw new IllegalStateException("Supplier should not return null value");
            }
        }
        return resolved;
    }

    public boolean isPresent() {
        return value() != null;
    }

    /** The value, if present and not invalidated. */
    public Optional<T> resolve() {
        return Optional.ofNullable(value());
    }

    public T orElse(T other) {
        T value = value();
        return value != null ? value : other;
    }

    /**
     * This stub only clears the flag. Forge's invalidate also calls the listeners added with
     * addListener, which this stub does not have.
     */
    public void invalidate() {
        if (this != EMPTY) {
            valid = false;
        }
    }
}
