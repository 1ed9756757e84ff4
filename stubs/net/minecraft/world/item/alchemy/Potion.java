// Stand-in for Minecraft's Potion, written for this mod's calls.
package net.minecraft.world.item.alchemy;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;

public class Potion {
    /** The potions by id, as the game's potion registry holds them. */
    static final Map<ResourceLocation, Potion> BY_NAME = new LinkedHashMap<>();
    private final List<MobEffectInstance> effects;

    public Potion(MobEffectInstance... effects) {
        this.effects = List.of(effects);
    }

    /** byName: unknown names give the empty potion. */
    public static Potion m_43489_(String name) {
        try {
            return BY_NAME.getOrDefault(new ResourceLocation(name), Potions.f_43598_);
        } catch (IllegalArgumentException e) {
            return Potions.f_43598_;
        }
    }

    /** getEffects. */
    public List<MobEffectInstance> m_43488_() {
        return effects;
    }

    @Override
    public String toString() {
        for (Map.Entry<ResourceLocation, Potion> entry : BY_NAME.entrySet()) {
            if (entry.getValue() == this) return "Potion[" + entry.getKey() + "]";
        }
        return super.toString();
    }
}
