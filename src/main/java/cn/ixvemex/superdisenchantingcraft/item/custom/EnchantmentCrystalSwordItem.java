package cn.ixvemex.superdisenchantingcraft.item.custom;

import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

/**
 * Netherite-tier sword. Its extra damage per enchantment level in the main hand is added by
 * ModEnchantmentEvents.onItemAttributeModifier.
 */
public class EnchantmentCrystalSwordItem extends SwordItem {
    public EnchantmentCrystalSwordItem(Properties properties) {
        super(Tiers.NETHERITE, 3, -2.4F, properties);
    }
}
