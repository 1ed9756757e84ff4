/*
 * Filter menu opened from a crystal transmutation cube item held in the player's inventory. The
 * client constructor reads the item's inventory slot index from the buffer. Both sides then load a
 * filter handler from that stack and add the filter slots in rows of nine, then 27 main-inventory
 * slots and 9 hotbar slots. The computed y positions and height are exposed for the screen. The
 * cube's own slot is locked, the menu stays valid only while that slot still holds a cube, and
 * closing writes the handler back onto the carrier stack.
 */
package cn.ixvemex.superdisenchantingcraft.menu.custom;

import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalTransmutationCubeItem;
import cn.ixvemex.superdisenchantingcraft.menu.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class CrystalTransmutationCubeMenu extends AbstractContainerMenu {
    private static final int PLAYER_SLOTS = 36;
    /**
     * Player inventory index of the cube, or -1 when the requested index was out of range.
     */
    private final int heldSlot;
    private final ItemStack carrierStack;
    private final ItemStackHandler filterInventory;
    private final int filterSlots;
    private final int filterRows;
    private final int playerInventoryY;
    private final int hotbarY;
    private final int imageHeight;

    public CrystalTransmutationCubeMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        this(containerId, playerInventory, extraData.readInt());
    }

    public CrystalTransmutationCubeMenu(int containerId, Inventory playerInventory, int heldSlot) {
        super(ModMenuTypes.CRYSTAL_TRANSMUTATION_CUBE.get(), containerId);
        // An out-of-range index becomes -1. The carrier is then the empty stack, no player slot
        // gets locked, and the validity check fails at once.
        this.heldSlot = heldSlot >= 0 && heldSlot < playerInventory.m_6643_() ? heldSlot : -1;
        this.carrierStack = this.heldSlot >= 0 ? playerInventory.m_8020_(this.heldSlot) : ItemStack.f_41583_;
        this.filterSlots = CrystalTransmutationCubeItem.getFilterSlotCount(this.carrierStack);
        // Rounds up to whole rows of nine. For example, 10 filter slots give (10 + 8) / 9 = 2
        // rows, and 0 slots give 0 rows.
        this.filterRows = (this.filterSlots + 8) / 9;
        // The layout is an 18-pixel top margin, 18 pixels per filter row, then a 16-pixel gap.
        // With 2 rows: 18 + 36 + 16 = 70, so the hotbar is at 128 and the image height is 156.
        this.playerInventoryY = 18 + this.filterRows * 18 + 16;
        this.hotbarY = this.playerInventoryY + 58;
        this.imageHeight = this.hotbarY + 28;
        this.filterInventory = CrystalTransmutationCubeItem.getFilterInventory(this.carrierStack);

        // Filter slots take menu indices 0 to filterSlots - 1, and the quick-move ranges depend on
        // this. The last row may be partial.
        for (int slot = 0; slot < this.filterSlots; slot++) {
            int row = slot / 9;
            int col = slot % 9;
            this.m_38897_(new SlotItemHandler(this.filterInventory, slot, 8 + col * 18, 18 + row * 18));
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices 9 to 35 come first, then hotbar indices 0 to 8. Together
                // they fill menu indices filterSlots to filterSlots + 35.
                int inventorySlot = col + row * 9 + 9;
                this.m_38897_(createPlayerSlot(playerInventory, inventorySlot, 8 + col * 18,
                        this.playerInventoryY + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            this.m_38897_(createPlayerSlot(playerInventory, col, 8 + col * 18, this.hotbarY));
        }
    }

    public int getFilterRows() {
        return this.filterRows;
    }

    public int getPlayerInventoryY() {
        return this.playerInventoryY;
    }

    public int getHotbarY() {
        return this.hotbarY;
    }

    public int getImageHeight() {
        return this.imageHeight;
    }

    // The slot holding the cube itself is locked so the carrier stack cannot be moved while open
    private Slot createPlayerSlot(Inventory inventory, int inventorySlot, int x, int y) {
        if (inventorySlot == this.heldSlot) {
            return new Slot(inventory, inventorySlot, x, y) {
                @Override
                public boolean m_8010_(Player player) {
                    return false;
                }

                @Override
                public boolean m_5857_(ItemStack stack) {
                    return false;
                }
            };
        }
        return new Slot(inventory, inventorySlot, x, y);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Out-of-range indices return empty instead of throwing.
        if (index < 0 || index >= this.f_38839_.size()) {
            return ItemStack.f_41583_;
        }

        Slot sourceSlot = this.f_38839_.get(index);
        // Because the locked cube slot refuses pickup, shift-clicking the cube itself does
        // nothing.
        if (!sourceSlot.m_6657_() || !sourceSlot.m_8010_(player)) {
            return ItemStack.f_41583_;
        }

        ItemStack sourceStack = sourceSlot.m_7993_();
        ItemStack original = sourceStack.m_41777_();
        int playerStart = this.filterSlots;
        int playerEnd = playerStart + PLAYER_SLOTS;

        // Filter to player: the true flag searches the player range from its end, which is the
        // hotbar, first.
        if (index < this.filterSlots) {
            if (!this.m_38903_(sourceStack, playerStart, playerEnd, true)) {
                return ItemStack.f_41583_;
            }
        } else if (!this.m_38903_(sourceStack, 0, this.filterSlots, false)) {
            return ItemStack.f_41583_;
        }

        // The merge shrinks sourceStack in place. An emptied slot is cleared; a partly moved one
        // is just marked changed.
        if (sourceStack.m_41619_()) {
            sourceSlot.m_5852_(ItemStack.f_41583_);
        } else {
            sourceSlot.m_6654_();
        }
        sourceSlot.m_142406_(player, sourceStack);
        // Returns a copy taken before the move, so callers see what was in the slot.
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Compares by item type, so the menu stays open if any crystal transmutation cube sits in
        // that slot.
        return this.heldSlot >= 0 && this.heldSlot < player.m_150109_().m_6643_()
                && player.m_150109_().m_8020_(this.heldSlot).m_150930_(ModItems.CRYSTAL_TRANSMUTATION_CUBE.get());
    }

    @Override
    public void m_6877_(Player player) {
        // Writes the handler back onto the stack object captured at open time, before the base
        // class finishes closing.
        CrystalTransmutationCubeItem.saveFilterInventory(this.carrierStack, this.filterInventory);
        super.m_6877_(player);
    }
}
