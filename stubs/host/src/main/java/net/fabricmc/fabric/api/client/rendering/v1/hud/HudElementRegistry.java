// Stand-in for the loader API's HUD element registry: elements added last are drawn after the others.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.fabricmc.fabric.impl.client.rendering.hud.HudElementRegistryImpl;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private HudElementRegistry() {
    }

    /** Throws IllegalArgumentException when the id is already taken. */
    public static void addLast(Identifier id, HudElement element) {
        HudElementRegistryImpl.addLast(id, element);
    }
}
