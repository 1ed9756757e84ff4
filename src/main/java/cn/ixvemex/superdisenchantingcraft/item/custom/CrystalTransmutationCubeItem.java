/*
 * Defines an item that can be worn in a Curios slot and keeps its conversion limits and filter
 * contents in the stack's NBT. Using the item on a ServerPlayer opens a menu that is told which
 * inventory slot holds the cube. The static helpers read the bonus tags to work out conversion
 * caps. They also build a new filter handler from the saved tag on each call, holding at most one
 * item per slot, and saveFilterInventory writes that handler back. matchesFilter and
 * hasFilterItems both read filters through getFilterInventory, and an enchantment on the cube
 * switches matching into precise mode. While worn, the cube adds one extra necklace slot through
 * an attribute modifier.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.menu.custom.CrystalTransmutationCubeMenu;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class CrystalTransmutationCubeItem extends Item {
    public static final int FILTER_SLOT_COUNT = 9;
    public static final int MAX_FILTER_SLOT_COUNT = 54;
    public static final int FILTER_SLOT_INCREMENT = 9;
    public static final String CONVERSION_BONUS_TAG = "CrystalConversionBonus";
    public static final String FILTER_CONVERSION_BONUS_TAG = "CrystalFilterConversionBonus";
    public static final String FILTER_CAPACITY_TAG = "CrystalTransmutationFilterCapacity";
    public static final String FILTER_INVENTORY_TAG = "CrystalTransmutationFilters";
    public static final String PRECISE_FILTER_TAG = "CrystalTransmutationPreciseFilter";
    public static final String SLOT_IDENTIFIER = "crystal_artifice";
    public static final String GRANTED_SLOT_IDENTIFIER = "necklace";

    public CrystalTransmutationCubeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The menu is opened only when the level's f_46443_ flag is false and the player is a
        // ServerPlayer.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // The menu is told which inventory slot holds the cube: the selected hotbar slot, or 40 for the off-hand.
            final int backpackSlot = hand == InteractionHand.MAIN_HAND ? player.m_150109_().f_35977_ : 40;
            // The same slot index goes to the menu factory and into the extra-data buffer, so the
            // menu built on the other side receives the same value.
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                            (containerId, inventory, ignored) -> new CrystalTransmutationCubeMenu(containerId, inventory, backpackSlot),
                            Component.m_237115_("container.super_disenchanting_craft.crystal_transmutation_cube.title")),
                    buffer -> buffer.writeInt(backpackSlot));
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return true;
    }

    /**
     * Only the enchantment that isPreciseFilter checks for is accepted, so enchanting the cube can
     * only turn on precise filter mode.
     */
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return enchantment == Enchantments.f_44985_;
    }

    /**
     * CuriosCompat turns the slot context into an identifier, and only the "crystal_artifice" slot
     * is accepted.
     */
    public boolean canEquip(Object slotContext) {
        return SLOT_IDENTIFIER.equals(CuriosCompat.contextIdentifier(slotContext));
    }

    public boolean canEquipIdentifier(String identifier) {
        return SLOT_IDENTIFIER.equals(identifier);
    }

    /**
     * Stacks of any other item give 0, and negative stored values are clamped to 0.
     */
    public static int getConversionBonus(ItemStack stack) {
        if (!(stack.m_41720_() instanceof CrystalTransmutationCubeItem)) {
            return 0;
        }
        return Math.max(0, stack.m_41784_().m_128451_(CONVERSION_BONUS_TAG));
    }

    /**
     * A base of 8 plus the bonus: a stored bonus of 3 gives 11, and a missing tag or a non-cube
     * stack gives 8.
     */
    public static int getMaximumConversion(ItemStack stack) {
        return 8 + getConversionBonus(stack);
    }

    public static int getFilterConversionBonus(ItemStack stack) {
        if (!(stack.m_41720_() instanceof CrystalTransmutationCubeItem)) {
            return 0;
        }
        return Math.max(0, stack.m_41784_().m_128451_(FILTER_CONVERSION_BONUS_TAG));
    }

    /**
     * A base of 1 plus the filter bonus; with no bonus tag the result is 1.
     */
    public static int getFilterMaximumConversion(ItemStack stack) {
        return 1 + getFilterConversionBonus(stack);
    }

    // The filter slot count is clamped between 9 and 54.
    public static int getFilterSlotCount(ItemStack stack) {
        if (!(stack.m_41720_() instanceof CrystalTransmutationCubeItem)) {
            return FILTER_SLOT_COUNT;
        }
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return FILTER_SLOT_COUNT;
        }
        // An explicit capacity tag comes before the saved inventory's own Size. For example, a
        // capacity of 60 gives 54 and 4 gives 9, while a capacity of 27 wins even if the saved
        // Size is 9.
        if (tag.m_128441_(FILTER_CAPACITY_TAG)) {
            return Math.max(FILTER_SLOT_COUNT,
                    Math.min(MAX_FILTER_SLOT_COUNT, tag.m_128451_(FILTER_CAPACITY_TAG)));
        }
        // With no capacity tag, the fallback is the Size that saveFilterInventory last wrote.
        CompoundTag inventoryTag = tag.m_128469_(FILTER_INVENTORY_TAG);
        if (inventoryTag.m_128441_("Size")) {
            return Math.max(FILTER_SLOT_COUNT, Math.min(MAX_FILTER_SLOT_COUNT, inventoryTag.m_128451_("Size")));
        }
        return FILTER_SLOT_COUNT;
    }

    /**
     * Returns a new, detached handler, so edits to it reach the stack only through
     * saveFilterInventory. Both static synchronized methods lock on the class, so a load and a
     * save cannot interleave.
     */
    public static synchronized ItemStackHandler getFilterInventory(ItemStack stack) {
        int slotCount = getFilterSlotCount(stack);
        ItemStackHandler inventory = new FilterInventoryHandler(slotCount);
        if (stack.m_41720_() instanceof CrystalTransmutationCubeItem) {
            CompoundTag inventoryTag = stack.m_41737_(FILTER_INVENTORY_TAG);
            if (inventoryTag != null) {
                // Size is overwritten on a copy so the handler takes the current slot count
                // without changing the stack's tag. ItemStackHandler skips any saved slot index at
                // or beyond that size, so shrinking the capacity leaves those filters out.
                CompoundTag normalized = inventoryTag.m_6426_();
                normalized.m_128405_("Size", slotCount);
                inventory.deserializeNBT(normalized);
                // Deserializing sets stacks directly and ignores getSlotLimit, so any stored count
                // above one is cut back to a single item here.
                for (int slot = 0; slot < slotCount; slot++) {
                    ItemStack filterStack = inventory.getStackInSlot(slot);
                    if (filterStack.m_41613_() > 1) {
                        filterStack.m_41764_(1);
                    }
                }
            }
        }
        return inventory;
    }

    /**
     * The serialized tag includes the handler's Size, which getFilterSlotCount falls back on when
     * no capacity tag exists.
     */
    public static synchronized void saveFilterInventory(ItemStack stack, ItemStackHandler inventory) {
        if (stack.m_41720_() instanceof CrystalTransmutationCubeItem) {
            stack.m_41784_().m_128365_(FILTER_INVENTORY_TAG, inventory.serializeNBT());
        }
    }

    /**
     * Precise mode is on when the stack is a cube whose level of that one enchantment is above
     * zero.
     */
    public static boolean isPreciseFilter(ItemStack stack) {
        return stack.m_41720_() instanceof CrystalTransmutationCubeItem
                && EnchantmentHelper.m_44843_(Enchantments.f_44985_, stack) > 0;
    }

    public static boolean hasFilterItems(ItemStack stack) {
        ItemStackHandler filterInventory = getFilterInventory(stack);
        for (int slot = 0; slot < filterInventory.getSlots(); slot++) {
            if (!filterInventory.getStackInSlot(slot).m_41619_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A non-cube or an empty candidate never matches, and a cube with no filters matches nothing.
     * The first filled slot that matches returns true, so filter order does not change the result.
     */
    public static boolean matchesFilter(ItemStack cube, ItemStack candidate) {
        if (!(cube.m_41720_() instanceof CrystalTransmutationCubeItem) || candidate.m_41619_()) {
            return false;
        }
        boolean precise = isPreciseFilter(cube);
        ItemStackHandler inventory = getFilterInventory(cube);
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack filterStack = inventory.getStackInSlot(slot);
            if (filterStack.m_41619_()) {
                continue;
            }
            // Precise mode compares with ItemStack.m_150942_, and the other mode uses
            // ItemStack.m_41656_.
            boolean matches = precise
                    ? ItemStack.m_150942_(filterStack, candidate)
                    : ItemStack.m_41656_(filterStack, candidate);
            if (matches) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a non-empty stack that passes m_41763_ and whose registry id has the
     * "minecraft" namespace. An unregistered item gives a null id and returns false.
     */
    public static boolean isVanillaDurableTarget(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_41763_()) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id != null && "minecraft".equals(id.m_135827_());
    }

    /**
     * Counts filled slots rather than items, which is the same thing because each slot holds at
     * most one.
     */
    private static int countFilterItems(ItemStack stack) {
        ItemStackHandler filterInventory = getFilterInventory(stack);
        int used = 0;
        for (int slot = 0; slot < filterInventory.getSlots(); slot++) {
            if (!filterInventory.getStackInSlot(slot).m_41619_()) {
                used++;
            }
        }
        return used;
    }

    /**
     * Each slot holds exactly one non-empty item, so every filter acts as a one-item sample.
     */
    private static final class FilterInventoryHandler extends ItemStackHandler {
        private FilterInventoryHandler(int slotCount) {
            super(slotCount);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return !stack.m_41619_();
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }
    }

    public Multimap<Attribute, AttributeModifier> getCurioAttributeModifiers(Object slotContext, UUID uuid) {
        // Grants one extra necklace slot while equipped.
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        // A name-based UUID built from the slot's UUID plus a fixed suffix, so repeated calls for
        // the same slot give the same modifier id.
        UUID modifierId = UUID.nameUUIDFromBytes((uuid + ":extra_necklace").getBytes(StandardCharsets.UTF_8));
        CuriosCompat.addSlotModifier(modifiers, GRANTED_SLOT_IDENTIFIER, modifierId, 1.0D, AttributeModifier.Operation.ADDITION);
        return modifiers;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        tooltipComponents.add(Component.m_237115_("item.super_disenchanting_craft.crystal_transmutation_cube.tagline")
                .m_130940_(ChatFormatting.YELLOW));
        tooltipComponents.add(Component.m_237115_("item.super_disenchanting_craft.crystal_transmutation_cube.desc.slot")
                .m_130940_(ChatFormatting.GRAY));
        tooltipComponents.add(Component.m_237110_(
                "item.super_disenchanting_craft.crystal_transmutation_cube.desc.convert",
                        getMaximumConversion(stack))
                .m_130940_(ChatFormatting.GRAY));
        // Fills the filter line with the number of filled slots, the slot capacity and the
        // conversion cap per filter.
        tooltipComponents.add(Component.m_237110_(
                "item.super_disenchanting_craft.crystal_transmutation_cube.desc.filter",
                        countFilterItems(stack), getFilterSlotCount(stack), getFilterMaximumConversion(stack))
                .m_130940_(ChatFormatting.AQUA));
        // The mode argument is itself a translatable component, chosen between the precise and
        // fuzzy keys by isPreciseFilter.
        tooltipComponents.add(Component.m_237110_(
                "item.super_disenchanting_craft.crystal_transmutation_cube.desc.mode",
                        isPreciseFilter(stack)
                                ? Component.m_237115_("item.super_disenchanting_craft.crystal_transmutation_cube.mode.precise")
                                : Component.m_237115_("item.super_disenchanting_craft.crystal_transmutation_cube.mode.fuzzy"))
                .m_130940_(ChatFormatting.DARK_AQUA));
        tooltipComponents.add(Component.m_237115_("item.super_disenchanting_craft.crystal_transmutation_cube.desc.open")
                .m_130940_(ChatFormatting.AQUA));
        tooltipComponents.add(Component.m_237115_("item.super_disenchanting_craft.crystal_transmutation_cube.desc.upgrade")
                .m_130940_(ChatFormatting.GRAY));
    }
}
