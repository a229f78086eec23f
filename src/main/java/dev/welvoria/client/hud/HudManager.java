/*
 * Draws every enabled module each frame. For each one it builds a HudContext from a cached
 * position, scale and color, lets the module draw, flushes the queued text, and keeps the
 * resulting bounds. Bounds are cleared and rebuilt every frame, and readers get a copy. Transforms
 * are cached between frames and dropped periodically, while the HUD editor is open, or on
 * invalidate, so that setting changes are read again.
 */
package dev.welvoria.client.hud;

import dev.welvoria.client.module.ModuleManager;
import dev.welvoria.client.ui.HudEditorScreen;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class HudManager {
   private static HudManager instance;
   /**
    * Both maps are keyed by module instance identity.
    */
   private final Map<dev.welvoria.client.module.Module, HudManager.HudTransform> transforms = new IdentityHashMap<>();
   private final Map<dev.welvoria.client.module.Module, HudBounds> bounds = new IdentityHashMap<>();
   /**
    * Counts frames since the transform cache was last cleared; it only advances while a player and
    * level exist.
    */
   private int cacheFrames;

   /**
    * Returns an immutable copy, so callers keep a stable snapshot while the next renderAll clears
    * and refills the map.
    */
   public Map<dev.welvoria.client.module.Module, HudBounds> bounds() {
      return Map.copyOf(this.bounds);
   }

   public void invalidate() {
      this.transforms.clear();
   }

   public static HudManager getInstance() {
      if (instance == null) {
         instance = new HudManager();
      }

      return instance;
   }

   private HudManager() {
   }

   /**
    * With no player or level nothing is drawn, and bounds stay empty from the clear at the top.
    */
   public void renderAll(GuiGraphicsExtractor context, Minecraft client, DeltaTracker deltaTracker) {
      this.bounds.clear();
      if (client.player != null && client.level != null) {
         // Cached module positions are refreshed every 20 frames, and every frame while the HUD editor is open
         if (++this.cacheFrames >= 20) {
            this.transforms.clear();
            this.cacheFrames = 0;
         }

         if (client.gui.screen() instanceof HudEditorScreen) {
            this.transforms.clear();
         }

         ModuleManager manager = ModuleManager.getInstance();

         for (dev.welvoria.client.module.Module module : manager.getAllModules()) {
            if (module.isEnabled()) {
               // Unset settings default to position (4,4), scale 1 and color -1; the double
               // positions are truncated to int.
               HudManager.HudTransform transform = this.transforms
                  .computeIfAbsent(
                     module,
                     m -> new HudManager.HudTransform(
                           (int)m.getDouble("x", 4.0),
                           (int)m.getDouble("y", 4.0),
                           (float)m.getDouble("scale", 1.0),
                           m.getInt("color", -1)
                        )
                  );
               HudContext hudContext = new HudContext(context, client.font, transform.x(), transform.y(), transform.scale(), transform.color());
               hudContext.style(module);
               module.render(hudContext, client, deltaTracker);
               // Flushing before reading bounds makes sure the queued text panel is both drawn and
               // counted.
               hudContext.flush();
               if (hudContext.bounds() != null) {
                  this.bounds.put(module, hudContext.bounds());
               }
            }
         }
      }
   }

   private record HudTransform(int x, int y, float scale, int color) {
   }
}
