// Stand-in for the game's tag loading, written for this mod's calls (no Minecraft class of this
// name): a tag's members are the ids listed in every data/<ns>/tags/<registry>/<path>.json on the
// class path (entries "id", "#other:tag" or {"id", "required"}; "replace" drops earlier files),
// plus the vanilla members of the vanilla and Forge tags the mod names, which the game would
// read from its own data.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public final class StandInTags {
    private static final Map<TagKey<?>, List<String>> BUILT_IN = new HashMap<>();
    private static final Map<TagKey<?>, Set<ResourceLocation>> RESOLVED = new HashMap<>();

    private StandInTags() {
    }

    /** Records the vanilla members of a vanilla or Forge tag ("id" or "#tag" entries). */
    public static synchronized <T> TagKey<T> builtIn(TagKey<T> tag, String... entries) {
        BUILT_IN.put(tag, List.of(entries));
        RESOLVED.clear();
        return tag;
    }

    /** Whether the entry with this id carries the tag. */
    public static boolean contains(TagKey<?> tag, @Nullable ResourceLocation id) {
        return id != null && members(tag).contains(id);
    }

    /** Every id in the tag, nested tags resolved. */
    public static synchronized Set<ResourceLocation> members(TagKey<?> tag) {
        Set<ResourceLocation> members = RESOLVED.get(tag);
        if (members == null) {
            members = Collections.unmodifiableSet(resolve(tag, new LinkedHashSet<>()));
            RESOLVED.put(tag, members);
        }
        return members;
    }

    private static Set<ResourceLocation> resolve(TagKey<?> tag, Set<TagKey<?>> visiting) {
        Set<ResourceLocation> result = new LinkedHashSet<>();
        if (!visiting.add(tag)) return result;
        List<String> entries = new java.util.ArrayList<>(BUILT_IN.getOrDefault(tag, List.of()));
        String file = "data/" + tag.location().m_135827_() + "/tags/" + directory(tag) + "/" + tag.location().m_135815_() + ".json";
        try {
            Enumeration<URL> urls = StandInTags.class.getClassLoader().getResources(file);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                    if (!json.has("values")) continue;
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        entries.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot read tag file " + file, e);
        }
        for (String entry : entries) {
            if (entry.startsWith("#")) {
                result.addAll(resolve(new TagKey<>(cast(tag.registry()), new ResourceLocation(entry.substring(1))), visiting));
            } else {
                result.add(new ResourceLocation(entry));
            }
        }
        visiting.remove(tag);
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static net.minecraft.resources.ResourceKey cast(net.minecraft.resources.ResourceKey key) {
        return key;
    }

    /** The folder the game reads a registry's tags from: "items", "blocks", "damage_type"... */
    private static String directory(TagKey<?> tag) {
        String registry = tag.registry().m_135782_().m_135815_();
        return switch (registry) {
            case "item", "block", "entity_type", "fluid", "game_event" -> registry + "s";
            default -> registry;
        };
    }
}
