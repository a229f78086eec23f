/*
 * Draws and drives the module menu, a scaled panel with a tool strip, category tabs, search box,
 * favourites filter, a scrollable four-column grid of module cards, and a profile and HUD footer.
 * Each frame, extractRenderState recomputes the whole layout from the window size and draws it,
 * then drawGrid filters modules and advances smooth scrolling. mouseClicked repeats the same
 * layout arithmetic to hit-test clicks, so any change to a position or size must be made in both
 * places. Filter state, search text, scroll values and the local favourites set are shared between
 * drawing and input handling.
 */
package dev.welvoria.client.module;

import dev.welvoria.client.WelvoriaClient;
import dev.welvoria.client.config.WelvoriaConfig;
import dev.welvoria.client.config.ProfileManager;
import dev.welvoria.client.ui.HudEditorScreen;
import dev.welvoria.client.ui.ModuleSettingsScreen;
import dev.welvoria.client.ui.SeaRaster;
import dev.welvoria.client.ui.SeaWidgets;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/**
 * The menu screen. It holds the filter and scroll state for one opening and reloads favourites
 * from the config each time it is constructed.
 */
public class WelvoriaModuleScreen extends Screen {
	private static final Identifier WORDMARK = Identifier.fromNamespaceAndPath("welvoria", "textures/gui/wordmark.png");
	/**
	 * Screen restored by onClose, and possibly null.
	 */
	private final Screen parent;
	/**
	 * Per-screen animation and button helper. beginFrame is called once per frame, and animate
	 * values are keyed by strings such as "card" plus a module id.
	 */
	private final SeaWidgets widgets = new SeaWidgets();
	/**
	 * Search text, capped at 64 characters by charTyped. It is passed to the module search and
	 * kept when the tab changes.
	 */
	private String search = "";
	/**
	 * Set only by mouseClicked when a click reaches the search box test. While it is true, typed
	 * characters, Backspace and the first Escape go to the search box.
	 */
	private boolean searchFocused;
	/**
	 * Local copy of the favourite module ids. Clicking a heart changes this set, and the set is
	 * then written back to the config as a new LinkedHashSet.
	 */
	private final Set<String> favorites = new HashSet<>();
	/**
	 * Null means no category filter. The "All" and "New" tabs both leave it null.
	 */
	private ModuleCategory category;
	private boolean favoritesOnly;
	/**
	 * When true, only modules that pass isFeatured are shown. Every non-"New" tab clears it.
	 */
	private boolean newOnly;
	/**
	 * Requested scroll offset in scaled units. mouseScrolled only keeps it at or above zero, and
	 * drawGrid clamps the upper end against the current content height each frame.
	 */
	private float scrollTarget;
	/**
	 * Displayed scroll offset. It eases toward scrollTarget and is also used when hit-testing
	 * cards, so clicks land on the cards as they are drawn.
	 */
	private float smoothScroll;
	/**
	 * Vertical slide-in offset from the last drawn frame. mouseClicked adds it so hit boxes follow
	 * the panel while it animates.
	 */
	private float menuOffset;
	/**
	 * Start time of the opening animation, taken from the monotonic nanosecond clock.
	 */
	private final long opened = System.nanoTime();

	public WelvoriaModuleScreen() {
		this(null);
	}

	public WelvoriaModuleScreen(Screen parent) {
		this(parent, null);
	}

	/**
	 * All constructors end here. The category argument lets callers open the menu already
	 * filtered.
	 */
	public WelvoriaModuleScreen(Screen parent, ModuleCategory category) {
		super(Component.literal("Sea Client Mod Menu"));
		this.parent = parent;
		this.category = category;

		// Favourites are loaded only when both the config and its favourites collection exist;
		// otherwise the set starts empty.
		WelvoriaConfig config = WelvoriaClient.getConfig();
		if (config != null && config.favoriteModules != null) {
			favorites.addAll(config.favoriteModules);
		}
	}

	/**
	 * Returning false keeps the game running behind the menu.
	 */
	@Override
	public boolean isPauseScreen() {
		return false;
	}

	/**
	 * Returns to the parent screen, or to no screen when the parent is null.
	 */
	@Override
	public void onClose() {
		minecraft.gui.setScreen(parent);
	}

	/**
	 * Saves the config whenever this screen is removed, which includes switching to the options,
	 * HUD editor or settings screens.
	 */
	@Override
	public void removed() {
		WelvoriaClient.saveConfig();
	}

	/**
	 * A module counts as featured when its id contains any of the listed substrings anywhere, so
	 * "fpsboost" would match as well. The result drives both the "New" tab filter and the NEW!
	 * badge.
	 */
	private boolean isFeatured(Module mod) {
		String id = mod.id();
		return id.contains("keystrokes") || id.contains("armor") || id.contains("cps") || id.contains("fps") || id.contains("pvp") || id.contains("crystal") || id.contains("togglesprint");
	}

	/**
	 * Draws the whole menu in a scaled coordinate space. The mouse position is converted into that
	 * space so every hover test uses unscaled layout numbers.
	 */
	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		widgets.beginFrame();

		// Dims the world behind the menu across the full, unscaled screen.
		graphics.fill(0, 0, width, height, SeaWidgets.rgba(0, 0, 0, 175));

		// The scale fits a 540 by 360 design, capped at 1.15. For example, a 1080 by 720 window
		// gives min(2, 2), which is capped to 1.15, and a 480 by 270 window gives min(0.889, 0.75)
		// = 0.75.
		float s = Math.min(1.15f, Math.min(width / 540.0f, height / 360.0f));
		graphics.pose().pushMatrix();
		graphics.pose().scale(s, s);
		// Dividing by the scale maps window pixels into the scaled space. This must match the
		// division done in mouseClicked.
		mouseX = (int) (mouseX / s);
		mouseY = (int) (mouseY / s);

		// The panel leaves a 12-unit margin per side and is capped at 520 by 330. At scale 0.75
		// with a 480 by 270 window, the scaled width 640 gives w = min(616, 520) = 520 and h =
		// min(336, 330) = 330.
		float w = Math.min(width / s - 24, 520);
		float h = Math.min(height / s - 24, 330);
		// Exponential ease-in with a time constant of 140 ms. After 140 ms progress is about 0.63,
		// which leaves the panel about 4.4 units below its final place.
		float progress = 1f - (float) Math.exp(-(System.nanoTime() - opened) / 140_000_000.0);
		float x = (width / s - w) / 2;
		float y = (height / s - h) / 2 + (1f - progress) * 12f;
		// The offset is stored so that mouseClicked, which does not compute progress itself, can
		// place its hit boxes where the panel was last drawn.
		menuOffset = (1f - progress) * 12f;

		// Five faint rounded rectangles, drawn from largest to smallest and shifted down 2 units,
		// build up a soft drop shadow.
		for (int layer = 5; layer >= 1; layer--) {
			SeaWidgets.rect(graphics, x - layer, y - layer + 2, w + layer * 2, h + layer * 2, SeaWidgets.rgba(0, 0, 0, 8), 7 + layer);
		}

		SeaWidgets.rect(graphics, x, y, w, h, SeaWidgets.rgba(17, 19, 25, 252), 7);
		SeaWidgets.border(graphics, x, y, w, h, SeaWidgets.rgba(45, 53, 67, 180), 7);

		float logoHeight = 16f;
		// Keeps the wordmark's 850 by 139 aspect ratio at a height of 16, which gives a width of
		// about 97.8.
		float logoWidth = logoHeight * 850f / 139f;
		graphics.blit(RenderPipelines.GUI_TEXTURED, WORDMARK, (int) (x + 10), (int) (y + 8), 0.0f, 0.0f, (int) logoWidth, (int) logoHeight, 850, 139, 850, 139);
		SeaWidgets.text(graphics, "MOD MENU", x + 114, y + 13, 6.5f, 0xFF9697A5);

		// The order of this array fixes the index that the switch in mouseClicked uses for each
		// tool button.
		String[] toolIcons = { "gear", "chat", "camera", "sea", "monitor", "flame" };
		float tx = x + 174;
		for (int i = 0; i < toolIcons.length; i++) {
			boolean hov = SeaWidgets.isHovered(tx, y + 6, 20, 20, mouseX, mouseY);
			float ht = widgets.animate("tool" + i, hov);
			int tbg = SeaWidgets.mix(SeaWidgets.rgba(26, 30, 38, 220), SeaWidgets.rgba(38, 45, 58, 240), ht);
			SeaWidgets.rect(graphics, tx, y + 6, 20, 20, tbg, 3);
			SeaWidgets.border(graphics, tx, y + 6, 20, 20, SeaWidgets.mix(SeaWidgets.rgba(48, 56, 70, 140), SeaWidgets.rgba(80, 100, 130, 200), ht), 3);
			SeaRaster.icon(graphics, toolIcons[i], tx + 10, y + 16, 10, SeaWidgets.mix(0xFF9697A5, 0xFFECECF1, ht), false);
			tx += 24;
		}

		boolean closeHov = SeaWidgets.isHovered(x + w - 26, y + 6, 20, 20, mouseX, mouseY);
		float ct = widgets.animate("closeBtn", closeHov);
		SeaWidgets.rect(graphics, x + w - 26, y + 6, 20, 20, SeaWidgets.mix(SeaWidgets.rgba(190, 45, 52, 230), SeaWidgets.rgba(235, 60, 68, 255), ct), 3);
		SeaRaster.icon(graphics, "close", x + w - 16, y + 16, 9, 0xFFECECF1, false);

		graphics.fill((int) x, (int) (y + 30), (int) (x + w), (int) (y + 31), SeaWidgets.rgba(42, 49, 62, 140));

		float py = y + 36;
		float px = x + 8;
		String[] tabNames = { "All", "New", "HUD", "Visual", "PvP", "Performance", "Cosmetics", "Misc" };
		ModuleCategory[] tabCats = { null, null, ModuleCategory.HUD, ModuleCategory.VISUAL, ModuleCategory.PVP, ModuleCategory.PERFORMANCE, ModuleCategory.COSMETICS, ModuleCategory.MISC };
		for (int i = 0; i < tabNames.length; i++) {
			// "All" is active only with no category and "New" off, "New" whenever newOnly is set,
			// and a category tab only when it matches and "New" is off.
			boolean active = (i == 0 && category == null && !newOnly) || (i == 1 && newOnly) || (i > 1 && category == tabCats[i] && !newOnly);
			// Each tab is as wide as its label plus 14 units of padding, and tabs are placed 4
			// units apart. mouseClicked lays them out the same way.
			float tw = SeaRaster.textWidth(tabNames[i], 7.5f) + 14;
			boolean hov = SeaWidgets.isHovered(px, py, tw, 17, mouseX, mouseY);
			float at = widgets.animate("tab" + i, active || hov);
			int tabBg = active ? SeaWidgets.rgba(22, 119, 255, 255) : SeaWidgets.mix(SeaWidgets.rgba(24, 28, 36, 220), SeaWidgets.rgba(35, 41, 53, 240), at);
			SeaWidgets.rect(graphics, px, py, tw, 17, tabBg, 3);
			if (!active) SeaWidgets.border(graphics, px, py, tw, 17, SeaWidgets.rgba(46, 54, 69, 130), 3);
			SeaWidgets.centeredText(graphics, tabNames[i], px + tw / 2, py + 4.5f, 7.5f, active ? 0xFFECECF1 : SeaWidgets.mix(0xFF9697A5, 0xFFECECF1, at));
			px += tw + 4;
		}

		float searchW = 115;
		// The search box sits to the left of the 20-unit favourites pill, which is anchored 26
		// units from the right edge.
		float searchX = x + w - searchW - 32;
		SeaWidgets.rect(graphics, searchX, py, searchW, 17, searchFocused ? SeaWidgets.rgba(20, 26, 36, 255) : SeaWidgets.rgba(22, 26, 33, 240), 3);
		SeaWidgets.border(graphics, searchX, py, searchW, 17, searchFocused ? SeaWidgets.rgba(14, 165, 233, 240) : SeaWidgets.rgba(48, 56, 70, 150), 3);
		SeaRaster.icon(graphics, "search", searchX + 9, py + 8.5f, 8, searchFocused ? SeaWidgets.rgba(14, 165, 233, 255) : 0xFF9697A5, false);
		// Shows the placeholder only when the box is empty and unfocused. A focused empty box
		// shows nothing.
		String searchDisplay = search.isEmpty() ? (searchFocused ? "" : "Search...") : search;
		SeaWidgets.text(graphics, searchDisplay, searchX + 18, py + 4.5f, 7.5f, search.isEmpty() ? 0xFF9697A5 : 0xFFECECF1);

		boolean favHov = SeaWidgets.isHovered(x + w - 26, py, 20, 17, mouseX, mouseY);
		float ft = widgets.animate("favPill", favoritesOnly || favHov);
		int favBg = favoritesOnly ? SeaWidgets.rgba(225, 45, 65, 255) : SeaWidgets.mix(SeaWidgets.rgba(24, 28, 36, 220), SeaWidgets.rgba(35, 41, 53, 240), ft);
		SeaWidgets.rect(graphics, x + w - 26, py, 20, 17, favBg, 3);
		SeaWidgets.border(graphics, x + w - 26, py, 20, 17, favoritesOnly ? SeaWidgets.rgba(255, 100, 120, 255) : SeaWidgets.rgba(46, 54, 69, 130), 3);
		SeaWidgets.heart(graphics, x + w - 16, py + 8.5f, 3.5f, favoritesOnly, favoritesOnly ? 0xFFECECF1 : 0xFF9697A5);

		// The grid starts 58 units below the panel top and leaves 24 units at the bottom for the
		// footer. mouseClicked uses the same 58 and 82.
		float contentY = y + 58;
		float contentH = h - 82;
		drawGrid(graphics, font, x + 8, contentY, w - 16, contentH, mouseX, mouseY, delta);

		// The footer row is 19 units above the panel bottom. The profile buttons are only drawn
		// here, and their clicks are handled by the matching boxes in mouseClicked.
		float footerY = y + h - 19;
		SeaWidgets.text(graphics, "PROFILE", x + 10, footerY + 2.5f, 7, 0xFF9697A5);
		ProfileManager profiles = ProfileManager.getInstance();
		widgets.button(graphics, font, "prevProf", "<", x + 50, footerY, 14, 14, mouseX, mouseY, SeaWidgets.rgba(24, 28, 35, 220), SeaWidgets.rgba(38, 45, 56, 240), SeaWidgets.rgba(48, 56, 70, 140));
		SeaWidgets.centeredText(graphics, profiles.active(), x + 90, footerY + 3, 7.5f, 0xFFECECF1);
		widgets.button(graphics, font, "nextProf", ">", x + 118, footerY, 14, 14, mouseX, mouseY, SeaWidgets.rgba(24, 28, 35, 220), SeaWidgets.rgba(38, 45, 56, 240), SeaWidgets.rgba(48, 56, 70, 140));
		widgets.button(graphics, font, "newProf", "+", x + 136, footerY, 14, 14, mouseX, mouseY, SeaWidgets.rgba(24, 28, 35, 220), SeaWidgets.rgba(38, 45, 56, 240), SeaWidgets.rgba(48, 56, 70, 140));

		float hudBtnW = 105;
		float hudBtnX = x + w - hudBtnW - 8;
		boolean hudHov = SeaWidgets.isHovered(hudBtnX, footerY, hudBtnW, 15, mouseX, mouseY);
		float hhud = widgets.animate("hudBtn", hudHov);
		SeaWidgets.rect(graphics, hudBtnX, footerY, hudBtnW, 15, SeaWidgets.mix(SeaWidgets.rgba(26, 31, 40, 240), SeaWidgets.rgba(42, 50, 65, 255), hhud), 3);
		SeaWidgets.border(graphics, hudBtnX, footerY, hudBtnW, 15, SeaWidgets.mix(SeaWidgets.rgba(50, 60, 75, 140), SeaWidgets.rgba(14, 165, 233, 220), hhud), 3);
		SeaRaster.icon(graphics, "monitor", hudBtnX + 11, footerY + 7.5f, 8, SeaWidgets.mix(0xFF9697A5, 0xFFECECF1, hhud), false);
		SeaWidgets.text(graphics, "Edit HUD Layout", hudBtnX + 22, footerY + 3.5f, 7.5f, SeaWidgets.mix(0xFF9697A5, 0xFFECECF1, hhud));

		// Pops the scale pushed at the start so that later drawing is not scaled.
		graphics.pose().popMatrix();
	}

	/**
	 * Filters the modules, updates scrolling, then draws only the cards that are at least partly
	 * inside the clipped grid area.
	 */
	private void drawGrid(GuiGraphicsExtractor g, Font font, float gx, float gy, float gw, float gh, double mx, double my, float delta) {
		// The same search, favourites and New filters are applied in mouseClicked, so the card
		// index maps to the same module in both places.
		List<Module> modules = ModuleManager.getInstance().search(search, category).stream()
				.filter(m -> !favoritesOnly || favorites.contains(m.id()))
				.filter(m -> !newOnly || isFeatured(m))
				.toList();

		float gap = 6;
		// Four columns with three 6-unit gaps. For example, gw = 504 gives a card width of (504 -
		// 18) / 4 = 121.5.
		float cw = (gw - gap * 3) / 4;
		float ch = 88;
		// Ceiling division. For example, 5 modules give (5 + 3) / 4 = 2 rows.
		int rows = (modules.size() + 3) / 4;

		// Each row adds 88 plus a 6-unit gap, minus the trailing gap. Two rows give 2 × 94 - 6 =
		// 182, and zero rows give 0.
		float contentTotalH = Math.max(0, (rows * (ch + gap)) - gap);
		float maxScroll = Math.max(0, contentTotalH - gh);
		// Clamping here, not in mouseScrolled, keeps the target valid after filters shrink the
		// list.
		scrollTarget = Math.max(0, Math.min(scrollTarget, maxScroll));

		// Frame-rate-independent easing. At 60 fps the factor is 1 - exp(-16/60), about 0.23 of
		// the remaining distance per frame.
		smoothScroll += (scrollTarget - smoothScroll) * (1f - (float) Math.exp(-16f * widgets.deltaSeconds()));
		smoothScroll = Math.max(0, Math.min(smoothScroll, maxScroll));

		// Clips drawing to the grid so partly scrolled cards are cut at its edges.
		g.enableScissor((int) gx, (int) gy, (int) (gx + gw), (int) (gy + gh));

		// The scissor must be disabled before returning early, or later drawing would stay
		// clipped.
		if (modules.isEmpty()) {
			SeaWidgets.centeredText(g, "No modules found. Try another search or category.", gx + gw / 2, gy + gh / 2 - 4, 8, 0xFF9697A5);
			g.disableScissor();
			return;
		}

		for (int i = 0; i < modules.size(); i++) {
			Module mod = modules.get(i);
			int col = i % 4;
			int row = i / 4;
			float cx = gx + col * (cw + gap);
			// Rows are shifted up by the eased scroll, not the target, so cards move smoothly.
			float cy = gy + row * (ch + gap) - smoothScroll;

			// Skip cards outside the visible area
			if (cy + ch < gy || cy > gy + gh) continue;

			boolean hov = SeaWidgets.isHovered(cx, cy, cw, ch, mx, my);
			// Animation keys include the module id, so each card keeps its hover state even when
			// filtering moves it to another grid position.
			float t = widgets.animate("card" + mod.id(), hov);

			int cardBg = SeaWidgets.mix(SeaWidgets.rgba(21, 24, 32, 255), SeaWidgets.rgba(28, 33, 44, 255), t);
			SeaWidgets.rect(g, cx, cy, cw, ch, cardBg, 5);
			int cardBorder = SeaWidgets.mix(SeaWidgets.rgba(38, 45, 58, 160), SeaWidgets.rgba(14, 165, 233, 200), t);
			SeaWidgets.border(g, cx, cy, cw, ch, cardBorder, 5);

			float nameLeft = cx + 6;
			// Featured cards get a NEW! badge, and the name moves 23 units to the right to make
			// room for it.
			if (isFeatured(mod)) {
				SeaWidgets.rect(g, nameLeft, cy + 5, 20, 8, SeaWidgets.rgba(22, 119, 255, 255), 2);
				SeaWidgets.centeredText(g, "NEW!", nameLeft + 10, cy + 5.5f, 5.5f, 0xFFECECF1);
				nameLeft += 23;
			}

			String name = mod.name();
			// Leaves 18 units on the right for the favourite heart.
			float maxNameW = cw - (nameLeft - cx) - 18;
			if (SeaRaster.textWidth(name, 7.5f) > maxNameW) {
				// Removes one character at a time until the name plus an ellipsis fits or one
				// character is left. The ellipsis is added even if the one-character result still
				// does not fit.
				while (name.length() > 1 && SeaRaster.textWidth(name + "...", 7.5f) > maxNameW) {
					name = name.substring(0, name.length() - 1);
				}
				name = name + "...";
			}
			SeaWidgets.text(g, name, nameLeft, cy + 5, 7.5f, mod.isUnlocked() ? 0xFFECECF1 : 0xFF9697A5);

			// The heart is drawn near the top right. The click box in mouseClicked covers a
			// 16-unit square at cw - 18, cy + 2 around it.
			boolean isFav = favorites.contains(mod.id());
			SeaWidgets.heart(g, cx + cw - 10, cy + 9, 3.5f, isFav, isFav ? SeaWidgets.rgba(239, 68, 68, 255) : SeaWidgets.rgba(90, 100, 115, 200));

			float plateX = cx + 5;
			float plateY = cy + 18;
			float plateW = cw - 10;
			float plateH = 48;

			SeaWidgets.rect(g, plateX, plateY, plateW, plateH, SeaWidgets.rgba(14, 16, 22, 255), 4);
			SeaWidgets.border(g, plateX, plateY, plateW, plateH, SeaWidgets.rgba(30, 36, 48, 180), 4);

			// The preview plate is 48 units tall, starts 18 units below the card top and ends
			// above the bottom button row, which starts 17 units above the card bottom.
			drawModuleExample(g, font, mod, plateX, plateY, plateW, plateH, delta);

			float by = cy + ch - 17;

			boolean gearHov = SeaWidgets.isHovered(cx + 5, by, 15, 13, mx, my);
			float gt = widgets.animate("gear" + mod.id(), gearHov);
			SeaWidgets.rect(g, cx + 5, by, 15, 13, SeaWidgets.mix(SeaWidgets.rgba(28, 33, 42, 255), SeaWidgets.rgba(42, 50, 64, 255), gt), 3);
			SeaWidgets.border(g, cx + 5, by, 15, 13, SeaWidgets.mix(SeaWidgets.rgba(45, 53, 67, 140), SeaWidgets.rgba(70, 85, 110, 200), gt), 3);
			SeaWidgets.gear(g, cx + 12.5f, by + 6.5f, 3, SeaWidgets.mix(0xFF9697A5, 0xFFECECF1, gt));

			// A locked module is always shown as not enabled, even if its own enabled flag is set.
			boolean en = mod.isEnabled() && mod.isUnlocked();
			float toggleW = cw - 26;
			boolean toggleHov = SeaWidgets.isHovered(cx + 22, by, toggleW, 13, mx, my);
			// This animation value is advanced but its result is not read here.
			widgets.animate("toggle" + mod.id(), en);
			float hovT = widgets.animate("togHov" + mod.id(), toggleHov);

			int toggleBg = en ? SeaWidgets.mix(SeaWidgets.rgba(22, 119, 255, 240), SeaWidgets.rgba(67, 165, 255, 255), hovT) : SeaWidgets.mix(SeaWidgets.rgba(28, 33, 42, 240), SeaWidgets.rgba(38, 45, 58, 255), hovT);
			SeaWidgets.rect(g, cx + 22, by, toggleW, 13, toggleBg, 3);
			if (!en) SeaWidgets.border(g, cx + 22, by, toggleW, 13, SeaWidgets.rgba(45, 53, 67, 120), 3);

			// Locked takes priority over the enabled state in the label.
			String label = !mod.isUnlocked() ? "Locked" : (en ? "Enabled" : "Disabled");
			SeaWidgets.centeredText(g, label, cx + 22 + toggleW / 2, by + 2.5f, 7.5f, en ? 0xFFECECF1 : 0xFF9697A5);
		}

		g.disableScissor();
	}

	/**
	 * Chooses a static or animated preview by the first substring match on the module id. Order
	 * matters: an id that contains both "fps" and "performance" gets the FPS preview. Unmatched
	 * ids fall back to a monitor icon and the category name.
	 */
	private void drawModuleExample(GuiGraphicsExtractor g, Font font, Module mod, float px, float py, float pw, float ph, float delta) {
		String id = mod.id();
		float midX = px + pw / 2;

		if (id.contains("keystrokes")) {
			// Reads the live physical key state from the game window through GLFW, so the preview
			// mirrors real W, A, S, D and Space presses.
			long win = minecraft.getWindow().handle();
			boolean w = GLFW.glfwGetKey(win, GLFW.GLFW_KEY_W) == GLFW.GLFW_PRESS;
			boolean a = GLFW.glfwGetKey(win, GLFW.GLFW_KEY_A) == GLFW.GLFW_PRESS;
			boolean s = GLFW.glfwGetKey(win, GLFW.GLFW_KEY_S) == GLFW.GLFW_PRESS;
			boolean d = GLFW.glfwGetKey(win, GLFW.GLFW_KEY_D) == GLFW.GLFW_PRESS;
			boolean space = GLFW.glfwGetKey(win, GLFW.GLFW_KEY_SPACE) == GLFW.GLFW_PRESS;
			// With no keys held, cycle through the keys as a demo
			if (!(w || a || s || d || space)) {
				// Lights one key every 420 ms in a five-step loop. For example, 1,000,000 ms gives
				// 2380 % 5 = 0, which lights W.
				int cycle = (int) ((System.currentTimeMillis() / 420) % 5);
				w = cycle == 0;
				a = cycle == 1;
				s = cycle == 2;
				d = cycle == 3;
				space = cycle == 4;
			}
			drawMiniKey(g, "W", midX - 6.5f, py + 4, 13, 11, w);
			drawMiniKey(g, "A", midX - 21.5f, py + 17, 13, 11, a);
			drawMiniKey(g, "S", midX - 6.5f, py + 17, 13, 11, s);
			drawMiniKey(g, "D", midX + 8.5f, py + 17, 13, 11, d);
			drawMiniKey(g, "\u2014", midX - 18.5f, py + 30, 37, 7, space);
		} else if (id.contains("armor")) {
			float ix = px + 8;
			int[] colors = { 0xFF22C55E, 0xFFEAB308, 0xFFEF4444 };
			int[] percents = { 100, 72, 34 };
			for (int i = 0; i < 3; i++) {
				SeaWidgets.rect(g, ix, py + 8, 22, 32, SeaWidgets.rgba(20, 24, 32, 255), 3);
				SeaWidgets.border(g, ix, py + 8, 22, 32, SeaWidgets.rgba(38, 46, 60, 160), 3);
				SeaRaster.icon(g, "armor", ix + 11, py + 18, 12, colors[i], false);
				SeaWidgets.rect(g, ix + 2, py + 28, 18, 2, SeaWidgets.rgba(0, 0, 0, 120), 1);
				SeaWidgets.rect(g, ix + 2, py + 28, 18 * (percents[i] / 100f), 2, colors[i], 1);
				SeaWidgets.centeredText(g, percents[i] + "%", ix + 11, py + 31, 5, colors[i]);
				ix += 26;
			}
		} else if (id.contains("fps")) {
			SeaWidgets.centeredText(g, "144 FPS", midX, py + 7, 10, 0xFF22C55E);
			float bx = midX - 24;
			long now = System.currentTimeMillis();
			for (int i = 0; i < 7; i++) {
				// The sine term makes bars vary between 6 and 16 units tall, each out of phase by
				// 0.9 radians. The last two bars (i > 4) use a different colour.
				float bh = 6 + (float) (Math.sin(now / 200.0 + i * 0.9) * 5 + 5);
				int barCol = i > 4 ? 0xFF0EA5E9 : 0xFF22C55E;
				SeaWidgets.rect(g, bx + i * 7, py + 40 - bh, 5, bh, barCol, 1.5f);
			}
		} else if (id.contains("cps")) {
			SeaWidgets.rect(g, midX - 24, py + 9, 16, 28, SeaWidgets.rgba(28, 34, 46, 255), 8);
			SeaWidgets.border(g, midX - 24, py + 9, 16, 28, SeaWidgets.rgba(48, 58, 76, 180), 8);
			SeaWidgets.rect(g, midX - 23, py + 10, 7, 11, 0xFF22C55E, 3);
			SeaWidgets.rect(g, midX - 16, py + 10, 7, 11, SeaWidgets.rgba(20, 24, 32, 255), 3);
			SeaWidgets.rect(g, midX - 4, py + 16, 32, 14, SeaWidgets.rgba(20, 25, 34, 255), 3);
			SeaWidgets.border(g, midX - 4, py + 16, 32, 14, 0x8022C55E, 3);
			SeaWidgets.centeredText(g, "14 CPS", midX + 12, py + 19, 7, 0xFFECECF1);
		} else if (id.contains("ping")) {
			float sx = midX - 25;
			for (int i = 0; i < 4; i++) {
				SeaWidgets.rect(g, sx + i * 5, py + 32 - (i + 1) * 4, 3.5f, (i + 1) * 4, 0xFF22C55E, 1);
			}
			SeaWidgets.rect(g, midX + 2, py + 16, 28, 14, SeaWidgets.rgba(20, 25, 34, 255), 3);
			SeaWidgets.border(g, midX + 2, py + 16, 28, 14, 0x8022C55E, 3);
			SeaWidgets.centeredText(g, "18 ms", midX + 16, py + 19, 7, 0xFF22C55E);
		} else if (id.contains("coordinates")) {
			SeaWidgets.rect(g, midX - 38, py + 10, 24, 12, SeaWidgets.rgba(14, 165, 233, 50), 2);
			SeaWidgets.centeredText(g, "X 120", midX - 26, py + 12, 6, 0xFF38BDF8);
			SeaWidgets.rect(g, midX - 12, py + 10, 24, 12, SeaWidgets.rgba(34, 197, 94, 50), 2);
			SeaWidgets.centeredText(g, "Y 64", midX, py + 12, 6, 0xFF4ADE80);
			SeaWidgets.rect(g, midX + 14, py + 10, 24, 12, SeaWidgets.rgba(244, 63, 94, 50), 2);
			SeaWidgets.centeredText(g, "Z -82", midX + 26, py + 12, 6, 0xFFFB7185);
			SeaWidgets.centeredText(g, "Facing: North", midX, py + 28, 6.5f, 0xFF9697A5);
		} else if (id.contains("clock")) {
			SeaRaster.icon(g, "clock", midX, py + 19, 22, 0xFFECECF1, false);
			SeaWidgets.centeredText(g, "10:10 AM", midX, py + 33, 6.5f, 0xFF0EA5E9);
		} else if (id.contains("crosshair")) {
			SeaRaster.icon(g, "crosshair", midX, py + 22, 26, 0xFFECECF1, false);
			SeaWidgets.rect(g, midX - 1, py + 21, 2, 2, 0xFF22C55E, 1);
		} else if (id.contains("crystal")) {
			SeaWidgets.rect(g, midX - 10, py + 34, 20, 6, SeaWidgets.rgba(30, 32, 42, 255), 2);
			SeaWidgets.border(g, midX - 10, py + 34, 20, 6, SeaWidgets.rgba(60, 65, 80, 180), 2);
			SeaWidgets.rect(g, midX - 6, py + 12, 12, 16, 0xCCD946EF, 2);
			SeaWidgets.rect(g, midX - 3, py + 15, 6, 10, 0xFFF472B6, 1);
			SeaRaster.icon(g, "sparkles", midX + 14, py + 15, 10, 0xFFF472B6, false);
		} else if (id.contains("pvp")) {
			SeaWidgets.rect(g, midX - 32, py + 14, 64, 10, SeaWidgets.rgba(35, 40, 52, 255), 2);
			SeaWidgets.rect(g, midX - 32, py + 14, 44, 10, 0xFFECECF1, 2);
			SeaWidgets.border(g, midX - 32, py + 14, 64, 10, SeaWidgets.rgba(60, 70, 85, 200), 2);
			SeaRaster.icon(g, "sword", midX - 25, py + 19, 8, 0xFF0EA5E9, false);
			SeaWidgets.centeredText(g, "Charged 100%", midX, py + 29, 6.5f, 0xFF22C55E);
		} else if (id.contains("scoreboard")) {
			SeaWidgets.rect(g, midX - 30, py + 6, 60, 36, SeaWidgets.rgba(16, 20, 28, 240), 3);
			SeaWidgets.border(g, midX - 30, py + 6, 60, 36, SeaWidgets.rgba(50, 60, 75, 160), 3);
			SeaWidgets.centeredText(g, "HYPIXEL", midX, py + 9, 6.5f, 0xFFF59E0B);
			SeaWidgets.text(g, "Kills: 12", midX - 25, py + 18, 5.5f, 0xFFECECF1);
			SeaWidgets.text(g, "Bed: [\u2713]", midX - 25, py + 26, 5.5f, 0xFF22C55E);
		} else if (id.contains("memory")) {
			SeaWidgets.rect(g, midX - 28, py + 14, 56, 14, SeaWidgets.rgba(22, 101, 52, 255), 2);
			SeaWidgets.border(g, midX - 28, py + 14, 56, 14, 0xFF15803D, 2);
			for (int i = 0; i < 7; i++) {
				SeaWidgets.rect(g, midX - 25 + i * 7.5f, py + 25, 4, 3, 0xFFF59E0B, 0.5f);
			}
			SeaWidgets.centeredText(g, "42% MEMORY", midX, py + 32, 6, 0xFFECECF1);
		} else if (id.contains("performance")) {
			SeaRaster.icon(g, "flame", midX - 12, py + 20, 18, 0xFFEF4444, true);
			SeaRaster.icon(g, "signal", midX + 12, py + 20, 18, 0xFF22C55E, false);
			SeaWidgets.centeredText(g, "Max FPS Boost", midX, py + 33, 6, 0xFF38BDF8);
		} else if (id.contains("potions")) {
			SeaWidgets.rect(g, midX - 8, py + 12, 16, 20, SeaWidgets.rgba(220, 38, 38, 200), 4);
			SeaWidgets.rect(g, midX - 4, py + 8, 8, 4, SeaWidgets.rgba(180, 83, 9, 255), 1);
			SeaWidgets.border(g, midX - 8, py + 12, 16, 20, 0xFFEF4444, 4);
			SeaWidgets.centeredText(g, "Speed II 8:00", midX, py + 34, 6, 0xFFFCA5A5);
		} else if (id.contains("direction")) {
			SeaWidgets.rect(g, midX - 34, py + 16, 68, 14, SeaWidgets.rgba(20, 24, 34, 255), 3);
			SeaWidgets.border(g, midX - 34, py + 16, 68, 14, SeaWidgets.rgba(45, 55, 70, 180), 3);
			SeaWidgets.centeredText(g, "W  \u2022  NW  \u2022  N", midX, py + 19, 6.5f, 0xFFECECF1);
			SeaWidgets.rect(g, midX - 1, py + 13, 2, 4, 0xFFEF4444, 1);
		} else if (id.contains("cosmetic")) {
			SeaRaster.icon(g, "wings", midX, py + 19, 24, 0xFFF472B6, true);
			SeaRaster.icon(g, "sparkles", midX, py + 19, 26, 0xFFFCE7F3, false);
			SeaWidgets.centeredText(g, "Cosmetics", midX, py + 33, 6, 0xFFF472B6);
		} else {
			SeaRaster.icon(g, "monitor", midX, py + 18, 20, 0xFFECECF1, false);
			SeaWidgets.centeredText(g, mod.category().displayName(), midX, py + 32, 6, 0xFF9697A5);
		}
	}

	/**
	 * Draws one key cap. A pressed key is filled, gets a brighter border and drops half a unit.
	 */
	private void drawMiniKey(GuiGraphicsExtractor g, String label, float kx, float ky, float kw, float kh, boolean pressed) {
		int keyBg = pressed ? SeaWidgets.rgba(22, 119, 255, 255) : SeaWidgets.rgba(32, 37, 48, 255);
		int borderCol = pressed ? SeaWidgets.rgba(67, 165, 255, 255) : SeaWidgets.rgba(50, 60, 78, 160);
		float dy = pressed ? 0.5f : 0.0f;
		SeaWidgets.rect(g, kx, ky + dy, kw, kh, keyBg, 2);
		SeaWidgets.border(g, kx, ky + dy, kw, kh, borderCol, 2);
		// Centres an assumed 7-unit text line vertically within the key's height.
		SeaWidgets.centeredText(g, label, kx + kw / 2, ky + dy + (kh - 7) / 2, 6, pressed ? 0xFFECECF1 : 0xFF9697A5);
	}

	/**
	 * Each wheel notch moves the target by 28 units, and scrolling up (positive amount) moves
	 * toward the top. Only the lower bound is applied here; drawGrid caps the upper bound on the
	 * next frame.
	 */
	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		scrollTarget -= (float) verticalAmount * 28.0f;
		scrollTarget = Math.max(0, scrollTarget);
		return true;
	}

	/**
	 * Hit-tests a click in the same scaled space used for drawing, checking regions in a fixed
	 * order and stopping at the first match. Clicks that hit nothing go to the base screen.
	 */
	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		double mx = event.x();
		double my = event.y();

		// Recomputes the same scale and panel geometry as extractRenderState. The y position uses
		// the stored menuOffset instead of recomputing the animation.
		float s = Math.min(1.15f, Math.min(width / 540.0f, height / 360.0f));
		mx /= s;
		my /= s;

		float w = Math.min(width / s - 24, 520);
		float h = Math.min(height / s - 24, 330);
		float x = (width / s - w) / 2;
		float y = (height / s - h) / 2 + menuOffset;

		// The close button is tested first.
		if (SeaWidgets.isHovered(x + w - 26, y + 6, 20, 20, mx, my)) {
			onClose();
			return true;
		}

		// Six tool buttons, 24 units apart, in the order of the icon array drawn earlier. Index 3
		// clears the category, New filter and search; index 5 selects the performance category.
		float tx = x + 174;
		for (int i = 0; i < 6; i++) {
			if (SeaWidgets.isHovered(tx, y + 6, 20, 20, mx, my)) {
				// Index 1 has no case, so a click on it is still consumed but changes nothing.
				switch (i) {
					case 0 -> minecraft.gui.setScreen(new OptionsScreen(this, minecraft.options, minecraft.level != null));
					case 2 -> minecraft.gui.setScreen(new HudEditorScreen(this, null));
					case 3 -> {
						category = null;
						newOnly = false;
						search = "";
					}
					case 4 -> minecraft.gui.setScreen(new HudEditorScreen(this, null));
					case 5 -> {
						category = ModuleCategory.PERFORMANCE;
						newOnly = false;
					}
				}
				return true;
			}
			tx += 24;
		}

		// The tab geometry must stay identical to the drawing loop. Any tab click also resets
		// scrolling to the top.
		float py = y + 36;
		float px = x + 8;
		String[] tabNames = { "All", "New", "HUD", "Visual", "PvP", "Performance", "Cosmetics", "Misc" };
		ModuleCategory[] tabCats = { null, null, ModuleCategory.HUD, ModuleCategory.VISUAL, ModuleCategory.PVP, ModuleCategory.PERFORMANCE, ModuleCategory.COSMETICS, ModuleCategory.MISC };
		for (int i = 0; i < tabNames.length; i++) {
			float tw = SeaRaster.textWidth(tabNames[i], 7.5f) + 14;
			if (SeaWidgets.isHovered(px, py, tw, 17, mx, my)) {
				if (i == 0) {
					category = null;
					newOnly = false;
				} else if (i == 1) {
					category = null;
					newOnly = true;
				} else {
					category = tabCats[i];
					newOnly = false;
				}
				scrollTarget = 0;
				return true;
			}
			px += tw + 4;
		}

		float searchW = 115;
		float searchX = x + w - searchW - 32;
		// Any click that gets this far sets focus according to whether it hit the search box, so
		// clicking elsewhere drops focus. Clicks caught earlier by the close, tool or tab tests
		// leave focus as it was.
		searchFocused = SeaWidgets.isHovered(searchX, py, searchW, 17, mx, my);

		// Toggling the favourites filter resets scrolling, because the list length changes.
		if (SeaWidgets.isHovered(x + w - 26, py, 20, 17, mx, my)) {
			favoritesOnly = !favoritesOnly;
			scrollTarget = 0;
			return true;
		}

		// The profile buttons reuse the footer geometry: previous, next, then create.
		float footerY = y + h - 19;
		if (SeaWidgets.isHovered(x + 50, footerY, 14, 14, mx, my)) {
			ProfileManager.getInstance().cycle(-1);
			return true;
		}
		if (SeaWidgets.isHovered(x + 118, footerY, 14, 14, mx, my)) {
			ProfileManager.getInstance().cycle(+1);
			return true;
		}
		if (SeaWidgets.isHovered(x + 136, footerY, 14, 14, mx, my)) {
			ProfileManager.getInstance().createProfile();
			return true;
		}

		float hudBtnW = 105;
		float hudBtnX = x + w - hudBtnW - 8;
		if (SeaWidgets.isHovered(hudBtnX, footerY, hudBtnW, 15, mx, my)) {
			minecraft.gui.setScreen(new HudEditorScreen(this, null));
			return true;
		}

		// Card hit-testing runs only when the click is inside the visible grid, so cards scrolled
		// out of view cannot be clicked.
		float gx = x + 8;
		float gy = y + 58;
		float gw = w - 16;
		float gh = h - 82;
		if (SeaWidgets.isHovered(gx, gy, gw, gh, mx, my)) {
			// Rebuilds the filtered list in the same order as drawGrid, so index i points to the
			// card drawn at that spot.
			List<Module> modules = ModuleManager.getInstance().search(search, category).stream()
					.filter(m -> !favoritesOnly || favorites.contains(m.id()))
					.filter(m -> !newOnly || isFeatured(m))
					.toList();
			float gap = 6;
			float cw = (gw - gap * 3) / 4;
			float ch = 88;
			for (int i = 0; i < modules.size(); i++) {
				Module mod = modules.get(i);
				float cardX = gx + (i % 4) * (cw + gap);
				// Uses smoothScroll, matching the drawn card positions.
				float cardY = gy + (i / 4) * (ch + gap) - smoothScroll;
				if (SeaWidgets.isHovered(cardX, cardY, cw, ch, mx, my)) {
					// The heart area is tested before the gear and toggle, so it takes priority in
					// the top right corner.
					if (SeaWidgets.isHovered(cardX + cw - 18, cardY + 2, 16, 16, mx, my)) {
						// add returns false when the id is already present, so a second click
						// removes it. The set flips membership on each click.
						if (!favorites.add(mod.id())) {
							favorites.remove(mod.id());
						}
						WelvoriaConfig cfg = WelvoriaClient.getConfig();
						if (cfg != null) {
							// The config gets a fresh copy, so later edits to the local set do not
							// change it until the next save.
							cfg.favoriteModules = new LinkedHashSet<>(favorites);
							WelvoriaClient.saveConfig();
						}
						return true;
					}

					float by = cardY + ch - 17;
					// Gear button or right click opens settings, any other click toggles
					if (SeaWidgets.isHovered(cardX + 5, by, 15, 13, mx, my) || event.button() == 1) {
						minecraft.gui.setScreen(new ModuleSettingsScreen(this, mod));
						return true;
					}
					// A left click elsewhere on a card toggles a module only if it is unlocked.
					// The click is consumed either way.
					if (mod.isUnlocked()) {
						mod.toggle();
						WelvoriaClient.saveConfig();
					}
					return true;
				}
			}
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean charTyped(CharacterEvent event) {
		// Only allowed chat characters are appended, up to 64 characters. Each change resets
		// scrolling because results change.
		if (searchFocused && search.length() < 64 && event.isAllowedChatCharacter()) {
			search = search + event.codepointAsString();
			scrollTarget = 0;
			return true;
		}
		return super.charTyped(event);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Right Shift closes to no screen, skipping the parent.
		if (event.key() == GLFW.GLFW_KEY_RIGHT_SHIFT) {
			minecraft.gui.setScreen(null);
			return true;
		}
		if (searchFocused) {
			if (event.key() == GLFW.GLFW_KEY_BACKSPACE && !search.isEmpty()) {
				search = search.substring(0, search.length() - 1);
				scrollTarget = 0;
				return true;
			}
			// The first Escape only drops search focus, and a second Escape closes the menu.
			if (event.isEscape()) {
				searchFocused = false;
				return true;
			}
		}
		// Escape returns to the parent through onClose instead of relying on the base screen's
		// handling.
		if (event.isEscape()) {
			onClose();
			return true;
		}
		return super.keyPressed(event);
	}
}
