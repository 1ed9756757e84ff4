// Stand-in for Minecraft's DamageTypeTags, written for this mod's calls. Members: the vanilla
// damage types of each tag (from the game's data), plus any data/<ns>/tags/damage_type file.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    /** IS_EXPLOSION. */
    public static final TagKey<DamageType> f_268415_ = create("is_explosion",
            "fireworks", "explosion", "player_explosion", "bad_respawn_point");
    /** BYPASSES_ARMOR. */
    public static final TagKey<DamageType> f_268490_ = create("bypasses_armor",
            "on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither", "dragon_breath", "starve",
            "fall", "freeze", "stalagmite", "magic", "indirect_magic", "out_of_world", "generic_kill", "sonic_boom");
    /** IS_PROJECTILE. */
    public static final TagKey<DamageType> f_268524_ = create("is_projectile",
            "arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown");
    /** BYPASSES_INVULNERABILITY. */
    public static final TagKey<DamageType> f_268738_ = create("bypasses_invulnerability", "out_of_world", "generic_kill");
    /** IS_FIRE. */
    public static final TagKey<DamageType> f_268745_ = create("is_fire",
            "in_fire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");

    private DamageTypeTags() {
    }

    /**
     * Minecraft's DamageTypeTags only makes the key, but this stub also records the vanilla
     * members. Names without a colon fall in the minecraft namespace.
     */
    private static TagKey<DamageType> create(String name, String... vanillaMembers) {
        return StandInTags.builtIn(TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(name)), vanillaMembers);
    }
}
