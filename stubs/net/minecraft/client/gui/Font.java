// Stand-in for Minecraft's Font, written for this mod's calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** No glyphs are loaded: a width metric of 6 px per character, the advance of most ASCII glyphs. */
public class Font {

    /** width. */
    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }

    /** width of a component's text. */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }
}
