// Stand-in for Minecraft's Slot, written for this mod's calls.
package net.minecraft.world.inventory;

import java.util.Optional;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    /** slot: index inside the container. */
    private final int f_40217_;
    /** container. */
    public final Container f_40218_;
    /** index: position in the menu's slot list, set by addSlot. */
    public int f_40219_;
    /** x. */
    public final int f_40220_;
    /** y. */
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.f_40217_ = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** onTake. */
    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    /** mayPlace. */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** getItem. */
    public ItemStack m_7993_() {
        return f_40218_.m_8020_(f_40217_);
    }

    /** hasItem. */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** setByPlayer. */
    public void m_269060_(ItemStack stack) {
        m_5852_(stack);
    }

    /** set. */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(f_40217_, stack);
        m_6654_();
    }

    /** setChanged. */
    public void m_6654_() {
        f_40218_.m_6596_();
    }

    /** getMaxStackSize. */
    public int m_6641_() {
        return f_40218_.m_6893_();
    }

    /** getMaxStackSize(ItemStack). */
    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    /** remove: splits up to amount off this slot. */
    public ItemStack m_6201_(int amount) {
        return f_40218_.m_7407_(f_40217_, amount);
    }

    /** mayPickup. */
    public boolean m_8010_(Player player) {
        return true;
    }

    /** isActive. */
    public boolean m_6659_() {
        return true;
    }

    /** tryRemove: takes up to max(count) items a player may take, if any. */
    public Optional<ItemStack> m_150641_(int count, int max, Player player) {
        if (!m_8010_(player)) {
            return Optional.empty();
        }
        if (!m_150651_(player) && max < m_7993_().m_41613_()) {
            return Optional.empty();
        }
        count = Math.min(count, max);
        ItemStack taken = m_6201_(count);
        if (taken.m_41619_()) {
            return Optional.empty();
        }
        if (m_7993_().m_41619_()) {
            m_269060_(ItemStack.f_41583_);
        }
        return Optional.of(taken);
    }

    /** safeInsert(stack, increment): moves up to increment items of stack into this slot. */
    public ItemStack m_150656_(ItemStack stack, int increment) {
        if (stack.m_41619_() || !m_5857_(stack)) {
            return stack;
        }
        ItemStack current = m_7993_();
        int amount = Math.min(Math.min(increment, stack.m_41613_()), m_5866_(stack) - current.m_41613_());
        if (amount <= 0) {
            return stack;
        }
        if (current.m_41619_()) {
            m_269060_(stack.m_41620_(amount));
        } else if (ItemStack.m_150942_(current, stack)) {
            stack.m_41774_(amount);
            current.m_41769_(amount);
            m_269060_(current);
        }
        return stack;
    }

    /** allowModification. */
    public boolean m_150651_(Player player) {
        return m_8010_(player) && m_5857_(m_7993_());
    }
}
