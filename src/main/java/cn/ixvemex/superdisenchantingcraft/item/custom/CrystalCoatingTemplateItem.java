/*
 * Item that does nothing but show a tooltip listing the coating recipes. It writes a header, then
 * one line per armour slot naming a base item, the overdrive core and the coated result, then an
 * upgrade line naming the crystal block, and two fixed lines from the language file.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.block.ModBlocks;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class CrystalCoatingTemplateItem extends Item {
    public CrystalCoatingTemplateItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.crystal_coating_smithing_template.recipes_header")
            .m_130940_(ChatFormatting.GOLD));
        // Lines come in the order helmet, chestplate, leggings, boots, each pairing one base item
        // with its coated counterpart.
        addCoatingLine(tooltip, Items.f_42480_, ModItems.ENCHANTMENT_COATED_HELMET.get());
        addCoatingLine(tooltip, Items.f_42481_, ModItems.ENCHANTMENT_COATED_CHESTPLATE.get());
        addCoatingLine(tooltip, Items.f_42482_, ModItems.ENCHANTMENT_COATED_LEGGINGS.get());
        addCoatingLine(tooltip, Items.f_42483_, ModItems.ENCHANTMENT_COATED_BOOTS.get());
        tooltip.add(Component.m_237110_(
                "item.super_disenchanting_craft.crystal_coating_smithing_template.upgrade_line",
                Component.m_237115_(ModBlocks.ENCHANTMENT_CRYSTAL_BLOCK.get().m_5456_().m_5524_()))
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.crystal_coating_smithing_template.fallen_edge_line")
            .m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.crystal_coating_smithing_template.craft_hint")
            .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * Fills the recipe_line key with three translated names in the order base, core, result. The
     * core is the same on every line.
     */
    private static void addCoatingLine(List<Component> tooltip, Item base, Item result) {
        tooltip.add(Component.m_237110_(
                "item.super_disenchanting_craft.crystal_coating_smithing_template.recipe_line",
                Component.m_237115_(base.m_5524_()),
                Component.m_237115_(ModItems.ENCHANTMENT_OVERDRIVE_CORE.get().m_5524_()),
                Component.m_237115_(result.m_5524_()))
            .m_130940_(ChatFormatting.AQUA));
    }
}
