// Stand-in for Curios' SlotAttribute, written for this mod's calls.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * The key under which a curio's attribute modifiers change the size of a slot type instead of an
 * attribute of the wearer: one instance per slot identifier.
 */
public class SlotAttribute extends Attribute {
    private static final Map<String, SlotAttribute> SLOT_ATTRIBUTES = new ConcurrentHashMap<>();
    private final String identifier;

    private SlotAttribute(String identifier) {
        super("curios.slot." + identifier, 0.0, -1024.0, 1024.0);
        this.identifier = identifier;
    }

    public static SlotAttribute getOrCreate(String identifier) {
        return SLOT_ATTRIBUTES.computeIfAbsent(identifier, SlotAttribute::new);
    }

    public String getIdentifier() {
        return identifier;
    }
}
