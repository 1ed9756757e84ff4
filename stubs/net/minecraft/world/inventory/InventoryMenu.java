// Stand-in for Minecraft's InventoryMenu, written for this mod's calls: the menu a player has
// open when no other is, over the 2x2 crafting grid and the player's inventory. Slots: 0 craft
// result, 1-4 grid, 5-8 armour (head first), 9-35 main rows, 36-44 hotbar, 45 off hand.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class InventoryMenu extends AbstractContainerMenu {
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final ResultContainer resultSlots = new ResultContainer();
    /** active: true on the server side. */
    public final boolean f_39816_;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.f_39816_ = active;
        this.owner = owner;
        m_38897_(new Slot(resultSlots, 0, 154, 28) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            /** Taking the result uses up one item from each filled grid slot. */
            @Override
            public void m_142406_(Player player, ItemStack stack) {
                // Unlike the real result slot, no recipe remainders such as empty buckets come
                // back and no crafting triggers fire; each filled grid slot just loses one item.
                for (int i = 0; i < craftSlots.m_6643_(); i++) {
                    if (!craftSlots.m_8020_(i).m_41619_()) {
                        craftSlots.m_7407_(i, 1);
                    }
                }
            }
        });
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) {
                m_38897_(new Slot(craftSlots, col + row * 2, 98 + col * 18, 18 + row * 18));
            }
        }
        for (int i = 0; i < 4; i++) {
            EquipmentSlot equipmentSlot = ARMOR_SLOTS[i];
            m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18) {
                @Override
                public int m_6641_() {
                    return 1;
                }

                @Override
                public boolean m_5857_(ItemStack stack) {
                    // Only an ArmorItem for this slot fits; the real slot takes anything the owner
                    // can equip there, such as elytra, and won't let items with the binding curse
                    // be taken out.
                    return stack.m_41720_() instanceof ArmorItem armor && armor.m_40402_() == equipmentSlot;
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    /** slotsChanged: on the server the grid's crafting recipe, if any, fills the result slot. */
    @Override
    public void m_6199_(Container container) {
        if (container != craftSlots) {
            return;
        }
        Level level = owner.m_9236_();
        if (level == null || level.f_46443_) {
            return;
        }
        ItemStack result = level.m_7465_().m_44015_(RecipeType.f_44107_, craftSlots, level)
                .map(recipe -> recipe.m_5874_(craftSlots, level.m_9598_()))
                .orElse(ItemStack.f_41583_);
        resultSlots.m_6836_(0, result);
        m_38946_();
    }

    /** removed: the grid's items go back to the player. */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        resultSlots.m_6836_(0, ItemStack.f_41583_);
        if (!player.m_9236_().f_46443_) {
            for (int i = 0; i < craftSlots.m_6643_(); i++) {
                ItemStack stack = craftSlots.m_8016_(i);
                if (!stack.m_41619_() && !player.m_150109_().m_36054_(stack) && !stack.m_41619_()) {
                    player.m_19983_(stack);
                }
            }
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /** quickMoveStack: armour to its slot, main rows to the hotbar and back, the rest to the inventory. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        int armorIndex = -1;
        if (stack.m_41720_() instanceof ArmorItem armor) {
            for (int i = 0; i < ARMOR_SLOTS.length; i++) {
                if (ARMOR_SLOTS[i] == armor.m_40402_()) {
                    armorIndex = 5 + i;
                }
            }
        }
        boolean moved;
        if (index == 0) {
            moved = m_38903_(stack, 9, 45, true);
        } else if (index < 9) {
            moved = m_38903_(stack, 9, 45, false);
        } else if (armorIndex >= 5 && !f_38839_.get(armorIndex).m_6657_()) {
            moved = m_38903_(stack, armorIndex, armorIndex + 1, false);
        } else if (index < 36) {
            moved = m_38903_(stack, 36, 45, false);
        } else if (index < 45) {
            moved = m_38903_(stack, 9, 36, false);
        } else {
            moved = m_38903_(stack, 9, 45, false);
        }
        if (!moved) {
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
