// Stand-in for Forge's ExistingFileHelper, written for this mod's calls: tells the model
// providers whether a texture or model they point at exists. Files under assets/ on the class
// path count, and so does anything this data run generates. The vanilla client pack is not on the
// stand-in's class path, so the "minecraft" namespace is taken as present. A helper made with
// enable false answers true for everything, as Forge's does.
package net.minecraftforge.common.data;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class ExistingFileHelper {
    private final boolean enable;
    private final Set<String> generated = new HashSet<>();

    public ExistingFileHelper(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnabled() {
        return enable;
    }

    public boolean exists(ResourceLocation loc, ResourceType type) {
        if (!enable || loc.m_135827_().equals("minecraft")) return true;
        String path = type.path(loc);
        return generated.contains(path) || ExistingFileHelper.class.getClassLoader().getResource(path) != null;
    }

    /** Marks a file this run writes, so later checks find it. */
    public void trackGenerated(ResourceLocation loc, ResourceType type) {
        generated.add(type.path(loc));
    }

    /** A kind of asset: textures/*.png, models/*.json. */
    public static class ResourceType {
        private final String suffix;
        private final String prefix;

        public ResourceType(String suffix, String prefix) {
            this.suffix = suffix;
            this.prefix = prefix;
        }

        String path(ResourceLocation loc) {
            return "assets/" + loc.m_135827_() + "/" + prefix + "/" + loc.m_135815_() + suffix;
        }
    }
}
