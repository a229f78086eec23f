/*
 * Adds an optional drawImGui hook that does nothing unless overridden.
 */
package dev.welvoria.client.ui;

public interface ImGuiScreen
{
    default void drawImGui()
    {
    }
}
