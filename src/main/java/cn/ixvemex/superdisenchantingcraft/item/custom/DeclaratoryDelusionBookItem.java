/*
 * Defines a book item that can be worn in the "crystal_artifice" Curios slot. isActive reports
 * whether a player has the book active through Curios, and isCarried also accepts the book
 * anywhere in the player's inventory.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class DeclaratoryDelusionBookItem extends Item {
    public static final String SLOT_IDENTIFIER = "crystal_artifice";

    public DeclaratoryDelusionBookItem(Properties pProperties) {
        super(pProperties);
    }

    public boolean canEquip(Object slotContext) {
        return SLOT_IDENTIFIER.equals(CuriosCompat.contextIdentifier(slotContext));
    }

    public boolean canEquipIdentifier(String identifier) {
        return SLOT_IDENTIFIER.equals(identifier);
    }

    /**
     * Entities that are not players never count, and when Curios is unavailable the result is
     * always false.
     */
    public static boolean isActive(@Nullable LivingEntity entity) {
        if (!(entity instanceof Player)) {
            return false;
        }
        if (CuriosCompat.isAvailable()) {
            return CuriosCompat.isItemActive(entity, ModItems.DECLARATORY_DELUSION_BOOK.get());
        }
        return false;
    }

    /**
     * Checks the Curios state through isActive first, then looks for any inventory stack of the
     * book item. Null and non-player entities give false.
     */
    public static boolean isCarried(@Nullable LivingEntity entity) {
        if (entity instanceof Player player) {
            if (isActive(entity)) {
                return true;
            }
            return player.m_150109_().m_216874_(stack -> stack.m_150930_(ModItems.DECLARATORY_DELUSION_BOOK.get()));
        }
        return false;
    }

    @Override
    public boolean m_5812_(ItemStack pStack) {
        return true;
    }

}
