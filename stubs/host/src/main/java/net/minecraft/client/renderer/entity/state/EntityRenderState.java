// Stand-in for the game's entity render state: what a renderer took from an entity for one frame.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    /** The entity's id (0 when not taken from an entity). */
    public int id;
    public boolean isInvisible;
    /** 0 when the entity has no outline. */
    public int outlineColor;
}
