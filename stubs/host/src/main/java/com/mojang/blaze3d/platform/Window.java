// Stand-in for the game's window: a fixed 1280x720 framebuffer at GUI scale 2 with a GLFW handle.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class Window {
    private final int width = 1280;
    private final int height = 720;
    private final int guiScale = 2;
    private final long handle;
    private boolean fullscreen;

    /**
     * Creates a hidden window on GLFW's null platform so the game's key and mouse polls run for
     * real; if GLFW cannot start, a non-zero handle is kept, which the polls answer with "released".
     */
    public Window() {
        long created = 0L;
        try {
            GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
            if (GLFW.glfwInit()) {
                GLFW.glfwDefaultWindowHints();
                GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
                GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
                created = GLFW.glfwCreateWindow(width, height, "Minecraft", 0L, 0L);
            }
        } catch (Throwable error) {
            created = 0L;
        }
        this.handle = created != 0L ? created : 1L;
    }

    public long handle() {
        return handle;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return width / guiScale;
    }

    public int getGuiScaledHeight() {
        return height / guiScale;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void toggleFullScreen() {
        fullscreen = !fullscreen;
    }
}
