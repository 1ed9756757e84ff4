// Stand-in for Forge's DistExecutor, written for this mod's calls.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    /** The side the stand-in loader started as; null before it starts. */
    @Nullable
    private static Dist dist;

    private DistExecutor() {
    }

    /** Stand-in: the loader tells which side it started as. */
    public static void standInSetDist(Dist side) {
        dist = side;
    }

    /** Stand-in: the side the loader started as, or null before it starts. */
    @Nullable
    public static Dist standInDist() {
        return dist;
    }

    /** Runs the supplied code only when the loader started as that side. */
    public static void unsafeRunWhenOn(Dist side, Supplier<Runnable> toRun) {
        if (side == dist) {
            toRun.get().run();
        }
    }
}
