/*
 * Container menu for a crystal turret base. It adds 21 storage slots in a 3 by 7 grid, then a
 * turret slot and a transmutation slot, then 27 main-inventory slots and 9 hotbar slots. Stored
 * experience is mirrored into two data slots by setExperienceValue, first in the constructor and
 * then before every broadcast, and getStoredExperience rejoins the two halves for the screen.
 * Shift-click routing relies on BASE_SLOTS matching the number of block-entity slots added before
 * the player slots.
 */
package cn.ixvemex.superdisenchantingcraft.menu.custom;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.blockentity.custom.CrystalTurretBaseBlockEntity;
import cn.ixvemex.superdisenchantingcraft.menu.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.SlotItemHandler;

public class CrystalTurretBaseMenu extends AbstractContainerMenu {
    public static final int EXTRACT_EXPERIENCE_BUTTON = 0;
    private final CrystalTurretBaseBlockEntity blockEntity;
    // Stored experience is synced as two 16-bit halves
    private final DataSlot experienceLow = DataSlot.m_39401_();
    private final DataSlot experienceHigh = DataSlot.m_39401_();

    private static final int BASE_SLOTS = CrystalTurretBaseBlockEntity.TOTAL_SLOTS;

    /**
     * Client-side constructor: reads a block position from the buffer and looks up the block
     * entity at that position in the player's level.
     */
    public CrystalTurretBaseMenu(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        this(containerId, inventory, inventory.f_35978_.m_9236_().m_7702_(buffer.m_130135_()));
    }

    public CrystalTurretBaseMenu(int containerId, Inventory inventory, BlockEntity blockEntity) {
        super(ModMenuTypes.CRYSTAL_TURRET_BASE.get(), containerId);
        // Anything other than a turret base, null included, throws, so the menu never holds a null
        // block entity.
        this.blockEntity = blockEntity instanceof CrystalTurretBaseBlockEntity crystalTurret
                ? crystalTurret
                : throwInvalidBlockEntity();

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 7; col++) {
                // Handler indices 0 to 20 are filled row by row; for example, row 1, column 2 is
                // index 9, drawn at x 44, y 72.
                m_38897_(new SlotItemHandler(this.blockEntity.getItemHandler(), row * 7 + col, 8 + col * 18, 54 + row * 18));
            }
        }
        m_38897_(new SlotItemHandler(this.blockEntity.getItemHandler(), CrystalTurretBaseBlockEntity.TURRET_SLOT, 62, 18));
        m_38897_(new SlotItemHandler(this.blockEntity.getItemHandler(), CrystalTurretBaseBlockEntity.TRANSMUTATION_SLOT, 98, 18));

        m_38895_(experienceLow);
        m_38895_(experienceHigh);
        // Seeds both halves so that the first sync already carries the current value.
        setExperienceValue(this.blockEntity.getStoredExperience());

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player indices 9 to 35 are the main rows; the hotbar, indices 0 to 8, is added
                // last at y 180.
                m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 122 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, 8 + col * 18, 180));
        }
    }

    private static CrystalTurretBaseBlockEntity throwInvalidBlockEntity() {
        throw new IllegalStateException("Invalid crystal turret base block entity");
    }

    public CrystalTurretBaseBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public int getStoredExperience() {
        // Masks each half to 16 bits before joining them; for example, high 1 and low 0x86A0 give
        // 65536 + 34464 = 100000.
        return ((experienceHigh.m_6501_() & 0xFFFF) << 16) | (experienceLow.m_6501_() & 0xFFFF);
    }

    private void setExperienceValue(int value) {
        experienceLow.m_6422_(value & 0xFFFF);
        // The unsigned shift keeps both halves of a negative value intact, so the split and rejoin
        // give back the same int.
        experienceHigh.m_6422_((value >>> 16) & 0xFFFF);
    }

    public float getExperienceProgress() {
        int capacity = blockEntity.getStoredExperienceCap();
        // A cap of zero or less yields 0 instead of dividing, and values above the cap clamp to 1;
        // for example, 150 out of 100 gives 1.0.
        return capacity <= 0 ? 0.0F : Math.min(1.0F, (float) getStoredExperience() / capacity);
    }

    @Override
    public boolean m_6366_(Player player, int buttonId) {
        // Button 0 must pass both the validity check and the block entity's permission check, and
        // the broadcast right after extraction copies the new stored value into the data slots.
        if (buttonId == EXTRACT_EXPERIENCE_BUTTON
                && m_6875_(player)
                && blockEntity.isAllowed(player)) {
            blockEntity.extractExperience(player);
            m_38946_();
            return true;
        }
        return false;
    }

    @Override
    public void m_38946_() {
        // Refreshes the halves before super sends changed data, so a new stored value goes out in
        // the same broadcast.
        setExperienceValue(blockEntity.getStoredExperience());
        super.m_38946_();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // An out-of-range index, an empty slot or a slot that refuses pickup returns the empty
        // stack, which ends the shift-click.
        if (index < 0 || index >= f_38839_.size()) {
            return ItemStack.f_41583_;
        }
        Slot sourceSlot = f_38839_.get(index);
        if (!sourceSlot.m_6657_() || !sourceSlot.m_8010_(player)) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = sourceSlot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Player slots follow the block-entity slots and span 36 of them: 27 main plus 9 hotbar.
        int playerStart = BASE_SLOTS;
        int playerEnd = playerStart + 36;

        if (index < BASE_SLOTS) {
            // Block-entity items fill player slots from the end, so the hotbar comes first; player
            // items go to block-entity slots from index 0, and each handler can refuse them.
            if (!m_38903_(stack, playerStart, playerEnd, true)) {
                return ItemStack.f_41583_;
            }
        } else if (!m_38903_(stack, 0, BASE_SLOTS, false)) {
            return ItemStack.f_41583_;
        }

        // An emptied slot is cleared and a partly moved slot is marked changed; the caller gets a
        // copy of the stack as it was before the move.
        if (stack.m_41619_()) {
            sourceSlot.m_5852_(ItemStack.f_41583_);
        } else {
            sourceSlot.m_6654_();
        }
        sourceSlot.m_142406_(player, stack);
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Requires the block entity's permission check and that the block at its position is still
        // a crystal turret base within the player's reach.
        return blockEntity.isAllowed(player) && m_38889_(ContainerLevelAccess.m_39289_(blockEntity.m_58904_(), blockEntity.m_58899_()), player, ModBlocks.CRYSTAL_TURRET_BASE.get());
    }
}
