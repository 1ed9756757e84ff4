// Stand-in for Minecraft's AttributeModifier, written for this mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;
import java.util.function.Supplier;

/** A modifier, known by its UUID, that adds to an attribute by one of three operations. */
public class AttributeModifier {
    private final UUID id;
    private final Supplier<String> nameGetter;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this(id, () -> name, amount, operation);
    }

    public AttributeModifier(UUID id, Supplier<String> nameGetter, double amount, Operation operation) {
        this.id = id;
        this.nameGetter = nameGetter;
        this.amount = amount;
        this.operation = operation;
    }

    public AttributeModifier(String name, double amount, Operation operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    /** getId. */
    public UUID m_22209_() {
        return id;
    }

    /** getName. */
    public String m_22214_() {
        return nameGetter.get();
    }

    /** getAmount. */
    public double m_22218_() {
        return amount;
    }

    /** getOperation. */
    public Operation m_22217_() {
        return operation;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof AttributeModifier other && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + m_22214_() + "', id=" + id + "}";
    }

    /**
     * Unlike vanilla, these operations carry no numeric value and have no lookup by one.
     */
    public enum Operation {
        ADDITION,
        MULTIPLY_BASE,
        MULTIPLY_TOTAL
    }
}
