// Stand-in for the game's language table (net.minecraft.locale.Language), written for this mod's
// calls: every assets/<namespace>/lang/en_us.json on the class path, read once.
package net.minecraft.network.chat.contents;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

final class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[a-z0-9_.-]+/lang/en_us\\.json");
    private static Map<String, String> table;

    private Language() {
    }

    /** The translation of key, or null. */
    static synchronized String get(String key) {
        if (table == null) table = load();
        return table.get(key);
    }

    private static Map<String, String> load() {
        Map<String, String> result = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        for (String name : findFiles(loader)) {
            try {
                Enumeration<URL> urls = loader.getResources(name);
                while (urls.hasMoreElements()) {
                    try (InputStream in = urls.nextElement().openStream()) {
                        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                            // Values are stored exactly as written. Minecraft's loader rewrites %d
                            // and %f specifiers, including any width or precision, to %s, so a
                            // template like %.2f is never substituted by TranslatableContents
                            // here.
                            result.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // A bad file makes the lookup fail with IllegalStateException. Minecraft's default
                // language logs the read error and carries on.
                throw new IllegalStateException("Cannot read language file " + name, e);
            }
        }
        return result;
    }

    /** Names of the language files in every class path root (directories and jars). */
    private static Set<String> findFiles(ClassLoader loader) {
        Set<String> names = new LinkedHashSet<>();
        Set<String> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(new File(entry).getAbsolutePath());
        }
        try {
            Enumeration<URL> urls = loader.getResources("assets");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) roots.add(new File(url.toURI()).getParentFile().getAbsolutePath());
            }
        } catch (Exception e) {
            // only the class path property is scanned then
        }
        for (String root : roots) {
            File file = new File(root);
            if (file.isDirectory()) {
                Path base = file.toPath();
                Path assets = base.resolve("assets");
                if (!Files.isDirectory(assets)) continue;
                try (Stream<Path> paths = Files.walk(assets, 3)) {
                    paths.map(p -> base.relativize(p).toString().replace(File.separatorChar, '/'))
                            .filter(n -> LANG_FILE.matcher(n).matches()).forEach(names::add);
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot list " + assets, e);
                }
            } else if (file.isFile() && root.endsWith(".jar")) {
                try (JarFile jar = new JarFile(file)) {
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                        String name = entries.nextElement().getName();
                        if (LANG_FILE.matcher(name).matches()) names.add(name);
                    }
                } catch (IOException e) {
                    // not a readable jar: nothing to add
                }
            }
        }
        return names;
    }
}
