// Stand-in for Forge's PacketDistributor, written for this mod's calls.
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PacketDistributor<T> {
    /**
     * The entity itself (when a player) and every player tracking it; the stand-in does not load
     * chunks, so every player in the entity's level tracks it.
     */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>("tracking_entity_and_self",
            entity -> player -> player == entity || player.m_9236_() == entity.m_9236_());
    /** Players in the point's dimension closer than its radius, except the excluded one. */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>("near", point -> player -> {
        if (player == point.excluded || !player.m_9236_().m_46472_().equals(point.dim)) {
            return false;
        }
        double dx = point.x - player.m_20185_();
        double dy = point.y - player.m_20186_();
        double dz = point.z - player.m_20189_();
        return dx * dx + dy * dy + dz * dz < point.r2 * point.r2;
    });

    private final String name;
    private final Function<T, Predicate<ServerPlayer>> recipients;

    private PacketDistributor(String name, Function<T, Predicate<ServerPlayer>> recipients) {
        this.name = name;
        this.recipients = recipients;
    }

    public PacketTarget with(Supplier<T> input) {
        T value = input.get();
        return new PacketTarget(name + "(" + value + ")", recipients.apply(value));
    }

    /** Where a client-bound message goes; reaches(player) tells whether that player receives it. */
    public static final class PacketTarget {
        private final String description;
        private final Predicate<ServerPlayer> reaches;

        public PacketTarget(String description, Predicate<ServerPlayer> reaches) {
            this.description = description;
            this.reaches = reaches;
        }

        public boolean reaches(ServerPlayer player) {
            return reaches.test(player);
        }

        @Override
        public String toString() {
            return description;
        }
    }

    public static final class TargetPoint {
        @Nullable
        public final ServerPlayer excluded;
        public final double x;
        public final double y;
        public final double z;
        /** The radius (Forge compares the squared distance with r2 * r2). */
        public final double r2;
        public final ResourceKey<Level> dim;

        public TargetPoint(@Nullable ServerPlayer excluded, double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.excluded = excluded;
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this(null, x, y, z, r2, dim);
        }

        @Override
        public String toString() {
            return x + ", " + y + ", " + z + " r " + r2 + " in " + dim;
        }
    }
}
