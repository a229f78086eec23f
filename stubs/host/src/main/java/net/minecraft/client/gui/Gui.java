// Stand-in for the game's GUI: the open screen, the HUD, chat and tab list.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

public class Gui {
    private final Minecraft minecraft;
    private final Hud hud;
    private final ChatComponent chat = new ChatComponent();
    private final PlayerTabOverlay tabList = new PlayerTabOverlay();
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.hud = new Hud(minecraft);
    }

    /**
     * Calls removed() on the old screen, then sizes and initialises the new one. Outside a world
     * there is always a screen: null means the title screen (set through this method again).
     */
    public void setScreen(Screen screen) {
        if (screen == null && minecraft.level == null) {
            setScreen(new TitleScreen());
            return;
        }
        Screen old = this.screen;
        if (old != null) old.removed();
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        }
    }

    public Screen screen() {
        return screen;
    }

    public Hud getHud() {
        return hud;
    }

    public ChatComponent getChat() {
        return chat;
    }

    public PlayerTabOverlay getTabList() {
        return tabList;
    }

    /** Opens the chat input holding the text; the command method puts a "/" in front. */
    public void openChatAndAddText(ChatComponent.ChatMethod method, String text) {
        setScreen(new ChatScreen(method == ChatComponent.ChatMethod.COMMAND ? "/" + text : text));
    }
}
