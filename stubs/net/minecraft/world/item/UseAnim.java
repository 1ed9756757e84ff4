// Stand-in for Minecraft's UseAnim, written for this mod's calls.
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    EAT,
    BLOCK,
    BOW,
    SPEAR
}
