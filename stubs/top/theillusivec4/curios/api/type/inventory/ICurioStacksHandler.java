// Stand-in for Curios' ICurioStacksHandler, written for this mod's calls.
package top.theillusivec4.curios.api.type.inventory;

import java.util.UUID;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** All slots of one slot type on one entity; its size is the slot data's size plus modifiers. */
public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    int getSlots();

    String getIdentifier();

    void addTransientModifier(AttributeModifier modifier);

    void removeModifier(UUID uuid);
}
