/*
 * Holds the community data: per player name a rank, owned capes and cosmetics and a cape choice.
 * load reads seaclient-community.json from the game directory into CommunityData; a missing file
 * means no local entries. reload loads the file again and, when a remote URL is set, fetches the
 * same JSON shape from it on a background thread and hands the result to the client thread. The
 * data the resolver sees lists the local entries first, then the remote entries whose name matches
 * no local name ignoring case, so the local file wins for the same name. A failed fetch keeps the
 * remote entries from the last good one. tick reloads the file when its modification time differs
 * from the last one seen, as CapeSelectionManager.tick does. Errors are logged, never thrown.
 */
package dev.welvoria.client.community;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Community ranks and ownership from the local file and an optional remote URL. */
public final class CommunityManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("SeaClient");
    private static final Gson GSON = new Gson();
    private static final String FILE_NAME = "seaclient-community.json";
    private static final HttpClient HTTP = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(10))
        .followRedirects(HttpClient.Redirect.NORMAL)
        .build();

    private static CommunityManager instance;

    private final Path path;
    private Map<String, CommunityMember> local = new LinkedHashMap<>();
    private Map<String, CommunityMember> remote = new LinkedHashMap<>();
    /** Local and remote entries joined by merge; only replaced on the client thread. */
    private Map<String, CommunityMember> players = new LinkedHashMap<>();
    /**
     * Modification time in milliseconds from the last load; 0 when the file was missing.
     */
    private long lastModified;
    /** Null when no remote URL is configured. */
    private String remoteUrl;
    /** Counts reloads, so an answer that arrives after a newer reload started is dropped. */
    private int reloadCount;

    private CommunityManager() {
        Minecraft client = Minecraft.getInstance();
        // Without a Minecraft instance the file path resolves against the working directory.
        Path gameDir = client == null
            ? Path.of(".") : client.gameDirectory.toPath();
        this.path = gameDir.resolve(FILE_NAME);
    }

    public static CommunityManager getInstance() {
        if (instance == null) {
            instance = new CommunityManager();
        }
        return instance;
    }

    public void load() {
        try {
            // A missing file clears the local entries; the remote ones stay.
            if (!Files.exists(path)) {
                local = new LinkedHashMap<>();
                lastModified = 0L;
                merge();
                return;
            }
            // The time is read before the contents, so a change between the two reads is loaded
            // again by the next tick.
            long modified = Files.getLastModifiedTime(path).toMillis();
            local = members(GSON.fromJson(Files.readString(path), CommunityData.class));
            lastModified = modified;
            merge();
        } catch (IOException | RuntimeException exception) {
            LOGGER.warn("Could not read the community data at {}", path,
                exception);
        }
    }

    /** Keeps the config's communityUrl; null or blank means no remote data. */
    public void setRemoteUrl(String url) {
        remoteUrl = url == null || url.isBlank() ? null : url.trim();
    }

    /**
     * Loads the file, then fetches the remote URL in the background. Without a URL the remote
     * entries are dropped at once.
     */
    public void reload() {
        load();
        int reload = ++reloadCount;
        String url = remoteUrl;
        if (url == null) {
            remote = new LinkedHashMap<>();
            merge();
            return;
        }
        CompletableFuture.supplyAsync(() -> {
            try {
                return fetch(url);
            } catch (Exception exception) {
                throw new CompletionException(exception);
            }
        }).whenComplete((fetched, error) -> {
            if (error != null) {
                LOGGER.warn("Could not fetch the community data from {}", url,
                    error instanceof CompletionException && error.getCause() != null
                        ? error.getCause() : error);
                return;
            }
            Minecraft client = Minecraft.getInstance();
            if (client == null) {
                return;
            }
            client.execute(() -> {
                if (reload != reloadCount) {
                    return;
                }
                remote = fetched;
                merge();
            });
        });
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
            LOGGER.debug("Could not check the community data at {}", path,
                exception);
        }
    }

    /** Names are matched exactly first, then ignoring case; null without an entry. */
    CommunityMember find(String playerName) {
        return CommunityResolver.find(players, playerName);
    }

    /**
     * Sends a GET request with a 20-second timeout and accepts only status 200; the body is read
     * as CommunityData.
     */
    private static Map<String, CommunityMember> fetch(String url) throws IOException, InterruptedException {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
            .timeout(Duration.ofSeconds(20))
            .header("User-Agent", "SeaClient/1.5.3")
            .header("Accept", "application/json")
            .GET().build();
        HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() != 200) {
            throw new IOException("Community data request failed (" + response.statusCode() + ").");
        }
        return members(GSON.fromJson(response.body(), CommunityData.class));
    }

    /**
     * The players of the data without null entries; empty for null data or null players. The
     * grants file is read through it too.
     */
    static Map<String, CommunityMember> members(CommunityData data) {
        Map<String, CommunityMember> members = data == null || data.players == null
            ? new LinkedHashMap<>() : data.players;
        members.values().removeIf(member -> member == null);
        return members;
    }

    /** Local entries first, then remote ones under names the local file does not use. */
    private void merge() {
        Map<String, CommunityMember> merged = new LinkedHashMap<>(local);
        for (Map.Entry<String, CommunityMember> entry : remote.entrySet()) {
            if (CommunityResolver.find(local, entry.getKey()) == null) {
                merged.put(entry.getKey(), entry.getValue());
            }
        }
        players = merged;
    }
}
