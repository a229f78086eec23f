/*
 * A full-screen editor for moving and resizing HUD modules. Each frame and each mouse event
 * rebuilds the element list from module settings. Bounds come from HudManager where it has them;
 * otherwise placeholder boxes are used, and ScoreboardModule reports its own bounds. Dragging
 * writes clamped, optionally centre-snapped x/y settings, and scrolling adjusts "scale"; both
 * invalidate HudManager so the next layout picks up the change. The drag target, grab offset and
 * snap flags carry state from mouseClicked through mouseDragged to mouseReleased, and config is
 * saved on release and on close.
 */
package dev.welvoria.client.ui;

import dev.welvoria.client.WelvoriaClient;
import dev.welvoria.client.hud.HudBounds;
import dev.welvoria.client.hud.HudManager;
import dev.welvoria.client.module.WelvoriaModuleScreen;
import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleManager;
import dev.welvoria.client.module.modules.ScoreboardModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public final class HudEditorScreen extends Screen
{
        private static final Identifier WORDMARK
                = Identifier.fromNamespaceAndPath("welvoria", "textures/gui/wordmark.png");
        private static final Identifier RANK_WAVE
                = Identifier.fromNamespaceAndPath("welvoria", "textures/gui/rank_wave.png");
    private final Screen parent;
    /**
     * A module shown even while disabled, so it gets an editable element.
     */
    private final Module focus;
    private final SeaWidgets widgets = new SeaWidgets();
    /**
     * Null when nothing is being dragged; while set, the branding and MODS button are hidden and
     * the MODS click is ignored.
     */
    private Module dragging;
    /**
     * Cursor offset from the element's top-left at grab time, so the element does not jump so its
     * corner sits under the cursor.
     */
    private float grabX;
    private float grabY;
    /**
     * Set by move and cleared on release; while true, a guide line is drawn through the screen
     * centre on that axis.
     */
    private boolean snapX;
    private boolean snapY;

    /**
     * placeholder is true when the bounds are estimated from settings rather than reported by the
     * drawn HUD.
     */
    private record Element(Module module, HudBounds bounds, boolean placeholder) {}

    public HudEditorScreen()
    {
        // With a null parent, onClose sets the current screen to null.
        this(null, null);
    }

    public HudEditorScreen(final Screen parent, final Module focus)
    {
        super(Component.literal("Sea Client HUD Editor"));
        this.parent = parent;
        this.focus = focus;
    }

    @Override
    public boolean isPauseScreen()
    {
        return false;
    }

    @Override
    public void onClose()
    {
        WelvoriaClient.saveConfig();
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void removed()
    {
        // Runs whenever this screen is replaced, including when the module or settings screens
        // open, so edits are saved on that path too.
        WelvoriaClient.saveConfig();
    }

    private float uiScale()
    {
        // Fits a 640x360 design canvas; for example, 1280x540 gives min(2, 1.5) = 1.5.
        return Math.min(width / 640F, height / 360F);
    }

    private HudBounds modsButton()
    {
        final float s = uiScale();
        // Returned in real screen coordinates: 106x20 design units, centred horizontally, with its
        // top at 48.5% of the height.
        return new HudBounds(width / 2F - 53F * s, height * 0.485F, 106F * s, 20F * s);
    }

    private List<Element> elements()
    {
        final Map<Module, HudBounds> actual = HudManager.getInstance().bounds();
        final List<Element> list = new ArrayList<>();
        // List order follows getAllModules; later entries draw on top, and hit searches from the
        // end so the topmost one wins.
        for (final Module module : ModuleManager.getInstance().getAllModules())
        {
            if (module instanceof final ScoreboardModule board)
            {
                // A null array means the board is not being drawn; it then gets a 135x48
                // placeholder only if enabled or focused, and is otherwise left out.
                final float[] b = board.bounds();
                if (b != null)
                {
                    list.add(new Element(module,
                            new HudBounds(b[0], b[1], b[2], b[3]), false));
                }
                else if (module.isEnabled() || module == focus)
                {
                    list.add(new Element(module,
                            new HudBounds((float) module.getDouble("x", 8),
                                    (float) module.getDouble("y", 40), 135F, 48F), true));
                }
                continue;
            }
            // Any other module needs both x and y settings to count as a HUD element.
            if (!module.isEnabled() && module != focus
                    || !module.getValues().containsKey("x") || !module.getValues().containsKey("y"))
            {
                continue;
            }
            final HudBounds b = actual.get(module);
            if (b != null)
            {
                list.add(new Element(module, b, false));
            }
            else
            {
                // No rendered bounds yet: show a placeholder sized to the module name
                final float scale = (float) module.getDouble("scale", 1);
                // For example, a name 30 wide gives max(60, 42) = 60, and at scale 1.5 the box is
                // 90x27.
                list.add(new Element(module,
                        new HudBounds((float) module.getDouble("x", 4), (float) module.getDouble("y", 4),
                                Math.max(60, font.width(module.name()) + 12) * scale, 18F * scale), true));
            }
        }
        return list;
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor g, final int mx, final int my, final float delta)
    {
        widgets.beginFrame();
        g.fill(0, 0, width, height, 0x16000000);
        for (final Element el : elements())
        {
            final HudBounds b = el.bounds();
            final boolean hover = b.contains(mx, my);
            final boolean active = el.module() == dragging;
            if (el.placeholder())
            {
                SeaWidgets.rect(g, b.x(), b.y(), b.width(), b.height(), 0x5A111219, 2);
                SeaWidgets.centeredText(g, el.module().name(), b.x() + b.width() / 2f,
                        b.y() + Math.max(2F, (b.height() - 11F) / 2F), 8F, 0xBDECECF1);
            }
            // Outline sits one pixel outside the bounds; its colour picks active over hover over
            // idle.
            SeaWidgets.border(g, b.x() - 1, b.y() - 1, b.width() + 2, b.height() + 2,
                    active ? 0xFF1677FF : hover ? 0xD0FFFFFF : 0x507C8290, 2);
            if (hover || active)
            {
                // The y value is clamped to at least 1, so an element at the top edge still shows
                // its name.
                SeaWidgets.text(g, el.module().name(), b.x(), Math.max(1, b.y() - 11),
                        6.5F, active ? 0xFF1677FF : 0xFFECECF1);
            }
        }
        if (snapX)
        {
            g.fill(width / 2, 0, width / 2 + 1, height, 0x5079E8A8);
        }
        if (snapY)
        {
            g.fill(0, height / 2, width, height / 2 + 1, 0x5079E8A8);
        }
        if (dragging == null)
        {
            final float s = uiScale();
            final var pose = g.pose();
            pose.pushMatrix();
            pose.scale(s, s);
            // Centre measured in scaled units, because the pose is already scaled by s.
            final float cx = width / s / 2F;
            final float cy = (height / s) * 0.37F;
            SeaRaster.image(g, RANK_WAVE, cx, cy - 24F, 26F, 0xFF43A5FF);
            // Wordmark texture is 850x139, drawn 18 units high
            final float ww = 18F * 850F / 139F;
            g.blit(RenderPipelines.GUI_TEXTURED, WORDMARK,
                    (int) (cx - ww / 2F), (int) (cy + 2F),
                    0, 0, (int) ww, 18, 850, 139, 850, 139);
            SeaWidgets.centeredText(g, "HUD EDITOR", cx, cy + 22F, 6.5F, 0xFF9697A5);
            final HudBounds b = modsButton();
            // Bounds and mouse coordinates are divided by s to match the scaled pose, so hover
            // lines up with the drawn button.
            widgets.button(g, font, "mods", "MODS",
                    b.x() / s, b.y() / s, b.width() / s, b.height() / s,
                    mx / s, my / s, 0x78111219, 0xC5292C35, 0x80FFFFFF);
            pose.popMatrix();
        }
        SeaWidgets.centeredText(g, "Drag to move  /  Scroll to resize  /  Right click for settings  /  Esc to save",
                width / 2f, height - 12, 6F, 0xFF9697A5);
    }

    private Element hit(final double mx, final double my)
    {
        final List<Element> list = elements();
        for (int i = list.size() - 1; i >= 0; i--)
        {
            if (list.get(i).bounds().contains(mx, my))
            {
                return list.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick)
    {
        // The MODS button is checked first, so it takes precedence over any element under it.
        if (event.button() == 0 && dragging == null
                && modsButton().contains(event.x(), event.y()))
        {
            minecraft.gui.setScreen(new WelvoriaModuleScreen(this));
            return true;
        }
        final Element el = hit(event.x(), event.y());
        if (el == null)
        {
            // Clicks on empty space are consumed and do nothing.
            return true;
        }
        if (event.button() == 1)
        {
            minecraft.gui.setScreen(new ModuleSettingsScreen(this, el.module()));
            return true;
        }
        if (event.button() != 0)
        {
            return true;
        }
        dragging = el.module();
        grabX = (float) event.x() - el.bounds().x();
        grabY = (float) event.y() - el.bounds().y();
        if (dragging instanceof ScoreboardModule)
        {
            // Turns the board on and sets both settings false before the first move, so the x/y
            // written below belong to an enabled module.
            dragging.setEnabled(true);
            dragging.setSetting("lockVanillaPosition", false);
            dragging.setSetting("hideScoreboard", false);
        }
        // Moving at once applies snapping and clamping on the click itself, before any mouse
        // motion.
        move(event.x(), event.y());
        return true;
    }

    private void move(final double mx, final double my)
    {
        if (dragging == null)
        {
            return;
        }
        // Looked up again on every move to get the current size; the 60x18 fallback covers a
        // module that no longer yields an element.
        final HudBounds b = elements().stream()
                .filter(e -> e.module() == dragging).findFirst()
                .map(Element::bounds)
                .orElse(new HudBounds(0, 0, 60, 18));
        float x = (float) mx - grabX;
        float y = (float) my - grabY;
        // Snaps when the centre is within 3 pixels of the screen centre; for example, width 480
        // and a 100-wide element at x 188 give a centre of 238, so x becomes 190.
        snapX = Math.abs((x + b.width() / 2F) - width / 2F) < 3F;
        snapY = Math.abs((y + b.height() / 2F) - height / 2F) < 3F;
        if (snapX)
        {
            x = width / 2F - b.width() / 2F;
        }
        if (snapY)
        {
            y = height / 2F - b.height() / 2F;
        }
        // Clamped to [0, width - w] and rounded; the inner max(0, ...) pins an element wider than
        // the screen to 0.
        dragging.setSetting("x", Math.round(Math.max(0, Math.min(Math.max(0, width - b.width()), x))));
        dragging.setSetting("y", Math.round(Math.max(0, Math.min(Math.max(0, height - b.height()), y))));
        // Makes HudManager recompute bounds so the next elements() call sees the new position.
        HudManager.getInstance().invalidate();
    }

    @Override
    public boolean mouseDragged(final MouseButtonEvent event, final double dx, final double dy)
    {
        move(event.x(), event.y());
        return true;
    }

    @Override
    public boolean mouseReleased(final MouseButtonEvent event)
    {
        // Any button release ends the drag and saves, even if no drag was in progress.
        dragging = null;
        snapX = false;
        snapY = false;
        WelvoriaClient.saveConfig();
        return true;
    }

    @Override
    public boolean mouseScrolled(final double mx, final double my,
            final double horizontal, final double vertical)
    {
        final Element el = hit(mx, my);
        if (el == null || vertical == 0)
        {
            return true;
        }
        final Module module = el.module();
        // Each scroll moves scale by 0.05 in the wheel's direction, clamped to [0.5, 3]; for
        // example, 2.98 + 0.05 = 3.03 becomes 3.0.
        module.setSetting("scale", Math.max(0.5,
                Math.min(3.0, module.getDouble("scale", 1) + Math.signum(vertical) * 0.05)));
        HudManager.getInstance().invalidate();
        return true;
    }

    @Override
    public boolean keyPressed(final KeyEvent event)
    {
        if (event.isEscape() || event.key() == GLFW.GLFW_KEY_RIGHT_SHIFT)
        {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }
}
