// Stand-in for Minecraft's Registries, written for this mod's calls: registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.Level;

/**
 * Holds only the damage type, creative tab and dimension registry keys, unlike Minecraft's
 * Registries, which has a key for every registry.
 */
public class Registries {
    /** DAMAGE_TYPE. */
    public static final ResourceKey<Registry<DamageType>> f_268580_ = key("damage_type");
    /** CREATIVE_MODE_TAB. */
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = key("creative_mode_tab");
    /** DIMENSION. */
    public static final ResourceKey<Registry<Level>> f_256858_ = key("dimension");

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.m_135788_(new ResourceLocation("minecraft", name));
    }
}
