/*
 * Replaces the sidebar scoreboard with a configurable panel and records where that panel sits on
 * screen. Every setting is stored as text in one ordered map. The constructor seeds that map,
 * setSetting writes to it and clamps the numeric ranges, and the typed getters parse values back
 * out with a fallback. draw and recordVanillaBounds rebuild the same rows: the top fifteen visible
 * scores, sorted by score descending and then by owner name. Both stamp lastBounds and lastDraw,
 * so bounds() can report the panel's rectangle for half a second afterwards. color resolves a
 * stored ARGB value and can animate it as chroma.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleSetting;
import dev.welvoria.client.ui.SeaWidgets;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.StyledFormat;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.PlayerTeam;

public final class ScoreboardModule implements dev.welvoria.client.module.Module {
    private boolean enabled;
    /**
     * Holds every setting as text keyed by setting key, in the order the constructor registered
     * them. getValues hands out this live map, so writes made through it skip the clamping that
     * setSetting applies.
     */
    private final Map<String, String> values = new LinkedHashMap<>();
    private final List<ModuleSetting> settings = new ArrayList<>();
    /**
     * Screen rectangle as {x, y, width, height} from the latest draw or recordVanillaBounds call.
     * It is paired with lastDraw, a System.nanoTime stamp, to tell whether the rectangle is still
     * current.
     */
    private float[] lastBounds;
    private long lastDraw;
    /**
     * One rendered line: the team-formatted name, and the score already run through the
     * objective's number format.
     */
    private record Row(Component name, Component number) {}
    /**
     * Returns a copy of the last rectangle only if it was recorded at most 500,000,000 ns (0.5 s)
     * ago. Once drawing stops, or draw returns early, it yields null.
     */
    public float[] bounds() {
        return this.lastBounds != null && System.nanoTime() - this.lastDraw <= 500_000_000L ? this.lastBounds.clone() : null;
    }

    /**
     * Registers each setting in display order. Every default is stored as its String.valueOf text,
     * so colors become signed decimal ints.
     */
    public ScoreboardModule() {
        number("scale", "Scale", 1.0D);
        number("x", "X Position", 8.0D);
        number("y", "Y Position", 40.0D);
	bool("hideNumbers", "Hide Numbers", false);
        bool("hideScoreboard", "Hide Scoreboard", false);
        bool("textShadow", "Text Shadow", true);
        number("borderThickness", "Border Thickness", 0.5D);
        bool("border", "Border", false);
        bool("roundedCorners", "Rounded Corners", true);
        bool("lockVanillaPosition", "Lock to Vanilla Position", true);
        bool("useGuiScale", "Use Minecraft GUI Scale", true);
        bool("displayToggleMessage", "Display Toggle Message", true);
        color("backgroundColor", "Background Color", 0x700F1118);
        color("headerColor", "Header Color", 0x900B0C12);
        color("borderColor", "Border Color", 0x9F000000);
    }

    private void number(String key, String label, double value) {
        this.add(key, label, ModuleSetting.SettingType.NUMBER, value, List.of());
    }

    private void bool(String key, String label, boolean value) {
        this.add(key, label, ModuleSetting.SettingType.BOOLEAN, value, List.of());
    }

    /**
     * Keeps the two views in step: the string default goes into values, and the ModuleSetting goes
     * into the list the settings UI shows.
     */
    private void add(String key, String label, ModuleSetting.SettingType type, Object value, List<String> options) {
        this.values.put(key, String.valueOf(value));
        this.settings.add(new ModuleSetting(key, label, type, value, options));
    }

    /**
     * A color is four settings: the ARGB value itself, typed NUMBER, plus Chroma, Speed and Type
     * keys built by suffixing the base key. color(String, float) reads all four back.
     */
    private void color(String key, String label, int value) {
        this.add(key, label, ModuleSetting.SettingType.NUMBER, value, List.of());
        this.bool(key + "Chroma", "Chroma", false);
        this.number(key + "Speed", "Chroma Speed", 40.0D);
        this.add(key + "Type", "Chroma Type", ModuleSetting.SettingType.ENUM, "Wave", List.of("Wave", "Rainbow", "Pulse"));
    }

    @Override
    public String id() {
        return "welvoria.hud.scoreboard";
    }

    @Override
    public String name() {
        return "Scoreboard";
    }

    @Override
    public String description() {
        return "Hide, move and customize the Minecraft scoreboard.";
    }

    @Override
    public ModuleCategory category() {
        return ModuleCategory.HUD;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public void toggle() {
        this.enabled = !this.enabled;
    }

    @Override
    public void loadValues(Map<String, String> input) {
        if (input != null) {
	    input.forEach(this::setSetting);
        }
    }

    @Override
    public Map<String, String> getValues() {
        return this.values;
    }

    @Override
    public List<ModuleSetting> getSettings() {
        return List.copyOf(this.settings);
    }

    @Override
    public void setSetting(String key, Object value) {
        // Only scale, borderThickness and keys ending in Speed are range-checked. Unparsable or
        // non-finite text falls back to the key's default before clamping, so "abc" for scale
        // becomes 1.0 and 7 becomes 3.0. Other keys are stored exactly as given.
        String text = String.valueOf(value);
        if (key.equals("scale")) {
            text = String.valueOf(clamp(parse(text, 1.0D), 0.5D, 3.0D));
        } else if (key.equals("borderThickness")) {
            text = String.valueOf(clamp(parse(text, 0.5D), 0.25D, 4.0D));
        } else if (key.endsWith("Speed")) {
            text = String.valueOf(clamp(parse(text, 40.0D), 1.0D, 100.0D));
        }
        this.values.put(key, text);
    }

    /**
     * Infinity and NaN are treated as unparsable, so every caller gets a finite number.
     */
    private static double parse(String text, double fallback) {
        try {
            double n = Double.parseDouble(text);
            return Double.isFinite(n) ? n : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double clamp(double n, double min, double max) {
        return Math.max(min, Math.min(max, n));
    }

    @Override
    public boolean getBoolean(String key, boolean fallback) {
        return Boolean.parseBoolean(this.values.getOrDefault(key, String.valueOf(fallback)));
    }

    @Override
    public double getDouble(String key, double fallback) {
        // A missing key maps to the empty string, which fails to parse and so yields the fallback.
        return parse(this.values.getOrDefault(key, ""), fallback);
    }

    @Override
    public int getInt(String key, int fallback) {
        // The cast truncates toward zero, so 2.9 becomes 2.
        return (int) this.getDouble(key, fallback);
    }

    @Override
    public String getString(String key, String fallback) {
        return this.values.getOrDefault(key, fallback);
    }

    @Override
    public KeyMapping getKeybind() {
        return null;
    }

    @Override
    public void setKeybind(KeyMapping key) {
    }

    @Override
    public void onEnable() {
        this.enabled = true;
    }

    @Override
    public void onDisable() {
        this.enabled = false;
    }

    @Override
    public void onUpdate(Minecraft client) {
    }

    public void toggleVisibility() {
        // Showing or hiding the panel also forces the module on. The stored flag is inverted
        // through setSetting, and when a player exists the overlay message reports the new state.
        this.enabled = true;
        boolean hidden = !this.getBoolean("hideScoreboard", false);
        this.setSetting("hideScoreboard", hidden);
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && this.getBoolean("displayToggleMessage", true)) {
            player.sendOverlayMessage(Component.literal("Scoreboard " + (hidden ? "hidden" : "shown")));
        }
    }

    /**
     * Stored colors are signed decimal text. They are parsed as a long and then narrowed to int,
     * so values with the top bit set come back intact; unparsable text gives a fixed fallback.
     * With chroma on, only the RGB part is replaced and the stored alpha byte is kept.
     */
    public int color(String key, float row) {
        int base;
        try {
            base = (int) Long.parseLong(this.values.getOrDefault(key, "0"));
        } catch (NumberFormatException e) {
            base = 0x70000000;
        }
        if (!this.getBoolean(key + "Chroma", false)) {
            return base;
        }
        // Hue advances speed/400 cycles per second. At the default speed of 40 that is 0.1 cycles
        // per second, or one full rainbow every 10 seconds.
        double time = System.nanoTime() / 1_000_000_000.0D * this.getDouble(key + "Speed", 40.0D) / 400.0D;
        String type = this.getString(key + "Type", "Wave");
	// Wave shifts the hue by 0.035 per row, so row 4 leads row 0 by 0.14 of the color wheel.
	// Rainbow and Pulse use one hue for every row.
	float hue = (float) ((time + (type.equals("Wave") ? row * 0.035F : 0.0F)) % 1.0D);
        // Pulse swings brightness between 0.3 and 1.0 on the same period as the hue cycle. The
        // other types stay at full brightness.
        float brightness = type.equals("Pulse") ? 0.65F + 0.35F * (float) Math.sin(time * Math.PI * 2.0D) : 1.0F;
        return (base & 0xFF000000) | (Color.HSBtoRGB(hue, 0.65F, brightness) & 0x00FFFFFF);
    }

    /**
     * Measures the panel the way the vanilla sidebar would lay it out, with the same row selection
     * as draw and numbers always counted. It records the result without drawing and without
     * applying this module's scale or position.
     */
    public void recordVanillaBounds(Objective objective) {
        var mc = Minecraft.getInstance();
        var board = objective.getScoreboard();
        var rows = board.listPlayerScores(objective).stream().filter(entry -> !entry.isHidden())
                .sorted(Comparator.comparingInt(PlayerScoreEntry::value).reversed()
                        .thenComparing(PlayerScoreEntry::owner, String.CASE_INSENSITIVE_ORDER))
                .limit(15).toList();
        int width = mc.font.width(objective.getDisplayName());
        var format = objective.numberFormatOrDefault(StyledFormat.SIDEBAR_DEFAULT);
        for (var row : rows) {
            var name = PlayerTeam.formatNameForTeam(board.getPlayersTeam(row.owner()),
                    row.display() == null ? Component.literal(row.owner()) : row.display());
            width = Math.max(width, mc.font.width(name) + 8 + mc.font.width(row.formatValue(format)));
        }
        // Height is the title line plus 10 units per row plus 4 units of padding, so three rows
        // give h = 44.
        float w = width + 10F, h = (rows.size() + 1) * 10F + 4F;
        // Placed 3 units from the right edge, with one third of its height above the vertical
        // midpoint.
        lastBounds = new float[] {mc.getWindow().getGuiScaledWidth() - w - 3F, mc.getWindow().getGuiScaledHeight() / 2F - h / 3F, w, h};
        lastDraw = System.nanoTime();
    }

    public void draw(GuiGraphicsExtractor g, Objective objective) {
        // A hidden panel records no bounds, so bounds() turns null within half a second.
        if (this.getBoolean("hideScoreboard", false)) return;
        var mc = Minecraft.getInstance();
        var board = objective.getScoreboard();
        var format = objective.numberFormatOrDefault(StyledFormat.SIDEBAR_DEFAULT);
        var rows = board.listPlayerScores(objective).stream()
                .filter(entry -> !entry.isHidden())
                .sorted(Comparator.comparingInt(PlayerScoreEntry::value).reversed()
                        .thenComparing(PlayerScoreEntry::owner, String.CASE_INSENSITIVE_ORDER))
                .limit(15)
                .map(e -> new Row(PlayerTeam.formatNameForTeam(board.getPlayersTeam(e.owner()),
			e.display() == null ? Component.literal(e.owner()) : e.display()),
			e.formatValue(format))).toList();
        // With no visible scores nothing is drawn, and lastBounds is left to expire.
        if (rows.isEmpty()) { return; }
        boolean numbers = !this.getBoolean("hideNumbers", false);
        boolean shadow = this.getBoolean("textShadow", true);
        int contentWidth = mc.font.width(objective.getDisplayName());
        for (var row : rows) {
            // The 8-unit gap and the number width count only when numbers are shown, so hiding
            // numbers narrows the panel.
            contentWidth = Math.max(contentWidth, mc.font.width(row.name())
                    + (numbers ? 8 + mc.font.width(row.number()) : 0));
        }
        float w = contentWidth + 10F, h = (rows.size() + 1) * 10F + 4F;
        float scale = (float) this.getDouble("scale", 1.0D);
        // Drawing happens in GUI-scaled units. Dividing by the GUI scale cancels it, so the panel
        // size ignores Minecraft's GUI scale setting.
        if (!this.getBoolean("useGuiScale", true)) {
	    scale /= mc.getWindow().getGuiScale();
        }
        float screenW = mc.getWindow().getGuiScaledWidth();
        float screenH = mc.getWindow().getGuiScaledHeight();
        boolean locked = this.getBoolean("lockVanillaPosition", true);
        // Locked placement repeats the recordVanillaBounds formula but uses the scaled size.
        // Otherwise the stored X and Y values are used.
        float x = locked ? screenW - w * scale - 3F : (float) this.getDouble("x", 8.0D);
        float y = locked ? screenH / 2F - h * scale / 3F : (float) this.getDouble("y", 40.0D);
        // Keeps the whole panel on screen. The inner max with 0 pins the panel to the top-left
        // when it is larger than the screen, instead of leaving an inverted range.
        x = Math.max(0F, Math.min(Math.max(0F, screenW - w * scale), x));
        y = Math.max(0F, Math.min(Math.max(0F, screenH - h * scale), y));
        // Recorded bounds are in screen units with the scale applied, unlike the local w and h
        // used below.
        lastBounds = new float[] {x, y, w * scale, h * scale};
        lastDraw = System.nanoTime();
        // Everything until popMatrix draws in panel-local units starting from (0,0). The push and
        // pop must stay paired.
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        float radius = this.getBoolean("roundedCorners", true) ? 3F : 0F;
        if (this.getBoolean("border", false)) {
            float thickness = (float) this.getDouble("borderThickness", 0.5D);
	    // Draws one outline per half unit of thickness, starting 0.25 units out: thickness 0.5
	    // gives one stroke, and 1.0 gives strokes at 0.25 and 0.75. The radius grows with each
	    // offset so the corners stay concentric.
	    for (float edge = 0.25F; edge <= thickness; edge += 0.5F) SeaWidgets.border(g, -edge, -edge, w + edge * 2F, h + edge * 2F,
		    this.color("borderColor", 0F), radius + edge);
        }
        // Draws the background, then a 13-unit header band on top of it; the title is centered
        // within that header.
        SeaWidgets.rect(g, 0, 0, w, h, this.color("backgroundColor", 0F), radius);
        SeaWidgets.rect(g, 0, 0, w, 13F, this.color("headerColor", 0F), radius);
        g.text(mc.font, objective.getDisplayName(), (int) (w - mc.font.width(objective.getDisplayName())) / 2, 3, -1, shadow);
        for (int i = 0; i < rows.size(); i++) {
            var row = rows.get(i);
            // Rows start just below the header and are 10 units apart.
            int y0 = 14 + i * 10;
            // With background chroma on, each row gets its own band, colored using its index as
            // the wave offset. Only the last band takes the corner radius, matching the panel's
            // bottom.
            if (this.getBoolean("backgroundColorChroma", false)) {
		SeaWidgets.rect(g, 0, y0 - 1, w, 10F, color("backgroundColor", i), i == rows.size() - 1 ? radius : 0F);
            }
            g.text(mc.font, row.name(), 5, y0, -1, shadow);
            // Numbers are right-aligned 5 units in from the panel's right edge.
            if (numbers) g.text(mc.font, row.number(), (int) w - 5 - mc.font.width(row.number()), y0, -1, shadow);
        }
        g.pose().popMatrix();
    }
}
