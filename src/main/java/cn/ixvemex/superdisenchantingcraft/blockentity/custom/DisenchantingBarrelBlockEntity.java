/*
 * Runs a 128-slot barrel that, on each server tick, picks one work mode from the blocks directly
 * above and below it. It then rewrites or empties its own slots, pushing results into neighbouring
 * item handlers or dropping them above the block. An enchanting table above wins and runs every
 * 100 ticks, and an emerald block below comes next at every 120 ticks. Otherwise work happens once
 * every 60 game ticks: a diamond block below merges enchantments, a coal block below smelts, and
 * the stripping pass is shaped by redstone, netherite or lapis blocks below and a salvaging table
 * above. One ItemStackHandler is shared by the menu, the Forge item capability and NBT save/load,
 * and every mode walks it slot by slot in ascending order.
 */
package cn.ixvemex.superdisenchantingcraft.blockentity.custom;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.blockentity.ModBlockEntities;
import cn.ixvemex.superdisenchantingcraft.event.ApotheosisCompat;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.menu.custom.DisenchantingBarrelMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Also serves as the MenuProvider, so opening the block builds a DisenchantingBarrelMenu that
 * works directly on this entity's handler.
 */
public class DisenchantingBarrelBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Every slot loop in this class runs from 0 up to this value, so it must match the handler's
     * slot count created below.
     */
    public static final int CONTAINER_SIZE = 128;

    /**
     * Compared against the level's game time rather than tickCounter, so every barrel in the plain
     * state does its work on the same global tick.
     */
    private static final int WORK_INTERVAL = 60; // 3 秒，平原状态的工作间隔
    /**
     * Upper bound on crystals produced from one book in crystallizeBooks; it also keeps the long
     * total small enough for the later cast to int.
     */
    private static final int MAX_CRYSTALS_PER_INPUT = 4096;

    /**
     * setChanged marks the block entity for saving whenever a slot is changed through the handler,
     * for example through setStackInSlot.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(CONTAINER_SIZE) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /**
     * Counts server ticks since this instance was created; it is not saved, so the enchanting and
     * splitting cadences restart from zero after a reload.
     */
    private int tickCounter = 0;

    // Forge 能力缓存
    private LazyOptional<IItemHandler> lazyItemHandler = LazyOptional.empty();

    public DisenchantingBarrelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DISENCHANTING_BARREL.get(), pos, state);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.super_disenchanting_craft.disenchanting_barrel");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // The menu receives this entity itself, so its slots can reach the live handler through
        // getItemHandler.
        return new DisenchantingBarrelMenu(containerId, playerInventory, this);
    }

    // ========== 供 Menu 访问的内部容器 ==========
    public ItemStackHandler getItemHandler() {
        // Returns the live handler, so changes made by the menu act directly on the barrel's
        // contents.
        return itemHandler;
    }

    /**
     * 弹出所有物品到方块上方，并清空桶
     */
    public void ejectAllContents() {
        // Only the server drops items; on the client, or before a level is attached, the call does
        // nothing.
        if (this.level == null || this.level.isClientSide()) return;
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (!stack.isEmpty()) {
                // A copy goes into the world and the slot is cleared straight after, so each stack
                // exists once, either dropped or stored, never both.
                Containers.dropItemStack(this.level,
                        this.worldPosition.getX() + 0.5,
                        this.worldPosition.getY() + 1.0,
                        this.worldPosition.getZ() + 0.5,
                        stack.copy());
                itemHandler.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    // ========== Tick 逻辑（分层调度） ==========

    public static void tick(Level level, BlockPos pos, BlockState state, DisenchantingBarrelBlockEntity blockEntity) {
        // The counter is raised before any work, so the first enchanting run happens when it
        // reaches 100 and the first splitting run at 120.
        if (level.isClientSide()) return;
        blockEntity.tickCounter++;
        blockEntity.processDisenchanting();
    }

    private void processDisenchanting() {
        // 1. 最高优先级：上方附魔台 → 附魔模式
        boolean hasEnchantingTableAbove = this.level.getBlockState(this.worldPosition.above()).is(Blocks.ENCHANTING_TABLE);
        if (hasEnchantingTableAbove) {
            if (this.tickCounter % 100 == 0) { // 每 5 秒执行一次
                processEnchanting();
            }
            return;
        }

        // 2. 次优先级：下方绿宝石块 → 附魔书拆分模式
        boolean hasEmeraldBelow = this.level.getBlockState(this.worldPosition.below()).is(Blocks.EMERALD_BLOCK);
        if (hasEmeraldBelow) {
            if (this.tickCounter % 120 == 0) { // 每 6 秒执行一次
                processSplitting();
            }
            return;
        }

        // ===== 以下为平原状态，3 秒间隔 =====
        if (this.level.getGameTime() % WORK_INTERVAL != 0) return;

        boolean hasRedstoneBelow = this.level.getBlockState(this.worldPosition.below()).is(Blocks.REDSTONE_BLOCK);
        boolean hasNetheriteBelow = this.level.getBlockState(this.worldPosition.below()).is(Blocks.NETHERITE_BLOCK);
        boolean hasLapisBelow = this.level.getBlockState(this.worldPosition.below()).is(Blocks.LAPIS_BLOCK);
        boolean hasDiamondBelow = this.level.getBlockState(this.worldPosition.below()).is(Blocks.DIAMOND_BLOCK);
        boolean hasCoalBelow = this.level.getBlockState(this.worldPosition.below()).is(Blocks.COAL_BLOCK);
        boolean hasApotheosisSalvagingAbove = ApotheosisCompat.isSalvagingTable(this.level.getBlockState(this.worldPosition.above()));

        // 合并模式（优先级高于普通状态机）
        if (hasDiamondBelow) {
            processMerging();
            return;
        }

        // 熔炉模式
        if (hasCoalBelow) {
            processSmelting();
            return;
        }

        // Normal mode means none of the modifiers are present; only then can a crystal be spent to
        // pack all of an item's enchantments into one book.
        boolean isNormalMode = !hasRedstoneBelow && !hasNetheriteBelow && !hasLapisBelow && !hasApotheosisSalvagingAbove;

        for (int i = 0; i < CONTAINER_SIZE; i++) {
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (stack.isEmpty()) continue;

            // 只分解有附魔的物品
            if (!stack.isEnchanted()) continue;

            Map<Enchantment, Integer> enchantments = EnchantmentHelper.getEnchantments(stack);
            if (enchantments.isEmpty()) continue;

            // The && short-circuits, so a crystal is consumed only in normal mode. For example, an
            // item with Sharpness 3 and Unbreaking 2 yields one book holding both when a crystal
            // is found, and two separate books otherwise.
            if (isNormalMode && consumeOneEnchantmentCrystal()) {
                ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
                for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
                    EnchantedBookItem.addEnchantment(book, new EnchantmentInstance(entry.getKey(), entry.getValue()));
                }
                ItemStack leftover = tryOutputToAdjacent(book);
                if (!leftover.isEmpty()) {
                    Containers.dropItemStack(this.level,
                            this.worldPosition.getX() + 0.5,
                            this.worldPosition.getY() + 1.0,
                            this.worldPosition.getZ() + 0.5,
                            leftover);
                }
            } else {
                // Without a crystal, or in any modifier mode, each enchantment becomes its own
                // book at its original level.
                for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
                    ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
                    EnchantedBookItem.addEnchantment(book, new EnchantmentInstance(entry.getKey(), entry.getValue()));

                    // With lapis below, the books stay in the barrel, so crystallizeBooks, which
                    // runs after this loop in the same pass, can turn them into crystals.
                    if (hasLapisBelow) {
                        putIntoBarrelOrDrop(book);
                    } else {
                        ItemStack leftover = tryOutputToAdjacent(book);
                        if (!leftover.isEmpty()) {
                            Containers.dropItemStack(this.level,
                                    this.worldPosition.getX() + 0.5,
                                    this.worldPosition.getY() + 1.0,
                                    this.worldPosition.getZ() + 0.5,
                                    leftover);
                        }
                    }
                }
            }

            // Both tag keys are removed, and the stripped item stays in slot i unless the redstone
            // branch below moves it out.
            stack.removeTagKey("Enchantments");
            stack.removeTagKey("StoredEnchantments");
            itemHandler.setStackInSlot(i, stack);

            // 红石块模式：清空后若无法输出，保留于桶中
            if (hasRedstoneBelow) {
                // A copy is offered to the neighbours; the slot is emptied only if everything was
                // accepted, otherwise the remainder stays in place.
                ItemStack leftover = tryOutputToAdjacent(stack.copy());
                if (leftover.isEmpty()) {
                    itemHandler.setStackInSlot(i, ItemStack.EMPTY);
                } else {
                    itemHandler.setStackInSlot(i, leftover);
                }
            }
        }

        // The follow-up passes run in this fixed order after stripping, so items stripped in this
        // pass can already be disassembled or salvaged.
        if (hasLapisBelow) {
            crystallizeBooks();
        }
        if (hasNetheriteBelow) {
            disassembleItems();
        }
        if (hasApotheosisSalvagingAbove) {
            salvageApotheosisItems();
        }
    }

    /**
     * Offers the stack to the six neighbours in Direction.values() order, filling each handler
     * slot by slot on the face that touches this barrel. Nothing is simulated, and it returns
     * whatever none of them accepted; callers then drop it or keep it.
     */
    private ItemStack tryOutputToAdjacent(ItemStack stack) {
        if (this.level == null) return stack;
        // Works on a copy, so the caller's stack keeps its count while the inserts run.
        ItemStack remaining = stack.copy();
        for (Direction dir : Direction.values()) {
            if (remaining.isEmpty()) break;
            BlockPos adjPos = this.worldPosition.relative(dir);
            BlockEntity be = this.level.getBlockEntity(adjPos);
            if (be != null) {
                IItemHandler handler = be.getCapability(ForgeCapabilities.ITEM_HANDLER, dir.getOpposite()).orElse(null);
                if (handler != null) {
                    for (int i = 0; i < handler.getSlots() && !remaining.isEmpty(); i++) {
                        remaining = handler.insertItem(i, remaining, false);
                    }
                }
            }
        }
        return remaining;
    }

    /**
     * Stores the given stack instance in the lowest empty slot; when all 128 slots are occupied,
     * it is dropped above the block instead.
     */
    private void putIntoBarrelOrDrop(ItemStack stack) {
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            if (itemHandler.getStackInSlot(i).isEmpty()) {
                itemHandler.setStackInSlot(i, stack);
                return;
            }
        }
        Containers.dropItemStack(this.level,
                this.worldPosition.getX() + 0.5,
                this.worldPosition.getY() + 1.0,
                this.worldPosition.getZ() + 0.5,
                stack);
    }

    /**
     * Takes one crystal from the lowest slot holding any and reports whether one was found.
     */
    private boolean consumeOneEnchantmentCrystal() {
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (!stack.isEmpty() && stack.is(ModItems.ENCHANTMENT_CRYSTAL.get())) {
                stack.shrink(1);
                if (stack.isEmpty()) {
                    itemHandler.setStackInSlot(i, ItemStack.EMPTY);
                }
                return true;
            }
        }
        return false;
    }

    // ========== 附魔模式 ==========
    private void processEnchanting() {
        if (this.level == null) return;

        for (int i = 0; i < CONTAINER_SIZE; i++) {
            ItemStack stack = itemHandler.getStackInSlot(i);
            // Books are skipped here, so only gear with at least one table-applicable,
            // non-conflicting candidate uses fuel.
            if (stack.isEmpty() || stack.is(Items.ENCHANTED_BOOK)) continue; // 跳过书
            if (!stack.isEnchantable()) continue;

            Map<Enchantment, Integer> existing = EnchantmentHelper.getEnchantments(stack);
            List<Enchantment> candidates = getEnchantCandidates(stack, existing);
            if (candidates.isEmpty()) continue;

            // Fuel is spent only after candidates are confirmed; running out ends the whole pass,
            // so later slots wait for the next cycle.
            int fuelType = consumeEnchantFuel();
            if (fuelType < 0) break; // 燃料不足，结束

            applyRandomEnchantments(stack, fuelType);
            // The enchanted item is pushed to the neighbours, and whatever they refuse stays in
            // the same slot.
            ItemStack leftover = tryOutputToAdjacent(stack);
            if (leftover.isEmpty()) {
                itemHandler.setStackInSlot(i, ItemStack.EMPTY);
            } else {
                itemHandler.setStackInSlot(i, leftover);
            }
        }
    }

    /**
     * 扫描桶内燃料并消耗，返回燃料类型 (0=青金石, 1=单独结晶, 2=结晶块)，无可用返回 -1
     */
    private int consumeEnchantFuel() {
        Item lapis = Items.LAPIS_LAZULI;
        Item crystal = ModItems.ENCHANTMENT_CRYSTAL.get();
        Item crystalBlock = ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().asItem();

        for (int fuelType = 0; fuelType < 3; fuelType++) {
            for (int i = 0; i < CONTAINER_SIZE; i++) {
                ItemStack stack = itemHandler.getStackInSlot(i);
                if (stack.isEmpty()) continue;
                boolean match = switch (fuelType) {
                    case 0 -> stack.is(lapis);
                    case 1 -> stack.is(crystal);
                    default -> stack.is(crystalBlock);
                };
                if (match) {
                    stack.shrink(1);
                    if (stack.isEmpty()) {
                        itemHandler.setStackInSlot(i, ItemStack.EMPTY);
                    }
                    return fuelType;
                }
            }
        }
        return -1;
    }

    /**
     * Walks the whole enchantment registry and keeps those that are not treasure, are
     * discoverable, fit the item at a table and are compatible with every enchantment already
     * present. In vanilla an enchantment is incompatible with itself, so ones already on the item
     * are excluded.
     */
    private List<Enchantment> getEnchantCandidates(ItemStack stack, Map<Enchantment, Integer> existing) {
        List<Enchantment> list = new ArrayList<>();
        for (Enchantment ench : BuiltInRegistries.ENCHANTMENT) {
            if (ench.isTreasureOnly()) continue;
            if (!ench.isDiscoverable()) continue;
            if (!ench.canApplyAtEnchantingTable(stack)) continue;

            boolean conflict = false;
            for (Enchantment e : existing.keySet()) {
                if (!ench.isCompatibleWith(e)) {
                    conflict = true;
                    break;
                }
            }
            if (conflict) continue;
            list.add(ench);
        }
        return list;
    }

    private void applyRandomEnchantments(ItemStack stack, int fuelType) {
        int count, maxLevel;
        // nextInt(n) gives 0 to n-1, so lapis adds 1 enchantment at level 1, a crystal adds 1 to 3
        // at up to level 2, and a crystal block adds 2 to 6 at up to level 4.
        switch (fuelType) {
            case 0 -> { count = 1; maxLevel = 1; }
            case 1 -> { count = 1 + this.level.random.nextInt(3); maxLevel = 2; }
            default -> { count = 2 + this.level.random.nextInt(5); maxLevel = 4; }
        }

        // Works on a mutable copy of the current enchantments, so the existing ones are kept when
        // the map is written back.
        Map<Enchantment, Integer> enchMap = new HashMap<>(EnchantmentHelper.getEnchantments(stack));
        List<Enchantment> candidates = getEnchantCandidates(stack, enchMap);

        for (int i = 0; i < count && !candidates.isEmpty(); i++) {
            Enchantment ench = candidates.get(this.level.random.nextInt(candidates.size()));
            // The level is capped by the enchantment's own maximum: a crystal block rolling
            // Unbreaking (max 3) gives 1 to 3, while Silk Touch (max 1) always gets level 1.
            int maxLvl = Math.min(maxLevel, ench.getMaxLevel());
            int lvl = maxLvl <= 1 ? 1 : 1 + this.level.random.nextInt(maxLvl);
            enchMap.put(ench, lvl);

            // This removes the chosen enchantment itself as well as anything that conflicts with
            // it, so no enchantment is picked twice; count is only an upper bound.
            candidates.removeIf(c -> !c.isCompatibleWith(ench));
        }

        if (!enchMap.isEmpty()) {
            EnchantmentHelper.setEnchantments(enchMap, stack);
        }
    }

    // ========== 特殊分解与合并 ==========
    private void processSplitting() {
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (stack.isEmpty() || !stack.is(Items.ENCHANTED_BOOK)) continue;

            Map<Enchantment, Integer> enchantments = EnchantmentHelper.getEnchantments(stack);
            if (enchantments.isEmpty()) continue;

            List<ItemStack> books = new ArrayList<>();
            for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
                Enchantment ench = entry.getKey();
                int newLvl = Math.max(1, entry.getValue() - 1);
                for (int j = 0; j < 2; j++) {
                    ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
                    EnchantedBookItem.addEnchantment(book, new EnchantmentInstance(ench, newLvl));
                    books.add(book);
                }
            }

            // The source slot is cleared before output, so books the neighbours refuse are dropped
            // rather than kept in the barrel.
            itemHandler.setStackInSlot(i, ItemStack.EMPTY);

            for (ItemStack book : books) {
                ItemStack leftover = tryOutputToAdjacent(book);
                if (!leftover.isEmpty()) {
                    Containers.dropItemStack(this.level,
                            this.worldPosition.getX() + 0.5,
                            this.worldPosition.getY() + 1.0,
                            this.worldPosition.getZ() + 0.5,
                            leftover);
                }
            }
        }
    }

    /**
     * First pours loose enchantments onto the best gear item, then merges equal-level pairs, which
     * still runs when there is no gear target.
     */
    private void processMerging() {
        int targetSlot = findMergeTargetSlot();
        if (targetSlot >= 0) {
            applyEnchantmentsToTarget(targetSlot);
        }
        // 无论是否有目标道具，都试图合并同级相同附魔
        mergeSameLevelPairs();
    }

    /**
     * Picks the non-book item carrying the most enchantments. The strict > keeps the lowest slot
     * on a tie, and an unenchanted but enchantable item (count 0) still beats the starting -1.
     */
    private int findMergeTargetSlot() {
        int best = -1;
        int bestCount = -1;
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            ItemStack stack = itemHandler.getStackInSlot(i);
            // A plain book is enchantable too, but it cannot carry enchantments as gear does.
            if (stack.isEmpty() || stack.is(Items.ENCHANTED_BOOK) || stack.is(Items.BOOK)) continue;
            if (!(stack.getItem().isEnchantable(stack) || stack.isEnchanted())) continue;
            int count = EnchantmentHelper.getEnchantments(stack).size();
            if (count > bestCount) {
                bestCount = count;
                best = i;
            }
        }
        return best;
    }

    /**
     * Pulls enchantments from every other slot onto the target. An enchantment the target lacks is
     * copied, a higher one replaces the target's level, an equal one raises it by one, and a lower
     * one is left on the source. Each absorbed enchantment is removed from its source item or
     * book, with no compatibility check.
     */
    private void applyEnchantmentsToTarget(int targetSlot) {
        ItemStack target = itemHandler.getStackInSlot(targetSlot);
        if (target.isEmpty()) return;

        Map<Enchantment, Integer> targetEnch = new HashMap<>(EnchantmentHelper.getEnchantments(target));
        boolean changed = false;

        for (int i = 0; i < CONTAINER_SIZE; i++) {
            if (i == targetSlot) continue;
            ItemStack src = itemHandler.getStackInSlot(i);
            if (src.isEmpty()) continue;

            Map<Enchantment, Integer> srcEnch = EnchantmentHelper.getEnchantments(src);
            if (srcEnch.isEmpty()) continue;

            // Iterates over a copy of the entries, because the source stack is rewritten inside
            // the loop.
            for (Map.Entry<Enchantment, Integer> entry : new ArrayList<>(srcEnch.entrySet())) {
                Enchantment ench = entry.getKey();
                int lvl = entry.getValue();
                int existing = targetEnch.getOrDefault(ench, 0);

                int newLvl;
                if (existing == 0) {
                    newLvl = lvl;
                } else if (lvl > existing) {
                    newLvl = lvl;
                } else if (lvl == existing) {
                    newLvl = lvl + 1;
                } else {
                    continue;
                }

                if (newLvl == existing) continue;
                // When a higher level replaces a lower one, the target's old level comes back as a
                // book. For example, a target with Sharpness II and a source with Sharpness IV
                // leave the target at IV plus a new Sharpness II book. If that book lands in a
                // later slot, it is lower than the target and is skipped.
                if (existing > 0 && lvl > existing) {
                    ItemStack oldBook = new ItemStack(Items.ENCHANTED_BOOK);
                    EnchantedBookItem.addEnchantment(oldBook, new EnchantmentInstance(ench, existing));
                    putIntoBarrelOrDrop(oldBook);
                }

                targetEnch.put(ench, newLvl);
                changed = true;
                // The returned stack may be a fresh plain book, so it is stored back rather than
                // relying on in-place edits.
                src = removeSingleEnchantment(src, ench);
                itemHandler.setStackInSlot(i, src);
            }
        }

        // The target's enchantments are written once, after all sources have been scanned.
        if (changed) {
            EnchantmentHelper.setEnchantments(targetEnch, target);
            itemHandler.setStackInSlot(targetSlot, target);
        }
    }

    /**
     * 合并同级相同附魔：桶内两份相同附魔、相同等级时，书上的该附魔等级+1，另一方移除该附魔
     * 两者中至少一方须为附魔书
     */
    private void mergeSameLevelPairs() {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = 0; i < CONTAINER_SIZE && !changed; i++) {
                ItemStack stackA = itemHandler.getStackInSlot(i);
                if (stackA.isEmpty()) continue;
                Map<Enchantment, Integer> enchA = EnchantmentHelper.getEnchantments(stackA);
                if (enchA.isEmpty()) continue;

                for (Enchantment ench : new ArrayList<>(enchA.keySet())) {
                    int lvl = enchA.get(ench);
                    for (int j = i + 1; j < CONTAINER_SIZE; j++) {
                        ItemStack stackB = itemHandler.getStackInSlot(j);
                        if (stackB.isEmpty()) continue;
                        // 至少一方为书
                        if (!stackA.is(Items.ENCHANTED_BOOK) && !stackB.is(Items.ENCHANTED_BOOK)) continue;
                        Map<Enchantment, Integer> enchB = EnchantmentHelper.getEnchantments(stackB);
                        int lvlB = enchB.getOrDefault(ench, -1);
                        if (lvlB != lvl) continue;

                        // 选择书作为承载物（优先将 i 视为书）
                        ItemStack bookStack = stackA.is(Items.ENCHANTED_BOOK) ? stackA : stackB;
                        ItemStack otherStack = stackA.is(Items.ENCHANTED_BOOK) ? stackB : stackA;
                        int bookIdx = bookStack == stackA ? i : j;
                        int otherIdx = bookStack == stackA ? j : i;

                        Map<Enchantment, Integer> bookMap = new HashMap<>(EnchantmentHelper.getEnchantments(bookStack));
                        bookMap.put(ench, lvl + 1);
                        // setEnchantments adds to a book's stored list rather than replacing it,
                        // so the old list is removed first to let the raised level take effect.
                        bookStack.removeTagKey("StoredEnchantments");
                        EnchantmentHelper.setEnchantments(bookMap, bookStack);
                        itemHandler.setStackInSlot(bookIdx, bookStack);

                        otherStack = removeSingleEnchantment(otherStack, ench);
                        itemHandler.setStackInSlot(otherIdx, otherStack);

                        changed = true;
                        break;
                    }
                    if (changed) break;
                }
            }
        }
    }

    /**
     * Returns the same stack, edited, when other enchantments remain. It returns it untouched when
     * the enchantment is absent. A book left with nothing becomes a new plain BOOK of the same
     * count, so callers must store the result.
     */
    private ItemStack removeSingleEnchantment(ItemStack stack, Enchantment ench) {
        Map<Enchantment, Integer> map = new HashMap<>(EnchantmentHelper.getEnchantments(stack));
        if (map.remove(ench) == null) return stack;

        if (stack.is(Items.ENCHANTED_BOOK)) {
            if (map.isEmpty()) {
                return new ItemStack(Items.BOOK, stack.getCount());
            } else {
                // The tag is cleared first because setEnchantments adds to a book's stored list;
                // without this the removed enchantment would survive.
                stack.removeTagKey("StoredEnchantments");
            }
        } else {
            stack.removeTagKey("Enchantments");
        }
        EnchantmentHelper.setEnchantments(map, stack);
        return stack;
    }

    // ========== 自动熔炼 ==========

    private void processSmelting() {
        int fuelSlot = findSmeltingFuelSlot();
        if (fuelSlot < 0) return;

        boolean hasSmeltableInput = false;
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            if (i == fuelSlot) continue;
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (!getSmeltingResult(stack).isEmpty()) {
                hasSmeltableInput = true;
                break;
            }
        }
        if (!hasSmeltableInput) return;

        ItemStack fuel = itemHandler.getStackInSlot(fuelSlot);
        boolean isBlock = fuel.is(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().asItem());
        // nextInt(min, max + 1) excludes its upper argument, so a crystal gives 2 to 4 and a
        // crystal block gives 3 to 32.
        int minMul = isBlock ? 3 : 2;
        int maxMul = isBlock ? 32 : 4;

        fuel.shrink(1);
        if (fuel.isEmpty()) {
            itemHandler.setStackInSlot(fuelSlot, ItemStack.EMPTY);
        }

        int multiplier = this.level.random.nextInt(minMul, maxMul + 1);
        int remaining = 512;

        for (int i = 0; i < CONTAINER_SIZE && remaining > 0; i++) {
            if (i == fuelSlot) continue;
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (stack.isEmpty()) continue;
            // Fuel items are never smelted, even when a recipe for them exists.
            if (stack.is(ModItems.ENCHANTMENT_CRYSTAL.get())) continue;
            if (stack.is(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().asItem())) continue;

            ItemStack result = getSmeltingResult(stack);
            if (result.isEmpty()) continue;

            // The 512-item budget is shared across slots: with 400 in one slot and 300 in the
            // next, only 112 of the second are taken.
            int count = Math.min(stack.getCount(), remaining);
            remaining -= count;

            int totalOutput = result.getCount() * count * multiplier;
            outputAmount(result, totalOutput);

            stack.shrink(count);
            if (stack.isEmpty()) {
                itemHandler.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    /**
     * 将指定数量的物品批量输出到附近容器，超出堆叠限制会拆分
     */
    private void outputAmount(ItemStack template, int amount) {
        int remainingCount = amount;
        while (remainingCount > 0) {
            int count = Math.min(remainingCount, template.getMaxStackSize());
            ItemStack output = template.copy();
            output.setCount(count);
            ItemStack leftover = tryOutputToAdjacent(output);
            if (!leftover.isEmpty()) {
                Containers.dropItemStack(this.level,
                        this.worldPosition.getX() + 0.5,
                        this.worldPosition.getY() + 1.0,
                        this.worldPosition.getZ() + 0.5,
                        leftover);
            }
            remainingCount -= count;
        }
    }

    private ItemStack getSmeltingResult(ItemStack input) {
        // Smelting recipes are looked up first and blasting only as a fallback; the result is
        // copied so the recipe's own stack is never handed out or shrunk.
        SimpleContainer container = new SimpleContainer(input.copy());
        Recipe<?> recipe = this.level.getRecipeManager()
                .getRecipeFor(RecipeType.SMELTING, container, this.level).orElse(null);
        if (recipe == null) {
            recipe = this.level.getRecipeManager()
                    .getRecipeFor(RecipeType.BLASTING, container, this.level).orElse(null);
        }
        if (recipe != null) {
            ItemStack result = recipe.getResultItem(this.level.registryAccess());
            if (!result.isEmpty()) {
                return result.copy();
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Any crystal anywhere is preferred over a crystal block, so blocks are spent only when no
     * loose crystal remains.
     */
    private int findSmeltingFuelSlot() {
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (!stack.isEmpty() && stack.is(ModItems.ENCHANTMENT_CRYSTAL.get())) return i;
        }
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (!stack.isEmpty() && stack.is(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().asItem())) {
                return i;
            }
        }
        return -1;
    }

    // ========== 普通状态机方法 ==========
    private void crystallizeBooks() {
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (stack.isEmpty() || !stack.is(Items.ENCHANTED_BOOK)) continue;

            Map<Enchantment, Integer> enchantments = EnchantmentHelper.getEnchantments(stack);
            long totalPoints = 0;
            for (int enchantmentLevel : enchantments.values()) {
                if (enchantmentLevel <= 0) continue;
                totalPoints += 1L << Math.min(enchantmentLevel - 1, 30);
                if (totalPoints >= MAX_CRYSTALS_PER_INPUT) {
                    totalPoints = MAX_CRYSTALS_PER_INPUT;
                    break;
                }
            }

            if (totalPoints <= 0) continue;

            itemHandler.setStackInSlot(i, ItemStack.EMPTY);
            outputAmount(new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get()), (int) totalPoints);
        }
    }

    /**
     * Breaks unenchanted armour, tiered tools and ranged weapons back into materials. Chainmail
     * gives one iron ingot and netherite gear gives one netherite ingot. Anything else gives half
     * its recipe pool, rounded down and chosen at random, and items with no recipe or a
     * one-ingredient pool are kept.
     */
    private void disassembleItems() {
        // The map is rebuilt from every recipe on each call, so recipe changes apply at once.
        Map<Item, List<ItemStack>> recipeMap = buildDisassemblyMap();
        if (recipeMap == null || recipeMap.isEmpty()) return;

        for (int i = 0; i < CONTAINER_SIZE; i++) {
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (stack.isEmpty()) continue;
            if (stack.isEnchanted()) continue;
            Item item = stack.getItem();
            if (!(item instanceof ArmorItem || item instanceof TieredItem || item instanceof ProjectileWeaponItem)) continue;

            if (isChainmailItem(item)) {
                ItemStack iron = new ItemStack(Items.IRON_INGOT);
                ItemStack leftover = tryOutputToAdjacent(iron);
                if (!leftover.isEmpty()) {
                    Containers.dropItemStack(this.level,
                            this.worldPosition.getX() + 0.5,
                            this.worldPosition.getY() + 1.0,
                            this.worldPosition.getZ() + 0.5,
                            leftover);
                }
                itemHandler.setStackInSlot(i, ItemStack.EMPTY);
                continue;
            }

            if (isNetheriteItem(item)) {
                ItemStack neth = new ItemStack(Items.NETHERITE_INGOT);
                ItemStack leftover = tryOutputToAdjacent(neth);
                if (!leftover.isEmpty()) {
                    Containers.dropItemStack(this.level,
                            this.worldPosition.getX() + 0.5,
                            this.worldPosition.getY() + 1.0,
                            this.worldPosition.getZ() + 0.5,
                            leftover);
                }
                itemHandler.setStackInSlot(i, ItemStack.EMPTY);
                continue;
            }

            List<ItemStack> ingredients = recipeMap.get(item);
            if (ingredients == null) continue;

            int totalCount = ingredients.size();
            int outputCount = totalCount / 2;
            if (outputCount <= 0) continue;

            // 随机选取 outputCount 个返回
            for (int k = ingredients.size() - 1; k > 0; k--) {
                int j = this.level.random.nextInt(k + 1);
                ItemStack temp = ingredients.get(k);
                ingredients.set(k, ingredients.get(j));
                ingredients.set(j, temp);
            }
            for (int k = 0; k < outputCount; k++) {
                ItemStack out = ingredients.get(k).copy();
                ItemStack leftover = tryOutputToAdjacent(out);
                if (!leftover.isEmpty()) {
                    Containers.dropItemStack(this.level,
                            this.worldPosition.getX() + 0.5,
                            this.worldPosition.getY() + 1.0,
                            this.worldPosition.getZ() + 0.5,
                            leftover);
                }
            }
            // The item is removed even if the returned materials had to be dropped.
            itemHandler.setStackInSlot(i, ItemStack.EMPTY);
        }
    }

    private static boolean isChainmailItem(Item item) {
        return item == Items.CHAINMAIL_HELMET || item == Items.CHAINMAIL_CHESTPLATE
                || item == Items.CHAINMAIL_LEGGINGS || item == Items.CHAINMAIL_BOOTS;
    }

    private static boolean isNetheriteItem(Item item) {
        // Tools are matched by tier and armour by material, so both kinds of netherite gear take
        // the single-ingot shortcut.
        if (item instanceof TieredItem ti && ti.getTier() == Tiers.NETHERITE) return true;
        if (item instanceof ArmorItem ai && ai.getMaterial() == ArmorMaterials.NETHERITE) return true;
        return false;
    }

    /**
     * Moves unenchanted items that carry affixes into the handler of the block above; whatever it
     * refuses stays in the same slot.
     */
    private void salvageApotheosisItems() {
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            ItemStack stack = itemHandler.getStackInSlot(i);
            if (stack.isEmpty() || stack.isEnchanted()) continue;
            if (!ApotheosisCompat.hasAffixes(stack)) continue;

            ItemStack leftover = tryOutputUpward(stack.copy());
            if (leftover.isEmpty()) {
                itemHandler.setStackInSlot(i, ItemStack.EMPTY);
            } else {
                itemHandler.setStackInSlot(i, leftover);
            }
        }
    }

    private ItemStack tryOutputUpward(ItemStack stack) {
        if (this.level == null) return stack;
        ItemStack remaining = stack.copy();
        BlockPos abovePos = this.worldPosition.above();
        BlockEntity be = this.level.getBlockEntity(abovePos);
        if (be != null) {
            // Inserts through the face below the block above, since that face touches this barrel.
            IItemHandler handler = be.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.DOWN).orElse(null);
            if (handler != null) {
                for (int i = 0; i < handler.getSlots() && !remaining.isEmpty(); i++) {
                    remaining = handler.insertItem(i, remaining, false);
                }
            }
        }
        return remaining;
    }

    /**
     * Maps each crafting or smithing result item to one single-count item per non-empty
     * ingredient, using each ingredient's first listed option. The result's own count is ignored,
     * so a recipe yielding four items still maps to its full ingredient list.
     */
    private Map<Item, List<ItemStack>> buildDisassemblyMap() {
        Map<Item, List<ItemStack>> map = new HashMap<>();

        for (Recipe<?> recipe : this.level.getRecipeManager().getRecipes()) {
            RecipeType<?> type = recipe.getType();
            if (type != RecipeType.CRAFTING && type != RecipeType.SMITHING) continue;

            ItemStack result = recipe.getResultItem(this.level.registryAccess());
            if (result.isEmpty()) continue;
            Item resultItem = result.getItem();

            // The first recipe seen for a result wins, so which pool an item gets depends on the
            // recipe manager's iteration order.
            if (map.containsKey(resultItem)) continue;

            List<ItemStack> pool = new ArrayList<>();
            if (type == RecipeType.CRAFTING) {
                for (Ingredient ing : recipe.getIngredients()) {
                    if (ing.isEmpty()) continue;
                    ItemStack[] stacks = ing.getItems();
                    if (stacks.length == 0) continue;
                    pool.add(new ItemStack(stacks[0].getItem(), 1));
                }
            } else if (type == RecipeType.SMITHING && recipe instanceof SmithingRecipe sr) {
                try {
                    // getDeclaredField only searches the recipe's own class, so a smithing recipe
                    // without these three fields throws and is skipped by the catch below.
                    Field fTemplate = sr.getClass().getDeclaredField("template");
                    fTemplate.setAccessible(true);
                    Field fBase = sr.getClass().getDeclaredField("base");
                    fBase.setAccessible(true);
                    Field fAddition = sr.getClass().getDeclaredField("addition");
                    fAddition.setAccessible(true);

                    Ingredient template = (Ingredient) fTemplate.get(sr);
                    Ingredient base = (Ingredient) fBase.get(sr);
                    Ingredient addition = (Ingredient) fAddition.get(sr);

                    addIngredientToPool(pool, template);
                    addIngredientToPool(pool, base);
                    addIngredientToPool(pool, addition);
                } catch (Exception e) {
                    continue;
                }
            }

            if (!pool.isEmpty()) {
                map.put(resultItem, pool);
            }
        }
        return map;
    }

    /**
     * 辅助方法：将锻造 Ingredient 加入池，确保为单数
     */
    private void addIngredientToPool(List<ItemStack> pool, Ingredient ing) {
        // A null or empty ingredient adds nothing, so smithing pools can be shorter than three
        // entries.
        if (ing == null || ing.isEmpty()) return;
        ItemStack[] stacks = ing.getItems();
        if (stacks.length == 0) return;
        pool.add(new ItemStack(stacks[0].getItem(), 1));
    }

    // ========== Forge 能力支持 ==========
    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // The same handler is exposed on every side, including a null side, so automation can
        // insert into and extract from any slot.
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return lazyItemHandler.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The optional is created here rather than at construction, so neighbours get a working
        // handler only once the entity is loaded.
        lazyItemHandler = LazyOptional.of(() -> itemHandler);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating tells cached holders of the optional that the handler is gone once the
        // block entity is removed.
        lazyItemHandler.invalidate();
    }

    // ========== 数据保存 ==========
    @Override
    protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        // Saved under the same "Inventory" key that load reads back, so the two must change
        // together.
        tag.put("Inventory", itemHandler.serializeNBT());
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        itemHandler.deserializeNBT(tag.getCompound("Inventory"));
    }
}
