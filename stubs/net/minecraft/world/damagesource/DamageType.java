// Stand-in for Minecraft's DamageType, written for this mod's calls.
package net.minecraft.world.damagesource;

/** A damage type as the damage_type data files describe it: its message id and exhaustion. */
public record DamageType(String msgId, float exhaustion) {
}
