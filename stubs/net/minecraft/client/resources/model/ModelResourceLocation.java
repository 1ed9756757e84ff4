// Stand-in for Minecraft's ModelResourceLocation, written for this mod's calls.
package net.minecraft.client.resources.model;

import java.util.Objects;
import net.minecraft.resources.ResourceLocation;

/** A model id: a resource location and a variant, such as "inventory" for an item's model. */
public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(ResourceLocation location, String variant) {
        super(location.m_135827_(), location.m_135815_());
        this.variant = variant;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModelResourceLocation other && super.equals(other) && variant.equals(other.variant);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), variant);
    }

    @Override
    public String toString() {
        return super.toString() + "#" + variant;
    }
}
