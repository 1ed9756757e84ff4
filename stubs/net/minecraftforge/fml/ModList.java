// Stand-in for Forge's ModList, written for this mod's calls: the loader says which mods are present.
package net.minecraftforge.fml;

import java.util.Set;

public class ModList {
    private static ModList instance = new ModList(Set.of("minecraft", "forge"));
    private final Set<String> loaded;

    private ModList(Set<String> loaded) {
        this.loaded = Set.copyOf(loaded);
    }

    public static ModList get() {
        return instance;
    }

    /** Called by the stand-in loader before any mod class loads. */
    public static void setLoaded(Set<String> modIds) {
        instance = new ModList(modIds);
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
