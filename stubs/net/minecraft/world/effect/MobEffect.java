// Stand-in for Minecraft's MobEffect, written for this mod's calls.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** addAttributeModifier: applied while the effect is active. */
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), this::m_19481_, amount, operation));
        return this;
    }

    /** getCategory. */
    public MobEffectCategory m_19483_() {
        return category;
    }

    /** isBeneficial. */
    public boolean m_19486_() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    /** isInstantenous. */
    public boolean m_8093_() {
        return false;
    }

    /** applyEffectTick: a plain effect does nothing per tick. */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** isDurationEffectTick. */
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    /** addAttributeModifiers: each modifier scaled by amplifier + 1, replacing an older one. */
    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.m_22146_(entry.getKey());
            if (instance != null) {
                AttributeModifier modifier = entry.getValue();
                instance.m_22130_(modifier);
                instance.m_22125_(new AttributeModifier(modifier.m_22209_(), this.m_19481_() + " " + amplifier,
                        this.m_7048_(amplifier, modifier), modifier.m_22217_()));
            }
        }
    }

    /** removeAttributeModifiers. */
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.m_22146_(entry.getKey());
            if (instance != null) {
                instance.m_22130_(entry.getValue());
            }
        }
    }

    /** getAttributeModifierValue. */
    public double m_7048_(int amplifier, AttributeModifier modifier) {
        return modifier.m_22218_() * (amplifier + 1);
    }

    /** getDescriptionId: effect.namespace.path from the registry name. */
    public String m_19481_() {
        if (descriptionId == null) {
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(this);
            // Vanilla turns each slash in the path into a dot and names an unregistered effect
            // effect.unregistered_sadface. Here the path is kept as is and the unregistered name
            // is effect.unregistered.
            descriptionId = id == null ? "effect.unregistered" : "effect." + id.m_135827_() + "." + id.m_135815_();
        }
        return descriptionId;
    }

    /** getDisplayName. */
    public Component m_19482_() {
        return Component.m_237115_(m_19481_());
    }
}
