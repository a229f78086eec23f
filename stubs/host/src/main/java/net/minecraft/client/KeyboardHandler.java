// Stand-in for the game's keyboard handler: routes keys to the screen, then to the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Action 1 press, 2 repeat, 0 release. A press the screen does not take clicks the mappings. */
    public void keyPress(long window, int action, KeyEvent event) {
        InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(event.key());
        if (action == 0) {
            KeyMapping.set(key, false);
            return;
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null && screen.keyPressed(event)) return;
        KeyMapping.set(key, true);
        if (action == 1) KeyMapping.click(key);
    }

    public void charTyped(long window, CharacterEvent event) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.charTyped(event);
    }

    // Host actions.

    public void press(int keyCode) {
        keyPress(minecraft.getWindow().handle(), 1, new KeyEvent(keyCode, 0, 0));
    }

    public void release(int keyCode) {
        keyPress(minecraft.getWindow().handle(), 0, new KeyEvent(keyCode, 0, 0));
    }

    /** Presses and releases the key. */
    public void tap(int keyCode) {
        press(keyCode);
        release(keyCode);
    }

    /** Presses and releases a key by name ("key.keyboard.right.shift", "key.mouse.left"). */
    public void tap(String keyName) {
        press(keyName);
        release(keyName);
    }

    /** Presses a key by name; mouse names press the mouse button at the cursor. */
    public void press(String keyName) {
        InputConstants.Key key = InputConstants.getKey(keyName);
        if (key.getType() == InputConstants.Type.MOUSE) minecraft.mouseHandler.press(key.getValue());
        else press(key.getValue());
    }

    public void release(String keyName) {
        InputConstants.Key key = InputConstants.getKey(keyName);
        if (key.getType() == InputConstants.Type.MOUSE) minecraft.mouseHandler.release(key.getValue());
        else release(key.getValue());
    }

    /** Types each character of the text into the open screen. */
    public void type(String text) {
        text.codePoints().forEach(cp -> charTyped(minecraft.getWindow().handle(), new CharacterEvent(cp, 0)));
    }
}
