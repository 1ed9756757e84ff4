/*
 * Keeps a bounded list of damage records on an item stack, and treats a damage source as immune
 * once its key appears at least eight times in that list. describe turns a DamageSource into a
 * DamageSourceData whose key is used for matching. The entity-level record and isImmune go through
 * each active stack that CuriosCompat reports, and call the stack-level versions, which read and
 * write the record list and capacity in the stack's tag. expand raises the capacity by 8 up to 64.
 * writeSyncData and readSyncData move the capacity and records between a stack and a separate tag.
 */
package cn.ixvemex.superdisenchantingcraft.item.custom;

import cn.ixvemex.superdisenchantingcraft.compat.CuriosCompat;
import cn.ixvemex.superdisenchantingcraft.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class AdaptiveContainerItem extends Item {
    public static final String SLOT_IDENTIFIER = "crystal_artifice";
    public static final int DEFAULT_RECORD_CAPACITY = 16;
    public static final int MAX_RECORD_CAPACITY = 64;
    public static final int RECORD_CAPACITY_INCREMENT = 8;
    /**
     * Immunity needs this many records with the same key, so a capacity of 16 leaves room for at
     * most two immune keys at once, and a capacity of 64 for eight.
     */
    public static final int IMMUNITY_THRESHOLD = 8;

    public static final String CAPACITY_TAG = "AdaptiveRecordCapacity";
    public static final String RECORDS_TAG = "AdaptiveDamageRecords";

    public AdaptiveContainerItem(Properties properties) {
        super(properties);
    }

    public boolean canEquip(Object slotContext) {
        // Equipping is allowed only when CuriosCompat reports the identifier "crystal_artifice"
        // for the slot context.
        return SLOT_IDENTIFIER.equals(CuriosCompat.contextIdentifier(slotContext));
    }

    public boolean canEquipIdentifier(String identifier) {
        return SLOT_IDENTIFIER.equals(identifier);
    }

    /**
     * Other items always get 16. A stored value is clamped to 16..64, so a stored 5 reads as 16
     * and a stored 70 reads as 64.
     */
    public static int getCapacity(ItemStack stack) {
        if (!(stack.m_41720_() instanceof AdaptiveContainerItem)) return DEFAULT_RECORD_CAPACITY;
        int capacity = stack.m_41784_().m_128451_(CAPACITY_TAG);
        if (capacity < DEFAULT_RECORD_CAPACITY) capacity = DEFAULT_RECORD_CAPACITY;
        return Math.min(MAX_RECORD_CAPACITY, capacity);
    }

    public static boolean canExpand(ItemStack stack) {
        return getCapacity(stack) < MAX_RECORD_CAPACITY;
    }

    /**
     * Each call adds 8, clamped at 64, so six calls take 16 to 64. Later calls leave 64 in place,
     * and canExpand reports when that limit is reached.
     */
    public static void expand(ItemStack stack) {
        if (!(stack.m_41720_() instanceof AdaptiveContainerItem)) return;
        stack.m_41784_().m_128405_(CAPACITY_TAG,
            Math.min(MAX_RECORD_CAPACITY, getCapacity(stack) + RECORD_CAPACITY_INCREMENT));
    }

    /**
     * The two records hold the same four fields: DamageRecord is read back from the tag, and
     * DamageSourceData describes an incoming hit.
     */
    public record DamageRecord(String key, String damageType, String sourceKey, String sourceName) {}
    public record DamageSourceData(String key, String damageType, String sourceKey, String sourceName) {}

    /**
     * Returns a new list in stored order, oldest first, because record appends at the end and
     * trims from index 0. Other items and a stack with no tag give an empty list.
     */
    public static List<DamageRecord> getRecords(ItemStack stack) {
        List<DamageRecord> result = new ArrayList<>();
        if (!(stack.m_41720_() instanceof AdaptiveContainerItem)) return result;

        // 10 = compound tag type
        ListTag list = stack.m_41783_() == null ? new ListTag() : stack.m_41783_().m_128437_(RECORDS_TAG, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            result.add(new DamageRecord(
                tag.m_128461_("Key"),
                tag.m_128461_("DamageType"),
                tag.m_128461_("SourceKey"),
                tag.m_128461_("SourceName")
            ));
        }
        return result;
    }

    /**
     * Only the key is compared, so eight recorded zombie hits make the ninth zombie hit immune
     * whatever the entity's display name is.
     */
    public static boolean isImmune(ItemStack stack, DamageSourceData source) {
        int count = 0;
        for (DamageRecord record : getRecords(stack)) {
            if (record.key().equals(source.key())) count++;
        }
        return count >= IMMUNITY_THRESHOLD;
    }

    public static void record(ItemStack stack, DamageSourceData source) {
        // An immune source is not recorded again, so a key's count stops at 8 and the remaining
        // room stays free for other keys.
        if (!(stack.m_41720_() instanceof AdaptiveContainerItem) || isImmune(stack, source)) return;

        CompoundTag root = stack.m_41784_();
        ListTag list = root.m_128437_(RECORDS_TAG, 10);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Key", source.key());
        tag.m_128359_("DamageType", source.damageType());
        tag.m_128359_("SourceKey", source.sourceKey());
        tag.m_128359_("SourceName", source.sourceName());
        list.add(tag);
        // Oldest records are dropped once capacity is exceeded
        while (list.size() > getCapacity(stack)) {
            list.remove(0);
        }
        // Putting the list back attaches it to the root when none was stored before.
        root.m_128365_(RECORDS_TAG, list);
    }

    /**
     * Immune if any active container is immune to the source. Without Curios this always returns
     * false.
     */
    public static boolean isImmune(LivingEntity player, DamageSourceData source) {
        if (!CuriosCompat.isAvailable()) return false;
        for (ItemStack stack : CuriosCompat.getActiveItemStacks(player, ModItems.ADAPTIVE_CONTAINER.get())) {
            if (isImmune(stack, source)) return true;
        }
        return false;
    }

    public static void record(LivingEntity player, DamageSourceData source) {
        if (!CuriosCompat.isAvailable()) return;
        // Each active container records the hit on its own, so two worn containers each gain a
        // copy of the record.
        for (ItemStack stack : CuriosCompat.getActiveItemStacks(player, ModItems.ADAPTIVE_CONTAINER.get())) {
            record(stack, source);
        }
    }

    /**
     * The key is "type|sourceKey". Example: a zombie hit gives "mob_attack|entity.minecraft:zombie".
     * The display name is not part of the key, so all entities of one type share it. An
     * unregistered entity type gives an empty sourceKey.
     */
    public static DamageSourceData describe(DamageSource source) {
        // Keyed by the damage type's id, as the tooltip labels read it ("mob_attack", not "mob").
        String type = source.m_269150_().m_203543_().map(key -> key.m_135782_().m_135815_())
                .orElse(normalizeDamageType(source.m_19385_()));
        Entity entity = source.m_7639_();
        if (entity == null) entity = source.m_7640_();

        String sourceKey;
        String sourceName;
        // Entity hits are keyed by entity type, while hits with no entity fall back to the damage
        // type, so a type "in_fire" gives the key "in_fire|damage_type.in_fire".
        if (entity != null) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            sourceKey = id == null ? "" : "entity." + id;
            sourceName = entity.m_7755_().getString();
        } else {
            sourceKey = "damage_type." + type;
            sourceName = type;
        }
        return new DamageSourceData(type + "|" + sourceKey, type, sourceKey, sourceName);
    }

    // Keeps the part after the last dot and turns camelCase into snake_case
    private static String normalizeDamageType(String msgId) {
        // Null or blank ids become "generic".
        if (msgId == null || msgId.isBlank()) return "generic";

        int lastDot = msgId.lastIndexOf('.');
        String path = lastDot >= 0 ? msgId.substring(lastDot + 1) : msgId;
        StringBuilder result = new StringBuilder(path.length() + 4);
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            // An uppercase letter becomes an underscore plus its lowercase form, so
            // "player.onFire" keeps "onFire" and yields "on_fire".
            if (Character.isUpperCase(c)) result.append('_');
            result.append(Character.toLowerCase(c));
        }
        return result.toString();
    }

    /**
     * The desc line shows the capacity and the threshold of 8, and the count line shows how many
     * records are stored out of the capacity.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.adaptive_container.tagline")
            .m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237110_("item.super_disenchanting_craft.adaptive_container.desc",
                getCapacity(stack), IMMUNITY_THRESHOLD)
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237110_("item.super_disenchanting_craft.adaptive_container.count",
                getRecords(stack).size(), getCapacity(stack))
            .m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.adaptive_container.expand")
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.super_disenchanting_craft.adaptive_container.shift")
            .m_130940_(ChatFormatting.AQUA));
    }

    /**
     * Only entries present in the stack's tag are written, so a stack without a tag gives an empty
     * data tag.
     */
    public CompoundTag writeSyncData(ItemStack stack) {
        CompoundTag data = new CompoundTag();
        CompoundTag tag = stack.m_41783_();
        if (tag != null) {
            // Capacity goes out through getCapacity, so an out-of-range stored value is sent
            // already clamped.
            if (tag.m_128441_(CAPACITY_TAG)) data.m_128405_(CAPACITY_TAG, getCapacity(stack));
            // 9 = list tag type, 10 = compound tag type
            if (tag.m_128425_(RECORDS_TAG, 9)) {
                data.m_128365_(RECORDS_TAG, tag.m_128437_(RECORDS_TAG, 10).m_6426_());
            }
        }
        return data;
    }

    /**
     * Only fields present in data overwrite the stack, so absent fields keep the stack's current
     * values. The capacity is stored as received, and getCapacity clamps it when read.
     */
    public void readSyncData(CompoundTag data, ItemStack stack) {
        if (data.m_128441_(CAPACITY_TAG)) {
            stack.m_41784_().m_128405_(CAPACITY_TAG, data.m_128451_(CAPACITY_TAG));
        }
        if (data.m_128425_(RECORDS_TAG, 9)) {
            stack.m_41784_().m_128365_(RECORDS_TAG, data.m_128437_(RECORDS_TAG, 10).m_6426_());
        }
    }
}
