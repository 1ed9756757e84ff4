// Stand-in for Minecraft's ItemDisplayContext, written for this mod's calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE,
    GUI,
    GROUND,
    FIXED
}
