// Stand-in for Minecraft's Abilities, written for this mod's calls.
package net.minecraft.world.entity.player;

public class Abilities {
    /** invulnerable. */
    public boolean f_35934_;
    /** flying. */
    public boolean f_35935_;
    /** mayfly. */
    public boolean f_35936_;
    /** instabuild. */
    public boolean f_35937_;
    /** mayBuild. */
    public boolean f_35938_ = true;
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;

}
