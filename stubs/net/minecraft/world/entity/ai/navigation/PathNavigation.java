// Stand-in for Minecraft's PathNavigation, written for this mod's calls: pathfinding is not
// rebuilt, so a request to move finds no path.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

public class PathNavigation {
    protected final Mob f_26494_;

    public PathNavigation(Mob mob) {
        this.f_26494_ = mob;
    }

    /** moveTo(x, y, z, speed): no path is found in the stand-in. */
    public boolean m_26519_(double x, double y, double z, double speed) {
        return false;
    }

    /** stop. */
    public void m_26573_() {
    }

}
