// Stand-in for Minecraft's Options, written for this mod's calls.
package net.minecraft.client;

/** Only the settings the mod reads; nothing is loaded from or saved to a file. */
public class Options {
    /** hideGui (F1). */
    public boolean f_92062_;
    /** keyMappings: every registered key mapping. */
    public KeyMapping[] f_92059_ = new KeyMapping[0];
}
