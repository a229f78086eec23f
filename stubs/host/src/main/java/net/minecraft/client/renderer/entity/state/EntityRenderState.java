// Stand-in for the game's entity render state: what a renderer took from an entity for one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;

public class EntityRenderState {
    /** The entity's id (0 when not taken from an entity). */
    public int id;
    /** The name tag to draw, or null. */
    public Component nameTag;
    public boolean isInvisible;
    /** 0 when the entity has no outline. */
    public int outlineColor;
}
