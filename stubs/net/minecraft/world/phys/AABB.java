// Stand-in for Minecraft's AABB, written for this mod's calls.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public class AABB {
    /** minX. */
    public final double f_82288_;
    /** minY. */
    public final double f_82289_;
    /** minZ. */
    public final double f_82290_;
    /** maxX. */
    public final double f_82291_;
    /** maxY. */
    public final double f_82292_;
    /** maxZ. */
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    /** The unit box of a block position. */
    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    /** inflate. */
    public AABB m_82400_(double d) {
        return m_82377_(d, d, d);
    }

    /** inflate. */
    public AABB m_82377_(double dx, double dy, double dz) {
        return new AABB(f_82288_ - dx, f_82289_ - dy, f_82290_ - dz, f_82291_ + dx, f_82292_ + dy, f_82293_ + dz);
    }

    /** move. */
    public AABB m_82386_(double dx, double dy, double dz) {
        return new AABB(f_82288_ + dx, f_82289_ + dy, f_82290_ + dz, f_82291_ + dx, f_82292_ + dy, f_82293_ + dz);
    }

    /** expandTowards. */
    public AABB m_82369_(Vec3 v) {
        return m_82363_(v.x, v.y, v.z);
    }

    /** expandTowards. */
    public AABB m_82363_(double dx, double dy, double dz) {
        return new AABB(f_82288_ + Math.min(0, dx), f_82289_ + Math.min(0, dy), f_82290_ + Math.min(0, dz),
                f_82291_ + Math.max(0, dx), f_82292_ + Math.max(0, dy), f_82293_ + Math.max(0, dz));
    }

    /** minmax: the smallest box holding both. */
    public AABB m_82367_(AABB o) {
        return new AABB(Math.min(f_82288_, o.f_82288_), Math.min(f_82289_, o.f_82289_), Math.min(f_82290_, o.f_82290_),
                Math.max(f_82291_, o.f_82291_), Math.max(f_82292_, o.f_82292_), Math.max(f_82293_, o.f_82293_));
    }

    /** intersects. */
    public boolean m_82381_(AABB o) {
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_ && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_
                && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }

    /** clip: where the segment from a to b first enters this box, if it does. */
    public Optional<Vec3> m_82371_(Vec3 a, Vec3 b) {
        // When a starts inside the box, t0 stays 0 and this stub returns a itself. Minecraft's
        // clip only counts a face crossed on the way in, so it returns empty in that case.
        double t0 = 0.0;
        double t1 = 1.0;
        double[] start = {a.x, a.y, a.z};
        double[] delta = {b.x - a.x, b.y - a.y, b.z - a.z};
        double[] min = {f_82288_, f_82289_, f_82290_};
        double[] max = {f_82291_, f_82292_, f_82293_};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(delta[i]) < 1.0E-12) {
                if (start[i] < min[i] || start[i] > max[i]) return Optional.empty();
                continue;
            }
            double ta = (min[i] - start[i]) / delta[i];
            double tb = (max[i] - start[i]) / delta[i];
            t0 = Math.max(t0, Math.min(ta, tb));
            t1 = Math.min(t1, Math.max(ta, tb));
            if (t0 > t1) return Optional.empty();
        }
        return Optional.of(a.m_165921_(b, t0));
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
