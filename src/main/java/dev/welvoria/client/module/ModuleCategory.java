/*
 * The groups modules are listed under. Each category carries the name shown on its menu tab and
 * module cards, which module search also matches; SeaTheme.accent gives each one a colour and
 * must cover every constant.
 */
package dev.welvoria.client.module;

public enum ModuleCategory {
    HUD("HUD"),
    VISUAL("Visual"),
    PVP("PvP"),
    PERFORMANCE("Performance"),
    COSMETICS("Cosmetics"),
    MISC("Misc");

    private final String displayName;

    ModuleCategory(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }
}
