// Stand-in for the game's in-world HUD: draws the scoreboard sidebar at the right edge.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.network.chat.numbers.StyledFormat;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

public class Hud {
    private final Minecraft minecraft;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Up to 15 visible scores, highest first, in a panel 3 units from the right edge with a third
     * of its height above the middle: title row, then one row per score with its number on the right.
     */
    public void displayScoreboardSidebar(GuiGraphicsExtractor graphics, Objective objective) {
        Font font = minecraft.font;
        Scoreboard board = objective.getScoreboard();
        NumberFormat format = objective.numberFormatOrDefault(StyledFormat.SIDEBAR_DEFAULT);
        List<PlayerScoreEntry> entries = board.listPlayerScores(objective).stream()
                .filter(entry -> !entry.isHidden())
                .sorted(Comparator.comparingInt(PlayerScoreEntry::value).reversed()
                        .thenComparing(PlayerScoreEntry::owner, String.CASE_INSENSITIVE_ORDER))
                .limit(15).toList();
        List<Component> names = new ArrayList<>();
        List<Component> numbers = new ArrayList<>();
        Component title = objective.getDisplayName();
        int width = font.width(title);
        for (PlayerScoreEntry entry : entries) {
            Component name = PlayerTeam.formatNameForTeam(board.getPlayersTeam(entry.owner()),
                    entry.display() == null ? Component.literal(entry.owner()) : entry.display());
            Component number = entry.formatValue(format);
            names.add(name);
            numbers.add(number);
            width = Math.max(width, font.width(name) + 8 + font.width(number));
        }
        int w = width + 10;
        int h = (entries.size() + 1) * 10 + 4;
        int x = graphics.guiWidth() - w - 3;
        int y = graphics.guiHeight() / 2 - h / 3;
        // The two fills use fixed shades here, whereas the game takes the title and row
        // backgrounds from the player's text background opacity option.
        graphics.fill(x, y, x + w, y + 13, 0x66000000);
        graphics.fill(x, y + 13, x + w, y + h, 0x4C000000);
        graphics.text(font, title, x + (w - font.width(title)) / 2, y + 3, -1, false);
        for (int i = 0; i < names.size(); i++) {
            int rowY = y + 14 + i * 10;
            graphics.text(font, names.get(i), x + 5, rowY, -1, false);
            graphics.text(font, numbers.get(i), x + w - 5 - font.width(numbers.get(i)), rowY, -1, false);
        }
    }
}
