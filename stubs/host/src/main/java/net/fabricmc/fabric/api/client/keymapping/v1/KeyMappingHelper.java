// Stand-in for the loader API's key mapping helper: adds a mapping to Options.keyMappings.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    /** Returns the mapping; registering the same mapping twice throws IllegalArgumentException. */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        List<KeyMapping> mappings = Minecraft.getInstance().options.keyMappings;
        if (mappings.contains(mapping)) throw new IllegalArgumentException("Key mapping registered twice: " + mapping.getName());
        mappings.add(mapping);
        return mapping;
    }
}
