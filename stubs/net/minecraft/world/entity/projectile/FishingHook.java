// Stand-in for Minecraft's FishingHook, written for this mod's calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A fishing bobber cast by a player. */
public class FishingHook extends Projectile {
    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        super(EntityType.f_20533_, level);
        this.m_5602_(player);
        this.m_6034_(player.m_20185_(), player.m_20188_(), player.m_20189_());
    }

    @Override
    protected void m_8097_() {
    }

    /** getPlayerOwner. */
    public Player m_37168_() {
        return m_19749_() instanceof Player player ? player : null;
    }
}
