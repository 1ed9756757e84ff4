// Stand-in for Curios' ItemizedCurioCapability, written for this mod's calls.
package top.theillusivec4.curios.common;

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
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/** The ICurio of one stack whose item was registered with an ICurioItem: passes the stack along. */
public class ItemizedCurioCapability implements ICurio {
    private final ICurioItem curioItem;
    private final ItemStack stack;

    public ItemizedCurioCapability(ICurioItem curioItem, ItemStack stack) {
        this.curioItem = curioItem;
        this.stack = stack;
    }

    @Override
    public ItemStack getStack() {
        return stack;
    }

    @Override
    public void curioTick(SlotContext slotContext) {
        curioItem.curioTick(slotContext, stack);
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack) {
        curioItem.onEquip(slotContext, prevStack, stack);
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack) {
        curioItem.onUnequip(slotContext, newStack, stack);
    }

    @Override
    public boolean canEquip(SlotContext slotContext) {
        return curioItem.canEquip(slotContext, stack);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid) {
        return curioItem.getAttributeModifiers(slotContext, uuid, stack);
    }

    @Override
    public void curioBreak(SlotContext slotContext) {
        curioItem.curioBreak(slotContext, stack);
    }

    @Override
    public boolean canSync(SlotContext slotContext) {
        return curioItem.canSync(slotContext, stack);
    }

    @Override
    public CompoundTag writeSyncData(SlotContext slotContext) {
        return curioItem.writeSyncData(slotContext, stack);
    }

    @Override
    public void readSyncData(SlotContext slotContext, CompoundTag compound) {
        curioItem.readSyncData(slotContext, compound, stack);
    }

    @Override
    public DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit) {
        return curioItem.getDropRule(slotContext, source, lootingLevel, recentlyHit, stack);
    }

    @Override
    public int getFortuneLevel(SlotContext slotContext, LootContext lootContext) {
        return curioItem.getFortuneLevel(slotContext, lootContext, stack);
    }

    @Override
    public int getLootingLevel(SlotContext slotContext, DamageSource source, LivingEntity target, int baseLooting) {
        return curioItem.getLootingLevel(slotContext, source, target, baseLooting, stack);
    }

    @Override
    public boolean makesPiglinsNeutral(SlotContext slotContext) {
        return curioItem.makesPiglinsNeutral(slotContext, stack);
    }

    @Override
    public boolean canWalkOnPowderedSnow(SlotContext slotContext) {
        return curioItem.canWalkOnPowderedSnow(slotContext, stack);
    }

    @Override
    public boolean isEnderMask(SlotContext slotContext, EnderMan enderMan) {
        return curioItem.isEnderMask(slotContext, enderMan, stack);
    }
}
