// Stand-in for Minecraft's AttributeInstance, written for this mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Base value plus modifiers by UUID. Value: base + ADDITIONs, then + base' x MULTIPLY_BASE each,
 * then x (1 + MULTIPLY_TOTAL) each, clamped by the attribute.
 */
public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifierById = new LinkedHashMap<>();
    private final Set<AttributeModifier> permanentModifiers = new HashSet<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.m_22082_();
    }

    /** getBaseValue. */
    public double m_22115_() {
        return baseValue;
    }

    /** setBaseValue. */
    public void m_22100_(double value) {
        if (value != baseValue) {
            baseValue = value;
            onDirty.accept(this);
        }
    }

    /** getModifiers(operation). */
    public Set<AttributeModifier> m_22104_(AttributeModifier.Operation operation) {
        Set<AttributeModifier> set = new HashSet<>();
        for (AttributeModifier modifier : modifierById.values()) {
            if (modifier.m_22217_() == operation) {
                set.add(modifier);
            }
        }
        return set;
    }

    /** getModifier. */
    public AttributeModifier m_22111_(UUID id) {
        return modifierById.get(id);
    }

    private void addModifier(AttributeModifier modifier) {
        if (modifierById.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        onDirty.accept(this);
    }

    /** addTransientModifier. */
    public void m_22118_(AttributeModifier modifier) {
        addModifier(modifier);
    }

    /** addPermanentModifier. */
    public void m_22125_(AttributeModifier modifier) {
        addModifier(modifier);
        permanentModifiers.add(modifier);
    }

    /** removeModifier(modifier). */
    public void m_22130_(AttributeModifier modifier) {
        m_22120_(modifier.m_22209_());
    }

    /** removeModifier(UUID). */
    public void m_22120_(UUID id) {
        AttributeModifier removed = modifierById.remove(id);
        if (removed != null) {
            permanentModifiers.remove(removed);
            onDirty.accept(this);
        }
    }

    /** getValue. */
    public double m_22135_() {
        // Minecraft caches this value until a change marks it dirty, but this stub recomputes it
        // on every call.
        double base = baseValue;
        for (AttributeModifier modifier : m_22104_(AttributeModifier.Operation.ADDITION)) {
            base += modifier.m_22218_();
        }
        double value = base;
        for (AttributeModifier modifier : m_22104_(AttributeModifier.Operation.MULTIPLY_BASE)) {
            value += base * modifier.m_22218_();
        }
        for (AttributeModifier modifier : m_22104_(AttributeModifier.Operation.MULTIPLY_TOTAL)) {
            value *= 1.0D + modifier.m_22218_();
        }
        return attribute.m_6740_(value);
    }

}
