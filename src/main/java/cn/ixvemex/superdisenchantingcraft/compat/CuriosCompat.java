/*
 * Each public static member checks isAvailable() first and, when Curios is loaded, forwards to the
 * matching method of Present. Otherwise it returns a neutral answer (an empty list, map or
 * Optional, null, 0, false, or true from isDefaultDropRule) or does nothing; contextEntity,
 * createNestedContext and nestedSlotUuid throw instead. Callers get an opaque curio handle from
 * getCurio and pass it back, with a slot context, to tick, fortune, looting, the drop-rule members
 * and the equip hooks, where Present casts both back to Curios types. ItemCurio dispatches each
 * Curios callback by instanceof on the stack's item, and items with no matching branch get a
 * default.
 */
package cn.ixvemex.superdisenchantingcraft.compat;

import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.AdaptiveContainerItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalTransmutationCubeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.CrystalTurretItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.DeclaratoryDelusionBookItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.DevouringLifeDeathItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.DimensionalCurioCubeItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.MagicJetpackItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.MirrorAmuletItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.SwordCoreItem;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotAttribute;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * The one door to Curios. Slot contexts and curio handles cross it as Object, so no caller names a
 * Curios type. Without Curios every member answers "nothing worn" and no Curios class is touched:
 * every Curios type is used only inside the nested classes Present and ItemCurio, which load only
 * when isAvailable() is true. With Curios, common setup registers this mod's curio items with
 * Curios (ItemCurio), so Curios calls their canEquip, curioTick, onEquip, onUnequip, attribute
 * modifiers, sync data and the cube's nested* methods.
 */
public final class CuriosCompat {
    private CuriosCompat() {
    }

    /**
     * Answers from Forge's mod list on every call; since each public member asks this before
     * touching Present, a false answer keeps Present and ItemCurio unloaded.
     */
    public static boolean isAvailable() {
        return ModList.get().isLoaded("curios");
    }

    /** Worn in a curio slot, or stored in a worn Dimensional Curio Cube bound to the entity. */
    public static boolean isItemActive(@Nullable LivingEntity entity, Item item) {
        // Builds the whole list only to test it for emptiness, so a null entity or missing Curios
        // gives false through the empty list.
        return !getActiveItemStacks(entity, item).isEmpty();
    }

    /**
     * The live stacks of the item that are active on the entity: worn in any curio slot, then
     * stored in a worn cube bound to the entity. Changes to them stay on the worn stacks.
     */
    public static List<ItemStack> getActiveItemStacks(@Nullable LivingEntity entity, Item item) {
        // The empty answer is the immutable List.of(), so callers must not add to the result; only
        // the Curios path returns a fresh ArrayList.
        return entity == null || !isAvailable() ? List.of() : Present.activeItemStacks(entity, item);
    }

    /** Re-applies the attribute and slot modifiers of everything worn, at once. */
    public static void refreshAttributes(LivingEntity entity) {
        if (isAvailable()) {
            Present.refreshAttributes(entity);
        }
    }

    /** The slot identifier of a slot context; null for anything else. */
    @Nullable
    public static String contextIdentifier(Object context) {
        // Null here means either that Curios is absent or that the object is not a SlotContext;
        // the caller cannot tell which.
        return isAvailable() ? Present.identifier(context) : null;
    }

    /** The wearer of a slot context; throws for anything else. */
    public static LivingEntity contextEntity(Object context) {
        // nullableContextEntity also returns null when Curios is missing, so without Curios this
        // always throws; with Curios it throws for a non-SlotContext object or a context with no
        // wearer.
        LivingEntity entity = nullableContextEntity(context);
        if (entity == null) {
            throw new IllegalArgumentException("Not a Curios slot context: " + context);
        }
        return entity;
    }

    /**
     * Null without Curios or for a non-SlotContext, the cases where contextEntity would throw.
     */
    @Nullable
    public static LivingEntity nullableContextEntity(Object context) {
        return isAvailable() ? Present.entity(context) : null;
    }

    /** Whether Curios takes the stack as a curio. */
    public static boolean isCurioItem(ItemStack stack) {
        // True only when Curios' getCurio yields a handle for the stack; the same lookup backs
        // getCurio below.
        return isAvailable() && Present.curio(stack).isPresent();
    }

    /** The stack's curio handle, to pass to tick, onEquip and the other members below. */
    public static Optional<Object> getCurio(ItemStack stack) {
        // The Optional holds an ICurio typed as Object; it is meant only to be handed back to the
        // members below, which cast it.
        return isAvailable() ? Present.curio(stack) : Optional.empty();
    }

    /** The context of slot `slot` inside a cube worn in the parent slot: same slot type and wearer. */
    public static Object createNestedContext(Object parentContext, ItemStack stack, int slot) {
        // Unlike most members this throws instead of answering neutrally, since there is no slot
        // context to build without Curios.
        if (!isAvailable()) {
            throw new IllegalStateException("Curios is not loaded");
        }
        return Present.nestedContext(parentContext, slot);
    }

    /** A slot UUID for slot `slot` inside a cube, distinct from every real slot's UUID. */
    public static UUID nestedSlotUuid(Object parentContext, int slot) {
        // Same rule as createNestedContext: the UUID is derived from a Curios slot UUID, which
        // needs Curios loaded.
        if (!isAvailable()) {
            throw new IllegalStateException("Curios is not loaded");
        }
        return Present.nestedSlotUuid(parentContext, slot);
    }

    public static Multimap<Attribute, AttributeModifier> getAttributeModifiers(Object context, UUID uuid, ItemStack stack) {
        // Without Curios the result is a new, empty, mutable HashMultimap, so callers may still
        // add to it.
        return isAvailable() ? Present.attributeModifiers(context, uuid, stack) : HashMultimap.create();
    }

    /** Adds a modifier that, while worn, changes the number of slots of the given type. */
    public static void addSlotModifier(Multimap<Attribute, AttributeModifier> modifiers, String identifier, UUID uuid,
                                       double amount, AttributeModifier.Operation operation) {
        // Without Curios the map is left untouched, so the slot-count change is simply dropped.
        if (isAvailable()) {
            Present.addSlotModifier(modifiers, identifier, uuid, amount, operation);
        }
    }

    /** What Curios does for a worn stack each tick besides curioTick: inventoryTick at slot -1. */
    public static void inventoryTick(ItemStack stack, Object context) {
        if (isAvailable()) {
            // contextEntity throws for an object that is not a slot context, so a wrong context
            // fails here rather than ticking with no wearer.
            LivingEntity entity = contextEntity(context);
            stack.m_41666_(entity.m_9236_(), entity, -1, false);
        }
    }

    public static void tick(Object curio, Object context) {
        if (isAvailable()) {
            // The handle must come from getCurio and the context must be a SlotContext; Present
            // casts both, and a wrong type throws ClassCastException.
            Present.tick(curio, context);
        }
    }

    public static int fortune(Object curio, Object context, @Nullable LootContext lootContext) {
        return isAvailable() ? Present.fortune(curio, context, lootContext) : 0;
    }

    public static int looting(Object curio, Object context, DamageSource source, LivingEntity target, int baseLooting) {
        // Without Curios this returns 0, not the baseLooting passed in.
        return isAvailable() ? Present.looting(curio, context, source, target, baseLooting) : 0;
    }

    public static boolean makesPiglinsNeutral(Object curio, Object context) {
        // The && short-circuits, so without Curios the answer is false and Present is never
        // loaded; the next two members work the same way.
        return isAvailable() && Present.makesPiglinsNeutral(curio, context);
    }

    public static boolean canWalkOnPowderedSnow(Object curio, Object context) {
        return isAvailable() && Present.canWalkOnPowderedSnow(curio, context);
    }

    public static boolean isEnderMask(Object curio, Object context, EnderMan enderMan) {
        return isAvailable() && Present.isEnderMask(curio, context, enderMan);
    }

    /** Curios' DEFAULT drop rule; null without Curios. */
    @Nullable
    public static Object defaultDropRule() {
        return isAvailable() ? Present.defaultDropRule() : null;
    }

    @Nullable
    public static Object dropRule(Object curio, Object context, DamageSource source, int lootingLevel, boolean recentlyHit) {
        // Null without Curios; isDefaultDropRule counts null as default, so this result can be
        // passed there directly.
        return isAvailable() ? Present.dropRule(curio, context, source, lootingLevel, recentlyHit) : null;
    }

    public static boolean isDefaultDropRule(@Nullable Object rule) {
        // Null, missing Curios and Curios' DEFAULT all count as default; the first two are checked
        // before Present is touched.
        return rule == null || !isAvailable() || Present.isDefaultDropRule(rule);
    }

    public static void curioBreak(Object curio, Object context) {
        if (isAvailable()) {
            Present.curioBreak(curio, context);
        }
    }

    public static void onEquip(Object curio, Object context, ItemStack prevStack) {
        if (isAvailable()) {
            Present.onEquip(curio, context, prevStack);
        }
    }

    public static void onUnequip(Object curio, Object context, ItemStack newStack) {
        if (isAvailable()) {
            Present.onUnequip(curio, context, newStack);
        }
    }

    /** Common setup: with Curios, this mod's curio items become curios. */
    @Mod.EventBusSubscriber(modid = "super_disenchanting_craft", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Setup {
        private Setup() {
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            if (isAvailable()) {
                // The method reference sits inside the isAvailable branch and is resolved only
                // when that branch runs. enqueueWork defers the registration to the main thread
                // after parallel setup.
                event.enqueueWork(Present::registerCurios);
            }
        }
    }

    /** Everything that names a Curios type; loaded only when Curios is present. */
    private static final class Present {
        private Present() {
        }

        static void registerCurios() {
            // Nine items, each given its own ItemCurio; ItemCurio has no fields, so every instance
            // behaves the same.
            for (var item : List.of(ModItems.DIMENSIONAL_CURIO_CUBE, ModItems.CRYSTAL_TRANSMUTATION_CUBE,
                    ModItems.DEVOURING_LIFE_DEATH, ModItems.ADAPTIVE_CONTAINER, ModItems.CRYSTAL_TURRET,
                    ModItems.MIRROR_AMULET, ModItems.MAGIC_JETPACK, ModItems.DECLARATORY_DELUSION_BOOK,
                    ModItems.SWORD_CORE)) {
                CuriosApi.registerCurio(item.get(), new ItemCurio());
            }
        }

        static List<ItemStack> activeItemStacks(LivingEntity entity, Item item) {
            List<ItemStack> stacks = new ArrayList<>();
            // An entity with no Curios inventory yields null here and an empty list below.
            ICuriosItemHandler handler = CuriosApi.getCuriosInventory(entity).orElse(null);
            if (handler == null) {
                return stacks;
            }
            // Stacks worn directly come first, in Curios' search order, before any found inside
            // cubes.
            handler.findCurios(item).forEach(result -> stacks.add(result.stack()));
            // Checking isPresent keeps get() from being called on a cube that is not registered,
            // which would throw.
            if (ModItems.DIMENSIONAL_CURIO_CUBE.isPresent()) {
                for (SlotResult cube : handler.findCurios(ModItems.DIMENSIONAL_CURIO_CUBE.get())) {
                    // Cubes for which isBoundTo is false are skipped entirely, so their stored
                    // stacks never count for this entity.
                    if (!DimensionalCurioCubeItem.isBoundTo(cube.stack(), entity)) {
                        continue;
                    }
                    var inventory = DimensionalCurioCubeItem.getInventory(cube.stack());
                    // Every cube slot is scanned and each stack of the item is added. For example,
                    // one stack of the item worn and two stored in a bound cube give three
                    // entries, the worn one first.
                    for (int slot = 0; slot < inventory.getSlots(); slot++) {
                        if (inventory.getStackInSlot(slot).m_150930_(item)) {
                            stacks.add(inventory.getStackInSlot(slot));
                        }
                    }
                }
            }
            return stacks;
        }

        /** Wearer attributes get each worn stack's modifiers again (same ids replace); slot modifiers likewise. */
        static void refreshAttributes(LivingEntity entity) {
            ICuriosItemHandler handler = CuriosApi.getCuriosInventory(entity).orElse(null);
            if (handler == null) {
                return;
            }
            // The loop walks a copy of the handlers, so the iteration does not rely on the live
            // map staying unchanged while slot modifiers are applied.
            for (ICurioStacksHandler stacks : List.copyOf(handler.getCurios().values())) {
                for (int index = 0; index < stacks.getSlots(); index++) {
                    ItemStack stack = stacks.getStacks().getStackInSlot(index);
                    // Empty slots contribute nothing and are skipped.
                    if (stack.m_41619_()) {
                        continue;
                    }
                    // Only getStacks() is walked, never the cosmetic stacks, so the rebuilt
                    // context is marked non-cosmetic and visible.
                    SlotContext context = new SlotContext(stacks.getIdentifier(), entity, index, false, true);
                    Multimap<String, AttributeModifier> slotModifiers = HashMultimap.create();
                    // Curios returns slot-count modifiers mixed with ordinary attribute ones.
                    // SlotAttribute entries are set aside per slot identifier, and the rest go
                    // straight onto the wearer.
                    CuriosApi.getAttributeModifiers(context, CuriosApi.getSlotUuid(context), stack).forEach((attribute, modifier) -> {
                        if (attribute instanceof SlotAttribute slot) {
                            slotModifiers.put(slot.getIdentifier(), modifier);
                            return;
                        }
                        // Attributes the wearer does not have come back null and are skipped.
                        AttributeInstance instance = entity.m_21051_(attribute);
                        if (instance != null) {
                            // Adding a modifier whose id is already on the instance throws, so the
                            // old one with the same id is removed first; this makes the refresh
                            // repeatable.
                            instance.m_22120_(modifier.m_22209_());
                            instance.m_22118_(modifier);
                        }
                    });
                    // Called once per non-empty stack, even when that stack has no slot modifiers.
                    handler.addTransientSlotModifiers(slotModifiers);
                }
            }
        }

        static String identifier(Object context) {
            // Anything but a SlotContext, null included, gives null; the same holds for entity
            // below.
            return context instanceof SlotContext slotContext ? slotContext.identifier() : null;
        }

        static LivingEntity entity(Object context) {
            return context instanceof SlotContext slotContext ? slotContext.entity() : null;
        }

        static Optional<Object> curio(ItemStack stack) {
            // Turns Curios' LazyOptional into a plain Optional typed as Object, so the handle can
            // leave this class.
            return Optional.ofNullable(CuriosApi.getCurio(stack).orElse(null));
        }

        static Object nestedContext(Object parentContext, int slot) {
            SlotContext parent = (SlotContext) parentContext;
            // Only the index changes; the identifier, wearer and cosmetic and visible flags come
            // from the parent. For example, a parent at index 2 with slot 5 gives the same
            // identifier and wearer at index 5.
            return new SlotContext(parent.identifier(), parent.entity(), slot, parent.cosmetic(), parent.visible());
        }

        static UUID nestedSlotUuid(Object parentContext, int slot) {
            UUID parent = CuriosApi.getSlotUuid((SlotContext) parentContext);
            // nameUUIDFromBytes hashes the text, so the same parent UUID and slot always give the
            // same UUID, and modifiers added under it can be replaced later. Slot 3 hashes the
            // parent UUID followed by ":nested:3".
            return UUID.nameUUIDFromBytes((parent + ":nested:" + slot).getBytes(StandardCharsets.UTF_8));
        }

        static Multimap<Attribute, AttributeModifier> attributeModifiers(Object context, UUID uuid, ItemStack stack) {
            // The caller's uuid is used as given, not derived from the context.
            return CuriosApi.getAttributeModifiers((SlotContext) context, uuid, stack);
        }

        static void addSlotModifier(Multimap<Attribute, AttributeModifier> modifiers, String identifier, UUID uuid,
                                    double amount, AttributeModifier.Operation operation) {
            CuriosApi.addSlotModifier(modifiers, identifier, uuid, amount, operation);
        }

        /**
         * Each cast here and in the methods below throws ClassCastException if the handle is not
         * an ICurio or the context is not a SlotContext.
         */
        static void tick(Object curio, Object context) {
            ((ICurio) curio).curioTick((SlotContext) context);
        }

        static int fortune(Object curio, Object context, LootContext lootContext) {
            return ((ICurio) curio).getFortuneLevel((SlotContext) context, lootContext);
        }

        static int looting(Object curio, Object context, DamageSource source, LivingEntity target, int baseLooting) {
            return ((ICurio) curio).getLootingLevel((SlotContext) context, source, target, baseLooting);
        }

        static boolean makesPiglinsNeutral(Object curio, Object context) {
            return ((ICurio) curio).makesPiglinsNeutral((SlotContext) context);
        }

        static boolean canWalkOnPowderedSnow(Object curio, Object context) {
            return ((ICurio) curio).canWalkOnPowderedSnow((SlotContext) context);
        }

        static boolean isEnderMask(Object curio, Object context, EnderMan enderMan) {
            return ((ICurio) curio).isEnderMask((SlotContext) context, enderMan);
        }

        static Object defaultDropRule() {
            return ICurio.DropRule.DEFAULT;
        }

        static Object dropRule(Object curio, Object context, DamageSource source, int lootingLevel, boolean recentlyHit) {
            return ((ICurio) curio).getDropRule((SlotContext) context, source, lootingLevel, recentlyHit);
        }

        static boolean isDefaultDropRule(Object rule) {
            // DropRule is an enum, so identity comparison is enough.
            return rule == ICurio.DropRule.DEFAULT;
        }

        static void curioBreak(Object curio, Object context) {
            ((ICurio) curio).curioBreak((SlotContext) context);
        }

        static void onEquip(Object curio, Object context, ItemStack prevStack) {
            ((ICurio) curio).onEquip((SlotContext) context, prevStack);
        }

        static void onUnequip(Object curio, Object context, ItemStack newStack) {
            ((ICurio) curio).onUnequip((SlotContext) context, newStack);
        }
    }

    /**
     * This mod's curio items as Curios sees them: each method calls the item's own method of that
     * name (the cube answers the loot, drop and mob questions for the curios it stores).
     */
    private static final class ItemCurio implements ICurioItem {
        @Override
        public boolean canEquip(SlotContext context, ItemStack stack) {
            // The first matching instanceof decides; a stack of any other item falls to the last
            // line and cannot be equipped.
            Item item = stack.m_41720_();
            if (item instanceof DimensionalCurioCubeItem cube) return cube.canEquip(context);
            if (item instanceof CrystalTransmutationCubeItem cube) return cube.canEquip(context);
            if (item instanceof DevouringLifeDeathItem ring) return ring.canEquip(context);
            if (item instanceof AdaptiveContainerItem container) return container.canEquip(context);
            if (item instanceof CrystalTurretItem turret) return turret.canEquip(context);
            if (item instanceof MirrorAmuletItem amulet) return amulet.canEquip(context);
            if (item instanceof MagicJetpackItem jetpack) return jetpack.canEquip(context);
            if (item instanceof DeclaratoryDelusionBookItem book) return book.canEquip(context);
            return item instanceof SwordCoreItem core && core.canEquip(context);
        }

        @Override
        public void curioTick(SlotContext context, ItemStack stack) {
            // Only three of the nine items act on tick; for the others this callback does nothing.
            Item item = stack.m_41720_();
            if (item instanceof DimensionalCurioCubeItem cube) cube.curioTick(context, stack);
            if (item instanceof DevouringLifeDeathItem ring) ring.curioTick(context, stack);
            if (item instanceof MirrorAmuletItem amulet) amulet.curioTick(context, stack);
        }

        @Override
        public void onEquip(SlotContext context, ItemStack prevStack, ItemStack stack) {
            // Only the cube, turret and amulet react to being equipped.
            Item item = stack.m_41720_();
            if (item instanceof DimensionalCurioCubeItem cube) cube.onEquip(context, prevStack, stack);
            if (item instanceof CrystalTurretItem turret) turret.onEquip(context, prevStack, stack);
            if (item instanceof MirrorAmuletItem amulet) amulet.onEquip(context, prevStack, stack);
        }

        @Override
        public void onUnequip(SlotContext context, ItemStack newStack, ItemStack stack) {
            // Only the cube reacts to being unequipped.
            if (stack.m_41720_() instanceof DimensionalCurioCubeItem cube) cube.onUnequip(context, newStack, stack);
        }

        @Override
        public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext context, UUID uuid, ItemStack stack) {
            // The cube answers through getNestedAttributeModifiers, the transmutation cube without
            // the stack, and the ring with it; every other item gets an empty map and adds no
            // attributes.
            Item item = stack.m_41720_();
            if (item instanceof DimensionalCurioCubeItem cube) return cube.getNestedAttributeModifiers(context, uuid, stack);
            if (item instanceof CrystalTransmutationCubeItem cube) return cube.getCurioAttributeModifiers(context, uuid);
            if (item instanceof DevouringLifeDeathItem ring) return ring.getCurioAttributeModifiers(context, uuid, stack);
            return HashMultimap.create();
        }

        @Override
        public boolean canSync(SlotContext context, ItemStack stack) {
            // Only these five items are synced; they are the same five handled by writeSyncData
            // and readSyncData below.
            Item item = stack.m_41720_();
            return item instanceof DimensionalCurioCubeItem || item instanceof DevouringLifeDeathItem
                    || item instanceof AdaptiveContainerItem || item instanceof MirrorAmuletItem
                    || item instanceof MagicJetpackItem;
        }

        @Override
        public CompoundTag writeSyncData(SlotContext context, ItemStack stack) {
            Item item = stack.m_41720_();
            if (item instanceof DimensionalCurioCubeItem cube) return cube.writeSyncData(stack);
            if (item instanceof DevouringLifeDeathItem ring) return ring.writeSyncData(stack);
            if (item instanceof AdaptiveContainerItem container) return container.writeSyncData(stack);
            if (item instanceof MirrorAmuletItem amulet) return amulet.writeSyncData(stack);
            if (item instanceof MagicJetpackItem jetpack) return jetpack.writeSyncData(stack);
            // Items outside the five write an empty tag.
            return new CompoundTag();
        }

        @Override
        public void readSyncData(SlotContext context, CompoundTag compound, ItemStack stack) {
            Item item = stack.m_41720_();
            if (item instanceof DimensionalCurioCubeItem cube) cube.readSyncData(compound, stack);
            if (item instanceof DevouringLifeDeathItem ring) ring.readSyncData(compound, stack);
            if (item instanceof AdaptiveContainerItem container) container.readSyncData(compound, stack);
            if (item instanceof MirrorAmuletItem amulet) amulet.readSyncData(compound, stack);
            if (item instanceof MagicJetpackItem jetpack) jetpack.readSyncData(compound, stack);
        }

        @Override
        public ICurio.DropRule getDropRule(SlotContext context, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
            // The cube's method returns Object and is cast back to DropRule here; every other item
            // keeps Curios' default drop.
            return stack.m_41720_() instanceof DimensionalCurioCubeItem cube
                    ? (ICurio.DropRule) cube.nestedDropRule(context, source, lootingLevel, recentlyHit, stack)
                    : ICurio.DropRule.DEFAULT;
        }

        @Override
        public int getFortuneLevel(SlotContext context, @Nullable LootContext lootContext, ItemStack stack) {
            // Only the cube supplies fortune, looting or the mob and snow answers below; other
            // items give 0 or false.
            return stack.m_41720_() instanceof DimensionalCurioCubeItem cube ? cube.getNestedFortuneLevel(context, lootContext, stack) : 0;
        }

        @Override
        public int getLootingLevel(SlotContext context, DamageSource source, LivingEntity target, int baseLooting, ItemStack stack) {
            return stack.m_41720_() instanceof DimensionalCurioCubeItem cube
                    ? cube.getNestedLootingLevel(context, source, target, baseLooting, stack) : 0;
        }

        @Override
        public boolean makesPiglinsNeutral(SlotContext context, ItemStack stack) {
            return stack.m_41720_() instanceof DimensionalCurioCubeItem cube && cube.nestedMakesPiglinsNeutral(context, stack);
        }

        @Override
        public boolean canWalkOnPowderedSnow(SlotContext context, ItemStack stack) {
            return stack.m_41720_() instanceof DimensionalCurioCubeItem cube && cube.nestedCanWalkOnPowderedSnow(context, stack);
        }

        @Override
        public boolean isEnderMask(SlotContext context, EnderMan enderMan, ItemStack stack) {
            return stack.m_41720_() instanceof DimensionalCurioCubeItem cube && cube.nestedIsEnderMask(context, enderMan, stack);
        }

        @Override
        public void curioBreak(SlotContext context, ItemStack stack) {
            // Only the cube reacts to breaking.
            if (stack.m_41720_() instanceof DimensionalCurioCubeItem cube) cube.nestedCurioBreak(context, stack);
        }
    }
}
