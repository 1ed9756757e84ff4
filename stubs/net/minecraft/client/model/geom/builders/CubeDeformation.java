// Stand-in for Minecraft's CubeDeformation, written for this mod's calls.
package net.minecraft.client.model.geom.builders;

/** How far a box grows on each side, in sixteenths of a block. */
public class CubeDeformation {
    /** NONE. */
    public static final CubeDeformation f_171458_ = new CubeDeformation(0.0F);

    final float growX, growY, growZ;

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }

    public CubeDeformation(float growX, float growY, float growZ) {
        this.growX = growX;
        this.growY = growY;
        this.growZ = growZ;
    }

    /** extend. */
    public CubeDeformation m_171469_(float amount) {
        return new CubeDeformation(growX + amount, growY + amount, growZ + amount);
    }
}
