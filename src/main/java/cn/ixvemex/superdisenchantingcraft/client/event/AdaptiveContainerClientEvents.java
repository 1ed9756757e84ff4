/*
 * Adds a Shift-gated section to the tooltip of adaptive container items that summarizes the damage
 * records stored on the stack. Records are grouped by key and counted. Each group becomes one
 * translated line, built from the first record's damage type and source and colored by whether its
 * count has reached the item's immunity threshold. Damage type ids become translation keys through
 * a fixed table, and sources that name a registered entity type use that entity's translated name;
 * anything else falls back to literal text.
 */
package cn.ixvemex.superdisenchantingcraft.client.event;

import cn.ixvemex.superdisenchantingcraft.item.custom.AdaptiveContainerItem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "super_disenchanting_craft", value = Dist.CLIENT)
public final class AdaptiveContainerClientEvents {
    /**
     * Maps damage type ids to tooltip translation keys; damageLabel shows any type missing from
     * this table as its raw id, so a type needs an entry here to get a translated label.
     */
    private static final Map<String, String> DAMAGE_LABELS = new LinkedHashMap<>();

    static {
        DAMAGE_LABELS.put("in_fire", "item.super_disenchanting_craft.adaptive_container.damage.in_fire");
        DAMAGE_LABELS.put("on_fire", "item.super_disenchanting_craft.adaptive_container.damage.on_fire");
        DAMAGE_LABELS.put("lava", "item.super_disenchanting_craft.adaptive_container.damage.lava");
        DAMAGE_LABELS.put("in_wall", "item.super_disenchanting_craft.adaptive_container.damage.in_wall");
        DAMAGE_LABELS.put("cramming", "item.super_disenchanting_craft.adaptive_container.damage.cramming");
        DAMAGE_LABELS.put("drown", "item.super_disenchanting_craft.adaptive_container.damage.drown");
        DAMAGE_LABELS.put("starve", "item.super_disenchanting_craft.adaptive_container.damage.starve");
        DAMAGE_LABELS.put("cactus", "item.super_disenchanting_craft.adaptive_container.damage.cactus");
        DAMAGE_LABELS.put("fall", "item.super_disenchanting_craft.adaptive_container.damage.fall");
        DAMAGE_LABELS.put("fly_into_wall", "item.super_disenchanting_craft.adaptive_container.damage.fly_into_wall");
        DAMAGE_LABELS.put("falling_block", "item.super_disenchanting_craft.adaptive_container.damage.falling_block");
        DAMAGE_LABELS.put("sting", "item.super_disenchanting_craft.adaptive_container.damage.sting");
        DAMAGE_LABELS.put("mob_attack", "item.super_disenchanting_craft.adaptive_container.damage.mob_attack");
        DAMAGE_LABELS.put("player_attack", "item.super_disenchanting_craft.adaptive_container.damage.player_attack");
        DAMAGE_LABELS.put("arrow", "item.super_disenchanting_craft.adaptive_container.damage.arrow");
        DAMAGE_LABELS.put("trident", "item.super_disenchanting_craft.adaptive_container.damage.trident");
        DAMAGE_LABELS.put("mob_projectile", "item.super_disenchanting_craft.adaptive_container.damage.mob_projectile");
        DAMAGE_LABELS.put("fireball", "item.super_disenchanting_craft.adaptive_container.damage.fireball");
        DAMAGE_LABELS.put("indirect_magic", "item.super_disenchanting_craft.adaptive_container.damage.indirect_magic");
        DAMAGE_LABELS.put("thorns", "item.super_disenchanting_craft.adaptive_container.damage.thorns");
        DAMAGE_LABELS.put("explosion", "item.super_disenchanting_craft.adaptive_container.damage.explosion");
        DAMAGE_LABELS.put("player_explosion", "item.super_disenchanting_craft.adaptive_container.damage.player_explosion");
        DAMAGE_LABELS.put("sonic_boom", "item.super_disenchanting_craft.adaptive_container.damage.sonic_boom");
        DAMAGE_LABELS.put("magic", "item.super_disenchanting_craft.adaptive_container.damage.magic");
        DAMAGE_LABELS.put("generic", "item.super_disenchanting_craft.adaptive_container.damage.generic");
    }

    private AdaptiveContainerClientEvents() {
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Only adaptive containers are affected, and only while Shift is held; otherwise the
        // tooltip is left as the item built it.
        if (!(stack.getItem() instanceof AdaptiveContainerItem) || !Screen.hasShiftDown()) {
            return;
        }
        // The header is added even when the stack has no records, so the empty-state line below
        // appears under it.
        event.getToolTip().add(Component.translatable(
                "item.super_disenchanting_craft.adaptive_container.records_header"
        ).withStyle(ChatFormatting.GOLD));

        // counts keeps keys in first-seen order, so lines follow the order the records are stored
        // in; first keeps the earliest record per key, and only that record supplies the labels.
        // Example: keys A, B, A give A=2 then B=1, labelled from the first A and from B.
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, AdaptiveContainerItem.DamageRecord> first = new LinkedHashMap<>();
        for (AdaptiveContainerItem.DamageRecord record : AdaptiveContainerItem.getRecords(stack)) {
            counts.merge(record.key(), 1, Integer::sum);
            first.putIfAbsent(record.key(), record);
        }
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            AdaptiveContainerItem.DamageRecord record = first.get(entry.getKey());
            Component damage = damageLabel(record.damageType());
            Component source = sourceLabel(record.sourceKey(), record.sourceName());
            // A group turns green once its count is at least IMMUNITY_THRESHOLD; the threshold is
            // also passed as the last argument so the translated line can show the count against
            // it.
            ChatFormatting color = entry.getValue() >= AdaptiveContainerItem.IMMUNITY_THRESHOLD ? ChatFormatting.GREEN : ChatFormatting.GRAY;
            event.getToolTip().add(Component.translatable(
                    "item.super_disenchanting_craft.adaptive_container.record",
                    source,
                    damage,
                    entry.getValue(),
                    AdaptiveContainerItem.IMMUNITY_THRESHOLD
            ).withStyle(color));
        }
        // counts is empty only when getRecords yielded no records.
        if (counts.isEmpty()) {
            event.getToolTip().add(Component.translatable(
                    "item.super_disenchanting_craft.adaptive_container.records_empty"
            ).withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Unlisted damage types fall back to the literal id, so the line still renders.
     */
    private static Component damageLabel(String damageType) {
        String key = DAMAGE_LABELS.get(damageType);
        return key == null ? Component.literal(damageType) : Component.translatable(key);
    }

    /**
     * A source key of the form entity.<id> is parsed back into a resource location, e.g.
     * entity.minecraft:zombie gives the translation key entity.minecraft.zombie. Keys without the
     * prefix, ids that tryParse rejects, and ids missing from the entity-type registry all fall
     * back to the stored sourceName.
     */
    private static Component sourceLabel(String sourceKey, String sourceName) {
        if (sourceKey.startsWith("entity.")) {
            ResourceLocation id = ResourceLocation.tryParse(sourceKey.substring("entity.".length()));
            if (id != null && ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
                return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
            }
        }
        return Component.literal(sourceName);
    }
}
