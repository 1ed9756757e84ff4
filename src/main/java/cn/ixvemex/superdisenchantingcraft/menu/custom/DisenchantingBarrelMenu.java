/*
 * Menu for the disenchanting barrel block entity. The client constructor reads a block position
 * from the buffer and looks the block entity up in the client level. The main constructor exposes
 * its item handler as a 16 by 8 grid with the player inventory centred below. Shift-click moves
 * stacks between the barrel range and the player's 36 slots. The menu remains valid only while the
 * base-class check with the barrel block at the entity's position passes.
 */
package cn.ixvemex.superdisenchantingcraft.menu.custom;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.blockentity.custom.DisenchantingBarrelBlockEntity;
import cn.ixvemex.superdisenchantingcraft.menu.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

public class DisenchantingBarrelMenu extends AbstractContainerMenu {
    private final DisenchantingBarrelBlockEntity blockEntity;
    private final Level level;

    /**
     * The grid loops use BARREL_ROWS * BARREL_COLS, while quick-move uses BARREL_SLOTS as its
     * boundary, so the three values must agree (16 × 8 = 128).
     */
    private static final int BARREL_SLOTS = DisenchantingBarrelBlockEntity.CONTAINER_SIZE; // 16x8
    private static final int BARREL_COLS = 16;
    private static final int BARREL_ROWS = 8;

    // 客户端构造函数
    public DisenchantingBarrelMenu(int containerId, Inventory playerInv, FriendlyByteBuf extraData) {
        // Whatever block entity is at that position is passed on and cast in the main constructor.
        this(containerId, playerInv, playerInv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()));
    }

    // 主构造函数
    public DisenchantingBarrelMenu(int containerId, Inventory playerInv, BlockEntity be) {
        super(ModMenuTypes.DISENCHANTING_BARREL.get(), containerId);

        // Precondition: be must be a DisenchantingBarrelBlockEntity. Another type throws
        // ClassCastException here, and null fails at the handler lookup.
        this.blockEntity = (DisenchantingBarrelBlockEntity) be;
        this.level = playerInv.f_35978_.m_9236_();

        IItemHandler handler = blockEntity.getItemHandler();

        // 添加 128 格桶槽位
        for (int row = 0; row < BARREL_ROWS; row++) {
            for (int col = 0; col < BARREL_COLS; col++) {
                // Row-major index. For example, row 2, column 3 gives 3 + 2 * 16 = 35 at x = 8 +
                // 54 = 62.
                int slotIndex = col + row * BARREL_COLS;
                this.m_38897_(new SlotItemHandler(handler, slotIndex,
                        8 + col * 18, 18 + row * 18));
            }
        }

        // 玩家背包（3 行）
        int playerInvOffsetX = 71;
        // Starts 14 pixels below the 8-row grid: 18 + 144 + 14 = 176. The hotbar then sits at 176
        // + 58 = 234.
        int playerInvStartY = 18 + BARREL_ROWS * 18 + 14;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The x offset of 71 centres the 162-pixel-wide inventory under the 288-pixel
                // barrel grid: (288 - 162) / 2 + 8 = 71.
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9,
                        playerInvOffsetX + col * 18,
                        playerInvStartY + row * 18));
            }
        }

        // 玩家快捷栏
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInv, col,
                    playerInvOffsetX + col * 18,
                    playerInvStartY + 54 + 4));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // The index is not range-checked here, so it must come from this menu's 164 slots.
        Slot sourceSlot = this.f_38839_.get(index);
        if (sourceSlot == null || !sourceSlot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack sourceStack = sourceSlot.m_7993_();
        ItemStack copyOfSourceStack = sourceStack.m_41777_();

        int playerStartSlot = BARREL_SLOTS; // 玩家背包开始
        int playerEndSlot = playerStartSlot + 36;

        // 从桶 → 玩家背包
        if (index < BARREL_SLOTS) {
            // With false, the barrel-to-player transfer fills the main inventory before the
            // hotbar.
            if (!this.m_38903_(sourceStack, playerStartSlot, playerEndSlot, false)) {
                return ItemStack.f_41583_;
            }
        }
        // 从玩家背包 → 桶
        else if (index >= playerStartSlot && index < playerEndSlot) {
            if (!this.m_38903_(sourceStack, 0, BARREL_SLOTS, false)) {
                return ItemStack.f_41583_;
            }
        }
        else {
            return ItemStack.f_41583_;
        }

        // The merge has already reduced sourceStack. A zero count clears the slot; otherwise the
        // slot is marked changed.
        if (sourceStack.m_41613_() == 0) {
            sourceSlot.m_5852_(ItemStack.f_41583_);
        } else {
            sourceSlot.m_6654_();
        }

        sourceSlot.m_142406_(player, sourceStack);
        return copyOfSourceStack;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Delegates to the base-class check with a level access at the entity's position, tied to
        // the barrel block.
        return m_38889_(ContainerLevelAccess.m_39289_(level, blockEntity.m_58899_()),
                player, ModBlocks.DISENCHANTING_BARREL.get());
    }

    public DisenchantingBarrelBlockEntity getBlockEntity() {
        return blockEntity;
    }
}
