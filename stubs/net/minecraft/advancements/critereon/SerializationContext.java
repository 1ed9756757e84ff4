// Stand-in for Minecraft's SerializationContext, written for this mod's calls.
package net.minecraft.advancements.critereon;

public class SerializationContext {
    /** INSTANCE. */
    public static final SerializationContext f_64768_ = new SerializationContext();

    private SerializationContext() {
    }
}
