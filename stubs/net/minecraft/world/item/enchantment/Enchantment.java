// Stand-in for Minecraft's Enchantment (with Forge's additions), written for this mod's calls.
package net.minecraft.world.item.enchantment;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantment {
    private final Rarity rarity;
    public final EnchantmentCategory f_44672_;
    private final EquipmentSlot[] slots;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.f_44672_ = category;
        this.slots = slots;
    }

    /** getRarity. */
    public Rarity m_44699_() {
        return rarity;
    }

    /** getSlotItems: the entity's non-empty stacks in this enchantment's slots. */
    public Map<EquipmentSlot, ItemStack> m_44684_(LivingEntity entity) {
        Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : slots) {
            ItemStack stack = entity.m_6844_(slot);
            if (!stack.m_41619_()) {
                items.put(slot, stack);
            }
        }
        return items;
    }

    /** getMaxLevel. */
    public int m_6586_() {
        return 1;
    }

    public int getMaxLevel() {
        return m_6586_();
    }

    /** getMinCost. */
    public int m_6183_(int level) {
        return 1 + level * 10;
    }

    /** getMaxCost. */
    public int m_6175_(int level) {
        return m_6183_(level) + 5;
    }

    /** isTreasureOnly. */
    public boolean m_6591_() {
        return false;
    }

    public boolean isTreasureOnly() {
        return m_6591_();
    }

    /** isCurse. */
    public boolean m_6589_() {
        return false;
    }

    /** isDiscoverable. */
    public boolean m_6594_() {
        return true;
    }

    public boolean isDiscoverable() {
        return m_6594_();
    }

    /** isTradeable. */
    public boolean m_6592_() {
        return true;
    }

    /** checkCompatibility. */
    protected boolean m_5975_(Enchantment other) {
        return this != other;
    }

    /** isCompatibleWith: both sides must accept. */
    public final boolean m_44695_(Enchantment other) {
        return m_5975_(other) && other.m_5975_(this);
    }

    public final boolean isCompatibleWith(Enchantment other) {
        return m_44695_(other);
    }

    /** getDescriptionId: "enchantment.namespace.path". */
    public String m_44704_() {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(this);
        // An enchantment with no registry id gives "enchantment.unregistered" here; the game's id
        // helper gives "enchantment.unregistered_sadface", and the game keeps the result after the
        // first call.
        return id == null ? "enchantment.unregistered" : "enchantment." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    /** getFullname: the name, then the level unless it is the only one; curses red, others grey. */
    public Component m_44700_(int level) {
        MutableComponent name = Component.m_237115_(m_44704_());
        name.m_130940_(m_6589_() ? ChatFormatting.RED : ChatFormatting.GRAY);
        if (level != 1 || m_6586_() != 1) {
            name.m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
        }
        return name;
    }

    /** canEnchant. */
    public boolean m_6081_(ItemStack stack) {
        // Here canEnchant goes through the Forge table hook, so it is false for an empty stack and
        // follows the item's canApplyAtEnchantingTable; the game's canEnchant tests this
        // enchantment's category against the item directly.
        return canApplyAtEnchantingTable(stack);
    }

    /** Forge: asks the item, which by default checks this enchantment's category. */
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_().canApplyAtEnchantingTable(stack, this);
    }

    /** getDamageProtection. */
    public int m_7205_(int level, DamageSource source) {
        return 0;
    }

    /** getDamageBonus. */
    public float m_7335_(int level, MobType mobType) {
        return 0.0F;
    }

    public boolean isAllowedOnBooks() {
        return true;
    }

    public enum Rarity {
        COMMON(10),
        UNCOMMON(5),
        RARE(2),
        VERY_RARE(1);

        private final int weight;

        Rarity(int weight) {
            this.weight = weight;
        }

        /** getWeight. */
        public int m_44716_() {
            return weight;
        }
    }
}
