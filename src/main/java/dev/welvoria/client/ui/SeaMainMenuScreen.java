/*
 * Draws a custom title menu and routes its button clicks to other screens. Layout is done in a
 * virtual space about 640×360 points that is fitted to the window by one uniform scale. controls()
 * rebuilds the full button list from that virtual size on each render and on each click, so
 * drawing and hit-testing always use the same geometry. Hover blending runs through a shared
 * SeaWidgets instance keyed by control id. menuOffset is written during rendering and read by
 * controls(), so clicks use the slide-in offset from the most recent frame.
 */
package dev.welvoria.client.ui;

import dev.welvoria.client.module.WelvoriaModuleScreen;
import dev.welvoria.client.module.ModuleCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class SeaMainMenuScreen extends Screen {
  private static final Identifier WORDMARK =
      Identifier.fromNamespaceAndPath("welvoria", "textures/gui/wordmark.png");
  private static final Identifier RANK_WAVE =
      Identifier.fromNamespaceAndPath("welvoria", "textures/gui/rank_wave.png");

  private static final int SURFACE = 0xD811131A;
  private static final int SURFACE_HOVER = 0xF51E222D;
  private static final int BORDER_COLOR = 0x603A4354;
  private static final int BORDER_HOVER = 0x904F6B92;
  private static final int SOFT_WHITE = 0xFFF1F3F9;
  private static final int SECONDARY = 0xFF988AA8;
  private static final int CYAN = 0xFF0EA5E9;
  private static final int PROMO_PINK = 0xFFE11D48;

  /**
   * Holds per-id hover animation state across frames, so every control id in controls() has to be
   * unique.
   */
  private final SeaWidgets widgets = new SeaWidgets();
  /**
   * Start time of the slide-in animation, taken when the screen object is built.
   */
  private final long opened = System.nanoTime();
  private float menuOffset;

  private enum Action {
    SINGLE,
    MULTI,
    MODS,
    COSMETICS,
    OPTIONS,
    QUIT,
    HUD,
    FULLSCREEN
  }

  /**
   * One clickable area in virtual coordinates; an empty label makes it an icon-only button, and
   * accent selects the pink banner style.
   */
  private record Control(String id, String label, String icon,
                         float x, float y, float w, float h,
                         Action action, boolean accent) {
  }

  public SeaMainMenuScreen() {
    super(Component.literal("Sea Client"));
  }

  @Override
  public boolean shouldCloseOnEsc() {
    // Escape never dismisses this menu, because there is nothing beneath it to return to.
    return false;
  }

  @Override
  public boolean isPauseScreen() {
    return false;
  }

  /** GUI points per virtual pixel: a 640×360 base fitted into the real window. */
  private float scale() {
    // Taking the minimum keeps all of the 640×360 layout inside the window. For example, 1280×720
    // gives 2.0, and a 1000×360 window gives 1.0, which widens the virtual space to 1000×360.
    return Math.min(width / 640.0F, height / 360.0F);
  }

  private List<Control> controls(float w, float h) {
    List<Control> list = new ArrayList<>();
    // Left edge of a 200-wide column centered on the screen; half-width buttons are 98 wide with a
    // 4-point gap, which is why the second one sits at +102.
    float columnX = w / 2.0F - 100.0F;
    // Rows are 24 apart (20 tall plus a 4 gap). With h = 360 and the offset settled, the first row
    // sits at y ≈ 158.4.
    float firstRowY = h * 0.44F + menuOffset;
    list.add(new Control("single", "Singleplayer", "user", columnX, firstRowY, 200, 20, Action.SINGLE, false));
    list.add(new Control("multi", "Multiplayer", "users", columnX, firstRowY + 24.0F, 200, 20, Action.MULTI, false));
    list.add(new Control("mods", "Sea Options", "grid", columnX, firstRowY + 48.0F, 98, 20, Action.MODS, false));
    list.add(new Control("cosmetics", "Cosmetics", "wings", columnX + 102.0F, firstRowY + 48.0F, 98, 20, Action.COSMETICS, false));
    list.add(new Control("options", "Options", "gear", columnX, firstRowY + 72.0F, 98, 20, Action.OPTIONS, false));
    list.add(new Control("quit", "Quit Game", "close", columnX + 102.0F, firstRowY + 72.0F, 98, 20, Action.QUIT, false));
    // Top-left utility cluster.
    list.add(new Control("tl_shield", "", "sea_outline", 8, 8, 18, 18, Action.MODS, false));
    list.add(new Control("tl_camera", "", "camera", 30, 8, 18, 18, Action.HUD, false));
    list.add(new Control("tl_globe", "", "globe", 52, 8, 18, 18, Action.OPTIONS, false));
    list.add(new Control("tl_screen", "", "monitor", 74, 8, 18, 18, Action.FULLSCREEN, false));
    list.add(new Control("tl_back", "", "back", 118, 8, 18, 18, Action.QUIT, false));
    // Cosmetics promo banner, bottom-right.
    list.add(new Control("cosmetics_banner", "COSMETICS", "wings", w - 126.0F, h - 30.0F, 118, 22,
      Action.COSMETICS, true));
    return list;
  }

  @Override
  public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
    // Called before any animate call in this frame.
    widgets.beginFrame();
    extractPanorama(g, delta);
    // Vignette over the panorama.
    g.fillGradient(0, 0, width, height, 0x48000000, 0x78090C16);

    float s = scale();
    // The virtual width and height, and the mouse position divided by the same scale, put
    // hit-testing in the same space as drawing.
    float w = width / s;
    float h = height / s;
    double mx = mouseX / s;
    double my = mouseY / s;

    // Slide-in offset that decays towards zero after the screen opens.
    long elapsed = System.nanoTime() - opened;
    // menuOffset is 8 at open, about 2.94 after 170 ms (8/e) and under 0.5 after about half a
    // second. Because it is added to the logo and the button rows, they slide up into place.
    menuOffset = (float) Math.exp(-elapsed / 170_000_000.0) * 8.0F;

    g.pose().pushMatrix();
    g.pose().scale(s, s);

    float centerX = w / 2.0F;
    float logoY = h * 0.28F + menuOffset;

    // Sea-wave badge.
    SeaWidgets.rect(g, centerX - 30.0F, logoY - 30.0F, 60, 60, 0x250EA5E9, 12.0F);
    SeaRaster.image(g, RANK_WAVE, centerX, logoY, 52.0F, 0xFF43A5FF);

    // Wordmark.
    float wordHeight = 22.0F;
    // Keeps the wordmark's 850:139 source aspect ratio; 22 × 850 / 139 ≈ 134.5, which is drawn 134
    // wide.
    float wordWidth = wordHeight * 850.0F / 139.0F;
    g.blit(RenderPipelines.GUI_TEXTURED, WORDMARK,
      (int) (centerX - wordWidth / 2.0F), (int) (logoY + 32.0F),
      0.0F, 0.0F, (int) wordWidth, (int) wordHeight, 850, 139, 850, 139);

    for (Control control : controls(w, h)) {
      drawControl(g, control, mx, my);
    }

    // Bottom-left version label.
    SeaWidgets.text(g, "Sea Client 26.2", 8.0F, h - 14.0F, 7.0F, 0x99B0B7C6);

    // Pops the scaled pose, so the tooltip positions below are given in unscaled mouseX/mouseY.
    g.pose().popMatrix();

    // Tooltips after the transform (screen-space coordinates).
    for (Control control : controls(w, h)) {
      if (SeaWidgets.isHovered(control.x(), control.y(), control.w(), control.h(), mx, my)) {
        String tip = switch (control.action()) {
          case SINGLE -> "Play your worlds";
          case MULTI -> minecraft.allowsMultiplayer() ? "Join a server" : "Multiplayer is disabled";
          case MODS -> "Open the Mod Menu";
          case COSMETICS -> "Cosmetics & Wings";
          case OPTIONS -> "Game Settings";
          case QUIT -> "Quit Game";
          case HUD -> "Open HUD Editor";
          case FULLSCREEN -> "Toggle Fullscreen";
        };
        // Only icon-only controls get a tooltip; labelled buttons already show their text.
        if (control.label().isEmpty()) {
          g.setTooltipForNextFrame(Component.literal(tip), mouseX, mouseY);
        }
      }
    }
  }

  private void drawControl(GuiGraphicsExtractor g, Control c, double mx, double my) {
    // Hover progress for this id, used as the blend factor between the idle and hover colours.
    float hover = widgets.animate(c.id(), SeaWidgets.isHovered(c.x(), c.y(), c.w(), c.h(), mx, my));

    if (c.accent()) {
      int bg = SeaWidgets.mix(0xDE1A0E18, 0xF52A1424, hover);
      SeaWidgets.rect(g, c.x(), c.y(), c.w(), c.h(), bg, 4.0F);
      SeaWidgets.border(g, c.x(), c.y(), c.w(), c.h(),
        SeaWidgets.mix(0x99E11D48, 0xFFF43F5E, hover), 4.0F);
      // The accent style always draws the wings icon and ignores c.icon().
      SeaRaster.icon(g, "wings", c.x() + 14, c.y() + c.h() / 2.0F, 12.0F, 0xFFF472B6, true);
      SeaWidgets.text(g, c.label(), c.x() + 24, c.y() + (c.h() - 10) / 2.0F, 7.5F, 0xFFFCE7F3);
      return;
    }

    int bg = SeaWidgets.mix(SURFACE, SURFACE_HOVER, hover);
    SeaWidgets.rect(g, c.x(), c.y(), c.w(), c.h(), bg, 4.0F);
    int borderCol = SeaWidgets.mix(BORDER_COLOR, BORDER_HOVER, hover);
    SeaWidgets.border(g, c.x(), c.y(), c.w(), c.h(), borderCol, 4.0F);

    if (c.label().isEmpty()) {
      int iconCol = SeaWidgets.mix(SECONDARY, SOFT_WHITE, hover);
      SeaRaster.icon(g, c.icon(), c.x() + c.w() / 2.0F, c.y() + c.h() / 2.0F, 10.0F, iconCol, false);
      return;
    }

    float size = 8.5F;
    float tw = SeaRaster.textWidth(c.label(), size);
    // Width of the icon-plus-label group: a 10-wide icon, a 4 gap, then the text. For tw = 60 on a
    // 200-wide button, groupW is 74 and left is x + 63, which centers the group.
    float groupW = 10.0F + 4.0F + tw;
    float left = c.x() + (c.w() - groupW) / 2.0F;
    int iconCol = SeaWidgets.mix(SECONDARY, CYAN, hover);
    SeaRaster.icon(g, c.icon(), left + 4.0F, c.y() + c.h() / 2.0F, 10.0F, iconCol, false);
    SeaWidgets.text(g, c.label(), left + 14.0F, c.y() + (c.h() - 11) / 2.0F, size,
      SeaWidgets.mix(SECONDARY, SOFT_WHITE, hover));
  }

  @Override
  public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
    // Only the left button is handled here; other buttons go to the default Screen handling.
    if (event.button() != 0) {
      return super.mouseClicked(event, doubleClick);
    }
    float s = scale();
    float w = width / s;
    float h = height / s;
    double mx = event.x() / s;
    double my = event.y() / s;
    // Uses the same layout as rendering, so the first control in list order that contains the
    // point wins.
    for (Control c : controls(w, h)) {
      if (SeaWidgets.isHovered(c.x(), c.y(), c.w(), c.h(), mx, my)) {
        switch (c.action()) {
          case SINGLE -> minecraft.gui.setScreen(new SelectWorldScreen(this));
          case MULTI -> {
            // When multiplayer is not allowed, the click is still consumed below but opens
            // nothing; the tooltip explains why.
            if (minecraft.allowsMultiplayer()) {
              minecraft.gui.setScreen(new JoinMultiplayerScreen(this));
            }
          }
          case MODS -> minecraft.gui.setScreen(new WelvoriaModuleScreen(this));
          case COSMETICS -> minecraft.gui.setScreen(new WelvoriaModuleScreen(this, ModuleCategory.COSMETICS));
          case OPTIONS -> minecraft.gui.setScreen(new OptionsScreen(this, minecraft.options, false));
          case QUIT -> minecraft.stop();
          case HUD -> minecraft.gui.setScreen(new HudEditorScreen(this, null));
          case FULLSCREEN -> minecraft.getWindow().toggleFullScreen();
        }
        // Any hit on a control consumes the click, even when its action does nothing.
        return true;
      }
    }
    return super.mouseClicked(event, doubleClick);
  }
}
