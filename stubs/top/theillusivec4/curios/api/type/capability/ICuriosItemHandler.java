// Stand-in for Curios' ICuriosItemHandler, written for this mod's calls.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.Multimap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/** The curio slots of one living entity, by slot identifier. */
public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    Optional<ICurioStacksHandler> getStacksHandler(String identifier);

    /** Puts the stack into the slot as is; Curios notices the change on the wearer's next tick. */
    void setEquippedCurio(String identifier, int index, ItemStack stack);

    /** Every worn stack of the item, in slot order. */
    List<SlotResult> findCurios(Item item);

    LivingEntity getWearer();

    /** Slot modifiers by slot identifier: they change the number of slots of that type. */
    void addTransientSlotModifiers(Multimap<String, AttributeModifier> modifiers);

    void removeSlotModifiers(Multimap<String, AttributeModifier> modifiers);
}
