// Stand-in for Forge's IClientItemExtensions, written for this mod's calls.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Client-side render hooks an item hands out through Item.initializeClient. */
public interface IClientItemExtensions {
    /** The model an armour piece is drawn with on the wearer; by default the vanilla one. */
    default HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack,
                                                   EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
        return original;
    }
}
