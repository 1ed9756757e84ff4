// Stand-in for Minecraft's MoverType, written for this mod's calls.
package net.minecraft.world.entity;

public enum MoverType {
    SELF,
    PLAYER
}
