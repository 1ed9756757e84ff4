// Stand-in for Minecraft's Vec3, written for this mod's calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import org.joml.Vector3f;

public class Vec3 {
    /** ZERO. */
    public static final Vec3 f_82478_ = new Vec3(0.0, 0.0, 0.0);
    /** x. */
    public final double f_82479_;
    /** y. */
    public final double f_82480_;
    /** z. */
    public final double f_82481_;
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3(Vector3f v) {
        this(v.x(), v.y(), v.z());
    }

    /** atCenterOf. */
    public static Vec3 m_82512_(BlockPos pos) {
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
    }

    /** add. */
    public Vec3 m_82520_(double dx, double dy, double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    public Vec3 add(double dx, double dy, double dz) {
        return m_82520_(dx, dy, dz);
    }

    /** add. */
    public Vec3 m_82549_(Vec3 o) {
        return m_82520_(o.x, o.y, o.z);
    }

    public Vec3 add(Vec3 o) {
        return m_82549_(o);
    }

    /** subtract. */
    public Vec3 m_82546_(Vec3 o) {
        return m_82520_(-o.x, -o.y, -o.z);
    }

    public Vec3 subtract(Vec3 o) {
        return m_82546_(o);
    }

    /** scale. */
    public Vec3 m_82490_(double f) {
        return new Vec3(x * f, y * f, z * f);
    }

    public Vec3 scale(double f) {
        return m_82490_(f);
    }

    /** normalize: the zero vector stays zero. */
    public Vec3 m_82541_() {
        double len = Math.sqrt(x * x + y * y + z * z);
        return len < 1.0E-4 ? f_82478_ : new Vec3(x / len, y / len, z / len);
    }

    public Vec3 normalize() {
        return m_82541_();
    }

    /** dot. */
    public double m_82526_(Vec3 o) {
        return x * o.x + y * o.y + z * o.z;
    }

    /** cross. */
    public Vec3 m_82537_(Vec3 o) {
        return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x);
    }

    /** length. */
    public double m_82553_() {
        return Math.sqrt(m_82556_());
    }

    public double length() {
        return m_82553_();
    }

    /** lengthSqr. */
    public double m_82556_() {
        return x * x + y * y + z * z;
    }

    /** distanceTo. */
    public double m_82554_(Vec3 o) {
        return Math.sqrt(m_82557_(o));
    }

    /** distanceToSqr. */
    public double m_82557_(Vec3 o) {
        double dx = o.x - x;
        double dy = o.y - y;
        double dz = o.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** lerp. */
    public Vec3 m_165921_(Vec3 to, double t) {
        return new Vec3(x + (to.x - x) * t, y + (to.y - y) * t, z + (to.z - z) * t);
    }

    /** toVector3f. */
    public Vector3f m_252839_() {
        return new Vector3f((float) x, (float) y, (float) z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
