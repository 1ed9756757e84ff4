/*
 * Builds the container for a disenchanting barrel carried in the player's inventory. It lays out a
 * 16 by 8 grid backed by the item handler read from that stack, then 27 main inventory slots and 9
 * hotbar slots. The inventory index of the barrel is fixed when the menu is built, and the slot at
 * that index is locked. Shift-moves and number-key swaps cannot put the barrel into the grid or
 * move it out of its slot. Button clicks run the item's disenchanting or cycle its modes, then
 * copy both modes into two synced data slots; on close the grid is saved back onto the stack.
 */
package cn.ixvemex.superdisenchantingcraft.menu.custom;

import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.PortableDisenchantingBarrelItem;
import cn.ixvemex.superdisenchantingcraft.menu.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class PortableDisenchantingBarrelMenu extends AbstractContainerMenu {
    /**
     * The grid loops add BARREL_COLS × BARREL_ROWS = 128 slots, while quick-move treats the first
     * BARREL_SLOTS menu slots as the grid, so the item's container size is expected to equal 128.
     */
    private static final int BARREL_SLOTS = PortableDisenchantingBarrelItem.CONTAINER_SIZE;
    private static final int BARREL_COLS = 16;
    private static final int BARREL_ROWS = 8;
    private static final int BARREL_START_X = 52;
    private static final int PLAYER_INVENTORY_START_X = 115;
    private static final int PLAYER_INVENTORY_Y = 214;
    /**
     * Only getHotbarY returns this value; the hotbar slots are placed at 214 + 54 + 4 = 272, which
     * is worked out from PLAYER_INVENTORY_Y rather than read from here.
     */
    private static final int HOTBAR_Y = 272;

    /**
     * These ids reach the button handler from the client, and the handler returns false for any
     * other id.
     */
    public static final int BUTTON_PROCESS_ONCE = 0;
    public static final int BUTTON_WORK_MODE = 1;
    public static final int BUTTON_OUTPUT_MODE = 2;

    /**
     * Holds the inventory index of the barrel, or -1 when the given index was out of range. With
     * -1 the menu works on an empty stack and never counts as valid.
     */
    private final int heldSlot;
    /**
     * This is the stack object taken from the inventory at construction. Mode changes and saves
     * write straight into it.
     */
    private final ItemStack barrelStack;
    private final ItemStackHandler barrelInventory;
    private final DataSlot workModeData = DataSlot.m_39401_();
    private final DataSlot outputModeData = DataSlot.m_39401_();

    public PortableDisenchantingBarrelMenu(int pContainerId, Inventory pPlayerInventory, FriendlyByteBuf pExtraData) {
        // The opening side must write the held slot as a plain four-byte int for this read to line
        // up.
        this(pContainerId, pPlayerInventory, pExtraData.readInt());
    }

    public PortableDisenchantingBarrelMenu(int pContainerId, Inventory pPlayerInventory, int heldSlot) {
        super(ModMenuTypes.PORTABLE_DISENCHANTING_BARREL.get(), pContainerId);
        // An out-of-range index such as -5 or one at the container size becomes -1.
        this.heldSlot = heldSlot >= 0 && heldSlot < pPlayerInventory.m_6643_() ? heldSlot : -1;
        this.barrelStack = this.heldSlot >= 0 ? pPlayerInventory.m_8020_(this.heldSlot) : ItemStack.f_41583_;
        this.barrelInventory = PortableDisenchantingBarrelItem.getInventory(barrelStack);
        // The modes are set before the data slots are registered, so the first sync already
        // carries the stack's values.
        this.workModeData.m_6422_(PortableDisenchantingBarrelItem.getWorkMode(barrelStack));
        this.outputModeData.m_6422_(PortableDisenchantingBarrelItem.getOutputMode(barrelStack));
        this.m_38895_(workModeData);
        this.m_38895_(outputModeData);

        for (int row = 0; row < BARREL_ROWS; ++row) {
            for (int col = 0; col < BARREL_COLS; ++col) {
                // For example, row 2, col 3 gives index 3 + 2 × 16 = 35, placed at x = 52 + 54 =
                // 106, y = 18 + 36 = 54.
                int slotIndex = col + row * BARREL_COLS;
                this.m_38897_(new SlotItemHandler(barrelInventory, slotIndex, BARREL_START_X + col * 18, 18 + row * 18) {
                    @Override
                    public boolean m_5857_(ItemStack stack) {
                        // Barrels are refused here, so no barrel, including the open one, can be
                        // stored inside the grid.
                        return !stack.m_150930_(ModItems.PORTABLE_DISENCHANTING_BARREL.get()) && super.m_5857_(stack);
                    }
                });
            }
        }

        int playerInvOffsetX = PLAYER_INVENTORY_START_X;
        int playerInvStartY = PLAYER_INVENTORY_Y;

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Indexes 0–8 of the player inventory are the hotbar, so the main rows start at 9:
                // row 0, col 0 is 9, and row 2, col 8 is 35.
                int inventorySlot = col + row * 9 + 9;
                this.m_38897_(createPlayerSlot(pPlayerInventory, inventorySlot, playerInvOffsetX + col * 18, playerInvStartY + row * 18));
            }
        }

        for (int col = 0; col < 9; ++col) {
            this.m_38897_(createPlayerSlot(pPlayerInventory, col, playerInvOffsetX + col * 18, playerInvStartY + 54 + 4));
        }
    }

    /**
     * Gives a plain slot for every inventory index except heldSlot. With heldSlot at -1, every
     * slot is plain.
     */
    private Slot createPlayerSlot(Inventory inventory, int slot, int x, int y) {
        if (slot != heldSlot) {
            return new Slot(inventory, slot, x, y);
        }
        // The slot holding the open barrel can be neither taken from nor placed into
        return new Slot(inventory, slot, x, y) {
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

    /**
     * On the client these read the values last synced from the server, not the stack itself.
     */
    public int getWorkMode() {
        return this.workModeData.m_6501_();
    }

    public int getOutputMode() {
        return this.outputModeData.m_6501_();
    }

    public int getPlayerInventoryY() {
        return PLAYER_INVENTORY_Y;
    }

    public int getHotbarY() {
        return HOTBAR_Y;
    }

    public int getImageHeight() {
        return 300;
    }

    @Override
    public boolean m_6366_(Player pPlayer, int pId) {
        // Any button is refused once the barrel is no longer in its slot.
        if (!m_6875_(pPlayer)) {
            return false;
        }
        if (pId == BUTTON_PROCESS_ONCE) {
            PortableDisenchantingBarrelItem.processDisenchanting(pPlayer, barrelStack, barrelInventory, pPlayer.m_9236_());
            // Processing changes the handler, so it is written back to the stack straight away,
            // not only when the menu closes.
            PortableDisenchantingBarrelItem.saveInventory(barrelStack, barrelInventory);
        } else if (pId == BUTTON_WORK_MODE) {
            PortableDisenchantingBarrelItem.cycleWorkMode(barrelStack, pPlayer);
        } else if (pId == BUTTON_OUTPUT_MODE) {
            PortableDisenchantingBarrelItem.cycleOutputMode(barrelStack, pPlayer);
        } else {
            return false;
        }
        // The modes are read back from the stack after any accepted button, so mode changes and
        // any stack change made by processing reach the client in this broadcast.
        this.workModeData.m_6422_(PortableDisenchantingBarrelItem.getWorkMode(barrelStack));
        this.outputModeData.m_6422_(PortableDisenchantingBarrelItem.getOutputMode(barrelStack));
        pPlayer.m_150109_().m_6596_();
        this.m_38946_();
        return true;
    }

    @Override
    public void m_38946_() {
        // Re-reading the modes on every broadcast carries changes made to the stack from outside
        // this menu to the client too.
        this.workModeData.m_6422_(PortableDisenchantingBarrelItem.getWorkMode(barrelStack));
        this.outputModeData.m_6422_(PortableDisenchantingBarrelItem.getOutputMode(barrelStack));
        super.m_38946_();
    }

    @Override
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // A number-key swap with the barrel's own hotbar slot would move the barrel out of its
        // locked slot, past that slot's checks.
        if (clickType == ClickType.SWAP && button == heldSlot) {
            return;
        }
        super.m_150399_(slotId, button, clickType, player);
    }

    @Override
    public ItemStack m_7648_(Player pPlayer, int pIndex) {
        // Menu slots 0 to BARREL_SLOTS−1 are the grid, and the next 36 are the player slots in the
        // order they were added.
        Slot sourceSlot = this.f_38839_.get(pIndex);
        if (sourceSlot == null || !sourceSlot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack sourceStack = sourceSlot.m_7993_();
        ItemStack copyOfSourceStack = sourceStack.m_41777_();
        int playerStartSlot = BARREL_SLOTS;
        // With 128 grid slots the player range is menu slots 128 up to but not including 164.
        int playerEndSlot = playerStartSlot + 36;

        if (pIndex < BARREL_SLOTS) {
            // A grid item goes to the player slots, filled from the lowest index up; the move is
            // cancelled if nothing at all fits.
            if (!this.m_38903_(sourceStack, playerStartSlot, playerEndSlot, false)) {
                return ItemStack.f_41583_;
            }
        } else if (pIndex < playerEndSlot) {
            // Barrels from the player side are refused, and other items go into the grid.
            if (sourceStack.m_150930_(ModItems.PORTABLE_DISENCHANTING_BARREL.get()) || !this.m_38903_(sourceStack, 0, BARREL_SLOTS, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            return ItemStack.f_41583_;
        }

        // An empty source slot is cleared; otherwise its count changed and it is only marked
        // changed.
        if (sourceStack.m_41613_() == 0) {
            sourceSlot.m_5852_(ItemStack.f_41583_);
        } else {
            sourceSlot.m_6654_();
        }

        sourceSlot.m_142406_(pPlayer, sourceStack);
        // The copy holds the stack as it was before the move.
        return copyOfSourceStack;
    }

    @Override
    public boolean m_6875_(Player pPlayer) {
        // Any barrel item in heldSlot keeps the menu valid, not only the stack it was opened with;
        // an empty or different item makes it invalid.
        return heldSlot >= 0 && heldSlot < pPlayer.m_150109_().m_6643_() && pPlayer.m_150109_().m_8020_(heldSlot).m_150930_(ModItems.PORTABLE_DISENCHANTING_BARREL.get());
    }

    @Override
    public void m_6877_(Player pPlayer) {
        super.m_6877_(pPlayer);
        // A menu built with heldSlot -1 has nothing to save.
        if (heldSlot < 0 || heldSlot >= pPlayer.m_150109_().m_6643_()) {
            return;
        }
        ItemStack stack = pPlayer.m_150109_().m_8020_(heldSlot);
        // The save is skipped if the slot no longer holds a barrel, so grid contents are not
        // written onto some other item.
        if (stack.m_150930_(ModItems.PORTABLE_DISENCHANTING_BARREL.get())) {
            PortableDisenchantingBarrelItem.saveInventory(stack, barrelInventory);
        }
    }
}
