/*
 * A screen rectangle in GUI-scaled units: top-left corner, width and height. HudContext grows an
 * element's bounds with union as it draws, and the HUD editor hit-tests the cursor with contains.
 */
package dev.welvoria.client.hud;

public record HudBounds(float x, float y, float width, float height) {
    /**
     * The smallest rectangle covering both this one and the other.
     */
    public HudBounds union(HudBounds other) {
        float left = Math.min(x, other.x);
        float top = Math.min(y, other.y);
        float right = Math.max(x + width, other.x + other.width);
        float bottom = Math.max(y + height, other.y + other.height);
        return new HudBounds(left, top, right - left, bottom - top);
    }

    /**
     * The left and top edges are inside, the right and bottom edges are not.
     */
    public boolean contains(double px, double py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
