// Stand-in for Minecraft's Enchantment (with Forge's additions), written for this mod's calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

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

    /** getMaxLevel. */
    public int m_6586_() {
        return 1;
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

    /** isDiscoverable. */
    public boolean m_6594_() {
        return true;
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

    /** canEnchant. */
    public boolean m_6081_(ItemStack stack) {
        return canApplyAtEnchantingTable(stack);
    }

    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return !stack.m_41619_() && f_44672_.m_7454_(stack.m_41720_());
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
