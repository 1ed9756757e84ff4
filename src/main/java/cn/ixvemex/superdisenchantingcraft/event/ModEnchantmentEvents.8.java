package cn.ixvemex.superdisenchantingcraft.event;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.enchantment.ModEnchantments;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;
import cn.ixvemex.superdisenchantingcraft.item.custom.PortableDisenchantingBarrelItem;
import cn.ixvemex.superdisenchantingcraft.menu.custom.PortableDisenchantingBarrelMenu;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft")
public class ModEnchantmentEvents {

    /**
     * Fixed, distinct modifier ids: each refresh removes its modifier by this id, so changing one
     * would leave modifiers added under the old id on players.
     */
    private static final UUID IRON_WAVE_ARMOR_UUID = UUID.fromString("d3e4f5a6-b7c8-9012-cdef-123456789012");
    private static final UUID IRON_WAVE_TOUGHNESS_UUID = UUID.fromString("e4f5a6b7-c8d9-0123-defa-234567890123");
    private static final UUID GLASS_CANNON_HP_UUID = UUID.fromString("f5a6b7c8-d9e0-1234-efab-345678901234");
    /**
     * True only while settleDualPersonality applies its own settlement damage. It is reset in a
     * finally block so an exception cannot leave it set.
     */
    private static final ThreadLocal<Boolean> DUAL_PERSONALITY_SETTLING = ThreadLocal.withInitial(() -> false);

    // === Echo Awaken ===
    private static final Map<UUID, EchoAwakenData> ECHO_AWAKEN_DATA = new HashMap<>();

    /**
     * Per-player state keyed by player UUID. cooldownTicks is set when the effect starts, so it
     * also blocks reactivation while the effect is active.
     */
    private static class EchoAwakenData {
        boolean isActive;
        int remainingTicks;     // count-down: ticks left while active
        int cooldownTicks;
        long lastDoubleDamageGameTime;
    }

    // === Iron Wave Slash ===
    private static final Map<UUID, IronWaveData> IRON_WAVE_DATA = new HashMap<>();

    private static class IronWaveData {
        int armorBonus;
        int toughnessBonus;
        int lastHitTick;
    }

    // === Dual Personality ===
    private static class DualPersonalityData {
        final Deque<DamageEntry> recentDamage = new ArrayDeque<>();
        boolean absorbing;
        float recordedAbsorbed;
        int absorbTicksRemaining;
        int cooldownTicks;
    }

    private static class DamageEntry {
        final int tick;
        final float amount;
        DamageEntry(int tick, float amount) { this.tick = tick; this.amount = amount; }
    }

    private static final Map<UUID, DualPersonalityData> DUAL_PERSONALITY_DATA = new HashMap<>();

    // === Super Strength (active until game time) ===
    private static final Map<UUID, Long> SUPER_STRENGTH_ACTIVE_UNTIL = new HashMap<>();

    // === Enchanting Crystal on Table ===
    private static final Map<UUID, ItemStack> LAST_SEEN_ENCHANT_ITEM = new HashMap<>();
    /**
     * Presence of a key means crystal fuel was seen at the table; the value tells whether it was
     * the block form. It is kept across ticks so the bonus still applies after the enchant uses up
     * the fuel slot.
     */
    private static final Map<UUID, Boolean> HAD_CRYSTAL_FUEL_IS_BLOCK = new HashMap<>();

    // ==================== Echo Awaken ====================

    private static void activateEchoAwaken(Player player) {
        EchoAwakenData data = ECHO_AWAKEN_DATA.computeIfAbsent(player.m_20148_(), k -> new EchoAwakenData());
        if (data.cooldownTicks > 0) return;

        data.isActive = true;
        // 400 ticks active (20 s at 20 ticks/s). The 2400-tick cooldown only counts down once the
        // effect ends, so a full cycle is 2800 ticks.
        data.remainingTicks = 400;
        data.cooldownTicks = 2400;
        data.lastDoubleDamageGameTime = 0;
        player.m_5661_(Component.m_237113_("开回响了").m_130940_(ChatFormatting.AQUA), false);
        player.m_5661_(Component.m_237113_("开回响").m_130940_(ChatFormatting.AQUA), false);
    }

    private static void handleEchoAwaken(Player player) {
        EchoAwakenData data = ECHO_AWAKEN_DATA.get(player.m_20148_());
        if (data == null) return;

        if (data.isActive) {
            data.remainingTicks--;
            if (data.remainingTicks <= 0) {
                data.isActive = false;
                data.remainingTicks = 0;
                player.m_5661_(Component.m_237113_("冷静头脑了").m_130940_(ChatFormatting.AQUA), false);
            }
        }

        if (!data.isActive && data.cooldownTicks > 0) {
            data.cooldownTicks--;
            if (data.cooldownTicks <= 0) {
                data.cooldownTicks = 0;
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.0f);
                player.m_5661_(Component.m_237113_("假如我直接开").m_130940_(ChatFormatting.AQUA), false);
            }
        }
    }

    // ==================== Iron Wave Slash ====================

    private static void applyIronWaveDefense(Player player, int level) {
        IronWaveData data = IRON_WAVE_DATA.computeIfAbsent(player.m_20148_(), k -> new IronWaveData());
        data.lastHitTick = player.f_19797_;

        // Each hit adds 5, capped at level * 5. At level 3: 5, 10, 15, then it stays at 15.
        int maxBonus = level * 5;
        data.armorBonus = Math.min(data.armorBonus + 5, maxBonus);
        data.toughnessBonus = Math.min(data.toughnessBonus + 5, maxBonus);

        updateIronWaveAttributes(player, data);
    }

    private static void applyIronWaveAbsorption(Player player, int level) {
        int maxAbsorptionLevel = level;
        MobEffectInstance current = player.m_21124_(MobEffects.f_19617_);
        int newAmp;
        if (current != null) {
            // The amplifier rises by one per hit up to level - 1, so at level 1 it stays at
            // amplifier 0.
            newAmp = Math.min(current.m_19564_() + 1, maxAbsorptionLevel - 1);
        } else {
            newAmp = 0;
        }
        // Each hit refreshes the duration to 100 ticks.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, newAmp, false, false, true));
    }

    private static void handleIronWaveTick(Player player) {
        IronWaveData data = IRON_WAVE_DATA.get(player.m_20148_());
        if (data == null) return;

        // 100 ticks without a hit resets both bonuses. The reset repeats every tick after that and
        // only re-removes the same modifiers.
        if (player.f_19797_ - data.lastHitTick >= 100) {
            data.armorBonus = 0;
            data.toughnessBonus = 0;
            updateIronWaveAttributes(player, data);
        }
    }

    private static void updateIronWaveAttributes(Player player, IronWaveData data) {
        AttributeInstance armorAttr = player.m_21051_(Attributes.f_22284_);
        if (armorAttr != null) {
            // Remove first so the new value replaces the old modifier instead of stacking with it.
            // A bonus of zero leaves no modifier.
            armorAttr.m_22120_(IRON_WAVE_ARMOR_UUID);
            if (data.armorBonus > 0) {
                armorAttr.m_22118_(new AttributeModifier(
                        IRON_WAVE_ARMOR_UUID, "Iron Wave Slash armor", data.armorBonus, AttributeModifier.Operation.ADDITION));
            }
        }
        AttributeInstance toughnessAttr = player.m_21051_(Attributes.f_22285_);
        if (toughnessAttr != null) {
            toughnessAttr.m_22120_(IRON_WAVE_TOUGHNESS_UUID);
            if (data.toughnessBonus > 0) {
                toughnessAttr.m_22118_(new AttributeModifier(
                        IRON_WAVE_TOUGHNESS_UUID, "Iron Wave Slash toughness", data.toughnessBonus, AttributeModifier.Operation.ADDITION));
            }
        }
    }

    // ==================== Portable Barrel ====================

    private static void handlePortableBarrelTick(Player player) {
        // Server side only, so the barrel is not processed twice.
        if (player.m_9236_().f_46443_) return;
        // Skipped while the player has the barrel's own menu open.
        if (player.f_36096_ instanceof PortableDisenchantingBarrelMenu) return;

        Level level = player.m_9236_();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_150930_(ModItems.PORTABLE_DISENCHANTING_BARREL.get())) continue;

            // Hotbar slots are 0-8, so 5-8 are its last four slots. Only the magnet flag depends
            // on this.
            boolean inHotbarLast4 = i >= 5 && i <= 8;
            PortableDisenchantingBarrelItem.setMagnetOn(stack, inHotbarLast4);

            // Magnet tick (always, regardless of hotbar)
            if (level.m_46467_() % 10 == 0) {
                PortableDisenchantingBarrelItem.doMagnetTick(player, stack, level);
            }

            // Disenchanting interval depends on the barrel's work mode
            int portableMode = PortableDisenchantingBarrelItem.getWorkMode(stack);
            // Mode 6 runs every 100 ticks, mode 7 every 120, all others every 60. Game time is
            // shared, so every player's barrel runs on the same ticks.
            if (portableMode == 6) {
                if (level.m_46467_() % 100 == 0) {
                    PortableDisenchantingBarrelItem.processDisenchanting(player, stack, level);
                }
            } else if (portableMode == 7) {
                if (level.m_46467_() % 120 == 0) {
                    PortableDisenchantingBarrelItem.processDisenchanting(player, stack, level);
                }
            } else {
                if (level.m_46467_() % 60 == 0) {
                    PortableDisenchantingBarrelItem.processDisenchanting(player, stack, level);
                }
            }
            break; // only the first barrel found is processed
        }
    }

    // ==================== Glass Cannon ====================

    private static void handleGlassCannonAttributes(Player player) {
        int gcLevel = maxArmorEnchantLevel(ModEnchantments.GLASS_CANNON.get(), player);
        AttributeInstance maxHpAttr = player.m_21051_(Attributes.f_22276_);
        if (maxHpAttr == null) return;

        AttributeModifier existing = maxHpAttr.m_22111_(GLASS_CANNON_HP_UUID);

        if (gcLevel > 0) {
            // Level 1 gives 0.5 and level 2 gives 0.6. MULTIPLY_TOTAL scales by (1 - ratio), so at
            // level 2 a max health of 20 becomes 8.
            float reductionRatio = gcLevel * 0.1f + 0.4f;
            // The modifier is rebuilt only when the level changes. The stored amount comes from
            // the same float, so the comparison holds while the level is unchanged.
            if (existing != null && existing.m_22218_() != -reductionRatio) {
                maxHpAttr.m_22130_(existing);
                existing = null;
            }
            if (existing == null) {
                maxHpAttr.m_22118_(new AttributeModifier(
                        GLASS_CANNON_HP_UUID, "Glass Cannon max HP reduction", -reductionRatio,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        } else {
            if (existing != null) {
                maxHpAttr.m_22130_(existing);
            }
        }
    }

    // ==================== Left-click barrel mode switch ====================

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        if (player.m_9236_().f_46443_) return;

        ItemStack stack = player.m_21205_();
        // The main hand wins when both hands hold a barrel.
        if (!stack.m_150930_(ModItems.PORTABLE_DISENCHANTING_BARREL.get())) {
            stack = player.m_21206_();
        }
        if (stack.m_150930_(ModItems.PORTABLE_DISENCHANTING_BARREL.get())) {
            if (player.m_6144_()) {
                // Shift + left-click: cycle output mode
                PortableDisenchantingBarrelItem.cycleOutputMode(stack, player);
            }
        }
    }

    // ==================== Enchanting Crystal – guaranteed extra bonus ====================

    private static void handleEnchantingCrystalBonus(Player player) {
        if (player.f_36096_ instanceof EnchantmentMenu menu) {
            ItemStack itemSlot = menu.m_38853_(0).m_7993_();
            ItemStack fuelSlot = menu.m_38853_(1).m_7993_();

            // Check for enchanting crystal fuel items
            boolean isCrystal = fuelSlot.m_150930_(ModItems.ENCHANTMENT_CRYSTAL.get());
            boolean isBlock = fuelSlot.m_150930_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_());
            if (isCrystal) {
                HAD_CRYSTAL_FUEL_IS_BLOCK.put(player.m_20148_(), false);
            } else if (isBlock) {
                HAD_CRYSTAL_FUEL_IS_BLOCK.put(player.m_20148_(), true);
            }

            // Read from the map, not the current slot, because the fuel may already have been
            // consumed.
            boolean hadCrystal = HAD_CRYSTAL_FUEL_IS_BLOCK.containsKey(player.m_20148_());
            boolean wasBlockFuel = HAD_CRYSTAL_FUEL_IS_BLOCK.getOrDefault(player.m_20148_(), false);

            ItemStack lastSeen = LAST_SEEN_ENCHANT_ITEM.get(player.m_20148_());
            boolean wasEnchanted = lastSeen != null && hasAnyEnchantments(lastSeen);
            boolean nowEnchanted = !itemSlot.m_41619_() && hasAnyEnchantments(itemSlot);

            // Fires once, on the tick the table item changes from unenchanted to enchanted with
            // crystal fuel remembered.
            if (!wasEnchanted && nowEnchanted && hadCrystal) {
                // Block: 2-4 random bonus enchantments at lv1-5
                // Item:  1-2 random bonus enchantments at lv1-3
                int bonusMin = wasBlockFuel ? 2 : 1;
                int bonusMax = wasBlockFuel ? 4 : 2;
                int maxLevel = wasBlockFuel ? 5 : 3;
                // Inclusive range: 2-4 bonuses for the block, 1-2 for the item.
                int bonusCount = bonusMin + player.m_217043_().m_188503_(bonusMax - bonusMin + 1);
                List<Enchantment> available = getAvailableTableEnchantments(itemSlot);
                RandomSource random = RandomSource.m_216327_();
                // Merge bonuses into existing enchantments instead of replacing
                Map<Enchantment, Integer> merged = new HashMap<>(EnchantmentHelper.m_44831_(itemSlot));
                for (int i = 0; i < bonusCount && !available.isEmpty(); i++) {
                    Enchantment ench = available.get(random.m_188503_(available.size()));
                    // Level is 1..maxLevel, then capped by the enchantment's own maximum. A roll
                    // of 4 on an enchantment with maximum 1 gives 1.
                    int level = 1 + random.m_188503_(maxLevel);
                    level = Math.min(level, ench.m_6586_());
                    // Removal prevents the same enchantment being picked twice. The loop ends
                    // early if the list runs out.
                    available.remove(ench);
                    Integer existingLevel = merged.get(ench);
                    // Never lowers a level the item already has.
                    if (existingLevel == null || existingLevel < level) {
                        merged.put(ench, level);
                    }
                }
                // A plain book is replaced by an enchanted book carrying the enchantments
                if (itemSlot.m_41720_() == Items.f_42517_) {
                    ItemStack enchantedBook = new ItemStack(Items.f_42690_);
                    EnchantmentHelper.m_44865_(merged, enchantedBook);
                    menu.m_38853_(0).m_5852_(enchantedBook);
                } else {
                    EnchantmentHelper.m_44865_(merged, itemSlot);
                }
                // Forgets the remembered fuel so the next enchant needs crystal fuel again.
                HAD_CRYSTAL_FUEL_IS_BLOCK.remove(player.m_20148_());
            }

            // A copy, so later in-place changes to the slot stack do not alter what counts as the
            // previous state.
            LAST_SEEN_ENCHANT_ITEM.put(player.m_20148_(), itemSlot.m_41777_());
        } else {
            // Leaving the table drops all remembered state for the player.
            LAST_SEEN_ENCHANT_ITEM.remove(player.m_20148_());
            HAD_CRYSTAL_FUEL_IS_BLOCK.remove(player.m_20148_());
        }
    }

    private static List<Enchantment> getAvailableTableEnchantments(ItemStack stack) {
        List<Enchantment> available = new ArrayList<>();
        boolean isBook = stack.m_41720_() == Items.f_42517_;
        for (Enchantment ench : ForgeRegistries.ENCHANTMENTS) {
            if (ench.m_6591_()) continue;
            if (ench.m_6589_()) continue;
            if (!ench.m_6592_()) continue;
            // Books take any enchantment that passes the flag checks; other items must accept the
            // enchantment.
            if (isBook || ench.m_6081_(stack)) {
                available.add(ench);
            }
        }
        return available;
    }

    private static boolean hasAnyEnchantments(ItemStack stack) {
        return !EnchantmentHelper.m_44831_(stack).isEmpty();
    }

    // ==================== Dual Personality ====================

    private static void handleDualPersonalityTick(Player player) {
        DualPersonalityData data = DUAL_PERSONALITY_DATA.get(player.m_20148_());
        if (data == null) return;

        // Cooldown is paused while absorbing.
        if (data.cooldownTicks > 0 && !data.absorbing) {
            data.cooldownTicks--;
        }

        // Prune old damage entries outside 40-tick window
        int nowTick = player.f_19797_;
        // Keeps only damage from the last 40 ticks (2 s).
        data.recentDamage.removeIf(e -> nowTick - e.tick > 40);

        if (data.absorbing) {
            data.absorbTicksRemaining--;

            int level = maxArmorEnchantLevel(ModEnchantments.DUAL_PERSONALITY.get(), player);
            // At level 1 with 20 max health the cap is 40 absorbed damage.
            float cap = level * 2.0f * player.m_21233_();

            if (data.absorbTicksRemaining <= 0 || data.recordedAbsorbed > cap) {
                settleDualPersonality(player, data, level);
            }
        } else if (data.cooldownTicks <= 0) {
            float windowSum = 0;
            for (DamageEntry e : data.recentDamage) windowSum += e.amount;
            // Triggers when more than half of max health was taken inside the window, e.g. more
            // than 10 of 20.
            if (windowSum > player.m_21233_() * 0.5f) {
                data.absorbing = true;
                data.recordedAbsorbed = 0;
                data.absorbTicksRemaining = 500;
                // Cleared so the damage that triggered absorption is not counted again.
                data.recentDamage.clear();
            }
        }
    }

    private static void settleDualPersonality(Player player, DualPersonalityData data, int level) {
        // Level 1 returns 80% of the absorbed damage and level 2 returns 70%; from level 8 it
        // stays at the 10% floor. For example, 30 absorbed at level 2 deals 21.
        float ratio = Math.max(0.1f, 0.9f - level * 0.1f);
        float settleDamage = data.recordedAbsorbed * ratio;

        // State is reset before the damage is applied, so anything run by that damage sees the
        // player as no longer absorbing.
        data.absorbing = false;
        data.recordedAbsorbed = 0;
        data.absorbTicksRemaining = 0;
        data.cooldownTicks = 800;
        data.recentDamage.clear();

        if (settleDamage > 0) {
            DUAL_PERSONALITY_SETTLING.set(true);
            try {
                player.m_6469_(player.m_269291_().m_269264_(), settleDamage);
            } finally {
                DUAL_PERSONALITY_SETTLING.set(false);
            }
        }
    }

    // ==================== Drop Enchantments ====================

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (event.getSource() == null) return;

        Player player = getPlayerFromSource(event.getSource());
        if (player == null) return;

        // Super Intelligence - add one enchanting crystal per dropped item
        int level = EnchantmentHelper.m_44843_(ModEnchantments.SUPER_INTELLIGENCE.get(), player.m_21205_());
        if (level > 0) {
            // Count all dropped items
            Collection<ItemEntity> drops = event.getDrops();
            int totalItems = 0;
            for (ItemEntity drop : drops) {
                totalItems += drop.m_32055_().m_41613_();
            }
            // Add enchanting crystals in full stacks
            int maxStack = ModItems.ENCHANTMENT_CRYSTAL.get().m_41459_();
            for (int crystals = totalItems; crystals > 0; ) {
                int stackSize = Math.min(crystals, maxStack);
                ItemStack crystalStack = new ItemStack(ModItems.ENCHANTMENT_CRYSTAL.get(), stackSize);
                drops.add(new ItemEntity(event.getEntity().m_9236_(),
                        event.getEntity().m_20185_(), event.getEntity().m_20186_(), event.getEntity().m_20189_(), crystalStack));
                crystals -= stackSize;
            }
        }

        // Looting: 50% chance to duplicate all drops
        int lootingLevel = EnchantmentHelper.m_44843_(ModEnchantments.SUPER_LOOTING.get(), player.m_21205_());
        // One 50% roll covers the whole drop list. Because this runs after the crystal step, added
        // crystals can be duplicated too.
        if (lootingLevel > 0 && event.getEntity().m_9236_().f_46441_.m_188501_() < 0.5f) {
            Collection<ItemEntity> drops = event.getDrops();
            // Collected separately because adding to drops while iterating it would break the
            // loop.
            List<ItemEntity> duplicates = new ArrayList<>();
            for (ItemEntity drop : drops) {
                // Each duplicate gets its own copy so the two entities do not share one stack.
                ItemStack copy = drop.m_32055_().m_41777_();
                duplicates.add(new ItemEntity(event.getEntity().m_9236_(),
                        event.getEntity().m_20185_(), event.getEntity().m_20186_(), event.getEntity().m_20189_(), copy));
            }
            drops.addAll(duplicates);
        }
    }

    // ==================== Helpers ====================

    private static boolean isSuperStrengthActive(Player player) {
        Long activeUntil = SUPER_STRENGTH_ACTIVE_UNTIL.get(player.m_20148_());
        // The end game time is inclusive.
        return activeUntil != null && activeUntil >= player.m_9236_().m_46467_();
    }
}
