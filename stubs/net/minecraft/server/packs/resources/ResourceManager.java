// Stand-in for Minecraft's ResourceManager, written for this mod's calls: the data files on the
// class path (folders or jars), as the game's data packs would give them.
package net.minecraft.server.packs.resources;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public final class ResourceManager {
    private ResourceManager() {
    }

    /**
     * listResources: every data/<namespace>/<folder>/<path>.json on the class path by
     * namespace:path, parsed; the first of two files with one id wins, a file that is no JSON
     * object is reported and left out.
     */
    public static Map<ResourceLocation, JsonObject> listJson(String folder) {
        Map<ResourceLocation, JsonObject> found = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                        // opened before
                    }
                }
                read(Path.of(uri), folder, found);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not list data/*/" + folder + " on the class path", e);
        }
        return found;
    }

    private static void read(Path data, String folder, Map<ResourceLocation, JsonObject> found) throws IOException {
        for (Path namespace : list(data, 1)) {
            Path dir = namespace.resolve(folder);
            String ns = namespace.getFileName().toString().replace("/", "");
            for (Path file : list(dir, Integer.MAX_VALUE)) {
                String path = dir.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                if (!path.endsWith(".json")) continue;
                ResourceLocation id = new ResourceLocation(ns, path.substring(0, path.length() - ".json".length()));
                if (found.containsKey(id)) continue;
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    found.put(id, JsonParser.parseReader(reader).getAsJsonObject());
                } catch (RuntimeException e) {
                    System.err.println("Couldn't parse data file " + id + " in data/" + ns + "/" + folder + ": " + e.getMessage());
                }
            }
        }
    }

    /** The folders (depth 1) or the files below (deeper) of a directory, sorted. */
    private static List<Path> list(Path dir, int depth) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> paths = depth == 1 ? Files.list(dir) : Files.walk(dir)) {
            return paths.filter(p -> depth == 1 ? Files.isDirectory(p) : Files.isRegularFile(p)).sorted().toList();
        }
    }
}
