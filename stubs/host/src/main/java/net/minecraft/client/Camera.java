// Stand-in for the game's camera: the view's yaw and pitch, taken from the entity it follows.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;

public class Camera {
    private float xRot;
    private float yRot;

    /** Points the camera the way the entity looks. */
    public void setup(Entity entity) {
        setRotation(entity.getYRot(), entity.getXRot());
    }

    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }
}
