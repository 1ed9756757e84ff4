// Stand-in for Minecraft's MapColor, written for this mod's calls: the map colours the mod's
// blocks use.
package net.minecraft.world.level.material;

public final class MapColor {
    /** A vanilla map colour (wood). */
    public static final MapColor f_283825_ = new MapColor(0x8F7748);
    /** A vanilla map colour (purple). */
    public static final MapColor f_283889_ = new MapColor(0x7F3FB2);
    private final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
