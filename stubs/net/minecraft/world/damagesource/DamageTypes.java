// Stand-in for Minecraft's DamageTypes, written for this mod's calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

public interface DamageTypes {
    /** MAGIC. */
    ResourceKey<DamageType> f_268515_ = DamageSources.key("magic");
    /** INDIRECT_MAGIC. */
    ResourceKey<DamageType> f_268530_ = DamageSources.key("indirect_magic");
    /** IN_WALL. */
    ResourceKey<DamageType> f_268612_ = DamageSources.key("in_wall");
}
