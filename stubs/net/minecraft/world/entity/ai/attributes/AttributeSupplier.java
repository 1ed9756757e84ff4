// Stand-in for Minecraft's AttributeSupplier, written for this mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/** The attributes (and base values) one kind of entity has. */
public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    AttributeSupplier(Map<Attribute, Double> baseValues) {
        this.baseValues = new LinkedHashMap<>(baseValues);
    }

    /** builder. */
    public static Builder m_22244_() {
        return new Builder();
    }

    /** createInstance: null for an attribute this kind lacks. */
    public AttributeInstance m_22250_(Consumer<AttributeInstance> onDirty, Attribute attribute) {
        Double base = baseValues.get(attribute);
        if (base == null) {
            return null;
        }
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instance.m_22100_(base);
        return instance;
    }

    /** getValue. */
    public double m_22245_(Attribute attribute) {
        return m_22253_(attribute);
    }

    /** getBaseValue. */
    public double m_22253_(Attribute attribute) {
        Double base = baseValues.get(attribute);
        if (base == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        }
        return base;
    }

    public static class Builder {
        private final Map<Attribute, Double> baseValues = new LinkedHashMap<>();

        /** add(attribute): the attribute's default value. */
        public Builder m_22266_(Attribute attribute) {
            baseValues.put(attribute, attribute.m_22082_());
            return this;
        }

        /** add(attribute, base). */
        public Builder m_22268_(Attribute attribute, double base) {
            baseValues.put(attribute, base);
            return this;
        }

        /** build. */
        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(baseValues);
        }
    }
}
