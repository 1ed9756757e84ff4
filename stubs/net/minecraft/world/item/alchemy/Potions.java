// Stand-in for Minecraft's Potions, written for this mod's calls: the effect-less base potions,
// registered under their vanilla ids.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Potions {
    /** EMPTY. */
    public static final Potion f_43598_ = register("empty", new Potion());
    /** WATER. */
    public static final Potion f_43599_ = register("water", new Potion());
    /** MUNDANE. */
    public static final Potion f_43600_ = register("mundane", new Potion());
    /** THICK. */
    public static final Potion f_43601_ = register("thick", new Potion());
    /** AWKWARD. */
    public static final Potion f_43602_ = register("awkward", new Potion());

    private static Potion register(String name, Potion potion) {
        return ((MappedRegistry<Potion>) ForgeRegistries.POTIONS).register(new ResourceLocation(name), potion);
    }
}
