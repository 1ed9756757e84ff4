// Stand-in for Minecraft's MobType, written for this mod's calls.
package net.minecraft.world.entity;

public class MobType {
    /** UNDEFINED. */
    public static final MobType f_21640_ = new MobType();
    /** UNDEAD. */
    public static final MobType f_21641_ = new MobType();
}
