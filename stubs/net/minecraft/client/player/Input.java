// Stand-in for Minecraft's Input, written for this mod's calls.
package net.minecraft.client.player;

/** The movement keys the local player holds; a test sets them as a player would press them. */
public class Input {
    /** leftImpulse, forwardImpulse (-1 to 1). */
    public float f_108566_;
    public float f_108567_;
    /** jumping. */
    public boolean f_108572_;
}
