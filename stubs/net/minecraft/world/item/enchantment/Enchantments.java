// Stand-in for Minecraft's Enchantments, written for this mod's calls: the vanilla enchantments
// the mod names, registered under their vanilla ids.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantments {
    /** BLOCK_EFFICIENCY. */
    public static final Enchantment f_44984_ = register("efficiency", Enchantment.Rarity.COMMON, EnchantmentCategory.DIGGER, 5, EquipmentSlot.MAINHAND);

    private static Enchantment register(String name, Enchantment.Rarity rarity, EnchantmentCategory category, int maxLevel,
            EquipmentSlot... slots) {
        Enchantment enchantment = new Enchantment(rarity, category, slots) {
            @Override
            public int m_6586_() {
                return maxLevel;
            }
        };
        return ((MappedRegistry<Enchantment>) ForgeRegistries.ENCHANTMENTS).register(new ResourceLocation(name), enchantment);
    }
}
