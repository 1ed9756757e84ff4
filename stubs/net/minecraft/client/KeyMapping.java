// Stand-in for Minecraft's KeyMapping, written for this mod's calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * A named binding with a click counter and a held flag. Only mappings registered in the options
 * (RegisterKeyMappingsEvent) are bound to their key; KeyboardHandler.keyPress presses them.
 */
public class KeyMapping {
    /** Registered mappings by bound key, rebuilt by m_90854_ from the options' list. */
    private static final Map<InputConstants.Key, KeyMapping> MAP = new HashMap<>();

    private final String name;
    private final InputConstants.Key key;
    private final String category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.m_84895_(keyCode);
        this.category = category;
    }

    /** click: one more pending click on the mapping bound to the key. */
    public static void m_90835_(InputConstants.Key key) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) {
            ++mapping.clickCount;
        }
    }

    /** set: the held state of the mapping bound to the key. */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) {
            mapping.isDown = down;
        }
    }

    /** resetMapping: rebinds every mapping registered in the client's options. */
    public static void m_90854_() {
        MAP.clear();
        for (KeyMapping mapping : Minecraft.m_91087_().f_91066_.f_92059_) {
            MAP.put(mapping.key, mapping);
        }
    }

    /** consumeClick: takes one pending click. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        --clickCount;
        return true;
    }

    /** getKey. */
    public InputConstants.Key getKey() {
        return key;
    }
}
