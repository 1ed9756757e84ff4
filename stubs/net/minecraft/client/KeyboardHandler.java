// Stand-in for Minecraft's KeyboardHandler, written for this mod's calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

/** Where a key press enters the client: the way a test presses a key. */
public class KeyboardHandler {
    public static final int PRESS = 1;
    public static final int RELEASE = 0;

    /**
     * keyPress: a press (action 1) or release (action 0) of a key code (GLFW key, e.g. 72 for H,
     * 340 for left Shift). Sets the held state, counts a click on press for the mapping bound to
     * the key, then posts Forge's InputEvent.Key.
     */
    public void m_90893_(long window, int key, int scanCode, int action, int modifiers) {
        InputConstants.Key input = InputConstants.Type.KEYSYM.m_84895_(key);
        if (action == RELEASE) {
            InputConstants.setHeld(key, false);
            KeyMapping.m_90837_(input, false);
        } else {
            InputConstants.setHeld(key, true);
            KeyMapping.m_90837_(input, true);
            if (action == PRESS) {
                KeyMapping.m_90835_(input);
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }
}
