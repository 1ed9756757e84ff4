// Stand-in for Minecraft's Component, written for this mod's calls.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    /** getStyle. */
    Style m_7383_();

    /** getContents. */
    ComponentContents m_214077_();

    /** getSiblings. */
    List<Component> m_7360_();

    /** The plain text: contents, then siblings. */
    default String getString() {
        StringBuilder builder = new StringBuilder(m_214077_().text());
        for (Component sibling : m_7360_()) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }

    /** plainCopy: the contents only. */
    default MutableComponent m_6879_() {
        return MutableComponent.m_237204_(m_214077_());
    }

    /** copy: contents, style and siblings. */
    default MutableComponent m_6881_() {
        MutableComponent copy = m_6879_().m_6270_(m_7383_());
        for (Component sibling : m_7360_()) {
            copy.m_7220_(sibling);
        }
        return copy;
    }

    /** empty. */
    static MutableComponent m_237119_() {
        // Builds literal contents of an empty string, whereas Minecraft's empty() uses its shared
        // empty contents object, so the contents here are a different object from vanilla's even
        // though both read as empty text.
        return MutableComponent.m_237204_(new LiteralContents(""));
    }

    /** literal. */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.m_237204_(new LiteralContents(text));
    }

    static MutableComponent literal(String text) {
        return m_237113_(text);
    }

    /** translatable. */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.m_237204_(new TranslatableContents(key, new Object[0]));
    }

    /** translatable with arguments. */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.m_237204_(new TranslatableContents(key, args));
    }

    static MutableComponent translatable(String key) {
        return m_237115_(key);
    }

    static MutableComponent translatable(String key, Object... args) {
        return m_237110_(key, args);
    }
}
