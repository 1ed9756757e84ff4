// Stand-in for Forge's RegisterKeyMappingsEvent, written for this mod's calls.
package net.minecraftforge.client.event;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;

/** Mod-bus event: the loader posts it at client start with Minecraft.getInstance().f_91066_. */
public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    /** Adds the mapping to the options' key mappings and binds it to its key. */
    public void register(KeyMapping key) {
        KeyMapping[] mappings = Arrays.copyOf(options.f_92059_, options.f_92059_.length + 1);
        mappings[mappings.length - 1] = key;
        options.f_92059_ = mappings;
        KeyMapping.m_90854_();
    }
}
