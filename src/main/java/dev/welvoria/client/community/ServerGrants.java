/*
 * Keeps the grants table the server sent last in a grants sync packet: per player name, a rank,
 * owned capes and cosmetics and a cape choice, each shaped like a CommunityMember. initialize reads
 * the table back from seaclient-grants.json in the game directory, so grants are kept across
 * restarts; replace swaps in the whole new table and writes it there through a sibling ".tmp" file
 * and a move. Packet values that are not JSON objects, or do not fit a CommunityMember, are
 * skipped. Errors are logged, never thrown.
 */
package dev.welvoria.client.community;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Server-sent grants, saved in the game directory. */
public final class ServerGrants {

    private static final Logger LOGGER = LoggerFactory.getLogger("SeaClient");
    private static final Gson GSON =
        new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "seaclient-grants.json";

    /** Null until initialize runs; replace then keeps the table in memory only. */
    private static Path path;
    /** Keys keep the spelling the server sent; find falls back to a case-insensitive match. */
    private static Map<String, CommunityMember> players = new LinkedHashMap<>();

    private ServerGrants() {
    }

    /** A missing or unreadable file leaves the table empty. */
    public static void initialize(Path gameDir) {
        path = gameDir.resolve(FILE_NAME);
        players = new LinkedHashMap<>();
        try {
            if (!Files.exists(path)) {
                return;
            }
            players = CommunityManager.members(
                GSON.fromJson(Files.readString(path), CommunityData.class));
        } catch (IOException | RuntimeException exception) {
            LOGGER.warn("Could not read the server grants at {}", path, exception);
        }
    }

    /**
     * Takes the players object of a grants packet; entries missing from it are dropped, so an
     * empty object clears every grant. The table is written to disk at once.
     */
    public static void replace(JsonObject table) {
        Map<String, CommunityMember> next = new LinkedHashMap<>();
        if (table != null) {
            for (Map.Entry<String, JsonElement> entry : table.entrySet()) {
                if (!entry.getValue().isJsonObject()) {
                    continue;
                }
                try {
                    next.put(entry.getKey(),
                        GSON.fromJson(entry.getValue(), CommunityMember.class));
                } catch (JsonParseException exception) {
                    LOGGER.warn("Ignored the server grants for {}", entry.getKey(),
                        exception);
                }
            }
        }
        players = next;
        write();
    }

    static CommunityMember find(String playerName) {
        return CommunityResolver.find(players, playerName);
    }

    private static void write() {
        if (path == null) {
            return;
        }
        try {
            CommunityData data = new CommunityData();
            data.players.putAll(players);
            Path parent = path.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            // The JSON is written to a sibling ".tmp" file and then moved over the target, as
            // CapeSelectionManager does.
            Path temp = path.resolveSibling(
                path.getFileName() + ".tmp");
            Files.writeString(temp, GSON.toJson(data));
            try {
                Files.move(temp, path,
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException exception) {
                Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            LOGGER.warn("Could not write the server grants at {}", path,
                exception);
        }
    }
}
