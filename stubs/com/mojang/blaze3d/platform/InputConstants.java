// Stand-in for Mojang's InputConstants, written for this mod's calls.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Keys are plain values; which keys are held comes from the stand-in KeyboardHandler, not GLFW. */
public class InputConstants {
    /** Key codes held down now, kept by KeyboardHandler.keyPress. */
    private static final Set<Integer> HELD = new HashSet<>();

    /** isKeyDown: whether the key is held, as the keyboard handler last saw it. */
    public static boolean m_84830_(long window, int key) {
        return HELD.contains(key);
    }

    /** Called by KeyboardHandler for each press (true) or release (false). */
    public static void setHeld(int key, boolean down) {
        if (down) {
            HELD.add(key);
        } else {
            HELD.remove(key);
        }
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        /** getOrCreate: one Key per (type, value), so keys compare by identity as in the game. */
        public Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        @Override
        public String toString() {
            return type + ":" + value;
        }
    }
}
