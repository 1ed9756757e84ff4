// Stand-in for Minecraft's AbstractContainerMenu, written for this mod's calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    /** SLOT_CLICKED_OUTSIDE. */
    public static final int f_150386_ = -999;

    /** slots. */
    public final List<Slot> f_38839_ = new ArrayList<>();
    /** containerId. */
    public final int f_38840_;
    @Nullable
    private final MenuType<?> menuType;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    /** What the other side was last told, per slot and per data slot. */
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private ItemStack remoteCarried = ItemStack.f_41583_;
    private ItemStack carried = ItemStack.f_41583_;
    @Nullable
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType. */
    public MenuType<?> m_6772_() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    /** addSlot. */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        remoteSlots.add(ItemStack.f_41583_);
        return slot;
    }

    /** addDataSlot. */
    protected DataSlot m_38895_(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        remoteData.add(0);
        return dataSlot;
    }

    /** getSlot. */
    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /** quickMoveStack. */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid. */
    public abstract boolean m_6875_(Player player);

    /** clickMenuButton. */
    public boolean m_6366_(Player player, int id) {
        return false;
    }

    /** stillValid(access, player, block): the block is still there and the player within 8 blocks. */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    /** getCarried. */
    public ItemStack m_142621_() {
        return carried;
    }

    /** setCarried. */
    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    /** removed: a carried stack goes back to the player's inventory, or is dropped. */
    public void m_6877_(Player player) {
        ItemStack stack = m_142621_();
        if (!stack.m_41619_() && !player.m_9236_().f_46443_) {
            // Minecraft puts the stack back only for a server player who is alive and still
            // connected, and drops it whole otherwise; this stub tries the inventory for any
            // player on the server side.
            if (!player.m_150109_().m_36054_(stack) && !stack.m_41619_()) {
                player.m_19983_(stack);
            }
            m_142503_(ItemStack.f_41583_);
        }
    }

    /** clearContainer: every stack of the container goes back to the player's inventory, or is dropped. */
    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8016_(i);
            if (!stack.m_41619_() && !player.m_150109_().m_36054_(stack) && !stack.m_41619_()) {
                player.m_19983_(stack);
            }
        }
    }

    /** slotsChanged. */
    public void m_6199_(Container container) {
        m_38946_();
    }

    /** setItem: the client side of a slot change. */
    public void m_182406_(int slot, int stateId, ItemStack stack) {
        // The stateId argument is ignored; Minecraft stores it as the menu's state id so that
        // stale client clicks can be spotted, and this stub keeps no such id.
        m_38853_(slot).m_5852_(stack);
    }

    /** setData: the client side of a data slot change. */
    public void m_7511_(int id, int value) {
        dataSlots.get(id).m_6422_(value);
    }

    /** setSynchronizer: from now on changes are sent through it, starting with the full state. */
    public void m_150416_(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        m_182423_();
    }

    /** broadcastChanges: sends every slot, carried stack and data slot that changed since last time. */
    public void m_38946_() {
        // Only the synchronizer hears of changes here; Minecraft's menus also notify the slot
        // listeners added to them, which this stub does not keep.
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack current = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(remoteSlots.get(i), current)) {
                ItemStack copy = current.m_41777_();
                remoteSlots.set(i, copy);
                if (synchronizer != null) {
                    synchronizer.m_142074_(this, i, copy.m_41777_());
                }
            }
        }
        if (!ItemStack.m_41728_(remoteCarried, carried)) {
            remoteCarried = carried.m_41777_();
            if (synchronizer != null) {
                synchronizer.m_142529_(this, remoteCarried.m_41777_());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot dataSlot = dataSlots.get(i);
            dataSlot.m_39409_();
            int value = dataSlot.m_6501_();
            if (remoteData.get(i) != value) {
                remoteData.set(i, value);
                if (synchronizer != null) {
                    synchronizer.m_142145_(this, i, value);
                }
            }
        }
    }

    /** broadcastFullState: sends every slot, the carried stack and every data slot. */
    public void m_182423_() {
        for (int i = 0; i < f_38839_.size(); i++) {
            remoteSlots.set(i, f_38839_.get(i).m_7993_().m_41777_());
            if (synchronizer != null) {
                synchronizer.m_142074_(this, i, remoteSlots.get(i).m_41777_());
            }
        }
        remoteCarried = carried.m_41777_();
        if (synchronizer != null) {
            synchronizer.m_142529_(this, remoteCarried.m_41777_());
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            remoteData.set(i, dataSlots.get(i).m_6501_());
            if (synchronizer != null) {
                synchronizer.m_142145_(this, i, remoteData.get(i));
            }
        }
    }

    /** isValidSlotIndex. */
    public boolean m_207775_(int index) {
        return index == -1 || index == f_150386_ || index < f_38839_.size();
    }

    /**
     * clicked: a player's click on a menu slot. PICKUP (button 0 whole stack, 1 half / one),
     * QUICK_MOVE (shift-click) and SWAP (button = hotbar index, 40 = off hand) work as in vanilla;
     * the other click types do nothing here.
     */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        Inventory inventory = player.m_150109_();
        if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            boolean primary = button == 0;
            if (slotId == f_150386_) {
                if (!carried.m_41619_()) {
                    player.m_19983_(primary ? carried : carried.m_41620_(1));
                    if (primary) {
                        m_142503_(ItemStack.f_41583_);
                    }
                }
            } else if (clickType == ClickType.QUICK_MOVE) {
                if (slotId < 0) {
                    return;
                }
                Slot slot = f_38839_.get(slotId);
                if (!slot.m_8010_(player)) {
                    return;
                }
                ItemStack moved = m_7648_(player, slotId);
                while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                    moved = m_7648_(player, slotId);
                }
            } else {
                if (slotId < 0) {
                    return;
                }
                Slot slot = f_38839_.get(slotId);
                ItemStack slotStack = slot.m_7993_();
                ItemStack held = m_142621_();
                // Minecraft first lets the held or slotted item take over the click, as a bundle
                // does, before these cases; this stub goes straight to them.
                if (slotStack.m_41619_()) {
                    if (!held.m_41619_()) {
                        m_142503_(slot.m_150656_(held, primary ? held.m_41613_() : 1));
                    }
                } else if (slot.m_8010_(player)) {
                    if (held.m_41619_()) {
                        int count = primary ? slotStack.m_41613_() : (slotStack.m_41613_() + 1) / 2;
                        Optional<ItemStack> taken = slot.m_150641_(count, Integer.MAX_VALUE, player);
                        taken.ifPresent(stack -> {
                            m_142503_(stack);
                            slot.m_142406_(player, stack);
                        });
                    } else if (slot.m_5857_(held)) {
                        if (ItemStack.m_150942_(slotStack, held)) {
                            m_142503_(slot.m_150656_(held, primary ? held.m_41613_() : 1));
                        } else if (held.m_41613_() <= slot.m_5866_(held)) {
                            m_142503_(slotStack);
                            slot.m_269060_(held);
                        }
                    } else if (ItemStack.m_150942_(slotStack, held)) {
                        Optional<ItemStack> taken = slot.m_150641_(slotStack.m_41613_(), held.m_41741_() - held.m_41613_(), player);
                        taken.ifPresent(stack -> {
                            held.m_41769_(stack.m_41613_());
                            slot.m_142406_(player, stack);
                        });
                    }
                }
                slot.m_6654_();
            }
        } else if (clickType == ClickType.SWAP && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            ItemStack hotbar = inventory.m_8020_(button);
            ItemStack slotStack = slot.m_7993_();
            if (hotbar.m_41619_() && slotStack.m_41619_()) {
                return;
            }
            if (hotbar.m_41619_()) {
                if (slot.m_8010_(player)) {
                    inventory.m_6836_(button, slotStack);
                    slot.m_269060_(ItemStack.f_41583_);
                    slot.m_142406_(player, slotStack);
                }
            } else if (slotStack.m_41619_()) {
                if (slot.m_5857_(hotbar)) {
                    int max = slot.m_5866_(hotbar);
                    if (hotbar.m_41613_() > max) {
                        slot.m_269060_(hotbar.m_41620_(max));
                    } else {
                        inventory.m_6836_(button, ItemStack.f_41583_);
                        slot.m_269060_(hotbar);
                    }
                }
            } else if (slot.m_8010_(player) && slot.m_5857_(hotbar)) {
                int max = slot.m_5866_(hotbar);
                if (hotbar.m_41613_() > max) {
                    slot.m_269060_(hotbar.m_41620_(max));
                    slot.m_142406_(player, slotStack);
                    if (!inventory.m_36054_(slotStack)) {
                        player.m_19983_(slotStack);
                    }
                } else {
                    inventory.m_6836_(button, slotStack);
                    slot.m_269060_(hotbar);
                    slot.m_142406_(player, slotStack);
                }
            }
        }
    }

    /**
     * moveItemStackTo: merges stack into the slots [start, end) (from the end when reverse), first
     * onto matching stacks, then into the first empty slot that accepts it. True if anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.m_41753_()) {
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack target = slot.m_7993_();
                if (!target.m_41619_() && ItemStack.m_150942_(stack, target)) {
                    int total = target.m_41613_() + stack.m_41613_();
                    int max = slot.m_5866_(stack);
                    if (total <= max) {
                        stack.m_41764_(0);
                        target.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (target.m_41613_() < max) {
                        stack.m_41774_(max - target.m_41613_());
                        target.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    int max = slot.m_5866_(stack);
                    slot.m_269060_(stack.m_41620_(Math.min(stack.m_41613_(), max)));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
