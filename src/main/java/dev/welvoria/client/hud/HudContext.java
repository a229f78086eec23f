/*
 * Drawing context for one HUD element, with a fixed screen origin, scale and color. Text queued
 * through drawText is not drawn at once: flush measures the queued lines, draws one background
 * panel sized to fit them, and then draws the text in scaled local coordinates. Counter and key
 * widgets draw immediately under their own pushed scale transform. Every drawing call adds its
 * screen-space rectangle to bounds, which the HUD manager reads after flush. Style values come
 * from the module given to style, with fixed defaults when none is set.
 */
package dev.welvoria.client.hud;

import dev.welvoria.client.ui.SeaWidgets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class HudContext {
   private final GuiGraphicsExtractor context;
   private final Font font;
   private final int x;
   private final int y;
   private final float scale;
   private final int color;
   /**
    * Null until something is drawn; after that it is the union of every recorded rectangle in
    * screen coordinates.
    */
   private HudBounds bounds;
   private dev.welvoria.client.module.Module module;
   /**
    * Text queued by drawText, drawn and cleared by flush.
    */
   private final List<HudContext.TextLine> lines = new ArrayList<>();

   /**
    * Must be called before drawing for the module's settings to apply; until then, every style
    * getter returns its default.
    */
   public void style(dev.welvoria.client.module.Module module) {
      this.module = module;
   }

   /**
    * Chooses between the SeaWidgets text renderer and the vanilla font, for both measuring and
    * drawing queued text.
    */
   private boolean smooth() {
      return this.module == null || this.module.getBoolean("smoothFont", true);
   }

   private int backgroundColor() {
      return this.module == null ? 0xB411141D : this.module.getInt("backgroundColor", 0xB411141D);
   }

   private boolean background() {
      return this.module == null || this.module.getBoolean("background", true);
   }

   private float radius() {
      return this.module == null ? 4.0F : (float)this.module.getDouble("cornerRadius", 4.0);
   }

   /**
    * Draws a shadow shifted one unit down, then the fill, then the border, all in the current
    * pose's coordinates; the module's background setting turns off all three.
    */
   private void surface(float ax, float ay, float width, float height) {
      if (this.background()) {
         SeaWidgets.rect(this.context, ax, ay + 1.0F, width, height, 0x24000000, this.radius());
         SeaWidgets.rect(this.context, ax, ay, width, height, this.backgroundColor(), this.radius());
         SeaWidgets.border(this.context, ax, ay, width, height, 0x254F5B72, this.radius());
      }
   }

   /**
    * Queued line positions are in screen space and already include the origin. Example: origin
    * (10,20), scale 2, one line at (10,20) of width 30 gives right 70 and bottom 40, so the panel is
    * 84x36 on screen and 42x18 locally, and the text lands at local (6,4).
    */
   public void flush() {
      if (!this.lines.isEmpty()) {
         float right = this.x;
         float bottom = this.y;

         for (HudContext.TextLine line : this.lines) {
            // Width is measured unscaled with the same renderer that will draw, then multiplied by
            // scale.
            float width = this.smooth() ? SeaWidgets.textWidth(line.text()) : line.font().width(line.text());
            right = Math.max(right, line.x() + width * this.scale);
            bottom = Math.max(bottom, line.y() + 10.0F * this.scale);
         }

         float panelW = right - this.x + 12.0F * this.scale;
         float panelH = bottom - this.y + 8.0F * this.scale;
         // Bounds are recorded in screen space before the pose is translated and scaled.
         this.record(this.x, this.y, panelW, panelH);
         this.context.pose().pushMatrix();
         this.context.pose().translate(this.x, this.y);
         this.context.pose().scale(this.scale, this.scale);
         this.surface(0.0F, 0.0F, panelW / this.scale, panelH / this.scale);

         for (HudContext.TextLine queued : this.lines) {
            float localX = (queued.x() - this.x) / this.scale + 6.0F;
            float localY = (queued.y() - this.y) / this.scale + 4.0F;
            if (this.smooth()) {
               SeaWidgets.text(this.context, queued.text(), localX, localY, 8.0F, queued.color());
            } else {
               this.context.text(queued.font(), queued.text(), (int)localX, (int)localY, queued.color(), queued.shadow());
            }
         }

         this.context.pose().popMatrix();
         // Clearing means a second flush in the same frame draws nothing.
         this.lines.clear();
      }
   }

   /**
    * The ox, oy, width and height values are unscaled units relative to the origin. The pressed
    * value blends from 0 to 1, sinking the key by up to 0.7 and mixing its colors; labels longer
    * than four characters use size 6, others size 8.
    */
   public void drawKey(String label, float ox, float oy, float width, float height, float pressed) {
      this.record(this.x + ox * this.scale, this.y + oy * this.scale, width * this.scale, height * this.scale);
      this.context.pose().pushMatrix();
      this.context.pose().translate(this.x, this.y);
      this.context.pose().scale(this.scale, this.scale);
      float depth = pressed * 0.7F;
      SeaWidgets.rect(this.context, ox, oy + 1.0F + depth, width, height, 0x35000000, 3.0F);
      SeaWidgets.rect(this.context, ox, oy + depth, width, height, SeaWidgets.mix(this.backgroundColor(), 0xE522C55E, pressed), 3.0F);
      SeaWidgets.border(this.context, ox, oy + depth, width, height, SeaWidgets.mix(0x3549566C, 0xD086EFAC, pressed), 3.0F);
      SeaWidgets.centeredText(this.context, label, ox + width / 2.0F, oy + depth + (height - 10.0F) / 2.0F, Math.min(8, label.length() > 4 ? 6 : 8), SeaWidgets.mix(this.color, -1, pressed));
      this.context.pose().popMatrix();
   }

   public HudBounds bounds() {
      return this.bounds;
   }

   /**
    * Grows the running bounds to cover each new rectangle.
    */
   private void record(float rx, float ry, float width, float height) {
      HudBounds next = new HudBounds(rx, ry, width, height);
      this.bounds = this.bounds == null ? next : this.bounds.union(next);
   }

   public HudContext(GuiGraphicsExtractor context, Font font, int x, int y, float scale, int color) {
      this.context = context;
      this.font = font;
      this.x = x;
      this.y = y;
      this.scale = scale;
      this.color = color;
   }

   public GuiGraphicsExtractor getContext() {
      return this.context;
   }

   public Font getFont() {
      return this.font;
   }

   public int getX() {
      return this.x;
   }

   public int getY() {
      return this.y;
   }

   public float getScale() {
      return this.scale;
   }

   public int getColor() {
      return this.color;
   }

   public float scaled(float value) {
      return value * this.scale;
   }

   /**
    * Always uses the vanilla font width, scaled and truncated to int, even when smooth text is on.
    */
   public int textWidth(String text) {
      return (int)(this.font.width(text) * this.scale);
   }

   /**
    * The x and y values are screen coordinates; the line is only stored here and drawn at flush.
    */
   public void drawText(Font font, String text, float x, float y, int color, boolean shadow) {
      this.lines.add(new HudContext.TextLine(font, text, x, y, color, shadow));
   }

   public void drawTextWithShadow(Font font, String text, float x, float y, int color) {
      this.drawText(font, text, x, y, color, true);
   }

   /**
    * Splits at the first space, so "12 CPS" gives value "12" and label "CPS". The panel is 28 tall
    * and at least 58 wide, or the value width plus 20. The panel shows only if both this argument
    * and the module's background setting are true. The vanilla path draws the whole text on one
    * line at y 10.
    */
   public void drawCounter(String text, boolean background) {
      String[] parts = text.split(" ", 2);
      String value = parts[0];
      String label = parts.length > 1 ? parts[1] : "";
      float width = Math.max(58.0F, SeaWidgets.textWidth(value) + 20.0F);
      this.record(this.x, this.y, width * this.scale, 28.0F * this.scale);
      this.context.pose().pushMatrix();
      this.context.pose().translate(this.x, this.y);
      this.context.pose().scale(this.scale, this.scale);
      if (background) {
         this.surface(0.0F, 0.0F, width, 28.0F);
      }

      if (this.smooth()) {
         SeaWidgets.centeredText(this.context, value, width / 2.0F, 2.0F, 12.0F, this.color);
         SeaWidgets.centeredText(this.context, label, width / 2.0F, 18.0F, 5.5F, 0xFF99ADBE);
      } else {
         this.context.text(this.font, text, (int)(width - this.font.width(text)) / 2, 10, this.color, true);
      }

      this.context.pose().popMatrix();
   }

   /**
    * Each half is at least 46 wide, or the wider value plus 16. The divider at the midpoint
    * depends only on this argument, not on the module's background setting.
    */
   public void drawDualCounter(String leftValue, String leftLabel, String rightValue, String rightLabel, boolean background) {
      float half = Math.max(46.0F, Math.max(SeaWidgets.textWidth(leftValue), SeaWidgets.textWidth(rightValue)) + 16.0F);
      float total = half * 2.0F;
      this.record(this.x, this.y, total * this.scale, 28.0F * this.scale);
      this.context.pose().pushMatrix();
      this.context.pose().translate(this.x, this.y);
      this.context.pose().scale(this.scale, this.scale);
      if (background) {
         this.surface(0.0F, 0.0F, total, 28.0F);
         this.context.fill((int)half, 5, (int)half + 1, 23, 0x254F5B72);
      }

      if (this.smooth()) {
         SeaWidgets.centeredText(this.context, leftValue, half / 2.0F, 2.0F, 12.0F, this.color);
         SeaWidgets.centeredText(this.context, leftLabel, half / 2.0F, 18.0F, 5.5F, 0xFF99ADBE);
         SeaWidgets.centeredText(this.context, rightValue, half + half / 2.0F, 2.0F, 12.0F, this.color);
         SeaWidgets.centeredText(this.context, rightLabel, half + half / 2.0F, 18.0F, 5.5F, 0xFF99ADBE);
      } else {
         this.context.text(this.font, leftValue + " " + leftLabel, (int)((half - this.font.width(leftValue + " " + leftLabel)) / 2.0F), 10, this.color, true);
         this.context.text(this.font, rightValue + " " + rightLabel, (int)(half + (half - this.font.width(rightValue + " " + rightLabel)) / 2.0F), 10, this.color, true);
      }

      this.context.pose().popMatrix();
   }

   /**
    * Centers using the scaled vanilla width, then queues the line like drawText.
    */
   public void drawCenteredTextWithShadow(Font font, String text, float x, float y, int color) {
      this.drawText(font, text, x - this.textWidth(text) / 2.0F, y, color, true);
   }

   /**
    * Draws in the caller's current pose rather than the context's scaled transform, recording the
    * rectangle with absolute width and height.
    */
   public void fill(int x1, int y1, int x2, int y2, int color) {
      this.record(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
      this.context.fill(x1, y1, x2, y2, color);
   }

   private record TextLine(Font font, String text, float x, float y, int color, boolean shadow) {
   }
}
