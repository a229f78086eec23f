/*
 * Static render and dispose hooks with empty bodies; never instantiated.
 */
package dev.welvoria.client.ui;

public final class SeaImGui {
    private SeaImGui() {
    }

    public static void render() {
    }

    public static void dispose() {
    }
}
