package cn.ixvemex.superdisenchantingcraft;

import java.util.Set;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInLoader;

/** What the tests share: the mod started through the loader, one server, its players and mobs. */
public final class TestGame {
    private static MinecraftServer server;

    private TestGame() {
    }

    /** Starts the mod once for this test JVM (each test class has a JVM of its own). */
    public static void start(Dist dist, String... otherMods) {
        StandInLoader.start(dist, Set.of(otherMods));
    }

    public static MinecraftServer server() {
        if (server == null) {
            server = new MinecraftServer();
        }
        return server;
    }

    /** The overworld of the test server. */
    public static ServerLevel level() {
        return server().m_129783_();
    }

    /** A player standing at the origin of the overworld. */
    public static ServerPlayer player(String name) {
        return spawn(new ServerPlayer(level(), name), 0.5D, 64.0D, 0.5D);
    }

    /** Adds the entity to the overworld at the position. */
    public static <T extends Entity> T spawn(T entity, double x, double y, double z) {
        entity.m_6034_(x, y, z);
        level().m_7967_(entity);
        return entity;
    }

    /** Runs the server for that many ticks. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server().tick();
        }
    }
}
