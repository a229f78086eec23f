/*
 * Lets ScoreboardModule take over the sidebar. When the module registered as
 * welvoria.hud.scoreboard is enabled, it draws the objective itself and the vanilla sidebar is
 * cancelled. When it is disabled but the HUD editor is open, vanilla still draws and the module
 * records where the vanilla sidebar sits.
 */
package dev.welvoria.client.mixin;

import dev.welvoria.client.module.ModuleManager;
import dev.welvoria.client.module.modules.ScoreboardModule;
import dev.welvoria.client.ui.HudEditorScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.scores.Objective;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class ScoreboardMixin {
    @Inject(method = "displayScoreboardSidebar", at = @At("HEAD"), cancellable = true)
    private void sea$sidebar(GuiGraphicsExtractor extractor, Objective objective, CallbackInfo ci) {
        dev.welvoria.client.module.Module module = ModuleManager.getInstance().getModule("welvoria.hud.scoreboard");
        // The pattern match also rejects a null or differently typed module, so vanilla then runs
        // unchanged.
        if (module instanceof ScoreboardModule scoreboard && scoreboard.isEnabled()) {
            scoreboard.draw(extractor, objective);
            ci.cancel();
            return;
        }
        if (module instanceof ScoreboardModule s
                && Minecraft.getInstance().gui.screen() instanceof HudEditorScreen)
            s.recordVanillaBounds(objective);
    }
}
