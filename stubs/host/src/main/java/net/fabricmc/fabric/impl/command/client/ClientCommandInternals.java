// Stand-in for the loader API's client command internals: lazily built dispatcher, runs typed commands.
package net.fabricmc.fabric.impl.command.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.Component;

public final class ClientCommandInternals {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    private ClientCommandInternals() {
    }

    /** The client dispatcher; the first call builds it and fires ClientCommandRegistrationCallback. */
    public static synchronized CommandDispatcher<FabricClientCommandSource> getActiveDispatcher() {
        if (dispatcher == null) {
            dispatcher = new CommandDispatcher<>();
            ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext());
        }
        return dispatcher;
    }

    /** Runs the command (without its "/"); returns false when it failed (the error is shown in chat). */
    public static boolean executeCommand(String command) {
        Minecraft client = Minecraft.getInstance();
        FabricClientCommandSource source = new Source(client);
        try {
            getActiveDispatcher().execute(command, source);
            return true;
        } catch (CommandSyntaxException e) {
            source.sendError(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendError(Component.literal("Command failed: " + e));
        }
        return false;
    }

    private record Source(Minecraft client) implements FabricClientCommandSource {
        @Override
        public void sendFeedback(Component message) {
            client.gui.getChat().addMessage(message);
        }

        @Override
        public void sendError(Component message) {
            client.gui.getChat().addMessage(Component.empty().append(message).withColor(0xFF5555));
        }
    }
}
