// Stand-in for Minecraft's ItemCombinerMenu, written for this mod's calls: two input slots, a
// result slot, then the player's 36 slots (main rows, then hotbar).
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    private static final int RESULT_SLOT = 2;
    private static final int INVENTORY_START = 3;
    private static final int INVENTORY_END = 39;

    /** resultSlots. */
    protected final ResultContainer f_39768_ = new ResultContainer();
    /** inputSlots. */
    protected final Container f_39769_;
    /** access. */
    protected final ContainerLevelAccess f_39770_;
    /** player. */
    protected final Player f_39771_;

    protected ItemCombinerMenu(@Nullable MenuType<?> type, int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(type, containerId);
        this.f_39770_ = access;
        this.f_39771_ = inventory.f_35978_;
        this.f_39769_ = new SimpleContainer(2) {
            @Override
            public void m_6596_() {
                super.m_6596_();
                ItemCombinerMenu.this.m_6199_(this);
            }
        };
        // The two input slots are fixed here; the real menu gets its input slots and what they
        // accept from each subclass.
        m_38897_(new Slot(f_39769_, 0, 27, 47));
        m_38897_(new Slot(f_39769_, 1, 76, 47));
        m_38897_(new Slot(f_39768_, 0, 134, 47) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public boolean m_8010_(Player player) {
                return ItemCombinerMenu.this.m_6560_(player, m_6657_());
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                ItemCombinerMenu.this.m_142365_(player, stack);
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    /** mayPickup: whether the result may be taken. */
    protected abstract boolean m_6560_(Player player, boolean hasStack);

    /** onTake: the result was taken. */
    protected abstract void m_142365_(Player player, ItemStack stack);

    /** isValidBlock. */
    protected abstract boolean m_8039_(BlockState state);

    /** createResult: fills the result slot from the inputs. */
    public abstract void m_6640_();

    @Override
    public void m_6199_(Container container) {
        super.m_6199_(container);
        if (container == f_39769_) {
            m_6640_();
        }
    }

    /** removed: the inputs go back to the player. */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        f_39770_.m_39292_((level, pos) -> m_150411_(player, f_39769_));
    }

    @Override
    public boolean m_6875_(Player player) {
        return f_39770_.m_39299_((level, pos) -> m_8039_(level.m_8055_(pos))
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    /** quickMoveStack: result and inputs go to the player; player stacks go to the inputs. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        if (index == RESULT_SLOT) {
            if (!m_38903_(stack, INVENTORY_START, INVENTORY_END, true)) {
                return ItemStack.f_41583_;
            }
        } else if (index < RESULT_SLOT) {
            if (!m_38903_(stack, INVENTORY_START, INVENTORY_END, false)) {
                return ItemStack.f_41583_;
            }
        } else if (!m_38903_(stack, 0, RESULT_SLOT, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        if (stack.m_41613_() == original.m_41613_()) {
            return ItemStack.f_41583_;
        }
        slot.m_142406_(player, stack);
        return original;
    }
}
