// Stand-in for the game's entity renderer: decides the name tag shown above an entity.
package net.minecraft.client.renderer.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class EntityRenderer {
    /** The entity's display name when it shows a name tag, otherwise null. */
    public Component getNameTag(Entity entity) {
        return entity.shouldShowName() ? entity.getDisplayName() : null;
    }
}
