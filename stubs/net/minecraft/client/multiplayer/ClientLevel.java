// Stand-in for Minecraft's ClientLevel, written for this mod's calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The client's copy of a level (isClientSide true): entities are added to it as the client
 * learns of them, particles added to it go to the client's particle engine, and its game time
 * advances once per client tick (Minecraft.m_91398_).
 */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    /** tick: one client tick of this level, its game time advancing (entities are not ticked here). */
    public void tick() {
        gameTime++;
    }

    /** addPlayer. */
    public void m_104630_(int id, Player player) {
        m_104627_(id, player);
    }

    /** addEntity: the entity the server sent under that network id (any other with the id goes). */
    public void m_104627_(int id, Entity entity) {
        Entity old = m_6815_(id);
        if (old != null && old != entity) {
            old.m_146870_();
            removeDiscardedEntities();
        }
        m_7967_(entity);
    }

    /** addParticle: a particle of this level added to the client's particle engine. */
    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Minecraft.m_91087_().f_91061_.m_107344_(new Particle(this, options, x, y, z, xd, yd, zd));
    }
}
