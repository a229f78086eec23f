// Stand-in for the game's tab list: each listed player's display name, drawn while Tab is held.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {
    /** The player's profile name. */
    public Component getNameForDisplay(PlayerInfo playerInfo) {
        // This always gives the bare profile name, ignoring the tab-list display name and the team
        // formatting that the game's version applies.
        return Component.literal(playerInfo.getProfile().name());
    }

    public void render(GuiGraphicsExtractor graphics, Iterable<PlayerInfo> players) {
        Font font = Minecraft.getInstance().font;
        List<Component> names = new ArrayList<>();
        int width = 0;
        for (PlayerInfo info : players) {
            Component name = getNameForDisplay(info);
            names.add(name);
            width = Math.max(width, font.width(name));
        }
        int x = (graphics.guiWidth() - width) / 2;
        graphics.fill(x - 2, 9, x + width + 2, 11 + names.size() * 9, 0x80000000);
        for (int i = 0; i < names.size(); i++) {
            graphics.text(font, names.get(i), x, 10 + i * 9, -1, true);
        }
    }
}
