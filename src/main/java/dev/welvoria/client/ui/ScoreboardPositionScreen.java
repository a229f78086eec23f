/*
 * Lets the player drag the scoreboard across the whole screen in unscaled GUI coordinates and
 * saves its position as the x and y settings. Opening the screen makes the scoreboard visible and
 * movable. When the module reports no real bounds, a 140x48 placeholder stands in at the stored
 * position, so dragging still works without a live sidebar. The offset recorded on press keeps the
 * grabbed point under the cursor during mouseDragged.
 */
package dev.welvoria.client.ui;

import dev.welvoria.client.WelvoriaClient;
import dev.welvoria.client.module.modules.ScoreboardModule;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class ScoreboardPositionScreen extends Screen {
    private final Screen parent;
    private final ScoreboardModule module;
    private float offsetX;
    private float offsetY;
    private boolean dragging;

    public ScoreboardPositionScreen(Screen parent, ScoreboardModule module) {
        super(Component.literal("Move Scoreboard"));
        this.parent = parent;
        this.module = module;
        // Seeds x and y from the scoreboard's current real position, so that the first drag starts
        // where it is drawn.
        float[] bounds = module.bounds();
        if (bounds != null) {
            module.setSetting("x", bounds[0]);
            module.setSetting("y", bounds[1]);
        }
        module.setEnabled(true);
        module.setSetting("hideScoreboard", false);
        module.setSetting("lockVanillaPosition", false);
    }

    private float[] bounds() {
        float[] actual = module.bounds();
        // Falls back to the stored position, defaulting to 8, 40, with a fixed 140x48 size when
        // the module has no bounds.
        return actual != null ? actual : new float[]{
            (float) module.getDouble("x", 8),
            (float) module.getDouble("y", 40),
            140, 48
        };
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        WelvoriaClient.saveConfig();
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void removed() {
        WelvoriaClient.saveConfig();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        g.fill(0, 0, width, height, 0x35000000);
        float[] b = bounds();
        // The placeholder is drawn only when there is no real scoreboard to show through the light
        // overlay.
        if (module.bounds() == null) {
            SeaWidgets.rect(g, b[0], b[1], b[2], b[3], 0xA0111219, 3);
            SeaWidgets.centeredText(g, "Scoreboard", b[0] + b[2] / 2f, b[1] + 6, 9, 0xFFECECF1);
            SeaWidgets.centeredText(g, "Join a server to preview its sidebar",
                b[0] + b[2] / 2f, b[1] + 25, 6, 0xFF9697A5);
        }
        SeaWidgets.border(g, b[0] - 2, b[1] - 2, b[2] + 4, b[3] + 4, 0xFF1677FF, 4);
        SeaWidgets.centeredText(g, "Drag the scoreboard  /  Esc to save", width / 2f, 12, 8,
            0xFFECECF1);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        float[] b = bounds();
        if (event.button() == 0 && SeaWidgets.isHovered(b[0], b[1], b[2], b[3],
                event.x(), event.y())) {
            dragging = true;
            // Keeps the grab point's offset inside the box so that it does not jump to the cursor.
            offsetX = (float) event.x() - b[0];
            offsetY = (float) event.y() - b[1];
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (!dragging) {
            return false;
        }
        float[] b = bounds();
        // Clamps the box so it stays on screen: on a 480-wide screen with a 140-wide box, x stays
        // within 0..340. The inner max keeps the range valid when the box is wider than the
        // screen.
        module.setSetting("x", Math.max(0, Math.min(Math.max(0, width - b[2]),
            event.x() - offsetX)));
        module.setSetting("y", Math.max(0, Math.min(Math.max(0, height - b[3]),
            event.y() - offsetY)));
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        dragging = false;
        WelvoriaClient.saveConfig();
        return true;
    }
}
