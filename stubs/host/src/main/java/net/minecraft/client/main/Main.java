// Stand-in for the game's start: boots the client, loads mods, then runs one host action per stdin line.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;

public final class Main {
    private Main() {
    }

    /** Arguments: [game directory (default "run")] [--username NAME (default "Player")]. */
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        String userName = "Player";
        // Any argument other than --username, or a --username with no name after it, is taken as
        // the game directory, and the last one wins; the game's own start takes the directory as a
        // --gameDir option instead.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--username") && i + 1 < args.length) userName = args[++i];
            else gameDir = Path.of(args[i]);
        }
        Minecraft client = Minecraft.boot(gameDir, userName);
        FabricLoaderImpl.INSTANCE.launchClient(client.gameDirectory.toPath());
        client.gui.setScreen(new TitleScreen());
        System.out.println("[READY] " + client.gui.screen().getClass().getSimpleName());
        // The game has no such loop: here each line of standard input drives one host action until
        // the client stops or input ends.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (client.isRunning() && (line = in.readLine()) != null) {
            try {
                run(client, line.trim());
            } catch (Exception e) {
                System.out.println("[ERROR] " + e);
            }
        }
        System.exit(0);
    }

    private static void run(Minecraft client, String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            client.sendChat(line);
            return;
        }
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "tick" -> {
                int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < count; i++) client.runTick();
            }
            case "join" -> client.joinWorld(rest.isEmpty() ? new String[0] : rest.split("\\s+"));
            case "key" -> client.keyboardHandler.tap(words[1]);
            case "press" -> client.keyboardHandler.press(words[1]);
            case "release" -> client.keyboardHandler.release(words[1]);
            case "click" -> client.mouseHandler.click(num(words[1]), num(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 0);
            case "drag" -> client.mouseHandler.drag(num(words[1]), num(words[2]), num(words[3]), num(words[4]), words.length > 5 ? Integer.parseInt(words[5]) : 0);
            case "scroll" -> client.mouseHandler.scroll(num(words[1]), num(words[2]), num(words[3]));
            case "look" -> client.mouseHandler.look(num(words[1]), num(words[2]));
            case "type" -> client.keyboardHandler.type(rest);
            case "sync" -> client.deliverPayload(Identifier.fromNamespaceAndPath("seaclient", "sync"), utf8WithLength(rest));
            case "shot" -> {
                ImageIO.write(client.renderFrame(), "png", new File(rest));
                System.out.println("[SHOT] " + rest);
            }
            case "screen" -> System.out.println("[SCREEN] " + (client.gui.screen() == null ? "none" : client.gui.screen().getClass().getName()));
            case "quit" -> client.stop();
            default -> System.out.println("[ERROR] unknown action: " + line);
        }
    }

    private static double num(String text) {
        return Double.parseDouble(text);
    }

    /** The text as the game's string codec writes it. */
    private static byte[] utf8WithLength(String text) {
        ByteBuf buffer = Unpooled.buffer();
        ByteBufCodecs.STRING_UTF8.encode(buffer, text);
        return ByteBufUtil.getBytes(buffer);
    }
}
