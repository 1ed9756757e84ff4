// Stand-in for Minecraft's MobEffect, written for this mod's calls.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** addAttributeModifier: applied while the effect is active. */
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect", amount, operation));
        return this;
    }

    /** getAttributeModifiers. */
    public Map<Attribute, AttributeModifier> m_19485_() {
        return attributeModifiers;
    }

    /** getCategory. */
    public MobEffectCategory m_19483_() {
        return category;
    }

    /** getColor. */
    public int m_19484_() {
        return color;
    }
}
