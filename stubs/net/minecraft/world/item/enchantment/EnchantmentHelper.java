// Stand-in for Minecraft's EnchantmentHelper, written for this mod's calls: enchantments live in
// the stack's "Enchantments" list (books: "StoredEnchantments") as {id:"ns:path", lvl:short}.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentHelper {
    /** storeEnchantment. */
    public static CompoundTag m_182443_(@Nullable ResourceLocation id, int level) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", String.valueOf(id));
        tag.m_128376_("lvl", (short) level);
        return tag;
    }

    /** setEnchantmentLevel. */
    public static void m_182440_(CompoundTag tag, int level) {
        tag.m_128376_("lvl", (short) level);
    }

    /** getEnchantmentLevel(CompoundTag): clamped to 0..255. */
    public static int m_182438_(CompoundTag tag) {
        return Math.max(0, Math.min(255, tag.m_128451_("lvl")));
    }

    /** getEnchantmentId(CompoundTag). */
    @Nullable
    public static ResourceLocation m_182446_(CompoundTag tag) {
        String id = tag.m_128461_("id");
        try {
            return new ResourceLocation(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** getEnchantmentId(Enchantment). */
    @Nullable
    public static ResourceLocation m_182432_(Enchantment enchantment) {
        return ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
    }

    /** getItemEnchantmentLevel: the level in the stack's "Enchantments" list (books count 0). */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        // This reads the tag directly; under Forge the game asks the stack instead
        // (ItemStack.getEnchantmentLevel, which an item can override), so an item's own level hook
        // is not consulted here.
        return getTagEnchantmentLevel(enchantment, stack);
    }

    public static int getTagEnchantmentLevel(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = m_182432_(enchantment);
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation entryId = m_182446_(entry);
            if (entryId != null && entryId.equals(id)) {
                return m_182438_(entry);
            }
        }
        return 0;
    }

    /** getEnchantments: the stack's enchantments (a book's stored ones), in list order. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        ListTag list = stack.m_150930_(Items.f_42690_) ? EnchantedBookItem.m_41163_(stack) : stack.m_41785_();
        return m_44882_(list);
    }

    public static Map<Enchantment, Integer> getEnchantments(ItemStack stack) {
        return m_44831_(stack);
    }

    /** deserializeEnchantments: registered enchantments only. */
    public static Map<Enchantment, Integer> m_44882_(ListTag list) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = m_182446_(entry);
            Enchantment enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (enchantment != null) {
                map.put(enchantment, m_182438_(entry));
            }
        }
        return map;
    }

    /**
     * setEnchantments: replaces the "Enchantments" list (removed when empty); on an enchanted book
     * each entry is added to "StoredEnchantments" instead, keeping the higher level.
     */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        boolean book = stack.m_150930_(Items.f_42690_);
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            Enchantment enchantment = entry.getKey();
            if (enchantment != null) {
                int level = entry.getValue();
                list.add(m_182443_(m_182432_(enchantment), level));
                if (book) {
                    EnchantedBookItem.m_41153_(stack, new EnchantmentInstance(enchantment, level));
                }
            }
        }
        if (list.isEmpty()) {
            stack.m_41749_("Enchantments");
        } else if (!book) {
            stack.m_41700_("Enchantments", list);
        }
    }

    public static void setEnchantments(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        m_44865_(enchantments, stack);
    }

    /** getEnchantmentLevel(Enchantment, LivingEntity): the highest level over the enchantment's slots. */
    public static int m_44836_(Enchantment enchantment, LivingEntity entity) {
        int max = 0;
        for (ItemStack stack : enchantment.m_44684_(entity).values()) {
            max = Math.max(max, m_44843_(enchantment, stack));
        }
        return max;
    }

    /** getDamageProtection: the summed protection of the stacks' enchantments against the source. */
    public static int m_44856_(Iterable<ItemStack> stacks, DamageSource source) {
        int protection = 0;
        for (ItemStack stack : stacks) {
            if (stack.m_41619_()) continue;
            for (Map.Entry<Enchantment, Integer> entry : m_44882_(stack.m_41785_()).entrySet()) {
                protection += entry.getKey().m_7205_(entry.getValue(), source);
            }
        }
        return protection;
    }

    /** getBlockEfficiency: the entity's Efficiency level. */
    public static int m_44926_(LivingEntity entity) {
        return m_44836_(Enchantments.f_44984_, entity);
    }

    /** getMobLooting: the entity's Looting level. */
    public static int m_44930_(LivingEntity entity) {
        return m_44836_(Enchantments.f_44982_, entity);
    }

    /** getDamageBonus: the summed bonus of the stack's enchantments against that mob type. */
    public static float m_44833_(ItemStack stack, MobType mobType) {
        float bonus = 0.0F;
        for (Map.Entry<Enchantment, Integer> entry : m_44882_(stack.m_41785_()).entrySet()) {
            bonus += entry.getKey().m_7335_(entry.getValue(), mobType);
        }
        return bonus;
    }

    /** getEnchantmentCost: the enchanting table's cost for option slot (0-2) with that many bookshelves. */
    public static int m_220287_(RandomSource random, int slot, int bookshelves, ItemStack stack) {
        int value = stack.m_41720_().m_6473_();
        if (value <= 0) return 0;
        bookshelves = Math.min(bookshelves, 15);
        int cost = random.m_188503_(8) + 1 + (bookshelves >> 1) + random.m_188503_(bookshelves + 1);
        if (slot == 0) return Math.max(cost / 3, 1);
        return slot == 1 ? cost * 2 / 3 + 1 : Math.max(cost, bookshelves * 2);
    }

    /** selectEnchantment: the enchantments the table gives for that level, chosen by weight. */
    public static List<EnchantmentInstance> m_220297_(RandomSource random, ItemStack stack, int level, boolean treasure) {
        List<EnchantmentInstance> result = new ArrayList<>();
        int value = stack.m_41720_().m_6473_();
        if (value <= 0) return result;
        level += 1 + random.m_188503_(value / 4 + 1) + random.m_188503_(value / 4 + 1);
        float spread = (random.m_188501_() + random.m_188501_() - 1.0F) * 0.15F;
        level = Math.max(1, Math.round((float) level + (float) level * spread));
        List<EnchantmentInstance> available = m_44817_(level, stack, treasure);
        if (!available.isEmpty()) {
            pick(random, available, result);
            while (random.m_188503_(50) <= level) {
                if (!result.isEmpty()) m_44862_(available, result.get(result.size() - 1));
                if (available.isEmpty()) break;
                pick(random, available, result);
                level /= 2;
            }
        }
        return result;
    }

    /** WeightedRandom.getRandomItem by the enchantments' rarity weights. */
    private static void pick(RandomSource random, List<EnchantmentInstance> from, List<EnchantmentInstance> into) {
        int total = 0;
        for (EnchantmentInstance instance : from) total += instance.f_44947_.m_44699_().m_44716_();
        if (total <= 0) return;
        int roll = random.m_188503_(total);
        for (EnchantmentInstance instance : from) {
            roll -= instance.f_44947_.m_44699_().m_44716_();
            if (roll < 0) {
                into.add(instance);
                return;
            }
        }
    }

    /** filterCompatibleEnchantments: drops those that clash with the chosen one. */
    public static void m_44862_(List<EnchantmentInstance> list, EnchantmentInstance chosen) {
        list.removeIf(instance -> !chosen.f_44947_.m_44695_(instance.f_44947_));
    }

    /** getAvailableEnchantmentResults: per registered enchantment, the highest level whose cost range holds level. */
    public static List<EnchantmentInstance> m_44817_(int level, ItemStack stack, boolean treasure) {
        List<EnchantmentInstance> list = new ArrayList<>();
        boolean book = stack.m_150930_(Items.f_42517_);
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
            if ((!enchantment.m_6591_() || treasure) && enchantment.m_6594_()
                    && (enchantment.canApplyAtEnchantingTable(stack) || book && enchantment.isAllowedOnBooks())) {
                for (int l = enchantment.m_6586_(); l > 0; l--) {
                    if (level >= enchantment.m_6183_(l) && level <= enchantment.m_6175_(l)) {
                        list.add(new EnchantmentInstance(enchantment, l));
                        break;
                    }
                }
            }
        }
        return list;
    }
}
