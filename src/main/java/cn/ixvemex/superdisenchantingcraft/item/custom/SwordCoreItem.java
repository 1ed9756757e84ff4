/*
 * Gates equipping to one Curios slot identifier and offers two static checks on a living entity.
 * isActive asks CuriosCompat whether the ModItems.SWORD_CORE item is active for a Player;
 * isInInventory scans the player's inventory for that item. Both return false for null or any
 * non-Player entity. isActive also returns false when CuriosCompat.isAvailable() is false, which
 * short-circuits before isItemActive runs. The tooltip override appends three fixed translation
 * lines.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class SwordCoreItem extends Item {
    /**
     * equals is called on this constant, so a null identifier from either canEquip method simply
     * gives false.
     */
    public static final String SLOT_IDENTIFIER = "crystal_artifice";

    public SwordCoreItem(Properties properties) {
        super(properties);
    }

    /**
     * slotContext is typed as Object and handed to CuriosCompat.contextIdentifier, whose result is
     * compared with SLOT_IDENTIFIER.
     */
    public boolean canEquip(Object slotContext) {
        return SLOT_IDENTIFIER.equals(CuriosCompat.contextIdentifier(slotContext));
    }

    public boolean canEquipIdentifier(String slotIdentifier) {
        return SLOT_IDENTIFIER.equals(slotIdentifier);
    }

    public static boolean isActive(@Nullable LivingEntity livingEntity) {
        // instanceof is false for null, so a null entity returns false without touching
        // CuriosCompat.
        if (!(livingEntity instanceof Player)) {
            return false;
        }
        return CuriosCompat.isAvailable() && CuriosCompat.isItemActive(livingEntity, ModItems.SWORD_CORE.get());
    }

    public static boolean isInInventory(@Nullable LivingEntity livingEntity) {
        if (livingEntity instanceof Player player) {
            // m_216874_ gets a predicate that tests each stack with m_150930_ against
            // ModItems.SWORD_CORE.get(), so one matching stack in any slot is enough.
            return player.m_150109_().m_216874_(s -> s.m_150930_(ModItems.SWORD_CORE.get()));
        }
        return false;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {
        // The first two lines are gray and the third dark purple; stack, level and flag are never
        // consulted, so every stack shows the same text.
        lines.add(Component.m_237115_("item.super_disenchanting_craft.sword_core.lore").m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237115_("item.super_disenchanting_craft.sword_core.lore2").m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237115_("item.super_disenchanting_craft.sword_core.lore3").m_130940_(ChatFormatting.DARK_PURPLE));
    }
}
