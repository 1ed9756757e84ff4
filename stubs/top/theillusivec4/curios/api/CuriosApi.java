// Stand-in for Curios' CuriosApi, written for this mod's calls.
package top.theillusivec4.curios.api;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.common.CurioInventory;
import top.theillusivec4.curios.common.CuriosEventHandler;
import top.theillusivec4.curios.common.ItemizedCurioCapability;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Curios' entry point. The stand-in Curios starts the first time this class is used (only ever
 * with Curios present): its tick, drop and looting listeners go on the Forge bus then.
 */
public final class CuriosApi {
    private static final Map<Item, ICurioItem> ITEM_CURIOS = new ConcurrentHashMap<>();

    static {
        CuriosEventHandler.register();
    }

    private CuriosApi() {
    }

    /** Makes every stack of the item a curio that acts through the given ICurioItem. */
    public static void registerCurio(Item item, ICurioItem curio) {
        ITEM_CURIOS.put(item, curio);
    }

    public static LazyOptional<ICurio> getCurio(ItemStack stack) {
        ICurioItem curio = stack.m_41619_() ? null : ITEM_CURIOS.get(stack.m_41720_());
        return curio == null ? LazyOptional.empty() : LazyOptional.of(() -> new ItemizedCurioCapability(curio, stack));
    }

    /** Every living entity has one; its slots come from the curios slot and entity data. */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return entity == null ? LazyOptional.empty() : LazyOptional.of(() -> CurioInventory.of(entity));
    }

    public static UUID getSlotUuid(SlotContext slotContext) {
        return UUID.nameUUIDFromBytes((slotContext.identifier() + slotContext.index()).getBytes(StandardCharsets.UTF_8));
    }

    /** The modifiers a stack gives while worn in the slot: those of its curio, if it is one. */
    public static Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        ICurio curio = getCurio(stack).orElse(null);
        if (curio != null) {
            modifiers.putAll(curio.getAttributeModifiers(slotContext, uuid));
        }
        return modifiers;
    }

    /** Adds a modifier that changes the number of slots of the given type while worn. */
    public static void addSlotModifier(Multimap<Attribute, AttributeModifier> map, String identifier, UUID uuid,
                                       double amount, AttributeModifier.Operation operation) {
        map.put(SlotAttribute.getOrCreate(identifier), new AttributeModifier(uuid, identifier, amount, operation));
    }
}
