// Stand-in for Minecraft's Attribute, written for this mod's calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /** getDefaultValue. */
    public double m_22082_() {
        return defaultValue;
    }

    /** sanitizeValue: clamped to the attribute's range. */
    public double m_6740_(double value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    /** getDescriptionId. */
    public String m_22087_() {
        return descriptionId;
    }
}
