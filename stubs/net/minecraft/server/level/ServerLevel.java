// Stand-in for Minecraft's ServerLevel, written for this mod's calls: a level on the server side.
// Tests make one with new MinecraftServer().m_129783_() (the overworld) or
// new ServerLevel(server, dimension). Each tick posts LevelTickEvent START, advances the game time,
// ticks every entity, runs the block entity tickers, and posts LevelTickEvent END.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public RecipeManager m_7465_() {
        return server.m_129894_();
    }

    @Override
    public Scoreboard m_6188_() {
        return server.m_129896_();
    }

    /** tick: one game tick of this level. */
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this, hasTimeLeft));
        gameTime++;
        removeDiscardedEntities();
        for (Entity entity : liveEntities()) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
        removeDiscardedEntities();
        tickBlockEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this, hasTimeLeft));
    }

    /** One game tick of this level, with time to spare (for tests and runs). */
    public void tick() {
        m_8793_(() -> true);
    }

    /** getEntity: by UUID. */
    @Nullable
    public Entity m_8791_(UUID uuid) {
        for (Entity entity : liveEntities()) {
            if (entity.m_20148_().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    /** getAllEntities. */
    public Iterable<Entity> m_8583_() {
        return liveEntities();
    }

    /** players. */
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** A particle burst sendParticles was asked to send (kept for reading back, like a draw call). */
    public record SentParticles(ParticleOptions particle, double x, double y, double z, int count) {
    }

    private final List<SentParticles> sentParticles = new ArrayList<>();

    /** Stand-in: the particle bursts sent so far, oldest first (clear it to start afresh). */
    public List<SentParticles> getStandInSentParticles() {
        return sentParticles;
    }

    /** sendParticles: particles are not rebuilt (only kept); returns how many players within 32 blocks would be sent them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticles(particle, x, y, z, count));
        int receivers = 0;
        for (ServerPlayer player : m_6907_()) {
            if (player.m_20275_(x, y, z) < 1024.0) {
                receivers++;
            }
        }
        return receivers;
    }
}
