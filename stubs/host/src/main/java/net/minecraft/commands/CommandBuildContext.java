// Stand-in for the game's command build context handed to command registration (no registries needed).
package net.minecraft.commands;

public final class CommandBuildContext {
}
