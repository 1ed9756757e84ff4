// Stand-in for Curios' ICurio, written for this mod's calls.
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

/** What one stack does as a curio; Curios calls these for the stack in a slot. */
public interface ICurio {
    ItemStack getStack();

    /** Every tick while worn, on both sides. */
    default void curioTick(SlotContext slotContext) {
    }

    /** Called when the stack goes into a slot or its data changes there. */
    default void onEquip(SlotContext slotContext, ItemStack prevStack) {
    }

    /** Called when the stack leaves a slot or its data changes there. */
    default void onUnequip(SlotContext slotContext, ItemStack newStack) {
    }

    default boolean canEquip(SlotContext slotContext) {
        return true;
    }

    /** Applied to the wearer while worn; SlotAttribute keys change slot sizes instead. */
    default Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid) {
        return HashMultimap.create();
    }

    /** Called by code that breaks a worn curio; the break sound and particles are not rebuilt. */
    default void curioBreak(SlotContext slotContext) {
    }

    default boolean canSync(SlotContext slotContext) {
        return false;
    }

    default CompoundTag writeSyncData(SlotContext slotContext) {
        return new CompoundTag();
    }

    default void readSyncData(SlotContext slotContext, CompoundTag compound) {
    }

    default DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit) {
        return DropRule.DEFAULT;
    }

    default int getFortuneLevel(SlotContext slotContext, @Nullable LootContext lootContext) {
        return 0;
    }

    default int getLootingLevel(SlotContext slotContext, DamageSource source, LivingEntity target, int baseLooting) {
        return 0;
    }

    default boolean makesPiglinsNeutral(SlotContext slotContext) {
        return false;
    }

    default boolean canWalkOnPowderedSnow(SlotContext slotContext) {
        return false;
    }

    default boolean isEnderMask(SlotContext slotContext, EnderMan enderMan) {
        return false;
    }

    /** What happens to a worn curio when its wearer dies. */
    enum DropRule {
        DEFAULT,
        ALWAYS_DROP,
        ALWAYS_KEEP,
        DESTROY
    }
}
