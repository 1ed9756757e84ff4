// Stand-in for Curios' CurioStacksHandler, written for this mod's calls.
package top.theillusivec4.curios.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * The slots of one type on one entity. Size = base size from the data, then the modifiers:
 * ADDITION added, MULTIPLY_BASE adds base x amount, MULTIPLY_TOTAL multiplies by 1 + amount.
 */
public class CurioStacksHandler implements ICurioStacksHandler {
    private final CurioInventory inventory;
    private final String identifier;
    private final int baseSize;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final List<ItemStack> stacks = new ArrayList<>();
    private final List<ItemStack> previous = new ArrayList<>();
    private final Stacks view = new Stacks();

    CurioStacksHandler(CurioInventory inventory, String identifier, int baseSize) {
        this.inventory = inventory;
        this.identifier = identifier;
        this.baseSize = baseSize;
        resize();
    }

    @Override
    public IDynamicStackHandler getStacks() {
        return view;
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public void addTransientModifier(AttributeModifier modifier) {
        modifiers.put(modifier.m_22209_(), modifier);
        // Resizes at once, so a shrink unequips and gives back stacks inside this call, unlike
        // Curios, which only marks the handler and resizes it on the wearer's next tick.
        resize();
    }

    @Override
    public void removeModifier(UUID uuid) {
        if (modifiers.remove(uuid) != null) {
            resize();
        }
    }

    /** Grows with empty slots; a shrink unequips and gives back what the lost slots held. */
    private void resize() {
        double value = baseSize;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) value += modifier.m_22218_();
        }
        double total = value;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) total += value * modifier.m_22218_();
        }
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) total *= 1.0 + modifier.m_22218_();
        }
        int size = Math.max(0, (int) total);
        while (stacks.size() < size) {
            stacks.add(ItemStack.f_41583_);
            previous.add(ItemStack.f_41583_);
        }
        while (stacks.size() > size) {
            int index = stacks.size() - 1;
            ItemStack stack = stacks.remove(index);
            ItemStack lastSeen = previous.remove(index);
            inventory.lose(new SlotContext(identifier, inventory.getWearer(), index, false, true), lastSeen, stack);
        }
    }

    private final class Stacks implements IDynamicStackHandler {
        @Override
        public int getSlots() {
            return stacks.size();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stacks.get(slot);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            stacks.set(slot, stack);
        }

        /**
         * As Curios: the item must carry the slot's tag (curios:<slot>, or curios:curio for every
         * slot), and its curio must accept the slot.
         */
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (!stack.m_204117_(ItemTags.create(new ResourceLocation("curios", identifier)))
                    && !stack.m_204117_(ItemTags.create(new ResourceLocation("curios", "curio")))) {
                return false;
            }
            SlotContext context = new SlotContext(identifier, inventory.getWearer(), slot, false, true);
            ICurio curio = CuriosApi.getCurio(stack).orElse(null);
            return curio != null && curio.canEquip(context);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (stack.m_41619_() || !stacks.get(slot).m_41619_() || !isItemValid(slot, stack)) {
                return stack;
            }
            ItemStack rest = stack.m_41777_();
            ItemStack one = rest.m_41620_(1);
            if (!simulate) {
                stacks.set(slot, one);
            }
            return rest;
        }

        @Override
        public ItemStack getPreviousStackInSlot(int slot) {
            return previous.get(slot);
        }

        @Override
        public void setPreviousStackInSlot(int slot, ItemStack stack) {
            previous.set(slot, stack);
        }
    }
}
