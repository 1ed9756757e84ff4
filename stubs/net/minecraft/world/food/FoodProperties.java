// Stand-in for Minecraft's FoodProperties, written for this mod's calls.
package net.minecraft.world.food;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.world.effect.MobEffectInstance;

/** Nutrition, saturation modifier, flags and the effects eating may give (with their chances). */
public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean canAlwaysEat;
    private final boolean fastFood;
    private final List<Pair<Supplier<MobEffectInstance>, Float>> effects;

    FoodProperties(Builder builder) {
        this.nutrition = builder.nutrition;
        this.saturationModifier = builder.saturationModifier;
        this.canAlwaysEat = builder.canAlwaysEat;
        // Always false here: this Builder has no fast-food or meat setter, while Minecraft's
        // Builder has both.
        this.fastFood = false;
        this.effects = List.copyOf(builder.effects);
    }

    /** getNutrition. */
    public int m_38744_() {
        return nutrition;
    }

    /** getSaturationModifier. */
    public float m_38745_() {
        return saturationModifier;
    }

    /** canAlwaysEat. */
    public boolean m_38747_() {
        return canAlwaysEat;
    }

    /** isFastFood. */
    public boolean m_38748_() {
        return fastFood;
    }

    /** getEffects: a fresh instance of each effect with its chance. */
    public List<Pair<MobEffectInstance, Float>> m_38749_() {
        List<Pair<MobEffectInstance, Float>> list = new ArrayList<>();
        for (Pair<Supplier<MobEffectInstance>, Float> pair : effects) {
            list.add(Pair.of(pair.getFirst() != null ? pair.getFirst().get() : null, pair.getSecond()));
        }
        return list;
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;
        private final List<Pair<Supplier<MobEffectInstance>, Float>> effects = new ArrayList<>();

        /** nutrition. */
        public Builder m_38760_(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        /** saturationMod. */
        public Builder m_38758_(float saturationModifier) {
            this.saturationModifier = saturationModifier;
            return this;
        }

        /** alwaysEat. */
        public Builder m_38765_() {
            this.canAlwaysEat = true;
            return this;
        }

        /** Forge: effect(supplier, probability). */
        public Builder effect(Supplier<MobEffectInstance> effect, float probability) {
            this.effects.add(Pair.of(effect, probability));
            return this;
        }

        /** build. */
        public FoodProperties m_38767_() {
            return new FoodProperties(this);
        }
    }
}
