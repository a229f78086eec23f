// Stand-in for the game's chat box: keeps messages, prints "[CHAT] text", shows recent ones.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private static final long VISIBLE_MILLIS = 10_000;

    private final List<Component> messages = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();

    public void addMessage(Component message) {
        messages.add(message);
        times.add(System.currentTimeMillis());
        System.out.println("[CHAT] " + message.getString());
    }

    /** Every message added so far, oldest first. */
    public List<Component> getMessages() {
        return Collections.unmodifiableList(messages);
    }

    /** Draws up to ten messages, newest at the bottom: those of the last 10 s, or of any age while the chat input is open. */
    public void render(GuiGraphicsExtractor graphics, Font font, boolean chatOpen) {
        long now = System.currentTimeMillis();
        int y = graphics.guiHeight() - 40;
        int shown = 0;
        for (int i = messages.size() - 1; i >= 0 && shown < 10; i--) {
            if (!chatOpen && now - times.get(i) > VISIBLE_MILLIS) break;
            graphics.fill(2, y - 1, 322, y + 8, 0x80000000);
            graphics.text(font, messages.get(i), 4, y, -1, true);
            y -= 9;
            shown++;
        }
    }

    /** Where a chat line goes: a plain message or a command. */
    public enum ChatMethod {
        MESSAGE,
        COMMAND
    }
}
