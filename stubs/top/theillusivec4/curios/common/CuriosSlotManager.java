// Stand-in for Curios' slot and entity data managers, written for this mod's calls.
package top.theillusivec4.curios.common;

import net.minecraft.server.packs.resources.ResourceManager;

import com.google.gson.JsonElement;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Reads the curios data on the class path once: data/<ns>/curios/slots/<slot>.json ("size",
 * default 1; "operation" SET, ADD or REMOVE, default SET) and data/<ns>/curios/entities/*.json
 * ("entities": entity type ids, "slots": slot identifiers). A slot named by an entities file but
 * defined by no slot file is not given.
 */
public final class CuriosSlotManager {
    private static Map<String, Integer> slotSizes;
    private static Map<String, Set<String>> entitySlots;

    private CuriosSlotManager() {
    }

    /** The slot types the data gives this entity type ("minecraft:player"), with base sizes. */
    public static synchronized Map<String, Integer> slotsFor(String entityTypeId) {
        load();
        Map<String, Integer> slots = new TreeMap<>();
        for (String slot : entitySlots.getOrDefault(entityTypeId, Set.of())) {
            Integer size = slotSizes.get(slot);
            if (size != null) {
                slots.put(slot, size);
            }
        }
        return slots;
    }

    /** Whether some slot file defines this slot type. */
    public static synchronized boolean isSlot(String identifier) {
        load();
        return slotSizes.containsKey(identifier);
    }

    private static void load() {
        if (slotSizes != null) {
            return;
        }
        Map<String, Integer> sizes = new HashMap<>();
        Map<String, Set<String>> entities = new HashMap<>();
        ResourceManager.listJson("curios/slots").forEach((id, json) -> {
            String slot = id.m_135815_();
            int size = json.has("size") ? json.get("size").getAsInt() : 1;
            switch (json.has("operation") ? json.get("operation").getAsString() : "SET") {
                case "ADD" -> sizes.merge(slot, size, Integer::sum);
                case "REMOVE" -> sizes.merge(slot, -size, Integer::sum);
                default -> sizes.put(slot, size);
            }
        });
        ResourceManager.listJson("curios/entities").forEach((id, json) -> {
            for (JsonElement entity : json.getAsJsonArray("entities")) {
                String name = entity.getAsString();
                Set<String> slots = entities.computeIfAbsent(name.contains(":") ? name : "minecraft:" + name, k -> new LinkedHashSet<>());
                json.getAsJsonArray("slots").forEach(slot -> slots.add(slot.getAsString()));
            }
        });
        slotSizes = sizes;
        entitySlots = entities;
    }
}
