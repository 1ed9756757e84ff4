// Stand-in for Minecraft's ResourceLocation, written for this mod's calls.
package net.minecraft.resources;

import java.util.Objects;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            // This throws IllegalArgumentException, unlike Minecraft, which throws
            // ResourceLocationException. The + also rejects an empty path, which Minecraft
            // accepts.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    /** "namespace:path", or "path" in the minecraft namespace. */
    public ResourceLocation(String location) {
        this(location.contains(":") ? location.substring(0, location.indexOf(':')) : "minecraft",
                location.substring(location.indexOf(':') + 1));
    }

    /** tryParse: null when the text is no valid location. */
    public static ResourceLocation m_135820_(String location) {
        try {
            return new ResourceLocation(location);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static ResourceLocation tryParse(String location) {
        return m_135820_(location);
    }

    /** getNamespace. */
    public String m_135827_() {
        return namespace;
    }

    public String getNamespace() {
        return m_135827_();
    }

    /** getPath. */
    public String m_135815_() {
        return path;
    }

    public String getPath() {
        return m_135815_();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public int compareTo(ResourceLocation other) {
        // This orders by the whole "namespace:path" text, unlike Minecraft, which compares paths
        // first and namespaces only on a tie.
        return toString().compareTo(other.toString());
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
