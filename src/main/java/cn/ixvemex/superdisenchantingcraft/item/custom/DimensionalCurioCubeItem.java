/*
 * Implements an equippable curio that stores other curios in an inventory kept in its own item
 * tag, and forwards Curios behavior to them as if they were worn. A right-click opens a menu over
 * the held stack's slot, and the stored contents live in a CubeInventoryHandler cached per stack
 * by identity and written back to the tag only when it needs saving. An active snapshot, kept
 * under a second tag and cache, records what was last treated as equipped; onEquip, curioTick and
 * onUnequip compare the stored contents against it to fire nested equip and unequip events. The
 * nested hooks for attributes, fortune, looting, piglins, powdered snow, ender masks and drop
 * rules each walk the stored curios under a nested context built by CuriosCompat, and every hook
 * except nestedCurioBreak requires the cube to be bound to the wearer's UUID.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.menu.custom.DimensionalCurioCubeMenu;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class DimensionalCurioCubeItem extends Item {
    /**
     * Capacity starts at 18 and grows by CONTAINER_SIZE_INCREMENT up to MAX_CONTAINER_SIZE, so 18,
     * 27, 36, 45, 54 gives four possible expansions.
     */
    public static final int BASE_CONTAINER_SIZE = 18;
    public static final int CONTAINER_SIZE = BASE_CONTAINER_SIZE;
    public static final int MAX_CONTAINER_SIZE = 54;
    public static final int CONTAINER_SIZE_INCREMENT = 9;
    /**
     * Key under which the expanded capacity is stored; getCapacity clamps whatever is found there,
     * so a missing or out-of-range value never yields a size outside 18 to 54.
     */
    public static final String CAPACITY_TAG = "CurioCapacity";

    /**
     * The cube itself may only be equipped in the Curios slot with this identifier; both canEquip
     * variants compare against it.
     */
    public static final String SLOT_IDENTIFIER = "crystal_artifice";
    /**
     * The cube exposes one Curios extra slot; upgrades add storage capacity rather than autonomous equip slots.
     */
    public static final String GRANTED_SLOT_IDENTIFIER = "curio";

    /**
     * INVENTORY_TAG holds the stored curios, ACTIVE_INVENTORY_TAG the snapshot of what has had
     * equip events fired, and BOUND_PLAYER_TAG the UUID of the last wearer.
     */
    private static final String INVENTORY_TAG = "CurioInventory";
    private static final String ACTIVE_INVENTORY_TAG = "ActiveCurioInventory";
    private static final String BOUND_PLAYER_TAG = "BoundPlayer";
    /**
     * Caches of live handlers keyed by stack identity through weak references, so repeated lookups
     * for the same stack share one handler; they are touched only inside methods holding the class
     * lock.
     */
    private static final List<InventoryCacheEntry> INVENTORY_CACHE = new ArrayList<>();
    private static final List<InventoryCacheEntry> ACTIVE_CACHE = new ArrayList<>();

    public DimensionalCurioCubeItem(Properties properties) {
        super(properties);
    }

    /**
     * The slot identifier is taken from the Curios context through CuriosCompat, so the cube is
     * accepted only in the crystal_artifice slot.
     */
    public boolean canEquip(Object context) {
        return SLOT_IDENTIFIER.equals(CuriosCompat.contextIdentifier(context));
    }

    public boolean canEquipIdentifier(String identifier) {
        return SLOT_IDENTIFIER.equals(identifier);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The menu is opened only when f_46443_ is false and the player is a ServerPlayer, because
        // NetworkHooks.openScreen needs the server player.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // Main hand uses the selected hotbar index read from the inventory, and the other hand
            // uses the fixed index 40; the same index is written to the buffer so the client-side
            // menu locates the same stack.
            int slotIndex = hand == InteractionHand.MAIN_HAND ? player.m_150109_().f_35977_ : 40;
            NetworkHooks.openScreen(
                    serverPlayer,
                    new SimpleMenuProvider(
                            (containerId, playerInventory, interactionPlayer) -> new DimensionalCurioCubeMenu(
                                    containerId,
                                    playerInventory,
                                    slotIndex
                            ),
                            Component.m_237115_("item.super_disenchanting_craft.dimensional_curio_cube")
                    ),
                    buffer -> buffer.writeInt(slotIndex)
            );
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.dimensional_curio_cube.tagline").m_130940_(ChatFormatting.LIGHT_PURPLE));
        // Shows the clamped capacity against the maximum, and the count line below shows the
        // number of non-empty slots against that capacity; both calls go through getInventory and
        // may create a cache entry.
        tooltip.add(Component.m_237110_("item.super_disenchanting_craft.dimensional_curio_cube.desc.storage", getCapacity(stack), MAX_CONTAINER_SIZE).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.dimensional_curio_cube.desc.effects").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.dimensional_curio_cube.desc.restriction").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.dimensional_curio_cube.desc.open").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237110_("item.super_disenchanting_craft.dimensional_curio_cube.desc.count",
                countStoredCurios(stack), getCapacity(stack)).m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.dimensional_curio_cube.desc.upgrade").m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Non-cube stacks report the base size. For a cube, a stored value of 0 (or no value) gives
     * 18, 30 gives 30, and 60 is capped to 54.
     */
    public static int getCapacity(ItemStack stack) {
        if (!(stack.m_41720_() instanceof DimensionalCurioCubeItem)) {
            return CONTAINER_SIZE;
        }
        int capacity = stack.m_41784_().m_128451_(CAPACITY_TAG);
        return capacity < CONTAINER_SIZE ? CONTAINER_SIZE : Math.min(MAX_CONTAINER_SIZE, capacity);
    }

    public static boolean canExpand(ItemStack stack) {
        return getCapacity(stack) < MAX_CONTAINER_SIZE;
    }

    /**
     * Writes the next step of capacity, for example 45 becomes 54 and 54 stays 54, then drops
     * cached handlers because they were built at the old size and would otherwise be returned by
     * stack identity.
     */
    public static void expand(ItemStack stack) {
        if (stack.m_41720_() instanceof DimensionalCurioCubeItem) {
            stack.m_41784_().m_128405_(CAPACITY_TAG, Math.min(MAX_CONTAINER_SIZE, getCapacity(stack) + CONTAINER_SIZE_INCREMENT));
            invalidateCache(stack);
        }
    }

    /**
     * Empty or non-cube stacks get a fresh plain handler that is never cached, and saveInventory
     * ignores it because it is not a CubeInventoryHandler.
     */
    public static synchronized ItemStackHandler getInventory(ItemStack stack) {
        int capacity = getCapacity(stack);
        if (stack.m_41619_() || !(stack.m_41720_() instanceof DimensionalCurioCubeItem)) {
            return new ItemStackHandler(capacity);
        }

        // A cached handler is reused only if it was built for the current capacity; findCached
        // discards an entry of another size so a new one is built below.
        CubeInventoryHandler cachedHandler = findCached(INVENTORY_CACHE, stack, capacity);
        if (cachedHandler != null) {
            return cachedHandler;
        }

        CubeInventoryHandler handler = new CubeInventoryHandler(capacity);
        CompoundTag tag = stack.m_41737_(INVENTORY_TAG);
        if (tag != null) {
            // The saved tag is copied and its Size overwritten with the current capacity, so
            // contents saved at 18 slots load into a 27-slot handler after an expansion instead of
            // keeping the old size.
            CompoundTag normalized = tag.m_6426_();
            normalized.m_128405_("Size", capacity);
            handler.deserializeNBT(normalized);
        }
        // Resets the snapshot to the freshly loaded contents so needsSave reports false until
        // something actually changes.
        handler.clearDirty();
        INVENTORY_CACHE.add(new InventoryCacheEntry(stack, capacity, handler));
        return handler;
    }

    /**
     * Writes only when the handler reports unsaved changes, then clears the dirty state so a
     * second call without changes writes nothing.
     */
    public static synchronized void saveInventory(ItemStack stack, ItemStackHandler handler) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof DimensionalCurioCubeItem) || !(handler instanceof CubeInventoryHandler cubeInventory)) {
            return;
        }
        if (!cubeInventory.needsSave()) {
            return;
        }
        stack.m_41784_().m_128365_(INVENTORY_TAG, cubeInventory.serializeNBT());
        cubeInventory.clearDirty();
    }

    private static synchronized void invalidateCache(ItemStack stack) {
        removeCached(INVENTORY_CACHE, stack);
        removeCached(ACTIVE_CACHE, stack);
    }

    /**
     * Walks the list once, pruning entries whose stack has been collected and any entry for this
     * stack whose capacity no longer matches; returns the first entry with the same identity and
     * capacity, or null.
     */
    private static CubeInventoryHandler findCached(List<InventoryCacheEntry> cache, ItemStack stack, int capacity) {
        Iterator<InventoryCacheEntry> iterator = cache.iterator();
        while (iterator.hasNext()) {
            InventoryCacheEntry entry = iterator.next();
            ItemStack cachedStack = entry.stack();
            if (cachedStack == null) {
                iterator.remove();
                continue;
            }
            if (cachedStack == stack) {
                if (entry.capacity() == capacity) {
                    return entry.handler();
                }
                iterator.remove();
            }
        }
        return null;
    }

    private static void removeCached(List<InventoryCacheEntry> cache, ItemStack stack) {
        // Removes this stack's entries and, at the same time, any entries whose weakly held stack
        // has been collected.
        cache.removeIf(entry -> entry.stack() == null || entry.stack() == stack);
    }

    /**
     * Empty stacks and other cubes are rejected, so a cube can never be stored inside a cube;
     * everything else depends on CuriosCompat recognizing the item as a curio.
     */
    public static boolean isAllowedCurio(ItemStack stack) {
        return !stack.m_41619_()
                && !(stack.m_41720_() instanceof DimensionalCurioCubeItem)
                && CuriosCompat.isCurioItem(stack);
    }

    /**
     * Checks through the Curios compatibility layer whether the given item is active on the entity.
     */
    public static boolean isCurioActive(LivingEntity entity, Item item) {
        return CuriosCompat.isItemActive(entity, item);
    }

    /**
     * Overwrites the bound UUID whenever a different entity wears the cube, so the binding always
     * follows the latest wearer passed in.
     */
    public static void bindToPlayer(ItemStack stack, LivingEntity wearer) {
        if (!(stack.m_41720_() instanceof DimensionalCurioCubeItem)) {
            return;
        }
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128403_(BOUND_PLAYER_TAG) || !wearer.m_20148_().equals(tag.m_128342_(BOUND_PLAYER_TAG))) {
            tag.m_128362_(BOUND_PLAYER_TAG, wearer.m_20148_());
        }
    }

    /**
     * False for a stack without a tag, without the bound entry, or bound to another UUID.
     */
    public static boolean isBoundTo(ItemStack stack, LivingEntity wearer) {
        CompoundTag tag = stack.m_41783_();
        return stack.m_41720_() instanceof DimensionalCurioCubeItem
                && tag != null
                && tag.m_128403_(BOUND_PLAYER_TAG)
                && wearer.m_20148_().equals(tag.m_128342_(BOUND_PLAYER_TAG));
    }

    /**
     * Checks every slot of the cached inventory, including stacks that isAllowedCurio would
     * reject.
     */
    public static boolean containsStoredItem(ItemStack stack, Item item) {
        ItemStackHandler inventory = getInventory(stack);
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            if (inventory.getStackInSlot(slot).m_150930_(item)) {
                return true;
            }
        }
        return false;
    }

    private static int countStoredCurios(ItemStack stack) {
        ItemStackHandler inventory = getInventory(stack);
        int count = 0;
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            if (!inventory.getStackInSlot(slot).m_41619_()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Ticks stored curios under a nested Curios context so slot-specific tickers see the inner slot they observe.
     * Stored stacks are synchronized with the active snapshot first.
     */
    public void curioTick(Object context, ItemStack cubeStack) {
        // The wearer is bound on every tick, which keeps the bound-player checks in the other
        // hooks passing for whoever currently wears it.
        LivingEntity entity = CuriosCompat.contextEntity(context);
        bindToPlayer(cubeStack, entity);
        ItemStackHandler inventory = getInventory(cubeStack);
        // Pending changes must be read before saveInventory clears them, otherwise edits made
        // through the menu would never trigger equip events.
        boolean inventoryChanged = inventory instanceof CubeInventoryHandler handler && handler.needsSave();
        saveInventory(cubeStack, inventory);

        // On the first tick after equipping with no stored snapshot, getActiveInventory returns a
        // handler marked dirty, so every stored curio receives an equip event here.
        CubeInventoryHandler previousInventory = getActiveInventory(cubeStack);
        boolean activeCacheChanged = inventoryChanged || previousInventory.needsSave();
        if (activeCacheChanged) {
            // Events are fired before the snapshot is updated, since reconcileInventory compares
            // the old snapshot with the current contents slot by slot.
            reconcileInventory(context, previousInventory, inventory);
            copyInventory(previousInventory, inventory);
            saveActiveInventory(cubeStack, previousInventory);
        }

        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stored = inventory.getStackInSlot(slot);
            if (!isAllowedCurio(stored)) {
                continue;
            }
            // Each stored curio gets its inventory tick and then its Curios tick under a context
            // naming its own slot index inside the cube.
            CuriosCompat.inventoryTick(stored, context);
            Object curio = CuriosCompat.getCurio(stored).orElse(null);
            if (curio != null) {
                CuriosCompat.tick(curio, CuriosCompat.createNestedContext(context, stored, slot));
            }
        }
        // Ticks can modify the stored stacks; such changes are saved and mirrored into the
        // snapshot without firing equip events, so a curio altering itself is not re-equipped.
        boolean nestedActiveStateChanged = inventory instanceof CubeInventoryHandler handler && handler.needsSave();
        saveInventory(cubeStack, inventory);
        if (nestedActiveStateChanged) {
            copyInventory(previousInventory, inventory);
            saveActiveInventory(cubeStack, previousInventory);
        }
    }

    /**
     * Binds the cube to the wearer and fires equip events for stored curios that differ from the active snapshot.
     */
    public void onEquip(Object context, ItemStack previous, ItemStack current) {
        LivingEntity entity = CuriosCompat.contextEntity(context);
        bindToPlayer(current, entity);
        // Equip events fire for each slot where the stored inventory differs from the snapshot;
        // with no snapshot yet, every stored curio counts as newly equipped.
        ItemStackHandler inventory = getInventory(current);
        CubeInventoryHandler activeInventory = getActiveInventory(current);
        reconcileInventory(context, activeInventory, inventory);
        saveInventory(current, inventory);
        // The snapshot is then made equal to the stored contents so the next tick sees no
        // difference.
        copyInventory(activeInventory, inventory);
        saveActiveInventory(current, activeInventory);
    }

    /**
     * Fires unequip events for stored curios that differ from the next stack's contents, then drops the active snapshot.
     */
    public void onUnequip(Object context, ItemStack nextStack, ItemStack removed) {
        // When the replacing stack is not a cube, its inventory is an empty plain handler, so
        // every stored curio of the removed cube receives an unequip event.
        ItemStackHandler newInventory = getInventory(nextStack);
        ItemStackHandler oldInventory = getInventory(removed);
        for (int slot = 0; slot < oldInventory.getSlots(); slot++) {
            ItemStack oldStack = oldInventory.getStackInSlot(slot);
            // Slots beyond the replacement's size compare against an empty stack, which also
            // counts as a change.
            ItemStack newStack = slot < newInventory.getSlots() ? newInventory.getStackInSlot(slot) : ItemStack.f_41583_;
            if (!sameNestedItem(oldStack, newStack)) {
                invokeNestedEquipmentEvent(context, oldStack, newStack, slot, false);
            }
        }
        saveInventory(removed, oldInventory);
        // Discarding the snapshot tag and cache entry means the next equip starts from a dirty,
        // empty snapshot and re-fires equip events for all stored curios.
        removed.m_41784_().m_128473_(ACTIVE_INVENTORY_TAG);
        // removeCached is not synchronized itself, so the class lock is taken to match the
        // synchronized static methods that share the caches.
        synchronized (DimensionalCurioCubeItem.class) {
            removeCached(ACTIVE_CACHE, removed);
        }
    }

    public Multimap<Attribute, AttributeModifier> getNestedAttributeModifiers(Object context, UUID slotUuid, ItemStack cubeStack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        var entity = CuriosCompat.nullableContextEntity(context);
        if (entity == null) {
            return modifiers;
        }
        bindToPlayer(cubeStack, entity);
        // After binding this fails only for stacks that are not cubes, since bindToPlayer writes
        // nothing for them.
        if (!isBoundTo(cubeStack, entity)) {
            return modifiers;
        }

        // nameUUIDFromBytes gives a name-based UUID, so the same slot UUID always yields the same
        // modifier UUID and repeated calls replace the modifier rather than stack it.
        UUID grantUuid = UUID.nameUUIDFromBytes((slotUuid + ":extra_belt").getBytes(StandardCharsets.UTF_8));
        // Grants one extra slot of type curio by adding 1.0 to that slot's count.
        CuriosCompat.addSlotModifier(
                modifiers,
                GRANTED_SLOT_IDENTIFIER,
                grantUuid,
                1.0,
                AttributeModifier.Operation.ADDITION
        );

        ItemStackHandler inventory = getInventory(cubeStack);
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stored = inventory.getStackInSlot(slot);
            if (isAllowedCurio(stored)) {
                Object nestedContext = CuriosCompat.createNestedContext(context, stored, slot);
                // Each stored curio receives a UUID derived per slot, so identical curios in
                // different slots contribute separate modifiers.
                UUID nestedUuid = CuriosCompat.nestedSlotUuid(context, slot);
                modifiers.putAll(CuriosCompat.getAttributeModifiers(nestedContext, nestedUuid, stored));
            }
        }
        return modifiers;
    }

    public int getNestedFortuneLevel(Object context, LootContext lootContext, ItemStack cubeStack) {
        if (!isBoundTo(cubeStack, CuriosCompat.contextEntity(context))) {
            return 0;
        }
        // The single-element array lets the lambda accumulate; for example nested curios returning
        // 1 and 2 give a total fortune of 3.
        int[] total = {0};
        ItemStackHandler inventory = getInventory(cubeStack);
        forEachNestedCurio(context, inventory, (curio, nestedContext, slot) ->
                total[0] += CuriosCompat.fortune(curio, nestedContext, lootContext));
        return total[0];
    }

    /**
     * Passes the current looting level through the nested ICurio contract.
     */
    public int getNestedLootingLevel(Object context, DamageSource source, LivingEntity target, int currentLooting, ItemStack cubeStack) {
        if (!isBoundTo(cubeStack, CuriosCompat.contextEntity(context))) {
            return 0;
        }
        int[] total = {0};
        ItemStackHandler inventory = getInventory(cubeStack);
        // Each nested curio receives the same incoming looting level and their results are summed,
        // not chained through one another.
        forEachNestedCurio(context, inventory, (curio, nestedContext, slot) ->
                total[0] += CuriosCompat.looting(curio, nestedContext, source, target, currentLooting));
        return total[0];
    }

    public boolean nestedMakesPiglinsNeutral(Object context, ItemStack cubeStack) {
        return isBoundTo(cubeStack, CuriosCompat.contextEntity(context))
                && anyNestedCurio(context, cubeStack, CuriosCompat::makesPiglinsNeutral);
    }

    public boolean nestedCanWalkOnPowderedSnow(Object context, ItemStack cubeStack) {
        return isBoundTo(cubeStack, CuriosCompat.contextEntity(context))
                && anyNestedCurio(context, cubeStack, CuriosCompat::canWalkOnPowderedSnow);
    }

    public boolean nestedIsEnderMask(Object context, EnderMan enderMan, ItemStack cubeStack) {
        if (!isBoundTo(cubeStack, CuriosCompat.contextEntity(context))) {
            return false;
        }
        ItemStackHandler inventory = getInventory(cubeStack);
        // Stops at the first stored curio that reports itself as an ender mask; slots without a
        // curio capability are skipped.
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stored = inventory.getStackInSlot(slot);
            if (!isAllowedCurio(stored)) {
                continue;
            }
            Object curio = CuriosCompat.getCurio(stored).orElse(null);
            if (curio == null) {
                continue;
            }
            Object nestedContext = CuriosCompat.createNestedContext(context, stored, slot);
            if (CuriosCompat.isEnderMask(curio, nestedContext, enderMan)) {
                return true;
            }
        }
        return false;
    }

    public Object nestedDropRule(Object context, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack cubeStack) {
        if (!isBoundTo(cubeStack, CuriosCompat.contextEntity(context))) {
            return CuriosCompat.defaultDropRule();
        }
        ItemStackHandler inventory = getInventory(cubeStack);
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stored = inventory.getStackInSlot(slot);
            if (!isAllowedCurio(stored)) {
                continue;
            }
            Object curio = CuriosCompat.getCurio(stored).orElse(null);
            if (curio == null) {
                continue;
            }
            Object nestedContext = CuriosCompat.createNestedContext(context, stored, slot);
            // Slots are scanned in order and the first nested rule that differs from the default
            // is returned, so a lower slot wins over a higher one.
            Object result = CuriosCompat.dropRule(curio, nestedContext, source, lootingLevel, recentlyHit);
            if (!CuriosCompat.isDefaultDropRule(result)) {
                return result;
            }
        }
        return CuriosCompat.defaultDropRule();
    }

    /**
     * Unlike the other nested hooks, this one runs without checking the bound player.
     */
    public void nestedCurioBreak(Object context, ItemStack cubeStack) {
        ItemStackHandler inventory = getInventory(cubeStack);
        forEachNestedCurio(context, inventory, (curio, nestedContext, slot) -> CuriosCompat.curioBreak(curio, nestedContext));
    }

    public CompoundTag writeSyncData(ItemStack stack) {
        // Saving first makes the inventory tag reflect the live cached handler before it is copied
        // into the sync tag.
        saveInventory(stack, getInventory(stack));
        CompoundTag tag = new CompoundTag();
        CompoundTag inventory = stack.m_41737_(INVENTORY_TAG);
        if (inventory != null) {
            tag.m_128365_(INVENTORY_TAG, inventory.m_6426_());
        }
        CompoundTag stackTag = stack.m_41783_();
        if (stackTag != null && stackTag.m_128441_(CAPACITY_TAG)) {
            // Sends the clamped capacity, and only when the stack already has a capacity entry.
            tag.m_128405_(CAPACITY_TAG, getCapacity(stack));
        }
        if (stackTag != null && stackTag.m_128403_(BOUND_PLAYER_TAG)) {
            tag.m_128362_(BOUND_PLAYER_TAG, stackTag.m_128342_(BOUND_PLAYER_TAG));
        }
        return tag;
    }

    /**
     * Copies only the entries present in the incoming tag, so absent ones leave the stack's
     * existing values unchanged.
     */
    public void readSyncData(CompoundTag tag, ItemStack stack) {
        if (tag.m_128425_(INVENTORY_TAG, 10)) {
            stack.m_41784_().m_128365_(INVENTORY_TAG, tag.m_128469_(INVENTORY_TAG).m_6426_());
        }
        if (tag.m_128441_(CAPACITY_TAG)) {
            stack.m_41784_().m_128405_(CAPACITY_TAG, tag.m_128451_(CAPACITY_TAG));
        }
        if (tag.m_128403_(BOUND_PLAYER_TAG)) {
            stack.m_41784_().m_128362_(BOUND_PLAYER_TAG, tag.m_128342_(BOUND_PLAYER_TAG));
        }
        // Cached handlers still hold the pre-sync contents and size, so they are dropped to force
        // a rebuild from the new tags.
        invalidateCache(stack);
    }

    /**
     * Two empty stacks match; otherwise both must be non-empty and match under
     * ItemStack.m_150942_.
     */
    private static boolean sameNestedItem(ItemStack left, ItemStack right) {
        return left.m_41619_() && right.m_41619_()
                || !left.m_41619_() && !right.m_41619_() && ItemStack.m_150942_(left, right);
    }

    /**
     * Built the same way as the stored inventory, but a missing snapshot tag leaves the handler
     * empty and marked dirty, so callers see a change against every stored curio.
     */
    private static synchronized CubeInventoryHandler getActiveInventory(ItemStack stack) {
        int capacity = getCapacity(stack);
        CubeInventoryHandler cached = findCached(ACTIVE_CACHE, stack, capacity);
        if (cached != null) {
            return cached;
        }
        CubeInventoryHandler handler = new CubeInventoryHandler(capacity);
        CompoundTag active = stack.m_41737_(ACTIVE_INVENTORY_TAG);
        if (active != null) {
            CompoundTag normalized = active.m_6426_();
            normalized.m_128405_("Size", capacity);
            handler.deserializeNBT(normalized);
            handler.clearDirty();
        } else {
            handler.markDirty();
        }
        ACTIVE_CACHE.add(new InventoryCacheEntry(stack, capacity, handler));
        return handler;
    }

    private static synchronized void saveActiveInventory(ItemStack stack, CubeInventoryHandler handler) {
        if (!stack.m_41619_() && stack.m_41720_() instanceof DimensionalCurioCubeItem && handler.needsSave()) {
            stack.m_41784_().m_128365_(ACTIVE_INVENTORY_TAG, handler.serializeNBT());
            handler.clearDirty();
        }
    }

    /**
     * Replaces only slots that differ, clears any target slots past the source's size, and always
     * marks the target dirty so the following saveActiveInventory writes it.
     */
    private static void copyInventory(CubeInventoryHandler target, ItemStackHandler source) {
        int copyableSlots = Math.min(target.getSlots(), source.getSlots());
        for (int slot = 0; slot < copyableSlots; slot++) {
            ItemStack sourceStack = source.getStackInSlot(slot);
            if (!sameNestedItem(target.getStackInSlot(slot), sourceStack)) {
                target.setStackInSlot(slot, sourceStack.m_41777_());
            }
        }
        for (int slot = copyableSlots; slot < target.getSlots(); slot++) {
            if (!target.getStackInSlot(slot).m_41619_()) {
                target.setStackInSlot(slot, ItemStack.f_41583_);
            }
        }
        target.markDirty();
    }

    /**
     * Iterates only the new inventory's slots, with missing old slots treated as empty; for each
     * changed slot the old stack is unequipped before the new one is equipped.
     */
    private static void reconcileInventory(Object parentContext, ItemStackHandler oldInventory, ItemStackHandler newInventory) {
        int slots = newInventory.getSlots();
        for (int slot = 0; slot < slots; slot++) {
            ItemStack oldStack = slot < oldInventory.getSlots() ? oldInventory.getStackInSlot(slot) : ItemStack.f_41583_;
            ItemStack newStack = newInventory.getStackInSlot(slot);
            if (sameNestedItem(oldStack, newStack)) {
                continue;
            }
            invokeNestedEquipmentEvent(parentContext, oldStack, newStack, slot, false);
            invokeNestedEquipmentEvent(parentContext, newStack, oldStack, slot, true);
        }
    }

    /**
     * Quietly ignores empty stacks, stacks that are not allowed curios and stacks without a curio
     * capability, so callers can pass any pair of stacks.
     */
    private static void invokeNestedEquipmentEvent(Object parentContext, ItemStack stack, ItemStack previousInSlot, int slot, boolean equip) {
        if (!isAllowedCurio(stack)) {
            return;
        }
        Object curio = CuriosCompat.getCurio(stack).orElse(null);
        if (curio == null) {
            return;
        }
        Object context = CuriosCompat.createNestedContext(parentContext, stack, slot);
        if (equip) {
            CuriosCompat.onEquip(curio, context, previousInSlot);
        } else {
            CuriosCompat.onUnequip(curio, context, previousInSlot);
        }
    }

    /**
     * Shared loop for hooks that visit every stored curio with a curio capability, handing each
     * its nested context and slot index.
     */
    private static void forEachNestedCurio(Object parentContext, ItemStackHandler inventory, NestedCurioConsumer consumer) {
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stored = inventory.getStackInSlot(slot);
            if (!isAllowedCurio(stored)) {
                continue;
            }
            Object curio = CuriosCompat.getCurio(stored).orElse(null);
            if (curio != null) {
                consumer.accept(curio, CuriosCompat.createNestedContext(parentContext, stored, slot), slot);
            }
        }
    }

    /**
     * Short-circuits on the first stored curio for which the predicate holds.
     */
    private boolean anyNestedCurio(Object parentContext, ItemStack cubeStack, NestedCurioPredicate predicate) {
        ItemStackHandler inventory = getInventory(cubeStack);
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stored = inventory.getStackInSlot(slot);
            if (!isAllowedCurio(stored)) {
                continue;
            }
            Object curio = CuriosCompat.getCurio(stored).orElse(null);
            if (curio == null) {
                continue;
            }
            Object nestedContext = CuriosCompat.createNestedContext(parentContext, stored, slot);
            if (predicate.test(curio, nestedContext)) {
                return true;
            }
        }
        return false;
    }

    @FunctionalInterface
    private interface NestedCurioConsumer {
        void accept(Object curio, Object context, int slot);
    }

    @FunctionalInterface
    private interface NestedCurioPredicate {
        boolean test(Object curio, Object context);
    }

    /**
     * Inventory limited to one allowed curio per slot, which tracks unsaved changes through a
     * dirty flag and a snapshot of the last saved contents.
     */
    private static final class CubeInventoryHandler extends ItemStackHandler {
        /**
         * Copies of the stacks as of the last clearDirty, compared in needsSave to detect changes
         * that did not go through onContentsChanged, as far as sameNestedItem can tell the stacks
         * apart.
         */
        private final List<ItemStack> savedSnapshot;
        private boolean dirty;

        private CubeInventoryHandler(int size) {
            super(size);
            this.savedSnapshot = new ArrayList<>(size);
            for (int slot = 0; slot < size; slot++) {
                this.savedSnapshot.add(ItemStack.f_41583_);
            }
            this.dirty = false;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return isAllowedCurio(stack);
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        /**
         * True when a change was signalled or any slot differs from the snapshot.
         */
        private boolean needsSave() {
            if (dirty) {
                return true;
            }
            for (int slot = 0; slot < getSlots(); slot++) {
                if (!sameNestedItem(savedSnapshot.get(slot), getStackInSlot(slot))) {
                    return true;
                }
            }
            return false;
        }

        private void markDirty() {
            this.dirty = true;
        }

        /**
         * Takes copies, not the live stacks, so later in-place edits to the handler's stacks still
         * show up as differences.
         */
        private void clearDirty() {
            this.dirty = false;
            for (int slot = 0; slot < getSlots(); slot++) {
                savedSnapshot.set(slot, getStackInSlot(slot).m_41777_());
            }
        }

        /**
         * Called by ItemStackHandler when a slot is changed through its methods, so normal
         * inserts, extracts and sets mark the handler for saving.
         */
        @Override
        protected void onContentsChanged(int slot) {
            this.dirty = true;
        }
    }

    /**
     * Holds its stack weakly so the caches never keep a discarded stack alive; stack() returns
     * null once it is collected, and the cache helpers prune such entries.
     */
    private static final class InventoryCacheEntry {
        private final WeakReference<ItemStack> stack;
        private final int capacity;
        private final CubeInventoryHandler handler;

        private InventoryCacheEntry(ItemStack stack, int capacity, CubeInventoryHandler handler) {
            this.stack = new WeakReference<>(stack);
            this.capacity = capacity;
            this.handler = handler;
        }

        private ItemStack stack() {
            return stack.get();
        }

        private int capacity() {
            return capacity;
        }

        private CubeInventoryHandler handler() {
            return handler;
        }
    }
}
