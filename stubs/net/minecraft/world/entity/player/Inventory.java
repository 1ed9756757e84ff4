// Stand-in for Minecraft's Inventory, written for this mod's calls.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** The player's 36 main slots (0-8 hotbar), 4 armour slots (36-39, feet first) and the off hand (40). */
public class Inventory implements Container {
    /** items. */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    /** armor. */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    /** offhand. */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    /** selected. */
    public int f_35977_;
    /** player. */
    public final Player f_35978_;
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** getName. */
    public net.minecraft.network.chat.Component m_7755_() {
        return net.minecraft.network.chat.Component.m_237115_("container.inventory");
    }

    /** getDisplayName. */
    public net.minecraft.network.chat.Component m_5446_() {
        return m_7755_();
    }

    /** tick: each stack's inventoryTick, with its slot index within its compartment. */
    public void m_36068_() {
        for (NonNullList<ItemStack> compartment : compartments) {
            for (int i = 0; i < compartment.size(); ++i) {
                // Every stack is ticked here, empty ones too, whereas Minecraft skips empty slots.
                compartment.get(i).m_41666_(f_35978_.m_9236_(), f_35978_, i, f_35977_ == i);
            }
        }
    }

    /** getSelected. */
    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /** getFreeSlot. */
    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); ++i) {
            if (f_35974_.get(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack target, ItemStack stack) {
        return !target.m_41619_() && ItemStack.m_150942_(target, stack) && target.m_41753_()
                && target.m_41613_() < target.m_41741_() && target.m_41613_() < this.m_6893_();
    }

    /** getSlotWithRemainingSpace. */
    public int m_36050_(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_8020_(f_35977_), stack)) {
            return f_35977_;
        }
        if (hasRemainingSpaceForItem(m_8020_(40), stack)) {
            return 40;
        }
        for (int i = 0; i < f_35974_.size(); ++i) {
            if (hasRemainingSpaceForItem(f_35974_.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    /** add: merges into matching stacks, then free slots; the given stack shrinks by what fit. */
    public boolean m_36054_(ItemStack stack) {
        return m_36040_(-1, stack);
    }

    /** add(slot, stack). */
    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        if (stack.m_41768_()) {
            if (slot == -1) {
                slot = m_36062_();
            }
            if (slot < 0) {
                // When no slot is free, Minecraft empties the stack and returns true for an
                // instabuild player, but this stub returns false for everyone.
                return false;
            }
            // Unlike Minecraft, the copied stack is given no pop time.
            f_35974_.set(slot, stack.m_41777_());
            stack.m_41764_(0);
            m_6596_();
            return true;
        }
        int before;
        do {
            before = stack.m_41613_();
            if (slot == -1) {
                stack.m_41764_(addResource(stack));
            } else {
                stack.m_41764_(addResource(slot, stack));
            }
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        if (stack.m_41613_() != before) {
            m_6596_();
        }
        // When nothing fit, Minecraft empties the stack and returns true for an instabuild player,
        // but this stub returns false and leaves the stack as it was.
        return stack.m_41613_() < before || stack.m_41619_();
    }

    private int addResource(ItemStack stack) {
        int slot = m_36050_(stack);
        if (slot == -1) {
            slot = m_36062_();
        }
        return slot == -1 ? stack.m_41613_() : addResource(slot, stack);
    }

    private int addResource(int slot, ItemStack stack) {
        int count = stack.m_41613_();
        ItemStack target = m_8020_(slot);
        if (target.m_41619_()) {
            target = stack.m_41777_();
            target.m_41764_(0);
            m_6836_(slot, target);
        }
        int room = Math.min(target.m_41741_(), m_6893_()) - target.m_41613_();
        int moved = Math.min(count, room);
        if (moved <= 0) {
            return count;
        }
        // Unlike Minecraft, no pop time is set on the grown stack.
        target.m_41769_(moved);
        return count - moved;
    }

    /** hasAnyMatching. */
    public boolean m_216874_(Predicate<ItemStack> predicate) {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack stack : list) {
                if (predicate.test(stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** dropAll: everything is dropped at the player. */
    public void m_36071_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); ++i) {
                ItemStack stack = list.get(i);
                if (!stack.m_41619_()) {
                    f_35978_.m_36176_(stack, true);
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    private NonNullList<ItemStack> listFor(int[] slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot[0] < list.size()) {
                return list;
            }
            slot[0] -= list.size();
        }
        return null;
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public boolean m_7983_() {
        return !m_216874_(s -> !s.m_41619_());
    }

    @Override
    public ItemStack m_8020_(int index) {
        int[] slot = {index};
        NonNullList<ItemStack> list = listFor(slot);
        return list == null ? ItemStack.f_41583_ : list.get(slot[0]);
    }

    @Override
    public ItemStack m_7407_(int index, int amount) {
        int[] slot = {index};
        NonNullList<ItemStack> list = listFor(slot);
        if (list == null || list.get(slot[0]).m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack split = list.get(slot[0]).m_41620_(amount);
        if (list.get(slot[0]).m_41619_()) {
            list.set(slot[0], ItemStack.f_41583_);
        }
        m_6596_();
        return split;
    }

    @Override
    public ItemStack m_8016_(int index) {
        int[] slot = {index};
        NonNullList<ItemStack> list = listFor(slot);
        if (list == null) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = list.get(slot[0]);
        list.set(slot[0], ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        int[] slot = {index};
        NonNullList<ItemStack> list = listFor(slot);
        if (list != null) {
            list.set(slot[0], stack);
        }
    }

    @Override
    public void m_6596_() {
        ++timesChanged;
    }

    @Override
    public boolean m_6542_(Player player) {
        return !f_35978_.m_213877_() && player.m_20280_(f_35978_) <= 64.0D;
    }

}
