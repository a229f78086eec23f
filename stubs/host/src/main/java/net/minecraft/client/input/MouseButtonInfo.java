// Stand-in for the game's mouse button info: which button (0 left, 1 right, 2 middle) and modifiers.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
