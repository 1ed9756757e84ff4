// Stand-in for Minecraft's Potions, written for this mod's calls: the effect-less base potions.
package net.minecraft.world.item.alchemy;

import net.minecraft.resources.ResourceLocation;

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
        Potion.BY_NAME.put(new ResourceLocation(name), potion);
        return potion;
    }
}
