// Stand-in for Minecraft's Potion, written for this mod's calls.
package net.minecraft.world.item.alchemy;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.registries.ForgeRegistries;

public class Potion {
    private final List<MobEffectInstance> effects;

    public Potion(MobEffectInstance... effects) {
        this.effects = List.of(effects);
    }

    /** byName: unknown names give the empty potion. */
    public static Potion m_43489_(String name) {
        try {
            Potion potion = ForgeRegistries.POTIONS.getValue(new ResourceLocation(name));
            return potion == null ? Potions.f_43598_ : potion;
        } catch (IllegalArgumentException e) {
            return Potions.f_43598_;
        }
    }

    /** getEffects. */
    public List<MobEffectInstance> m_43488_() {
        return effects;
    }

    /**
     * The game's Potion has no toString override; this stub prints the registry id when there is
     * one.
     */
    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.POTIONS.getKey(this);
        return id == null ? super.toString() : "Potion[" + id + "]";
    }
}
