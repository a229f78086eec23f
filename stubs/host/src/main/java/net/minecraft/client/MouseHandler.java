// Stand-in for the game's mouse handler: routes buttons, moves and scrolls to the screen, key mappings or view.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public class MouseHandler {
    private final Minecraft minecraft;
    /** Cursor position in framebuffer pixels. */
    private double xpos;
    private double ypos;
    private boolean leftPressed;
    private boolean rightPressed;
    private int activeButton = -1;
    private int lastClickButton = -1;
    private long lastClickTime;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean isLeftPressed() {
        return leftPressed;
    }

    public boolean isRightPressed() {
        return rightPressed;
    }

    /** Cursor x in GUI-scaled units. */
    public double guiX() {
        return xpos / minecraft.getWindow().getGuiScale();
    }

    /** Cursor y in GUI-scaled units. */
    public double guiY() {
        return ypos / minecraft.getWindow().getGuiScale();
    }

    /**
     * A button press (action 1) or release (action 0). With a screen open it becomes the screen's
     * mouseClicked/mouseReleased (a second press of the same button within 250 ms is a double
     * click); otherwise it drives the key mappings bound to that mouse button.
     */
    public void onButton(long window, MouseButtonInfo info, int action) {
        boolean press = action == 1;
        int button = info.button();
        if (button == 0) leftPressed = press;
        if (button == 1) rightPressed = press;
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
        Screen screen = minecraft.gui.screen();
        MouseButtonEvent event = new MouseButtonEvent(guiX(), guiY(), info);
        if (press) {
            activeButton = button;
            if (screen != null) {
                long now = System.currentTimeMillis();
                boolean doubleClick = button == lastClickButton && now - lastClickTime < 250;
                lastClickButton = button;
                lastClickTime = now;
                screen.mouseClicked(event, doubleClick);
            } else {
                KeyMapping.set(key, true);
                KeyMapping.click(key);
            }
        } else {
            if (activeButton == button) activeButton = -1;
            KeyMapping.set(key, false);
            if (screen != null) screen.mouseReleased(event);
        }
    }

    /**
     * The cursor moved to (x, y) in framebuffer pixels. With a screen open and a button held this
     * is a drag (deltas in GUI units); with no screen in a world it turns the player by the deltas.
     */
    public void onMove(long window, double x, double y) {
        double dx = x - xpos;
        double dy = y - ypos;
        xpos = x;
        ypos = y;
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            if (activeButton != -1) {
                double scale = minecraft.getWindow().getGuiScale();
                screen.mouseDragged(new MouseButtonEvent(guiX(), guiY(), new MouseButtonInfo(activeButton, 0)),
                        dx / scale, dy / scale);
            }
        } else if (minecraft.player != null) {
            minecraft.player.turn(dx, dy);
        }
    }

    /** A wheel turn; positive is up. Goes to the open screen at the cursor. */
    public void onScroll(long window, double horizontal, double vertical) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.mouseScrolled(guiX(), guiY(), horizontal, vertical);
    }

    // Host actions below take GUI-scaled coordinates, the ones screens see.

    public void moveTo(double guiX, double guiY) {
        double scale = minecraft.getWindow().getGuiScale();
        onMove(minecraft.getWindow().handle(), guiX * scale, guiY * scale);
    }

    public void press(int button) {
        onButton(minecraft.getWindow().handle(), new MouseButtonInfo(button, 0), 1);
    }

    public void release(int button) {
        onButton(minecraft.getWindow().handle(), new MouseButtonInfo(button, 0), 0);
    }

    /** Moves to (x, y), then presses and releases the button. */
    public void click(double x, double y, int button) {
        moveTo(x, y);
        press(button);
        release(button);
    }

    /** Presses the button at (x, y), moves by (dx, dy) in four steps, then releases it. */
    public void drag(double x, double y, double dx, double dy, int button) {
        moveTo(x, y);
        press(button);
        for (int step = 1; step <= 4; step++) moveTo(x + dx * step / 4, y + dy * step / 4);
        release(button);
    }

    /** Moves to (x, y) and turns the wheel by the amount (positive is up). */
    public void scroll(double x, double y, double amount) {
        moveTo(x, y);
        onScroll(minecraft.getWindow().handle(), 0, amount);
    }

    /** Moves the cursor by (dx, dy) framebuffer pixels, which turns the view in a world. */
    public void look(double dx, double dy) {
        onMove(minecraft.getWindow().handle(), xpos + dx, ypos + dy);
    }
}
