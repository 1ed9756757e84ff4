// Stand-in for Forge's FMLEnvironment, written for this mod's calls: the loader sets the side.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The physical side the loader started as; null before it starts. */
    public static Dist dist;
}
