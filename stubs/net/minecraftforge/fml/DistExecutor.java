// Stand-in for Forge's DistExecutor, written for this mod's calls.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class DistExecutor {
    private DistExecutor() {
    }

    /** Runs the supplied code only when the loader started as that side. */
    public static void unsafeRunWhenOn(Dist side, Supplier<Runnable> toRun) {
        if (side == FMLEnvironment.dist) {
            toRun.get().run();
        }
    }
}
