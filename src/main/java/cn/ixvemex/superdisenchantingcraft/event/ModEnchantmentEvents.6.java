package cn.ixvemex.superdisenchantingcraft.event;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.item.custom.CoatedArmorItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.EnchantmentCrystalSwordItem;
import cn.ixvemex.superdisenchantingcraft.item.custom.MagicForgedEdgeItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetEnchantmentsFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public class ModEnchantmentEvents {

    /**
     * Per-player state is kept in static maps keyed by UUID and lives outside the player entity.
     * Each map must be cleared in cleanupPlayerState on logout, and the death-relevant ones in
     * onPlayerClone, or entries outlive the player.
     */
    private static final Map<UUID, EchoFormData> ECHO_FORM_TRACKER = new HashMap<>();

    /**
     * These modifier ids are fixed so that a modifier added earlier can be found and removed again
     * by id, as onPlayerClone does for the respawned player.
     */
    private static final UUID CURSED_SPEED_UUID = UUID.fromString("c2b3d4e5-f6a7-8901-bcde-f12345678901");

    private static final UUID IRON_WAVE_ARMOR_UUID = UUID.fromString("d3e4f5a6-b7c8-9012-cdef-123456789012");
    private static final UUID IRON_WAVE_TOUGHNESS_UUID = UUID.fromString("e4f5a6b7-c8d9-0123-defa-234567890123");

    private static final UUID GLASS_CANNON_HP_UUID = UUID.fromString("f5a6b7c8-d9e0-1234-efab-345678901234");
    private static final UUID GLASS_CANNON_DMG_UUID = UUID.fromString("a6b7c8d9-e0f1-2345-fabc-456789012345");

    private static final UUID MAGIC_FORGED_EDGE_DAMAGE_UUID = UUID.fromString("3c4d5e6f-7a8b-9c0d-1e2f-3a4b5c6d7e8f");
    private static final UUID MAGIC_FORGED_EDGE_SPEED_UUID = UUID.fromString("4d5e6f7a-8b9c-0d1e-2f3a-4b5c6d7e8f90");
    private static final UUID MAGIC_FORGED_EDGE_REACH_UUID = UUID.fromString("5e6f7a8b-9c0d-1e2f-3a4b-5c6d7e8f9012");

    private static final UUID ENCHANTMENT_CRYSTAL_SWORD_DAMAGE_UUID = UUID.fromString("7a8b9c0d-1e2f-3a4b-5c6d-7e8f90123456");

    // Guards against re-entering the effect-doubling handler while it applies the doubled effect
    private static final ThreadLocal<Boolean> ECHO_AWAKEN_DOUBLING = ThreadLocal.withInitial(() -> false);

    /**
     * Fractal links use three maps that must stay consistent: group id to member entity ids,
     * entity id back to its group, and group id to the player who owns it.
     */
    private static final Map<UUID, Set<UUID>> FRACTAL_LINKED_GROUPS = new HashMap<>();
    private static final Map<UUID, UUID> ENTITY_LINK_GROUP = new HashMap<>();
    private static final Map<UUID, Long> FRACTAL_COOLDOWNS = new HashMap<>();
    private static final Map<UUID, UUID> GROUP_SOURCE_PLAYER = new HashMap<>();

    private static final Map<UUID, Long> ALIGNED_PETAL_LAST = new HashMap<>();
    private static final Map<UUID, Long> ALIGNED_PETAL_SWEEP = new HashMap<>();
    private static final Map<UUID, Long> TEMPORAL_RING_LAST = new HashMap<>();

    private static final Map<UUID, EchoAwakenData> ECHO_AWAKEN_DATA = new HashMap<>();
    private static final Map<UUID, IronWaveData> IRON_WAVE_DATA = new HashMap<>();

    private static class EchoFormData {
        float accumulatedDamage;
        int cooldownTicks;
        int activationTick;
    }

    private static class EchoAwakenData {
        boolean isActive;
        int remainingTicks;
        int cooldownTicks;
        long lastDoubleDamageGameTime;
    }

    private static final Map<UUID, DualPersonalityData> DUAL_PERSONALITY_DATA = new HashMap<>();

    private static final Map<UUID, Boolean> WINGS_PREVIOUS_MAYFLY = new HashMap<>();

    private static final Map<UUID, Long> SUPER_STRENGTH_ACTIVE_UNTIL = new HashMap<>();
    private static final Map<UUID, ItemStack> LAST_SEEN_ENCHANT_ITEM = new HashMap<>();
    private static final Map<UUID, Boolean> HAD_CRYSTAL_FUEL_IS_BLOCK = new HashMap<>();
    private static final Map<UUID, UndecayedDivineData> UNDECAYED_DATA = new HashMap<>();
    private static final Map<UUID, AuthorityWarData> AUTHORITY_WAR_DATA = new HashMap<>();
    private static final Map<UUID, MagicForgedEdgeUseData> MAGIC_FORGED_EDGE_USE = new HashMap<>();

    @SubscribeEvent
    public static void onItemAttributeModifier(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();

        // Only the main hand counts. Each enchantment level adds 0.10 as MULTIPLY_TOTAL, so a
        // total level of 7 multiplies the final damage value by 1.7.
        if (event.getSlotType() == EquipmentSlot.MAINHAND && stack.m_41720_() instanceof EnchantmentCrystalSwordItem) {
            int totalLevel = getTotalEnchantmentLevels(stack);
            if (totalLevel > 0) {
                event.addModifier(Attributes.f_22281_,
                    new AttributeModifier(ENCHANTMENT_CRYSTAL_SWORD_DAMAGE_UUID, "Enchantment Crystal Sword enchantment damage",
                        totalLevel * 0.10, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }

        // All three modifiers get 0.15 per total level. A total level of 4 multiplies damage,
        // speed and reach by 1.6 each.
        if (event.getSlotType() == EquipmentSlot.MAINHAND && stack.m_41720_() instanceof MagicForgedEdgeItem) {
            int totalLevel = getTotalEnchantmentLevels(stack);
            if (totalLevel > 0) {
                event.addModifier(Attributes.f_22281_,
                    new AttributeModifier(MAGIC_FORGED_EDGE_DAMAGE_UUID, "Magic Forged Edge enchantment damage",
                        totalLevel * 0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
                event.addModifier(Attributes.f_22283_,
                    new AttributeModifier(MAGIC_FORGED_EDGE_SPEED_UUID, "Magic Forged Edge enchantment speed",
                        totalLevel * 0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
                event.addModifier(ForgeMod.ENTITY_REACH.get(),
                    new AttributeModifier(MAGIC_FORGED_EDGE_REACH_UUID, "Magic Forged Edge enchantment reach",
                        totalLevel * 0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }

        // The bonus applies only while the piece sits in its own armor slot. The upgrade count is
        // added flat to both attributes, so 3 upgrades give +3 and +3.
        if (event.getItemStack().m_41720_() instanceof CoatedArmorItem coated
                && event.getSlotType() == coated.m_40402_()) {
            int upgrade = CoatedArmorItem.getUpgradeCount(event.getItemStack());
            if (upgrade > 0) {
                // The modifier ids are chosen by slot index, one pair per armor slot.
                int slotIndex = coatedArmorSlotIndex(coated.m_40402_());
                event.addModifier(Attributes.f_22284_,
                    new AttributeModifier(COATED_ARMOR_ARMOR_UUIDS[slotIndex],
                        "Enchantment Coated Armor upgrade", upgrade,
                        AttributeModifier.Operation.ADDITION));
                event.addModifier(Attributes.f_22285_,
                    new AttributeModifier(COATED_ARMOR_TOUGHNESS_UUIDS[slotIndex],
                        "Enchantment Coated Armor toughness", upgrade,
                        AttributeModifier.Operation.ADDITION));
            }
        }

        // Level 2 adds a flat 200, then MULTIPLY_TOTAL 0.3 scales the whole result by 1.3. The ids
        // are the same on every call, so repeated events reuse the same two modifiers.
        if (event.getSlotType() == EquipmentSlot.HEAD) {
            int level = EnchantmentHelper.m_44843_(ModEnchantments.UNBENDING_CROWN.get(), event.getItemStack());
            if (level > 0) {
                UUID healthFlatId = UUID.fromString("a1b2c3d4-e5f6-7890-1234-567890abcdef");
                UUID healthPctId = UUID.fromString("b2c3d4e5-f6a7-8901-2345-67890abcdef1");
                event.addModifier(Attributes.f_22276_,
                    new AttributeModifier(healthFlatId, "Unbending Crown flat health",
                        100.0 * level, AttributeModifier.Operation.ADDITION));
                event.addModifier(Attributes.f_22276_,
                    new AttributeModifier(healthPctId, "Unbending Crown percent health",
                        0.15 * level, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
    }

    @SubscribeEvent
    public static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof Player player)) return;

        if (!event.getItem().m_41614_()) return;

        applyOldEaterFoodEffects(player, event.getItem());

        // The echo awaken bonus uses the highest level found across the player's armor and fires
        // only for this one item.
        if (event.getItem().m_150930_(Items.f_42437_)) {
            int echoAwakenLevel = maxArmorEnchantLevel(ModEnchantments.ECHO_FORM_AWAKEN.get(), player);
            if (echoAwakenLevel > 0) {
                activateEchoAwaken(player);
            }
        }

        // Both values rise by 4 per level. The first is capped at 20. The second is capped by the
        // first, read after it has been raised, so these two lines must stay in this order. At
        // level 2, starting from 15 and 6, the first becomes 20 and the second becomes min(14, 20)
        // = 14.
        int level = EnchantmentHelper.m_44843_(ModEnchantments.SO_FRAGRANT.get(), player.m_6844_(EquipmentSlot.CHEST));
        if (level > 0) {
            FoodData foodData = player.m_36324_();
            foodData.m_38705_(Math.min(foodData.m_38702_() + level * 4, 20));
            foodData.m_38717_(Math.min(foodData.m_38722_() + level * 4, foodData.m_38702_()));
        }
    }

    @SubscribeEvent
    public static void onMobEffectAdded(MobEffectEvent.Added event) {
        LivingEntity entity = event.getEntity();
        if (!(entity instanceof Player player)) return;

        // Adding the doubled effect below fires this event again. Without this check, each
        // re-entry would double once more without end.
        if (ECHO_AWAKEN_DOUBLING.get()) return;

        EchoAwakenData data = ECHO_AWAKEN_DATA.get(player.m_20148_());
        if (data == null || !data.isActive) return;

        MobEffectInstance original = event.getEffectInstance();
        if (original == null) return;

        // The first value becomes 2a+1, so 0 becomes 1 and 1 becomes 3. The +1 makes even a zero
        // value grow. The second value simply doubles, so 200 becomes 400.
        int doubledAmp = (original.m_19564_() * 2) + 1;
        int doubledDur = original.m_19557_() * 2;

        // The flag is reset in finally. If it stayed set after an exception, every later effect on
        // this thread would skip doubling.
        ECHO_AWAKEN_DOUBLING.set(true);
        try {
            player.m_7292_(new MobEffectInstance(original.m_19544_(), doubledDur, doubledAmp,
                original.m_19571_(), original.m_19572_(), original.m_19575_()));
        } finally {
            ECHO_AWAKEN_DOUBLING.set(false);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only a clone caused by death resets state. Other clones keep it.
        if (!event.isWasDeath()) return;

        Player oldPlayer = event.getOriginal();
        Player newPlayer = event.getEntity();

        // The tracker entry is dropped, so echo form starts over after respawn.
        EchoFormData data = ECHO_FORM_TRACKER.remove(oldPlayer.m_20148_());
        if (data != null) {
            data.accumulatedDamage = 0;
            data.cooldownTicks = 0;
            data.activationTick = 0;
        }

        // Fixed-id modifiers are stripped from the new player so the respawned body starts without
        // these bonuses.
        AttributeInstance speedAttr = newPlayer.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) speedAttr.m_22120_(CURSED_SPEED_UUID);

        AttributeInstance armorAttr = newPlayer.m_21051_(Attributes.f_22284_);
        if (armorAttr != null) armorAttr.m_22120_(IRON_WAVE_ARMOR_UUID);
        AttributeInstance toughnessAttr = newPlayer.m_21051_(Attributes.f_22285_);
        if (toughnessAttr != null) toughnessAttr.m_22120_(IRON_WAVE_TOUGHNESS_UUID);

        // These entries are removed under the original player's UUID.
        ECHO_AWAKEN_DATA.remove(oldPlayer.m_20148_());
        IRON_WAVE_DATA.remove(oldPlayer.m_20148_());
        WINGS_PREVIOUS_MAYFLY.remove(oldPlayer.m_20148_());
        SUPER_STRENGTH_ACTIVE_UNTIL.remove(oldPlayer.m_20148_());
        LAST_SEEN_ENCHANT_ITEM.remove(oldPlayer.m_20148_());
        HAD_CRYSTAL_FUEL_IS_BLOCK.remove(oldPlayer.m_20148_());

        AttributeInstance maxHpAttr = newPlayer.m_21051_(Attributes.f_22276_);
        if (maxHpAttr != null) maxHpAttr.m_22120_(GLASS_CANNON_HP_UUID);
        AttributeInstance attackAttr2 = newPlayer.m_21051_(Attributes.f_22281_);
        if (attackAttr2 != null) attackAttr2.m_22120_(GLASS_CANNON_DMG_UUID);

        DUAL_PERSONALITY_DATA.remove(oldPlayer.m_20148_());

        newPlayer.getPersistentData().m_128473_("SuperDisenchantingCraftDavidDaiStomach");

        removeSuperStrengthAttributes(newPlayer);
        removeResonanceThroneAttributes(newPlayer);
        updateGraceScrollAttackSpeed(newPlayer);
    }

    @SubscribeEvent
    public static void onGraceScrollLogin(PlayerEvent.PlayerLoggedInEvent event) {
        updateGraceScrollAttackSpeed(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        cleanupPlayerState(event.getEntity());
    }

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        // Players are skipped here. Their fractal state is cleared through cleanupPlayerState on
        // logout.
        if (event.getEntity() instanceof Player) return;
        UUID entityId = event.getEntity().m_20148_();
        removeFractalEntity(entityId);
    }

    private static void cleanupPlayerState(Player player) {
        UUID playerId = player.m_20148_();
        ECHO_FORM_TRACKER.remove(playerId);
        ECHO_AWAKEN_DATA.remove(playerId);
        IRON_WAVE_DATA.remove(playerId);
        DUAL_PERSONALITY_DATA.remove(playerId);
        LAST_SEEN_ENCHANT_ITEM.remove(playerId);
        HAD_CRYSTAL_FUEL_IS_BLOCK.remove(playerId);
        UNDECAYED_DATA.remove(playerId);
        AUTHORITY_WAR_DATA.remove(playerId);
        MAGIC_FORGED_EDGE_USE.remove(playerId);
        SUPER_STRENGTH_ACTIVE_UNTIL.remove(playerId);

        // The stored flag is restored only when neither of the two player checks holds. Restoring
        // false also clears the second ability flag.
        Boolean previousMayfly = WINGS_PREVIOUS_MAYFLY.remove(playerId);
        if (previousMayfly != null && !player.m_7500_() && !player.m_5833_()) {
            player.m_150110_().f_35936_ = previousMayfly;
            if (!previousMayfly) player.m_150110_().f_35935_ = false;
        }

        FRACTAL_COOLDOWNS.remove(playerId);

        // First the player is removed as a member of any group, then every group the player owns
        // is dissolved.
        removeFractalEntity(playerId);
        removePlayerFractalGroups(playerId);
        ALIGNED_PETAL_LAST.remove(playerId);
        ALIGNED_PETAL_SWEEP.remove(playerId);
        TEMPORAL_RING_LAST.remove(playerId);
    }

    /**
     * A group left with no members is removed together with its owner entry, so no empty sets are
     * kept.
     */
    private static void removeFractalEntity(UUID entityId) {
        UUID groupId = ENTITY_LINK_GROUP.remove(entityId);
        if (groupId == null) return;

        Set<UUID> group = FRACTAL_LINKED_GROUPS.get(groupId);
        if (group == null) return;

        group.remove(entityId);
        if (group.isEmpty()) {
            FRACTAL_LINKED_GROUPS.remove(groupId);
            GROUP_SOURCE_PLAYER.remove(groupId);
        }
    }

    private static void removePlayerFractalGroups(UUID playerId) {
        // Group ids are collected first. Removing from GROUP_SOURCE_PLAYER while iterating its
        // entrySet would throw ConcurrentModificationException.
        List<UUID> groupIds = new ArrayList<>();
        for (Map.Entry<UUID, UUID> entry : GROUP_SOURCE_PLAYER.entrySet()) {
            if (entry.getValue().equals(playerId)) {
                groupIds.add(entry.getKey());
            }
        }

        for (UUID groupId : groupIds) {
            Set<UUID> group = FRACTAL_LINKED_GROUPS.remove(groupId);
            if (group != null) {
                for (UUID entityId : group) {
                    // The two-argument remove unlinks an entity only if it still points at this
                    // group. A link to a different group is kept.
                    ENTITY_LINK_GROUP.remove(entityId, groupId);
                }
            }
            GROUP_SOURCE_PLAYER.remove(groupId);
        }
    }

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        // Books are added to this one built-in table only.
        if (!event.getName().equals(BuiltInLootTables.f_78741_)) {
            return;
        }

        LootTable table = event.getTable();
        // The running index gives each pool a distinct name.
        int index = 0;

        // Each entry becomes its own pool with one constant roll, so every enchantment here adds
        // one book to every generated chest, 30 in all. The pool order follows HashMap iteration,
        // so which index ends up with which enchantment is not fixed.
        for (Map.Entry<Enchantment, Integer> entry : getAllModEnchantedBooks().entrySet()) {
            LootPool pool = LootPool.m_79043_()
                .name("super_disenchanting_craft_enchanted_book_" + index++)
                .m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79076_(LootItem.m_79579_(Items.f_42690_)
                    .m_79707_(1)
                    .m_79078_(new SetEnchantmentsFunction.Builder()
                        .m_165374_(entry.getKey(), ConstantValue.m_165692_((float) entry.getValue()))))
                .m_79082_();

            table.addPool(pool);
        }
    }

    /**
     * Every book is level 1. Putting the same enchantment twice would overwrite its entry, not add
     * a second book.
     */
    private static Map<Enchantment, Integer> getAllModEnchantedBooks() {
        Map<Enchantment, Integer> books = new HashMap<>();

        books.put(ModEnchantments.HIGH_PURITY_DISSIPATION.get(), 1);
        books.put(ModEnchantments.EXECUTION_STRIKE.get(), 1);
        books.put(ModEnchantments.SONIC_BOOM_COUNTER.get(), 1);
        books.put(ModEnchantments.UNDYING_PROTECTION.get(), 1);
        books.put(ModEnchantments.SWORD_IN_STONE.get(), 1);
        books.put(ModEnchantments.RESCUE.get(), 1);
        books.put(ModEnchantments.MOMENTUM_CHESTPLATE.get(), 1);
        books.put(ModEnchantments.AUTHORITY_WAR.get(), 1);
        books.put(ModEnchantments.AUTHORITY_SEPARATION.get(), 1);
        books.put(ModEnchantments.AUTHORITY_TEMPORAL.get(), 1);
        books.put(ModEnchantments.BIG_SLICE.get(), 1);
        books.put(ModEnchantments.DEATH_AND_DANCE.get(), 1);
        books.put(ModEnchantments.UNBENDING_CROWN.get(), 1);
        books.put(ModEnchantments.ALIGNED_PETAL.get(), 1);
        books.put(ModEnchantments.SO_FRAGRANT.get(), 1);
        books.put(ModEnchantments.ECHO_FORM.get(), 1);

        books.put(ModEnchantments.CURSED_SCROLL_LITE.get(), 1);
        books.put(ModEnchantments.AUTHORITY_FRACTAL.get(), 1);
        books.put(ModEnchantments.ECHO_FORM_AWAKEN.get(), 1);
        books.put(ModEnchantments.IRON_WAVE_SLASH.get(), 1);
        books.put(ModEnchantments.FULL_BODY_TACKLE.get(), 1);
        books.put(ModEnchantments.GLASS_CANNON.get(), 1);
        books.put(ModEnchantments.DUAL_PERSONALITY.get(), 1);

        books.put(ModEnchantments.SUPER_INTELLIGENCE.get(), 1);
        books.put(ModEnchantments.SUPER_STRENGTH.get(), 1);
        books.put(ModEnchantments.RESONANCE_CHAIN.get(), 1);
        books.put(ModEnchantments.THRONE.get(), 1);
        books.put(ModEnchantments.DAVID_DAI.get(), 1);
        books.put(ModEnchantments.DIVINE_PICKAXE.get(), 1);
        books.put(ModEnchantments.FISHING_KING.get(), 1);

        return books;
    }

    private static int countNegativeEffects(Player player) {
        int count = 0;
        for (MobEffectInstance effect : player.m_21220_()) {
            if (!effect.m_19544_().m_19486_()) {
                count++;
            }
        }
        return count;
    }
}
