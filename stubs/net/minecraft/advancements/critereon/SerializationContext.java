// Stand-in for Minecraft's SerializationContext, written for this mod's calls.
package net.minecraft.advancements.critereon;

public class SerializationContext {

    private SerializationContext() {
    }
}
