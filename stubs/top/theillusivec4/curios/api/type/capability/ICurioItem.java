// Stand-in for Curios' ICurioItem, written for this mod's calls.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import org.jetbrains.annotations.Nullable;
import top.theillusivec4.curios.api.SlotContext;

/**
 * ICurio for every stack of an item at once: each method gets the stack as its last argument.
 * CuriosApi.registerCurio(Item, ICurioItem) makes an item's stacks curios.
 */
public interface ICurioItem {
    default void curioTick(SlotContext slotContext, ItemStack stack) {
    }

    default void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
    }

    default void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
    }

    default boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    default Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        return HashMultimap.create();
    }

    default void curioBreak(SlotContext slotContext, ItemStack stack) {
    }

    default boolean canSync(SlotContext slotContext, ItemStack stack) {
        return false;
    }

    default CompoundTag writeSyncData(SlotContext slotContext, ItemStack stack) {
        return new CompoundTag();
    }

    default void readSyncData(SlotContext slotContext, CompoundTag compound, ItemStack stack) {
    }

    default ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        return ICurio.DropRule.DEFAULT;
    }

    default int getFortuneLevel(SlotContext slotContext, @Nullable LootContext lootContext, ItemStack stack) {
        return 0;
    }

    default int getLootingLevel(SlotContext slotContext, DamageSource source, LivingEntity target, int baseLooting, ItemStack stack) {
        return 0;
    }

    /**
     * Gives false here, unlike Curios, whose default asks the stack itself through Forge's
     * ItemStack.makesPiglinsNeutral for the wearer; canWalkOnPowderedSnow and isEnderMask below
     * likewise give false where Curios asks the stack.
     */
    default boolean makesPiglinsNeutral(SlotContext slotContext, ItemStack stack) {
        return false;
    }

    default boolean canWalkOnPowderedSnow(SlotContext slotContext, ItemStack stack) {
        return false;
    }

    default boolean isEnderMask(SlotContext slotContext, EnderMan enderMan, ItemStack stack) {
        return false;
    }
}
