// Stand-in for Forge's ForgeMod, written for this mod's calls: the Forge attributes the mod reads.
package net.minecraftforge.common;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    private static final ResourceKey<Registry<Attribute>> ATTRIBUTES_KEY = ResourceKey.m_135788_(new ResourceLocation("attribute"));
    private static final MappedRegistry<Attribute> ATTRIBUTES = attributes();

    /** Players' reach for hitting entities, 3 blocks by default. */
    public static final RegistryObject<Attribute> ENTITY_REACH = register("entity_reach",
            new Attribute("forge.entity_reach", 3.0D, 0.0D, 1024.0D));

    private static MappedRegistry<Attribute> attributes() {
        MappedRegistry<Attribute> existing = MappedRegistry.byKey(ATTRIBUTES_KEY);
        return existing != null ? existing : new MappedRegistry<>(ATTRIBUTES_KEY);
    }

    /**
     * The attribute is registered here, at class load, into the registry that attributes() finds
     * or makes. Forge registers it through a DeferredRegister as a RangedAttribute marked
     * syncable.
     */
    private static RegistryObject<Attribute> register(String name, Attribute attribute) {
        ResourceLocation id = new ResourceLocation("forge", name);
        ATTRIBUTES.register(id, attribute);
        return RegistryObject.createOptional(id, ATTRIBUTES_KEY, "forge");
    }
}
