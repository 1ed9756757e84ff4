// Stand-in for Curios' slot and entity data managers, written for this mod's calls.
package top.theillusivec4.curios.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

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
        try {
            for (URL url : Collections.list(CuriosSlotManager.class.getClassLoader().getResources("data"))) {
                for (Path namespace : list(root(url.toURI()))) {
                    for (Path file : list(namespace.resolve("curios").resolve("slots"))) {
                        JsonObject json = read(file);
                        String slot = file.getFileName().toString().replaceAll("\\.json$", "");
                        int size = json.has("size") ? json.get("size").getAsInt() : 1;
                        switch (json.has("operation") ? json.get("operation").getAsString() : "SET") {
                            case "ADD" -> sizes.merge(slot, size, Integer::sum);
                            case "REMOVE" -> sizes.merge(slot, -size, Integer::sum);
                            default -> sizes.put(slot, size);
                        }
                    }
                    for (Path file : list(namespace.resolve("curios").resolve("entities"))) {
                        JsonObject json = read(file);
                        for (JsonElement entity : json.getAsJsonArray("entities")) {
                            String id = entity.getAsString();
                            Set<String> slots = entities.computeIfAbsent(id.contains(":") ? id : "minecraft:" + id, k -> new LinkedHashSet<>());
                            json.getAsJsonArray("slots").forEach(slot -> slots.add(slot.getAsString()));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read the curios data", e);
        }
        slotSizes = sizes;
        entitySlots = entities;
    }

    private static Path root(URI uri) throws IOException {
        if ("jar".equals(uri.getScheme())) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // opened before
            }
        }
        return Path.of(uri);
    }

    private static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(p -> Files.isDirectory(p) || p.toString().endsWith(".json")).sorted().toList();
        }
    }

    private static JsonObject read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
