/*
 * Swaps the vanilla title screen for SeaMainMenuScreen by rewriting the setScreen argument before
 * the method body runs.
 */
package dev.welvoria.client.mixin;

import dev.welvoria.client.ui.SeaMainMenuScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Gui.class)
public abstract class MainMenuMixin {
    @ModifyVariable(method = "setScreen", at = @At("HEAD"), argsOnly = true)
    private Screen sea$mainMenu(Screen screen) {
        // The exact class match leaves subclasses alone, and null or demo mode keep the vanilla
        // screen.
        if (screen != null && screen.getClass() == TitleScreen.class && !Minecraft.getInstance().isDemo()) {
            return new SeaMainMenuScreen();
        }
        return screen;
    }
}
