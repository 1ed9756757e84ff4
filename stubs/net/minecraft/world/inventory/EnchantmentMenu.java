// Stand-in for Minecraft's EnchantmentMenu, written for this mod's calls.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.Tags;

/**
 * The enchanting table: slot 0 the item, slot 1 the fuel (Forge's enchanting fuels tag), then
 * the player's 36 slots. Costs come from the bookshelves around the table.
 */
public class EnchantmentMenu extends AbstractContainerMenu {
    private final Container enchantSlots = new SimpleContainer(2) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            EnchantmentMenu.this.m_6199_(this);
        }
    };
    private final ContainerLevelAccess access;
    private final RandomSource random = RandomSource.m_216327_();
    private final DataSlot enchantmentSeed = DataSlot.m_39401_();
    /** costs. */
    public final int[] f_39446_ = new int[3];

    public EnchantmentMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.f_39287_);
    }

    public EnchantmentMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.f_39969_, containerId);
        this.access = access;
        m_38897_(new Slot(enchantSlots, 0, 15, 47) {
            @Override
            public int m_6641_() {
                return 1;
            }
        });
        m_38897_(new Slot(enchantSlots, 1, 35, 47) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_204117_(Tags.Items.ENCHANTING_FUELS);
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
        // Only the three costs and the seed are synced as data slots; the real menu also syncs an
        // enchantment clue and a level clue for each option, which this stub never sets.
        for (int i = 0; i < 3; i++) {
            int index = i;
            m_38895_(new DataSlot() {
                @Override
                public int m_6501_() {
                    return f_39446_[index];
                }

                @Override
                public void m_6422_(int value) {
                    f_39446_[index] = value;
                }
            });
        }
        m_38895_(enchantmentSeed).m_6422_(inventory.f_35978_.m_36322_());
    }

    /** slotsChanged: recomputes the three costs from the item and the bookshelves. */
    @Override
    public void m_6199_(Container container) {
        if (container != enchantSlots) {
            return;
        }
        ItemStack stack = container.m_8020_(0);
        if (stack.m_41619_() || !stack.m_41792_()) {
            for (int i = 0; i < 3; i++) {
                f_39446_[i] = 0;
            }
            return;
        }
        access.m_39292_((level, pos) -> {
            int shelves = countBookshelves(level, pos);
            random.m_188584_(enchantmentSeed.m_6501_());
            for (int i = 0; i < 3; i++) {
                f_39446_[i] = EnchantmentHelper.m_220287_(random, i, shelves, stack);
                if (f_39446_[i] < i + 1) {
                    f_39446_[i] = 0;
                }
            }
            m_38946_();
        });
    }

    /** Bookshelves two blocks out on the table's level or the one above, with air in between. */
    private static int countBookshelves(Level level, BlockPos pos) {
        int count = 0;
        // Only plain bookshelf blocks count, one each, and the block in between must be empty; the
        // real table counts any block that gives enchanting power and also lets power-transmitting
        // blocks, not only air, stand in between.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (Math.abs(dx) != 2 && Math.abs(dz) != 2) {
                    continue;
                }
                for (int dy = 0; dy <= 1; dy++) {
                    if (level.m_8055_(pos.m_7918_(dx, dy, dz)).m_60713_(Blocks.f_50078_)
                            && level.m_46859_(pos.m_7918_(dx / 2, dy, dz / 2))) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /** clickMenuButton: enchants the item with option id (0-2), paying id+1 fuel and levels. */
    @Override
    public boolean m_6366_(Player player, int id) {
        if (id < 0 || id >= f_39446_.length) {
            return false;
        }
        ItemStack stack = enchantSlots.m_8020_(0);
        ItemStack fuel = enchantSlots.m_8020_(1);
        int fuelCost = id + 1;
        boolean creative = player.m_150110_().f_35937_;
        if ((fuel.m_41619_() || fuel.m_41613_() < fuelCost) && !creative) {
            return false;
        }
        if (f_39446_[id] <= 0 || stack.m_41619_()
                || (player.f_36078_ < fuelCost || player.f_36078_ < f_39446_[id]) && !creative) {
            return false;
        }
        access.m_39292_((level, pos) -> {
            List<EnchantmentInstance> enchantments = getEnchantmentList(stack, id, f_39446_[id]);
            if (enchantments.isEmpty()) {
                return;
            }
            player.m_7408_(stack, fuelCost);
            boolean book = stack.m_150930_(Items.f_42517_);
            ItemStack result = stack;
            if (book) {
                result = new ItemStack(Items.f_42690_);
                CompoundTag tag = stack.m_41783_();
                if (tag != null) {
                    result.m_41751_(tag.m_6426_());
                }
                enchantSlots.m_6836_(0, result);
            }
            for (EnchantmentInstance instance : enchantments) {
                if (book) {
                    EnchantedBookItem.m_41153_(result, instance);
                } else {
                    result.m_41663_(instance.f_44947_, instance.f_44948_);
                }
            }
            if (!creative) {
                fuel.m_41774_(fuelCost);
                if (fuel.m_41619_()) {
                    enchantSlots.m_6836_(1, ItemStack.f_41583_);
                }
            }
            // Unlike the real menu, no enchanting stat, advancement trigger or table sound follows
            // here.
            enchantSlots.m_6596_();
            enchantmentSeed.m_6422_(player.m_36322_());
            m_6199_(enchantSlots);
        });
        return true;
    }

    private List<EnchantmentInstance> getEnchantmentList(ItemStack stack, int slot, int cost) {
        random.m_188584_(enchantmentSeed.m_6501_() + slot);
        List<EnchantmentInstance> list = EnchantmentHelper.m_220297_(random, stack, cost, false);
        if (stack.m_150930_(Items.f_42517_) && list.size() > 1) {
            list.remove(random.m_188503_(list.size()));
        }
        return list;
    }

    /** removed: the item and fuel go back to the player. */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        access.m_39292_((level, pos) -> {
            for (int i = 0; i < enchantSlots.m_6643_(); i++) {
                ItemStack stack = enchantSlots.m_8016_(i);
                if (!stack.m_41619_() && !player.m_150109_().m_36054_(stack) && !stack.m_41619_()) {
                    player.m_19983_(stack);
                }
            }
        });
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, Blocks.f_50201_);
    }

    /** quickMoveStack: table slots go to the player; fuel to slot 1, one other item to slot 0. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        if (index < 2) {
            if (!m_38903_(stack, 2, 38, true)) {
                return ItemStack.f_41583_;
            }
        } else if (stack.m_204117_(Tags.Items.ENCHANTING_FUELS)) {
            if (!m_38903_(stack, 1, 2, true)) {
                return ItemStack.f_41583_;
            }
        } else {
            if (f_38839_.get(0).m_6657_() || !f_38839_.get(0).m_5857_(stack)) {
                return ItemStack.f_41583_;
            }
            f_38839_.get(0).m_269060_(stack.m_41620_(1));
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
