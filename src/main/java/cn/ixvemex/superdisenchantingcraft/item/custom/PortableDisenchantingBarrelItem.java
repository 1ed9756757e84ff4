/*
 * Implements a carried container item whose 128-slot inventory is kept in the stack's tag under
 * BarrelInventory and is processed in one of eight work modes. Using the item either cycles the
 * work mode, when player.m_6144_() is true, or opens PortableDisenchantingBarrelMenu for the held
 * slot. A processing pass loads the inventory into a fresh ItemStackHandler and dispatches on
 * WorkMode to one of these steps: stripping enchantments, converting books to crystals,
 * disassembly, merging, smelting, random enchanting or splitting books. It then writes the handler
 * back. Produced stacks go into the barrel, onto the ground at the player or into the player's
 * inventory, according to OutputMode. doMagnetTick pulls matching nearby item entities into the
 * same stored inventory; because every reader builds its own handler, changes stay off the stack
 * until saveInventory runs.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.menu.custom.PortableDisenchantingBarrelMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.phys.AABB;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

public class PortableDisenchantingBarrelItem extends Item {
    /**
     * Sizes every handler built by getInventory and bounds every slot loop in this class, so all
     * processing assumes exactly this many slots.
     */
    public static final int CONTAINER_SIZE = 128;
    private static final int WORK_INTERVAL = 60;
    /**
     * Upper bound on the crystal count that getCrystalPoints returns for one book or item.
     */
    private static final int MAX_CRYSTALS_PER_INPUT = 4096;

    public PortableDisenchantingBarrelItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (player.m_6144_()) {
            if (!level.f_46443_) {
                cycleWorkMode(stack, player);
            }
            return InteractionResultHolder.m_19090_(stack);
        }

        if (!level.f_46443_) {
            // The main hand maps to the player's selected index f_35977_ and the other hand to the
            // fixed index 40. The menu uses this index to find the barrel stack it edits.
            int heldSlot = hand == InteractionHand.MAIN_HAND
                    ? player.m_150109_().f_35977_
                    : 40;

            // The player cast relies on the surrounding level.f_46443_ check. heldSlot is passed
            // both to the menu built here and into the extra-data buffer, so the menu on the other
            // side of the connection receives the same index.
            NetworkHooks.openScreen(
                    (ServerPlayer) player,
                    new SimpleMenuProvider(
                            (id, inv, p) -> new PortableDisenchantingBarrelMenu(id, inv, heldSlot),
                            Component.m_237115_("item.super_disenchanting_craft.portable_disenchanting_barrel")
                    ),
                    buf -> buf.writeInt(heldSlot)
            );
        }

        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Advances the work mode modulo 8, so 7 wraps to 0. A null player changes the mode silently;
     * otherwise the new mode's label is sent to the player. The default branch cannot be reached,
     * because the value is always 0 to 7.
     */
    public static void cycleWorkMode(ItemStack stack, @Nullable Player player) {
        int mode = getWorkMode(stack);
        mode = (mode + 1) % 8;
        setWorkMode(stack, mode);
        if (player != null) {
            String modeName = switch (mode) {
                case 0 -> "普通模式";
                case 1 -> "分解模式";
                case 2 -> "附魔转化模式";
                case 3 -> "分解+附魔转化模式";
                case 4 -> "合并模式";
                case 5 -> "熔炼模式";
                case 6 -> "批量附魔模式";
                case 7 -> "附魔拆解模式";
                default -> "未知";
            };
            player.m_5661_(Component.m_237113_("工作模式: " + modeName), true);
        }
    }

    /**
     * Cycles the output mode modulo 3, so 2 wraps to 0. In storeOrDrop, 0 stores results back in
     * the barrel, 1 drops them at the player and 2 puts them into the player's inventory.
     */
    public static void cycleOutputMode(ItemStack stack, @Nullable Player player) {
        int mode = getOutputMode(stack);
        mode = (mode + 1) % 3;
        setOutputMode(stack, mode);
        if (player != null) {
            String modeName = switch (mode) {
                case 0 -> "不输出";
                case 1 -> "掉落物输出";
                case 2 -> "背包输出";
                default -> "未知";
            };
            player.m_5661_(Component.m_237113_("输出模式: " + modeName), true);
        }
    }

    /**
     * Flips the flag read by isMagnetOn and, when a player is given, reports the new state to that
     * player.
     */
    public static void toggleMagnetMode(ItemStack stack, @Nullable Player player) {
        boolean on = !isMagnetOn(stack);
        setMagnetOn(stack, on);
        if (player != null) {
            player.m_5661_(Component.m_237113_("磁铁模式: " + (on ? "开启" : "关闭")), true);
        }
    }

    /**
     * A stack with no tag reads as mode 0. floorMod folds any stored value into 0 to 7, so a
     * stored -1 reads as 7 and a stored 9 as 1.
     */
    public static int getWorkMode(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return 0;
        return Math.floorMod(tag.m_128451_("WorkMode"), 8);
    }

    /**
     * No range check happens here, because getWorkMode normalizes the value when it is read.
     */
    private static void setWorkMode(ItemStack stack, int mode) {
        stack.m_41784_().m_128405_("WorkMode", mode);
    }

    public static int getOutputMode(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return 0;
        // Like the work mode, any stored value folds into 0 to 2, and a missing tag reads as 0.
        return Math.floorMod(tag.m_128451_("OutputMode"), 3);
    }

    private static void setOutputMode(ItemStack stack, int mode) {
        stack.m_41784_().m_128405_("OutputMode", mode);
    }

    public static boolean isMagnetOn(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("MagnetOn");
    }

    /**
     * Returns early only when a tag exists and already holds the same value. With no tag, even
     * false is written.
     */
    public static void setMagnetOn(ItemStack stack, boolean on) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128471_("MagnetOn") == on) return;
        stack.m_41784_().m_128379_("MagnetOn", on);
    }

    /**
     * Each call returns a new, independent handler that is empty when the key is absent. Edits to
     * it reach the stack only through saveInventory.
     */
    public static ItemStackHandler getInventory(ItemStack stack) {
        ItemStackHandler handler = new ItemStackHandler(CONTAINER_SIZE);
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("BarrelInventory")) {
            handler.deserializeNBT(tag.m_128469_("BarrelInventory"));
        }
        return handler;
    }

    public static void saveInventory(ItemStack stack, ItemStackHandler handler) {
        // Replaces the whole stored inventory with the handler's serialized form.
        stack.m_41784_().m_128365_("BarrelInventory", handler.serializeNBT());
    }

    /**
     * Load, process and save in one call, for callers that do not already hold a handler.
     */
    public static void processDisenchanting(Player player, ItemStack barrelStack, Level level) {
        ItemStackHandler handler = getInventory(barrelStack);
        processDisenchanting(player, barrelStack, handler, level);
        saveInventory(barrelStack, handler);
    }

    /**
     * Modes 4 to 7 each hand off to a single routine and return. Modes 0 to 3 share the stripping
     * loop below, then optional crystal conversion (modes 2 and 3), then optional disassembly
     * (modes 1 and 3). The caller must save the handler afterwards.
     */
    public static void processDisenchanting(Player player, ItemStack barrelStack, ItemStackHandler handler, Level level) {
        int workMode = getWorkMode(barrelStack);
        int outputMode = getOutputMode(barrelStack);

        if (workMode == 4) {
            processMerge(handler);
            return;
        }
        if (workMode == 5) {
            processSmelt(player, handler, outputMode, level);
            return;
        }
        if (workMode == 6) {
            processEnchant(player, handler, outputMode, level);
            return;
        }
        if (workMode == 7) {
            processSplit(player, handler, outputMode, level);
            return;
        }

        // Snapshot taken before any output is produced, so stacks that storeOrDrop inserts into
        // the barrel during this pass are not stripped in the same pass.
        boolean[] initiallyEnchanted = new boolean[CONTAINER_SIZE];
        for (int slot = 0; slot < CONTAINER_SIZE; slot++) {
            initiallyEnchanted[slot] = handler.getStackInSlot(slot).m_41793_();
        }

        for (int slot = 0; slot < CONTAINER_SIZE; slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            // The live slot is checked again because earlier insertions may have changed it since
            // the snapshot.
            if (!initiallyEnchanted[slot] || stack.m_41619_() || !stack.m_41793_()) continue;

            Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(stack);
            if (enchantments.isEmpty()) continue;

            List<ItemStack> books = new ArrayList<>();

            // consumeOneCrystal is reached only in mode 0. If it takes a crystal, every
            // enchantment goes onto one book; otherwise each enchantment gets its own book. For
            // example, an item with two enchantments yields one book and costs one crystal with a
            // crystal present, and yields two books without one.
            if (workMode == 0 && consumeOneCrystal(handler)) {
                ItemStack book = new ItemStack(Items.f_42690_);
                for (var entry : enchantments.entrySet()) {
                    EnchantedBookItem.m_41153_(book, new EnchantmentInstance(entry.getKey(), entry.getValue()));
                }
                books.add(book);
            } else {
                for (var entry : enchantments.entrySet()) {
                    ItemStack book = new ItemStack(Items.f_42690_);
                    EnchantedBookItem.m_41153_(book, new EnchantmentInstance(entry.getKey(), entry.getValue()));
                    books.add(book);
                }
            }

            // Both keys are cleared so that a book-type stack, which uses StoredEnchantments, is
            // stripped as well as an ordinary item.
            stack.m_41749_("Enchantments");
            stack.m_41749_("StoredEnchantments");

            // 模式3：去除附魔后的物品留在原槽位
            if (workMode == 3) {
                handler.setStackInSlot(slot, stack.m_41777_());
            } else if (outputMode == 0) {
                handler.setStackInSlot(slot, stack.m_41777_());
            } else if (outputMode == 1) {
                dropInMaxSizeStacks(player, level, stack);
                handler.setStackInSlot(slot, ItemStack.f_41583_);
            } else if (outputMode == 2) {
                // Whatever does not fit into the player's inventory is dropped rather than kept in
                // the slot, which is emptied either way.
                ItemStack remaining = tryInsertToPlayerInv(player, stack);
                if (!remaining.m_41619_()) dropInMaxSizeStacks(player, level, remaining);
                handler.setStackInSlot(slot, ItemStack.f_41583_);
            }

            // 模式2和3：将提取出的附魔书转化为附魔水晶
            if (workMode == 2 || workMode == 3) {
                // Each book becomes crystals worth getCrystalPoints of its enchantments. For
                // example, a book with one enchantment at level 3 gives 1 << 2 = 4 crystals. A
                // book whose points come to 0 produces nothing and is discarded.
                for (ItemStack book : books) {
                    Map<Enchantment, Integer> bookEnchants = EnchantmentHelper.m_44831_(book);
                    int totalPoints = getCrystalPoints(bookEnchants);
                    if (totalPoints > 0) {
                        ItemStack crystal = new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get(), totalPoints);
                        storeOrDrop(player, handler, crystal, outputMode, level);
                    }
                }
            } else {
                // In modes 0 and 1 the books themselves are routed by output mode, so in mode 0
                // they can land in barrel slots that the snapshot marked false.
                for (ItemStack book : books) {
                    storeOrDrop(player, handler, book, outputMode, level);
                }
            }
        }

        // 模式2和3：处理其他附魔书转化为水晶
        if (workMode == 2 || workMode == 3) {
            // Books already sitting in the barrel are converted too. Each slot is emptied before
            // its crystals are stored, so the freed slot can take them.
            for (int slot = 0; slot < CONTAINER_SIZE; slot++) {
                ItemStack stack = handler.getStackInSlot(slot);
                if (stack.m_41619_() || !stack.m_150930_(Items.f_42690_)) continue;

                Map<Enchantment, Integer> enchants = EnchantmentHelper.m_44831_(stack);
                int totalPoints = getCrystalPoints(enchants);
                if (totalPoints <= 0) continue;

                handler.setStackInSlot(slot, ItemStack.f_41583_);

                ItemStack crystal = new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get(), totalPoints);
                storeOrDrop(player, handler, crystal, outputMode, level);
            }
        }

        // 模式1和3：处理容器内物品分解
        if (workMode == 1 || workMode == 3) {
            // Runs last so that items stripped earlier in this pass, and still in the barrel, can
            // be disassembled.
            disassembleItems(player, handler, outputMode, level);
        }
    }

    /**
     * Works on a copy. Output mode 0 fills barrel slots from slot 0 upward and mode 2 fills the
     * player's inventory. Mode 1 skips both, and in every mode anything left over is dropped at
     * the player.
     */
    private static void storeOrDrop(Player player, ItemStackHandler handler, ItemStack stack, int outputMode, Level level) {
        ItemStack remaining = stack.m_41777_();

        if (outputMode == 0) {
            for (int slot = 0; slot < CONTAINER_SIZE; slot++) {
                if (remaining.m_41619_()) break;
                remaining = handler.insertItem(slot, remaining, false);
            }
        } else if (outputMode == 2) {
            remaining = tryInsertToPlayerInv(player, remaining);
        }

        if (!remaining.m_41619_()) {
            dropInMaxSizeStacks(player, level, remaining);
        }
    }

    /**
     * Two passes over indexes below f_35974_.size(). The first tops up non-empty stacks that
     * m_150942_ matches; the second fills empty indexes with at most one max-size stack each. For
     * example, 100 items with a limit of 64 and one matching stack of 50 give +14, then 64 into an
     * empty index, then 22 into the next.
     */
    private static ItemStack tryInsertToPlayerInv(Player player, ItemStack stack) {
        ItemStack remaining = stack.m_41777_();
        for (int i = 0; i < player.m_150109_().f_35974_.size() && !remaining.m_41619_(); i++) {
            ItemStack slotStack = player.m_150109_().m_8020_(i);
            if (!slotStack.m_41619_() && ItemStack.m_150942_(slotStack, remaining)) {
                // The space allowed is the smaller of the item's own limit and the inventory's
                // limit, minus what the stack already holds.
                int space = Math.min(slotStack.m_41741_(), player.m_150109_().m_6893_())
                        - slotStack.m_41613_();
                if (space > 0) {
                    int add = Math.min(space, remaining.m_41613_());
                    slotStack.m_41769_(add);
                    remaining.m_41774_(add);
                }
            }
        }
        for (int i = 0; i < player.m_150109_().f_35974_.size() && !remaining.m_41619_(); i++) {
            if (player.m_150109_().m_8020_(i).m_41619_()) {
                int count = Math.min(remaining.m_41613_(), remaining.m_41741_());
                ItemStack inserted = remaining.m_41777_();
                inserted.m_41764_(count);
                player.m_150109_().m_6836_(i, inserted);
                remaining.m_41774_(count);
            }
        }
        // A non-empty return means the inventory had no room left; callers drop the remainder.
        return remaining;
    }

    /**
     * Splits the copy into stacks no larger than the item's limit, so 150 with a limit of 64 drops
     * as 64, 64 and 22. Each one spawns at the player's coordinates, offset by 0.5 on the middle
     * coordinate.
     */
    private static void dropInMaxSizeStacks(Player player, Level level, ItemStack stack) {
        ItemStack remaining = stack.m_41777_();
        while (!remaining.m_41619_()) {
            int count = Math.min(remaining.m_41613_(), remaining.m_41741_());
            ItemStack dropped = remaining.m_41777_();
            dropped.m_41764_(count);
            Containers.m_18992_(level, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), dropped);
            remaining.m_41774_(count);
        }
    }

    /**
     * Each enchantment adds 2^(level - 1) points and non-positive levels add nothing, so levels 1
     * and 3 give 1 + 4 = 5. The shift is capped at 30 and the sum is held in a long, so large
     * levels cannot overflow. Once the total reaches 4096 it returns that cap, so a single
     * level-13 enchantment gives 4096.
     */
    private static int getCrystalPoints(Map<Enchantment, Integer> enchantments) {
        long total = 0;
        for (int level : enchantments.values()) {
            if (level <= 0) continue;
            total += 1L << Math.min(level - 1, 30);
            if (total >= MAX_CRYSTALS_PER_INPUT) return MAX_CRYSTALS_PER_INPUT;
        }
        return (int) total;
    }

    /**
     * The target item absorbs enchantments from every other slot first. Only then are books paired
     * with matching levels, so pairing works on what the target left behind.
     */
    private static void processMerge(ItemStackHandler handler) {
        int targetSlot = findMergeTargetSlot(handler);
        if (targetSlot >= 0) {
            applyEnchantmentsToTarget(handler, targetSlot);
        }
        mergeSameLevelPairs(handler);
    }

    /**
     * Books are skipped, as are stacks for which both m_8120_ and m_41793_ are false. The stack
     * with the most enchantments wins; the strict comparison keeps the lowest slot on a tie, and
     * -1 means there is no candidate.
     */
    private static int findMergeTargetSlot(ItemStackHandler handler) {
        int best = -1, bestCount = -1;
        for (int slot = 0; slot < CONTAINER_SIZE; slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (stack.m_41619_() || stack.m_150930_(Items.f_42690_)) continue;
            if (!stack.m_41720_().m_8120_(stack) && !stack.m_41793_()) continue;
            int count = EnchantmentHelper.m_44831_(stack).size();
            if (count > bestCount) { bestCount = count; best = slot; }
        }
        return best;
    }

    /**
     * The target's map is copied once, updated while the sources are scanned, and written back
     * only if something changed. Each taken enchantment is removed from its source, so books
     * shrink and may turn into plain Items.f_42517_ stacks.
     */
    private static void applyEnchantmentsToTarget(ItemStackHandler handler, int targetSlot) {
        ItemStack target = handler.getStackInSlot(targetSlot);
        if (target.m_41619_()) return;
        Map<Enchantment, Integer> targetEnch = new HashMap<>(EnchantmentHelper.m_44831_(target));
        boolean changed = false;
        for (int slot = 0; slot < CONTAINER_SIZE; slot++) {
            if (slot == targetSlot) continue;
            ItemStack src = handler.getStackInSlot(slot);
            if (src.m_41619_()) continue;
            Map<Enchantment, Integer> srcEnch = EnchantmentHelper.m_44831_(src);
            if (srcEnch.isEmpty()) continue;
            for (var entry : new ArrayList<>(srcEnch.entrySet())) {
                Enchantment ench = entry.getKey();
                int lvl = entry.getValue();
                int existing = targetEnch.getOrDefault(ench, 0);
                // Absent on the target: take the source level. Source higher: take it. Equal:
                // raise by one, so 2 and 2 give 3. Source lower: keep the target's level and leave
                // the source untouched.
                int newLvl = existing == 0 ? lvl : (lvl > existing ? lvl : (lvl == existing ? lvl + 1 : existing));
                if (newLvl == existing) continue;
                // When a higher level replaces an existing one, the replaced level is saved as a
                // new book before the target changes.
                if (existing > 0 && lvl > existing) {
                    ItemStack oldBook = new ItemStack(Items.f_42690_);
                    EnchantedBookItem.m_41153_(oldBook, new EnchantmentInstance(ench, existing));
                    // If no barrel slot can take that book, the upgrade is skipped and the source
                    // keeps its enchantment, so no level is lost.
                    if (!putIntoHandlerSlot(handler, oldBook)) continue;
                }
                targetEnch.put(ench, newLvl);
                changed = true;
                src = removeSingleEnchantment(src, ench);
                // removeSingleEnchantment may return a different stack, so the slot is always
                // reassigned.
                handler.setStackInSlot(slot, src);
            }
        }
        if (changed) {
            EnchantmentHelper.m_44865_(targetEnch, target);
            handler.setStackInSlot(targetSlot, target);
        }
    }

    /**
     * Each successful pairing breaks out and restarts the scan from slot 0, because slot contents
     * have changed. Every pairing removes one enchantment entry from the non-book side while the
     * book keeps its count, so the total number of entries falls and the loop ends.
     */
    private static void mergeSameLevelPairs(ItemStackHandler handler) {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int a = 0; a < CONTAINER_SIZE && !changed; a++) {
                ItemStack sa = handler.getStackInSlot(a);
                if (sa.m_41619_()) continue;
                Map<Enchantment, Integer> ea = new HashMap<>(EnchantmentHelper.m_44831_(sa));
                if (ea.isEmpty()) continue;
                for (Enchantment ench : new ArrayList<>(ea.keySet())) {
                    int lvl = ea.get(ench);
                    for (int b = a + 1; b < CONTAINER_SIZE; b++) {
                        ItemStack sb = handler.getStackInSlot(b);
                        if (sb.m_41619_()) continue;
                        // A pair needs at least one Items.f_42690_ stack, because the raised level
                        // is always written onto the book side.
                        if (!sa.m_150930_(Items.f_42690_) && !sb.m_150930_(Items.f_42690_)) continue;
                        Map<Enchantment, Integer> eb = EnchantmentHelper.m_44831_(sb);
                        // -1 stands for an absent enchantment, so only an exact level match on the
                        // same enchantment pairs.
                        if (eb.getOrDefault(ench, -1) != lvl) continue;
                        ItemStack bookStack, otherStack;
                        int bookIdx, otherIdx;
                        if (sa.m_150930_(Items.f_42690_)) { bookStack = sa; otherStack = sb; bookIdx = a; otherIdx = b; }
                        else { bookStack = sb; otherStack = sa; bookIdx = b; otherIdx = a; }
                        Map<Enchantment, Integer> bookMap = new HashMap<>(EnchantmentHelper.m_44831_(bookStack));
                        bookMap.put(ench, lvl + 1);
                        // The old entries are removed before bookMap is written back, so the book
                        // ends up with exactly bookMap's contents, including the level raised by
                        // one.
                        bookStack.m_41749_("StoredEnchantments");
                        EnchantmentHelper.m_44865_(bookMap, bookStack);
                        handler.setStackInSlot(bookIdx, bookStack);
                        otherStack = removeSingleEnchantment(otherStack, ench);
                        handler.setStackInSlot(otherIdx, otherStack);
                        changed = true;
                        break;
                    }
                    if (changed) break;
                }
            }
        }
    }

    /**
     * Returns the same stack unchanged when the enchantment is absent. A book left with no entries
     * is replaced by an Items.f_42517_ stack of the same count. Callers must store the returned
     * stack in the slot.
     */
    private static ItemStack removeSingleEnchantment(ItemStack stack, Enchantment ench) {
        Map<Enchantment, Integer> map = new HashMap<>(EnchantmentHelper.m_44831_(stack));
        if (map.remove(ench) == null) return stack;
        if (stack.m_150930_(Items.f_42690_)) {
            if (map.isEmpty()) return new ItemStack(Items.f_42517_, stack.m_41613_());
            stack.m_41749_("StoredEnchantments");
        } else {
            stack.m_41749_("Enchantments");
        }
        EnchantmentHelper.m_44865_(map, stack);
        return stack;
    }

    /**
     * Commits insertions slot by slot and reports true only if all of the stack fit. With its one
     * caller's single book, partial placement cannot occur.
     */
    private static boolean putIntoHandlerSlot(ItemStackHandler handler, ItemStack stack) {
        ItemStack remaining = stack.m_41777_();
        for (int slot = 0; slot < CONTAINER_SIZE && !remaining.m_41619_(); slot++) {
            remaining = handler.insertItem(slot, remaining, false);
        }
        return remaining.m_41619_();
    }

    /**
     * Takes one crystal from the lowest slot that holds any, and clears that slot when it runs
     * out. Returns false when the barrel has none.
     */
    private static boolean consumeOneCrystal(ItemStackHandler handler) {
        for (int slot = 0; slot < CONTAINER_SIZE; slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (!stack.m_41619_() && stack.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get())) {
                stack.m_41774_(1);
                if (stack.m_41619_()) handler.setStackInSlot(slot, ItemStack.f_41583_);
                return true;
            }
        }
        return false;
    }

    /**
     * Each slot with an eligible item and at least one candidate enchantment costs one fuel item.
     * The whole pass stops at the first item for which no fuel remains. In output mode 0 the
     * enchanted item stays in its slot.
     */
    private static void processEnchant(Player player, ItemStackHandler handler, int outputMode, Level level) {
        for (int slot = 0; slot < CONTAINER_SIZE; slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (stack.m_41619_() || stack.m_150930_(Items.f_42690_) || !stack.m_41792_()) continue;
            Map<Enchantment, Integer> existing = EnchantmentHelper.m_44831_(stack);
            if (getEnchantCandidates(stack, existing).isEmpty()) continue;
            int fuelType = consumeEnchantFuel(handler);
            if (fuelType < 0) return;
            applyRandomEnchantments(level, stack, fuelType);
            handler.setStackInSlot(slot, stack);
            if (outputMode == 1) {
                dropInMaxSizeStacks(player, level, stack);
                handler.setStackInSlot(slot, ItemStack.f_41583_);
            } else if (outputMode == 2) {
                ItemStack remaining = tryInsertToPlayerInv(player, stack);
                if (!remaining.m_41619_()) dropInMaxSizeStacks(player, level, remaining);
                handler.setStackInSlot(slot, ItemStack.f_41583_);
            }
        }
    }

    /**
     * Searches the whole barrel for the lapis-variable item first, then for crystals, then for the
     * crystal block item. It consumes one item of the first kind found and returns its index 0, 1
     * or 2 as the fuel tier, or -1 when none is present.
     */
    private static int consumeEnchantFuel(ItemStackHandler handler) {
        Item lapis = Items.f_42534_;
        Item crystal = ModItems.ENCHANTMENT_CRYSTAL.get();
        Item crystalBlock = ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_();
        for (int t = 0; t < 3; t++) {
            for (int slot = 0; slot < CONTAINER_SIZE; slot++) {
                ItemStack stack = handler.getStackInSlot(slot);
                if (stack.m_41619_()) continue;
                boolean match = switch (t) {
                    case 0 -> stack.m_150930_(lapis);
                    case 1 -> stack.m_150930_(crystal);
                    default -> stack.m_150930_(crystalBlock);
                };
                if (match) {
                    stack.m_41774_(1);
                    if (stack.m_41619_()) handler.setStackInSlot(slot, ItemStack.f_41583_);
                    return t;
                }
            }
        }
        return -1;
    }

    /**
     * Keeps registry entries for which m_6591_ is false, m_6592_ is true and
     * canApplyAtEnchantingTable accepts the stack. It then drops any entry for which m_44695_ is
     * false against an enchantment the stack already has.
     */
    private static List<Enchantment> getEnchantCandidates(ItemStack stack, Map<Enchantment, Integer> existing) {
        List<Enchantment> list = new ArrayList<>();
        for (Enchantment ench : BuiltInRegistries.f_256876_) {
            if (ench.m_6591_() || !ench.m_6592_() || !ench.canApplyAtEnchantingTable(stack)) continue;
            boolean conflict = false;
            for (Enchantment e : existing.keySet()) {
                if (!ench.m_44695_(e)) { conflict = true; break; }
            }
            if (!conflict) list.add(ench);
        }
        return list;
    }

    /**
     * Tier 0 adds one enchantment capped at level 1. Tier 1 adds 1 plus a random draw bounded by
     * 3, capped at level 2. Higher tiers add 2 plus a draw bounded by 5, capped at level 4. Each
     * level is also limited by the enchantment's own m_6586_ value.
     */
    private static void applyRandomEnchantments(Level level, ItemStack stack, int fuelType) {
        int count, maxLevel;
        switch (fuelType) {
            case 0 -> { count = 1; maxLevel = 1; }
            case 1 -> { count = 1 + level.f_46441_.m_188503_(3); maxLevel = 2; }
            default -> { count = 2 + level.f_46441_.m_188503_(5); maxLevel = 4; }
        }
        Map<Enchantment, Integer> enchMap = new HashMap<>(EnchantmentHelper.m_44831_(stack));
        List<Enchantment> candidates = getEnchantCandidates(stack, enchMap);
        for (int i = 0; i < count && !candidates.isEmpty(); i++) {
            Enchantment ench = candidates.get(level.f_46441_.m_188503_(candidates.size()));
            int maxLvl = Math.min(maxLevel, ench.m_6586_());
            int lvl = maxLvl <= 1 ? 1 : 1 + level.f_46441_.m_188503_(maxLvl);
            enchMap.put(ench, lvl);
            // After each pick, candidates that m_44695_ rejects against the chosen enchantment are
            // removed, so later picks stay within what that check allows.
            candidates.removeIf(c -> !c.m_44695_(ench));
        }
        // Existing enchantments are part of enchMap, so they are written back together with the
        // new ones.
        if (!enchMap.isEmpty()) EnchantmentHelper.m_44865_(enchMap, stack);
    }

    /**
     * A snapshot of book slots is taken first, so books this pass stores into the barrel in output
     * mode 0 are not split again in the same call.
     */
    private static void processSplit(Player player, ItemStackHandler handler, int outputMode, Level level) {
        boolean[] initialBooks = new boolean[CONTAINER_SIZE];
        for (int slot = 0; slot < CONTAINER_SIZE; slot++) {
            initialBooks[slot] = handler.getStackInSlot(slot).m_150930_(Items.f_42690_);
        }

        for (int slot = 0; slot < CONTAINER_SIZE; slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (!initialBooks[slot] || stack.m_41619_() || !stack.m_150930_(Items.f_42690_)) continue;

            Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(stack);
            if (enchantments.isEmpty()) continue;

            List<ItemStack> books = new ArrayList<>();
            for (var entry : enchantments.entrySet()) {
                Enchantment ench = entry.getKey();
                // Each enchantment becomes two books one level lower, but never below 1. A book
                // holding levels 3 and 1 becomes two books at level 2 and two at level 1.
                int newLvl = Math.max(1, entry.getValue() - 1);
                for (int i = 0; i < 2; i++) {
                    ItemStack book = new ItemStack(Items.f_42690_);
                    EnchantedBookItem.m_41153_(book, new EnchantmentInstance(ench, newLvl));
                    books.add(book);
                }
            }

            // The source slot is emptied before the new books are stored, so they can use it.
            handler.setStackInSlot(slot, ItemStack.f_41583_);

            for (ItemStack book : books) {
                storeOrDrop(player, handler, book, outputMode, level);
            }
        }
    }

    /**
     * Does nothing without a fuel slot or without at least one smeltable stack elsewhere, so fuel
     * is never spent for no output. Otherwise one fuel item multiplies the results of up to 512
     * input items.
     */
    private static void processSmelt(Player player, ItemStackHandler handler, int outputMode, Level level) {
        int fuelSlot = findSmeltingFuelSlot(handler);
        if (fuelSlot < 0) return;

        boolean hasSmeltableInput = false;
        for (int slot = 0; slot < CONTAINER_SIZE; slot++) {
            if (slot == fuelSlot) continue;
            if (!getSmeltingResult(level, handler.getStackInSlot(slot)).m_41619_()) {
                hasSmeltableInput = true;
                break;
            }
        }
        if (!hasSmeltableInput) return;

        ItemStack fuel = handler.getStackInSlot(fuelSlot);
        boolean isBlock = fuel.m_150930_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_());
        // A crystal-block fuel gives a multiplier drawn between 3 and 32. A crystal gives one
        // between 2 and 4, with the draw's upper bound passed as maxMul + 1.
        int minMul = isBlock ? 3 : 2;
        int maxMul = isBlock ? 32 : 4;

        fuel.m_41774_(1);
        if (fuel.m_41619_()) handler.setStackInSlot(fuelSlot, ItemStack.f_41583_);

        int multiplier = level.f_46441_.m_216339_(minMul, maxMul + 1);
        int remaining = 512;

        for (int slot = 0; slot < CONTAINER_SIZE && remaining > 0; slot++) {
            if (slot == fuelSlot) continue;
            ItemStack stack = handler.getStackInSlot(slot);
            // Crystals and crystal blocks are never smelted, so the remaining fuel cannot be used
            // up as input.
            if (stack.m_41619_() || stack.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get())
                    || stack.m_150930_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_())) continue;

            ItemStack result = getSmeltingResult(level, stack);
            if (result.m_41619_()) continue;

            // The 512-item budget is shared across slots. For example, eight full 64-item slots
            // use all of it, and later slots are left untouched until the next call.
            int count = Math.min(stack.m_41613_(), remaining);
            remaining -= count;

            // For example, 10 inputs with a result count of 1 and a multiplier of 3 give 30
            // outputs. Stacks larger than the item's maximum are split by storeOrDrop and
            // dropInMaxSizeStacks.
            ItemStack out = new ItemStack(result.m_41720_(), result.m_41613_() * count * multiplier);
            storeOrDrop(player, handler, out, outputMode, level);

            stack.m_41774_(count);
            if (stack.m_41619_()) handler.setStackInSlot(slot, ItemStack.f_41583_);
        }
    }

    /**
     * Checks recipe type f_44108_ first and f_44109_ only when the first finds no match. A copy of
     * the input is used for matching, and a copy of the result is returned, or an empty stack when
     * there is none.
     */
    private static ItemStack getSmeltingResult(Level level, ItemStack input) {
        SimpleContainer container = new SimpleContainer(input.m_41777_());
        Recipe<?> recipe = level.m_7465_()
                .m_44015_(RecipeType.f_44108_, container, level).orElse(null);
        if (recipe == null) {
            recipe = level.m_7465_()
                    .m_44015_(RecipeType.f_44109_, container, level).orElse(null);
        }
        if (recipe != null) {
            ItemStack result = recipe.m_8043_(level.m_9598_());
            if (!result.m_41619_()) return result.m_41777_();
        }
        return ItemStack.f_41583_;
    }

    /**
     * Crystals take priority: a crystal block is used only when no slot holds crystals.
     */
    private static int findSmeltingFuelSlot(ItemStackHandler handler) {
        for (int slot = 0; slot < CONTAINER_SIZE; slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (!stack.m_41619_() && stack.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get())) return slot;
        }
        for (int slot = 0; slot < CONTAINER_SIZE; slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (!stack.m_41619_() && stack.m_150930_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_())) return slot;
        }
        return -1;
    }

    /**
     * Works only while the flag is on. Item entities within 10 blocks of the player's block
     * position are taken when m_41793_ is true for their stack. In work modes 1 and 3, armor,
     * tiered and projectile-weapon items are also taken, so disassembly has input. This method
     * loads and saves the stored inventory on its own.
     */
    public static void doMagnetTick(Player player, ItemStack barrelStack, Level level) {
        if (!isMagnetOn(barrelStack)) return;
        int workMode = getWorkMode(barrelStack);
        boolean decomposeActive = (workMode == 1 || workMode == 3);

        ItemStackHandler handler = getInventory(barrelStack);
        boolean changed = false;
        AABB aabb = new AABB(player.m_20183_()).m_82400_(10.0);

        List<ItemEntity> items = level.m_6443_(ItemEntity.class, aabb,
                e -> e.m_6084_() && (e.m_32055_().m_41793_() ||
                        (decomposeActive && !e.m_32055_().m_41793_() &&
                                (e.m_32055_().m_41720_() instanceof ArmorItem
                                || e.m_32055_().m_41720_() instanceof TieredItem
                                || e.m_32055_().m_41720_() instanceof ProjectileWeaponItem))));

        for (ItemEntity itemEntity : items) {
            ItemStack item = itemEntity.m_32055_();
            ItemStack remaining = item.m_41777_();
            // An empty slot takes the whole remainder at once. Occupied slots that m_150942_
            // matches are topped up to the item's limit.
            for (int slot = 0; slot < CONTAINER_SIZE && !remaining.m_41619_(); slot++) {
                ItemStack slotStack = handler.getStackInSlot(slot);
                if (slotStack.m_41619_()) {
                    handler.setStackInSlot(slot, remaining.m_41777_());
                    remaining = ItemStack.f_41583_;
                } else if (ItemStack.m_150942_(slotStack, remaining)) {
                    int space = slotStack.m_41741_() - slotStack.m_41613_();
                    if (space > 0) {
                        int add = Math.min(space, remaining.m_41613_());
                        slotStack.m_41769_(add);
                        remaining.m_41774_(add);
                    }
                }
            }
            // The entity is touched only when something was taken. It keeps the leftover, or is
            // removed with m_146870_ when nothing is left.
            if (remaining.m_41613_() < item.m_41613_()) {
                itemEntity.m_32045_(remaining.m_41619_() ? ItemStack.f_41583_ : remaining);
                if (remaining.m_41619_()) itemEntity.m_146870_();
                changed = true;
            }
        }
        if (changed) saveInventory(barrelStack, handler);
    }

    private static void disassembleItems(Player player, ItemStackHandler handler, int outputMode, Level level) {
        // The recipe map is rebuilt on every call by scanning all recipes.
        Map<Item, List<ItemStack>> recipeMap = buildDisassemblyMap(level);
        if (recipeMap == null || recipeMap.isEmpty()) return;

        for (int slot = 0; slot < CONTAINER_SIZE; slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            // Stacks for which m_41793_ is true are left alone, and only armor, tiered and
            // projectile-weapon items are disassembled.
            if (stack.m_41619_() || stack.m_41793_()) continue;

            Item item = stack.m_41720_();
            if (!(item instanceof ArmorItem || item instanceof TieredItem || item instanceof ProjectileWeaponItem)) continue;

            // Items from the fixed group in isChainmailItem, and netherite-tier or netherite-armor
            // items, each return one fixed item instead of recipe ingredients.
            if (isChainmailItem(item)) {
                handler.setStackInSlot(slot, ItemStack.f_41583_);
                storeOrDrop(player, handler, new ItemStack(Items.f_42416_), outputMode, level);
                continue;
            }

            if (isNetheriteItem(item)) {
                handler.setStackInSlot(slot, ItemStack.f_41583_);
                storeOrDrop(player, handler, new ItemStack(Items.f_42418_), outputMode, level);
                continue;
            }

            List<ItemStack> pool = recipeMap.get(item);
            // Items with no recipe entry are left in the barrel unchanged.
            if (pool == null || pool.isEmpty()) continue;

            int totalCount = pool.size();
            int outputCount = totalCount / 2; // 总材料数的一半，向下取整
            // A recipe with a single ingredient entry gives 0 here, so the item stays. Three
            // entries give 1 output.
            if (outputCount <= 0) continue;

            // Fisher-Yates 打乱
            for (int i = pool.size() - 1; i > 0; i--) {
                int j = level.f_46441_.m_188503_(i + 1);
                ItemStack temp = pool.get(i);
                pool.set(i, pool.get(j));
                pool.set(j, temp);
            }

            // 输出打乱后的前 outputCount 个
            for (int i = 0; i < outputCount; i++) {
                ItemStack out = pool.get(i).m_41777_();
                storeOrDrop(player, handler, out, outputMode, level);
            }
            // The slot is cleared only after the outputs are stored, so storeOrDrop cannot place
            // them into this slot.
            handler.setStackInSlot(slot, ItemStack.f_41583_);
        }
    }

    /**
     * Matches the four Items constants listed by identity.
     */
    private static boolean isChainmailItem(Item item) {
        return item == Items.f_42464_
                || item == Items.f_42465_
                || item == Items.f_42466_
                || item == Items.f_42467_;
    }

    /**
     * True for tiered items of Tiers.NETHERITE and armor of ArmorMaterials.NETHERITE.
     */
    private static boolean isNetheriteItem(Item item) {
        if (item instanceof TieredItem ti && ti.m_43314_() == Tiers.NETHERITE) return true;
        if (item instanceof ArmorItem ai && ai.m_40401_() == ArmorMaterials.NETHERITE) return true;
        return false;
    }

    /**
     * Only recipe types f_44107_ and f_44113_ are read. The first recipe met for a result item is
     * kept and later ones are skipped, so the choice follows the recipe collection's iteration
     * order. Each ingredient entry adds one item, so a pattern that uses the same material in
     * three positions adds three entries.
     */
    private static Map<Item, List<ItemStack>> buildDisassemblyMap(Level level) {
        Map<Item, List<ItemStack>> map = new HashMap<>();
        Collection<Recipe<?>> allRecipes = level.m_7465_().m_44051_();

        for (Recipe<?> recipe : allRecipes) {
            RecipeType<?> type = recipe.m_6671_();
            if (type != RecipeType.f_44107_ && type != RecipeType.f_44113_) continue;

            ItemStack result = recipe.m_8043_(level.m_9598_());
            if (result.m_41619_() || map.containsKey(result.m_41720_())) continue;

            List<ItemStack> pool = new ArrayList<>();

            if (type == RecipeType.f_44107_) {
                for (Ingredient ing : recipe.m_7527_()) {
                    if (ing.m_43947_()) continue;
                    ItemStack[] stacks = ing.m_43908_();
                    if (stacks.length == 0) continue;
                    pool.add(new ItemStack(stacks[0].m_41720_(), 1));
                }
            } else if (type == RecipeType.f_44113_ && recipe instanceof SmithingRecipe sr) {
                try {
                    // getDeclaredField sees only fields declared on the recipe's own class. When
                    // the template, base or addition field is not found there, or reading it
                    // fails, the recipe is skipped.
                    Class<?> clazz = sr.getClass();
                    Field fTemplate = clazz.getDeclaredField("template");
                    fTemplate.setAccessible(true);
                    Field fBase = clazz.getDeclaredField("base");
                    fBase.setAccessible(true);
                    Field fAddition = clazz.getDeclaredField("addition");
                    fAddition.setAccessible(true);
                    addIngredientToPool(pool, (Ingredient) fTemplate.get(sr));
                    addIngredientToPool(pool, (Ingredient) fBase.get(sr));
                    addIngredientToPool(pool, (Ingredient) fAddition.get(sr));
                } catch (Exception ignored) {
                    continue;
                }
            }

            // Recipes that yield no ingredients leave no entry, so their result items are not
            // disassembled.
            if (!pool.isEmpty()) map.put(result.m_41720_(), pool);
        }
        return map;
    }

    /**
     * Null and empty ingredients are skipped; otherwise the first listed matching item is added
     * with a count of 1.
     */
    private static void addIngredientToPool(List<ItemStack> pool, Ingredient ing) {
        if (ing == null || ing.m_43947_()) return;
        ItemStack[] stacks = ing.m_43908_();
        if (stacks.length == 0) return;
        pool.add(new ItemStack(stacks[0].m_41720_(), 1));
    }
}
