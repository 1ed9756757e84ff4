/*
 * Defines an armor piece built on the shared CrystalLegionArmorMaterial instance. It also provides
 * static helpers that test whether an entity wears all four pieces and that add up enchantment
 * levels on one stack or across the four armor slots. The Unbreakable tag is written when the
 * default stack is built and again in the per-inventory callback that takes a stack, level,
 * entity, slot and selected flag. Textures use layer 2 for leggings and layer 1 for every other
 * slot, and the tooltip shows the summed level count of the hovered stack.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.client.CrystalLegionArmorClientExtensions;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class CrystalLegionArmorItem extends ArmorItem {
    public static final String UNBREAKABLE_TAG = "Unbreakable";
    public static final String MATERIAL_KEY = "crystal_legion";

    public CrystalLegionArmorItem(ArmorItem.Type type, Item.Properties properties) {
        super(CrystalLegionArmorMaterial.INSTANCE, type, properties);
    }

    /**
     * Any item of this class passes whatever its armor type, so isFullSet checks what sits in each
     * slot, not that each slot holds the matching piece.
     */
    public static boolean isArmor(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof CrystalLegionArmorItem;
    }

    public static boolean isFullSet(LivingEntity entity) {
        return isArmor(entity.m_6844_(EquipmentSlot.HEAD))
                && isArmor(entity.m_6844_(EquipmentSlot.CHEST))
                && isArmor(entity.m_6844_(EquipmentSlot.LEGS))
                && isArmor(entity.m_6844_(EquipmentSlot.FEET));
    }

    /**
     * Sums every enchantment level on whatever is in the four armor slots, not only this armor;
     * for example Protection IV on the helmet and Unbreaking III on the boots give 7.
     */
    public static int totalEnchantmentLevels(LivingEntity entity) {
        int total = 0;
        EquipmentSlot[] slots = {
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        };
        for (EquipmentSlot slot : slots) {
            total += EnchantmentHelper.m_44831_(entity.m_6844_(slot)).values().stream().mapToInt(Integer::intValue).sum();
        }
        return total;
    }

    /**
     * The same sum for one stack; the tooltip passes it as the argument of its scaling line.
     */
    public static int stackEnchantmentLevels(ItemStack stack) {
        return EnchantmentHelper.m_44831_(stack).values().stream().mapToInt(Integer::intValue).sum();
    }

    @Override
    public ItemStack m_7968_() {
        ItemStack stack = super.m_7968_();
        // Writes the Unbreakable boolean into the stack's tag compound before the stack is handed
        // out.
        stack.m_41784_().m_128379_(UNBREAKABLE_TAG, true);
        return stack;
    }

    @Override
    public boolean m_41465_() {
        return false;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Re-applied on each call before delegating, so a stack built without the tag, or one that
        // lost it, is marked again while it sits in an entity's inventory.
        stack.m_41784_().m_128379_(UNBREAKABLE_TAG, true);
        super.m_6883_(stack, level, entity, slot, selected);
    }

    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        // The type argument is ignored; leggings get layer_2 and every other slot gets layer_1.
        return "super_disenchanting_craft:textures/models/armor/crystal_legion_layer_"
                + (slot == EquipmentSlot.LEGS ? "2" : "1") + ".png";
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new CrystalLegionArmorClientExtensions());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.crystal_legion_armor.tagline")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.crystal_legion_armor.no_recipe")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.crystal_legion_armor.core_hint")
                .m_130940_(ChatFormatting.AQUA));
        // Only this line is parameterised: the summed levels of this stack, for example 5 for
        // Sharpness V, fill the translation's placeholder.
        tooltip.add(Component.m_237110_("item.super_disenchanting_craft.crystal_legion_armor.scaling",
                stackEnchantmentLevels(stack)).m_130940_(ChatFormatting.GOLD));
    }
}
