/*
 * Storage menu opened from a dimensional curio cube item held in the player's inventory. The
 * client constructor reads the slot index from the buffer. Both sides load the cube's item handler
 * from that stack, size the grid from the handler's slot count, and add the player's main
 * inventory and hotbar below it. Layout values are exposed for the screen. The cube's own slot is
 * locked, validity requires a curio cube to remain in that slot, and closing saves the handler
 * back onto the carrier stack.
 */
package cn.ixvemex.superdisenchantingcraft.menu.custom;

import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.DimensionalCurioCubeItem;
import cn.ixvemex.superdisenchantingcraft.menu.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class DimensionalCurioCubeMenu extends AbstractContainerMenu {
    private static final int PLAYER_SLOTS = 36;
    private final int heldSlot;
    private final int cubeSlots;
    private final int cubeRows;
    private final int playerInventoryY;
    private final int hotbarY;
    private final ItemStack carrierStack;
    private final ItemStackHandler cubeInventory;

    public DimensionalCurioCubeMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        this(containerId, playerInventory, extraData.readInt());
    }

    public DimensionalCurioCubeMenu(int containerId, Inventory playerInventory, int heldSlot) {
        super(ModMenuTypes.DIMENSIONAL_CURIO_CUBE.get(), containerId);
        // Stored as given, with no range clamp. The validity check below still rejects negative or
        // too-large values.
        this.heldSlot = heldSlot;
        this.carrierStack = playerInventory.m_8020_(heldSlot);
        this.cubeInventory = DimensionalCurioCubeItem.getInventory(this.carrierStack);
        // The slot count comes from the handler itself, so the grid always matches what the stack
        // holds.
        this.cubeSlots = this.cubeInventory.getSlots();
        // Ceiling division into rows of nine. For example, 20 slots give (20 + 8) / 9 = 3 rows.
        this.cubeRows = (this.cubeSlots + 8) / 9;
        // With 3 rows: 18 + 54 + 16 = 88, and the hotbar is at 88 + 58 = 146.
        this.playerInventoryY = 18 + this.cubeRows * 18 + 16;
        this.hotbarY = this.playerInventoryY + 58;

        for (int row = 0; row < this.cubeRows; row++) {
            for (int col = 0; col < 9; col++) {
                int slot = col + row * 9;
                // Skips grid cells past the last slot, so a partial final row leaves no empty slot
                // objects. Cube slots therefore occupy menu indices 0 to cubeSlots - 1.
                if (slot < this.cubeSlots) {
                    this.m_38897_(new SlotItemHandler(this.cubeInventory, slot, 8 + col * 18, 18 + row * 18));
                }
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices 9 to 35 are added before hotbar indices 0 to 8, right
                // after the cube slots.
                int inventorySlot = col + row * 9 + 9;
                this.m_38897_(createPlayerSlot(playerInventory, inventorySlot, 8 + col * 18, this.playerInventoryY + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            this.m_38897_(createPlayerSlot(playerInventory, col, 8 + col * 18, this.hotbarY));
        }
    }

    public int getCubeRows() {
        return this.cubeRows;
    }

    public int getPlayerInventoryY() {
        return this.playerInventoryY;
    }

    public int getHotbarY() {
        return this.hotbarY;
    }

    public int getImageHeight() {
        // Computed on each call as the hotbar y plus 26. For the 3-row example that is 172.
        return this.hotbarY + 26;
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
        // Invalid indices return empty rather than throwing.
        if (index < 0 || index >= this.f_38839_.size()) {
            return ItemStack.f_41583_;
        }

        Slot sourceSlot = this.f_38839_.get(index);
        // The locked cube slot refuses pickup, so shift-clicking the cube is ignored.
        if (!sourceSlot.m_6657_() || !sourceSlot.m_8010_(player)) {
            return ItemStack.f_41583_;
        }

        ItemStack sourceStack = sourceSlot.m_7993_();
        ItemStack original = sourceStack.m_41777_();
        int playerStart = this.cubeSlots;
        int playerEnd = playerStart + PLAYER_SLOTS;

        // Cube to player, trying the range from its end (the hotbar) first. Otherwise player to
        // cube, filling cube slots in order.
        if (index < this.cubeSlots) {
            if (!this.m_38903_(sourceStack, playerStart, playerEnd, true)) {
                return ItemStack.f_41583_;
            }
        } else if (!this.m_38903_(sourceStack, 0, this.cubeSlots, false)) {
            return ItemStack.f_41583_;
        }

        // The merge has already shrunk sourceStack. An empty stack clears the slot; a remainder
        // marks it changed.
        if (sourceStack.m_41619_()) {
            sourceSlot.m_5852_(ItemStack.f_41583_);
        } else {
            sourceSlot.m_6654_();
        }
        sourceSlot.m_142406_(player, sourceStack);
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Accepts any curio cube item in the remembered slot, whatever its contents.
        return this.heldSlot >= 0 && this.heldSlot < player.m_150109_().m_6643_()
                && player.m_150109_().m_8020_(this.heldSlot).m_150930_(ModItems.DIMENSIONAL_CURIO_CUBE.get());
    }

    @Override
    public void m_6877_(Player player) {
        // Persists the handler into the carrier stack captured at open before the base close logic
        // runs.
        DimensionalCurioCubeItem.saveInventory(this.carrierStack, this.cubeInventory);
        super.m_6877_(player);
    }
}
