// Stand-in for Forge's ForgeRegistries, written for this mod's calls. The loader fires their
// RegisterEvents in this order.
package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.enchantment.Enchantment;

public class ForgeRegistries {
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = make("mob_effect");
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = make("enchantment");

    private static <T> IForgeRegistry<T> make(String name) {
        return new MappedRegistry<T>(ResourceKey.m_135788_(new ResourceLocation("minecraft", name)));
    }
}
