/*
 * Keeps per-player cape choices in a JSON file in the game directory, keyed by player name, and
 * answers which cape a player wears. Both load and setSelection reduce the mode to minecraft, none
 * or seaclient and drop cape ids that are not 1 to 40 lowercase letters, digits or underscores.
 * tick reloads when the file's modification time differs from the last one seen. Every load and
 * setSelection raises a changed flag that consumeChanged reads and clears. write records the new
 * modification time, so the manager's own writes do not trigger a reload.
 */
package dev.welvoria.client.community;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Local SeaClient cape choices; writes go through a temporary file. */
public final class CapeSelectionManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("SeaClient");
    private static final Gson GSON =
        new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "seaclient-cape-selection.json";

    private static CapeSelectionManager instance;

    private final Path path;
    /**
     * Keys keep the spelling written in the file; find falls back to a case-insensitive match.
     */
    private final Map<String, Entry> entries = new LinkedHashMap<>();
    /**
     * Modification time in milliseconds from the last load or write; 0 when the file was missing.
     */
    private long lastModified;
    private boolean changed;

    private CapeSelectionManager() {
        Minecraft client = Minecraft.getInstance();
        // Without a Minecraft instance the file path resolves against the working directory.
        Path gameDir = client == null
            ? Path.of(".") : client.gameDirectory.toPath();
        this.path = gameDir.resolve(FILE_NAME);
    }

    public static CapeSelectionManager getInstance() {
        if (instance == null) {
            instance = new CapeSelectionManager();
        }
        return instance;
    }

    public void load() {
        try {
            // A missing file clears all choices and still raises changed. tick returns early while
            // the file is missing, so a deletion is only seen by an explicit load.
            if (!Files.exists(path)) {
                entries.clear();
                lastModified = 0L;
                changed = true;
                return;
            }
            // The time is read before the contents. If the file changes between the two reads, the
            // older time is stored and the next tick loads again.
            long modified = Files.getLastModifiedTime(path).toMillis();
            Data data = GSON.fromJson(Files.readString(path), Data.class);
            entries.clear();
            if (data != null && data.players != null) {
                for (Map.Entry<String, Entry> entry : data.players.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }
                    Entry value = entry.getValue();
                    String mode = normalizeMode(value.mode);
                    // For example, mode "SeaClient" with cape "Blue" becomes mode seaclient with
                    // an empty cape, because uppercase fails the pattern. Mode none with any cape
                    // always stores an empty cape.
                    String cape = "seaclient".equals(mode) && value.cape != null
                        && value.cape.matches("[a-z0-9_]{1,40}")
                        ? value.cape : "";
                    entries.put(entry.getKey(), new Entry(mode, cape));
                }
            }
            lastModified = modified;
            changed = true;
        } catch (IOException | RuntimeException exception) {
            LOGGER.warn("Could not read the cape selection at {}", path,
                exception);
        }
    }

    /** Reloads when the file on disk has a different modification time. */
    public void tick() {
        try {
            if (!Files.exists(path)) {
                return;
            }
            long modified = Files.getLastModifiedTime(path).toMillis();
            // Any difference triggers a reload, including an older time.
            if (modified != lastModified) {
                load();
            }
        } catch (IOException exception) {
            LOGGER.debug("Could not check the cape selection at {}", path,
                exception);
        }
    }

    public boolean consumeChanged() {
        // Read-and-clear, so each change is reported to one caller only once.
        boolean result = changed;
        changed = false;
        return result;
    }

    public CapeSelection resolve(String playerName) {
        // The local player's choice comes from this file; everyone else's comes from
        // CommunityResolver.
        if (isSelf(playerName)) {
            return localSelection(playerName);
        }
        return CommunityResolver.getSelectedCape(playerName);
    }

    /**
     * With no entry the result is minecraft, and none gives none. For seaclient with cape "gold",
     * the local player gets custom("gold") only if CommunityResolver.ownsCape confirms it and
     * otherwise falls back to minecraft. Other names get the stored cape without that check.
     */
    public CapeSelection localSelection(String playerName) {
        Entry entry = find(playerName);
        if (entry == null) {
            return CapeSelection.minecraft();
        }
        if ("none".equals(entry.mode)) {
            return CapeSelection.none();
        }
        if ("seaclient".equals(entry.mode)
            && entry.cape != null && !entry.cape.isEmpty()) {
            if (!isSelf(playerName)
                || CommunityResolver.ownsCape(playerName, entry.cape)) {
                return CapeSelection.custom(entry.cape);
            }
            // the local player only wears capes they own
            return CapeSelection.minecraft();
        }
        return CapeSelection.minecraft();
    }

    /**
     * Uses the same cleanup as load. The entry is written to disk at once, and changed is raised
     * even if the write fails.
     */
    public void setSelection(String playerName, String mode, String cape) {
        if (playerName == null || playerName.isEmpty()) {
            return;
        }
        String normalizedMode = normalizeMode(mode);
        String normalizedCape = "seaclient".equals(normalizedMode)
            && cape != null && cape.matches("[a-z0-9_]{1,40}")
            ? cape : "";
        entries.put(playerName, new Entry(normalizedMode, normalizedCape));
        write();
        changed = true;
    }

    private void write() {
        try {
            Data data = new Data();
            data.players.putAll(entries);
            Path parent = path.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            // The JSON is written to a sibling ".tmp" file and then moved over the target. The
            // move is atomic where the file system supports it and a plain replace otherwise.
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
            // Recording the new time makes the next tick see no change, so this write is not read
            // back in.
            lastModified = Files.getLastModifiedTime(path).toMillis();
        } catch (IOException exception) {
            LOGGER.warn("Could not write the cape selection at {}", path,
                exception);
        }
    }

    /**
     * The name is compared case-insensitively with the in-world player if there is one, or else
     * with the session user name; the result is false when there is no client.
     */
    private static boolean isSelf(String playerName) {
        if (playerName == null) {
            return false;
        }
        Minecraft client = Minecraft.getInstance();
        if (client == null) {
            return false;
        }
        if (client.player != null) {
            return playerName.equalsIgnoreCase(client.player.getGameProfile().name());
        }
        return client.getUser() != null
            && playerName.equalsIgnoreCase(client.getUser().getName());
    }

    /**
     * For example, "NONE" becomes none, while null and unknown values such as "other" become
     * minecraft.
     */
    static String normalizeMode(String mode) {
        if (mode == null) {
            return "minecraft";
        }
        String normalized = mode.toLowerCase(Locale.ROOT);
        return switch (normalized) {
            case "none", "seaclient" -> normalized;
            default -> "minecraft";
        };
    }

    /**
     * An exact key match is tried first, then a case-insensitive scan that returns the first match
     * in insertion order.
     */
    private Entry find(String playerName) {
        if (playerName == null) {
            return null;
        }
        Entry direct = entries.get(playerName);
        if (direct != null) {
            return direct;
        }
        for (Map.Entry<String, Entry> entry : entries.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(playerName)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static final class Data {
        /**
         * Always written as 1; load does not check it.
         */
        int version = 1;
        Map<String, Entry> players = new LinkedHashMap<>();
    }

    /**
     * Fields missing from the JSON keep these defaults, and explicit nulls are handled by
     * normalizeMode and the cape checks in load.
     */
    private static final class Entry {
        String mode = "minecraft";
        String cape = "";

        Entry() {
        }

        Entry(String mode, String cape) {
            this.mode = mode;
            this.cape = cape;
        }
    }
}
