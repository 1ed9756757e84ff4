// Stand-in for Minecraft's Enchantments, written for this mod's calls: the vanilla enchantments
// the mod names, registered under their vanilla ids with their category, rarity, slots, level
// range, enchanting costs and exclusions.
package net.minecraft.world.item.enchantment;

import java.util.Set;
import java.util.function.IntUnaryOperator;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobType;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * No enchantment here overrides canEnchant, so it follows the category alone; the game's anvil
 * also lets thorns onto any armor, sharpness onto axes and efficiency onto shears.
 */
public class Enchantments {
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final EquipmentSlot[] MAIN_HAND = {EquipmentSlot.MAINHAND};

    /** ALL_DAMAGE_PROTECTION. */
    public static final Enchantment f_44965_ = register("protection", new Vanilla(Enchantment.Rarity.COMMON, EnchantmentCategory.ARMOR,
            ARMOR_SLOTS, 4, l -> 1 + (l - 1) * 11, 11, false, Set.of("fire_protection", "blast_protection", "projectile_protection")) {
        @Override
        public int m_7205_(int level, DamageSource source) {
            return source.m_269533_(DamageTypeTags.f_268738_) ? 0 : level;
        }
    });
    /** THORNS. */
    public static final Enchantment f_44972_ = register("thorns", new Vanilla(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR_CHEST,
            ARMOR_SLOTS, 3, l -> 10 + 20 * (l - 1), 50, false, Set.of()));
    /** SHARPNESS. */
    public static final Enchantment f_44977_ = register("sharpness", new Vanilla(Enchantment.Rarity.COMMON, EnchantmentCategory.WEAPON,
            MAIN_HAND, 5, l -> 1 + (l - 1) * 11, 20, false, Set.of("smite", "bane_of_arthropods")) {
        @Override
        public float m_7335_(int level, MobType mobType) {
            return 1.0F + (float) Math.max(0, level - 1) * 0.5F;
        }
    });
    /** MOB_LOOTING. */
    public static final Enchantment f_44982_ = register("looting", new Vanilla(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON,
            MAIN_HAND, 3, l -> 15 + (l - 1) * 9, 50, false, Set.of("silk_touch")));
    /** BLOCK_EFFICIENCY. */
    public static final Enchantment f_44984_ = register("efficiency", new Vanilla(Enchantment.Rarity.COMMON, EnchantmentCategory.DIGGER,
            MAIN_HAND, 5, l -> 1 + 10 * (l - 1), 50, false, Set.of()));
    /** SILK_TOUCH. */
    public static final Enchantment f_44985_ = register("silk_touch", new Vanilla(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.DIGGER,
            MAIN_HAND, 1, l -> 15, 50, false, Set.of("fortune")));
    /** UNBREAKING. */
    public static final Enchantment f_44986_ = register("unbreaking", new Vanilla(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE,
            EquipmentSlot.values(), 3, l -> 5 + (l - 1) * 8, 50, false, Set.of()));
    /** BLOCK_FORTUNE. */
    public static final Enchantment f_44987_ = register("fortune", new Vanilla(Enchantment.Rarity.RARE, EnchantmentCategory.DIGGER,
            MAIN_HAND, 3, l -> 15 + (l - 1) * 9, 50, false, Set.of("silk_touch")));
    /** POWER_ARROWS. */
    public static final Enchantment f_44988_ = register("power", new Vanilla(Enchantment.Rarity.COMMON, EnchantmentCategory.BOW,
            MAIN_HAND, 5, l -> 1 + (l - 1) * 10, 15, false, Set.of()));
    /** PUNCH_ARROWS. */
    public static final Enchantment f_44989_ = register("punch", new Vanilla(Enchantment.Rarity.RARE, EnchantmentCategory.BOW,
            MAIN_HAND, 2, l -> 12 + (l - 1) * 20, 25, false, Set.of()));
    /** FLAMING_ARROWS. */
    public static final Enchantment f_44990_ = register("flame", new Vanilla(Enchantment.Rarity.RARE, EnchantmentCategory.BOW,
            MAIN_HAND, 1, l -> 20, 30, false, Set.of()));
    /** INFINITY_ARROWS. */
    public static final Enchantment f_44952_ = register("infinity", new Vanilla(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.BOW,
            MAIN_HAND, 1, l -> 20, 30, false, Set.of("mending")));
    /** MENDING. */
    public static final Enchantment f_44962_ = register("mending", new Vanilla(Enchantment.Rarity.RARE, EnchantmentCategory.BREAKABLE,
            EquipmentSlot.values(), 1, l -> l * 25, 50, true, Set.of("infinity")));

    private static Enchantment register(String name, Enchantment enchantment) {
        return ((MappedRegistry<Enchantment>) ForgeRegistries.ENCHANTMENTS).register(new ResourceLocation(name), enchantment);
    }

    /** A vanilla enchantment: max level, min cost per level, max cost = min cost + span. */
    private static class Vanilla extends Enchantment {
        private final int maxLevel;
        private final IntUnaryOperator minCost;
        private final int costSpan;
        private final boolean treasure;
        private final Set<String> exclusive;

        Vanilla(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots, int maxLevel, IntUnaryOperator minCost,
                int costSpan, boolean treasure, Set<String> exclusive) {
            super(rarity, category, slots);
            this.maxLevel = maxLevel;
            this.minCost = minCost;
            this.costSpan = costSpan;
            this.treasure = treasure;
            this.exclusive = exclusive;
        }

        @Override
        public int m_6586_() {
            return maxLevel;
        }

        @Override
        public int m_6183_(int level) {
            return minCost.applyAsInt(level);
        }

        @Override
        public int m_6175_(int level) {
            // The maximum here is always this level's minimum plus the span; the game gives
            // thorns, efficiency, silk touch, unbreaking, fortune and looting 1 + 10 × level + 50
            // instead, so efficiency V ends at 101, not 91.
            return m_6183_(level) + costSpan;
        }

        @Override
        public boolean m_6591_() {
            return treasure;
        }

        @Override
        protected boolean m_5975_(Enchantment other) {
            ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(other);
            // Clashes here go by the other's minecraft id; the game tests classes, so there
            // sharpness refuses every damage enchantment, mod ones included.
            boolean excluded = id != null && id.m_135827_().equals("minecraft") && exclusive.contains(id.m_135815_());
            return super.m_5975_(other) && !excluded;
        }
    }
}
