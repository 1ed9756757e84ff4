// Stand-in for Minecraft's ComponentContents, written for this mod's calls.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The text these contents stand for, as Component.getString reads it. */
    String text();
}
