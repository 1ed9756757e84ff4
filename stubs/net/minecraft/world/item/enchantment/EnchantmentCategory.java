// Stand-in for Minecraft's EnchantmentCategory (with Forge's create), written for this mod's calls.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

/**
 * This is a final class here, not an enum as in the game, so there is no name(), ordinal() or
 * values().
 */
public final class EnchantmentCategory {
    public static final EnchantmentCategory ARMOR = new EnchantmentCategory(item -> item instanceof ArmorItem);
    public static final EnchantmentCategory ARMOR_HEAD = armor(EquipmentSlot.HEAD);
    public static final EnchantmentCategory ARMOR_CHEST = armor(EquipmentSlot.CHEST);
    public static final EnchantmentCategory ARMOR_LEGS = armor(EquipmentSlot.LEGS);
    public static final EnchantmentCategory WEAPON = new EnchantmentCategory(item -> item instanceof SwordItem);
    public static final EnchantmentCategory DIGGER = new EnchantmentCategory(item -> item instanceof DiggerItem);
    public static final EnchantmentCategory FISHING_ROD = new EnchantmentCategory(item -> item instanceof FishingRodItem);
    public static final EnchantmentCategory BREAKABLE = new EnchantmentCategory(Item::m_41465_);
    public static final EnchantmentCategory BOW = new EnchantmentCategory(item -> item instanceof BowItem);

    private final Predicate<Item> delegate;

    private EnchantmentCategory(Predicate<Item> delegate) {
        this.delegate = delegate;
    }

    private static EnchantmentCategory armor(EquipmentSlot slot) {
        return new EnchantmentCategory(item -> item instanceof ArmorItem armor && armor.m_40402_() == slot);
    }

    /**
     * The name is ignored here; Forge adds an enum constant under it.
     */
    public static EnchantmentCategory create(String name, Predicate<Item> delegate) {
        return new EnchantmentCategory(delegate);
    }

    /** canEnchant. */
    public boolean m_7454_(Item item) {
        return delegate.test(item);
    }
}
