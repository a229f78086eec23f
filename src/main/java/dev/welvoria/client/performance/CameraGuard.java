/*
 * Provides one shared instance through getInstance, whose tick method accepts the client object
 * and changes no state.
 */
package dev.welvoria.client.performance;

import net.minecraft.client.Minecraft;

@Deprecated
public final class CameraGuard {
    private static final CameraGuard INSTANCE = new CameraGuard();

    private CameraGuard() {}

    public static CameraGuard getInstance() {
        return INSTANCE;
    }

    public void tick(Minecraft client) {
    }
}
