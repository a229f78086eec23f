/*
 * Opens the general module settings screen for a ScoreboardModule, adding nothing to it.
 */
package dev.welvoria.client.ui;

import dev.welvoria.client.module.modules.ScoreboardModule;

import net.minecraft.client.gui.screens.Screen;

public final class ScoreboardSettingsScreen extends ModuleSettingsScreen {
    public ScoreboardSettingsScreen(Screen parent, ScoreboardModule module) {
        super(parent, module);
    }
}
