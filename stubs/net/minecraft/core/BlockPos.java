// Stand-in for Minecraft's BlockPos, written for this mod's calls: an immutable block position.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;

public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** containing: the block holding the point. */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** containing. */
    public static BlockPos m_274446_(Vec3 pos) {
        return m_274561_(pos.x, pos.y, pos.z);
    }

    /** betweenClosed: every position of the box spanned by the two corners, both included. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        List<BlockPos> all = new ArrayList<>();
        for (int px = Math.min(a.x, b.x); px <= Math.max(a.x, b.x); px++) {
            for (int py = Math.min(a.y, b.y); py <= Math.max(a.y, b.y); py++) {
                for (int pz = Math.min(a.z, b.z); pz <= Math.max(a.z, b.z); pz++) {
                    all.add(new BlockPos(px, py, pz));
                }
            }
        }
        return all;
    }

    /** asLong: x in the top 26 bits, z in the next 26, y in the low 12, as the game packs it. */
    public long m_121878_() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    /** of: the position packed by asLong. */
    public static BlockPos m_122022_(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    /** getX. */
    public int m_123341_() {
        return x;
    }

    public int getX() {
        return x;
    }

    /** getY. */
    public int m_123342_() {
        return y;
    }

    public int getY() {
        return y;
    }

    /** getZ. */
    public int m_123343_() {
        return z;
    }

    public int getZ() {
        return z;
    }

    /** offset. */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    /** above. */
    public BlockPos m_7494_() {
        return m_6630_(1);
    }

    public BlockPos above() {
        return m_7494_();
    }

    /** above. */
    public BlockPos m_6630_(int n) {
        return m_7918_(0, n, 0);
    }

    /** below. */
    public BlockPos m_7495_() {
        return m_7918_(0, -1, 0);
    }

    public BlockPos below() {
        return m_7495_();
    }

    /** relative. */
    public BlockPos m_121945_(Direction dir) {
        return m_7918_(dir.m_122429_(), dir.m_122430_(), dir.m_122431_());
    }

    /** relative: n steps in the direction. */
    public BlockPos m_5484_(Direction dir, int n) {
        return m_7918_(dir.m_122429_() * n, dir.m_122430_() * n, dir.m_122431_() * n);
    }

    public BlockPos relative(Direction dir) {
        return m_121945_(dir);
    }

    /** getCenter. */
    public Vec3 m_252807_() {
        return Vec3.m_82512_(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
