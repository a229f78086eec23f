/*
 * Manages a local library of 64 by 64 PNG skins, with each skin stored as a file named after a
 * random UUID in a skin-library folder. A JSON index beside that folder records each skin's name,
 * arm model, origin, favorite flag and creation time. Local files, HTTPS downloads and player-name
 * lookups all end in addBytes after validation. Every operation rereads the index from disk, and
 * each change rewrites the whole index through a temporary file, so no index state is held in
 * memory between calls.
 */
package dev.welvoria.client.skin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public final class SkinLibraryManager {
    /**
     * These limits are enforced in addBytes and validatePng: at most 50 entries in the index and
     * 1,048,576 bytes per PNG.
     */
    private static final int MAX_SKINS = 50;
    private static final int MAX_PNG_BYTES = 1024 * 1024;
    /**
     * One client serves all downloads and profile lookups. It follows normal redirects, so
     * download checks the final response URI separately.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    private SkinLibraryManager() {}

    /**
     * One index record. For entries read back from disk, file is always id plus .png, and model is
     * always normalized to slim or classic.
     */
    public record SkinEntry(String id, String name, String file, String model, String sourceType,
                            String source, String url, boolean favorite, String createdAt) {}

    /**
     * The result of a player-name lookup: the canonical name from the profile, the checked texture
     * URL, and the arm model.
     */
    private record ResolvedSkin(String username, String url, String model) {}

    /**
     * When APPDATA is set, the launcher folder is used if it exists, and otherwise the second
     * APPDATA folder is returned whether it exists or not. Without APPDATA, the folder is under
     * Application Support on macOS and under .config in the home directory elsewhere. The choice
     * is made on every call, so a folder created later changes the result.
     */
    private static Path dataDirectory() {
        String appData = System.getenv("APPDATA");
        if (appData != null && !appData.isBlank()) {
            Path launcherData = Path.of(appData).resolve("seaclient-launcher").resolve("seaclient");
            Path legacyData = Path.of(appData).resolve("SeaClient").resolve("seaclient");
            if (java.nio.file.Files.exists(launcherData)) return launcherData;
            if (java.nio.file.Files.exists(legacyData)) return legacyData;
            return legacyData;
        }
        Path home = Path.of(System.getProperty("user.home", "."));
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (os.contains("mac")) {
            return home.resolve("Library").resolve("Application Support")
                    .resolve("seaclient-launcher").resolve("seaclient");
        }
        return home.resolve(".config").resolve("seaclient-launcher").resolve("seaclient");
    }

    public static Path directory() {
        return dataDirectory().resolve("skin-library");
    }

    private static Path indexFile() {
        return dataDirectory().resolve("skin-library.json");
    }

    /**
     * Favorites sort first, because reversing natural Boolean order puts true before false, and
     * ties are ordered by name ignoring case. For example: favorite Zed, then alpha, then Beta.
     */
    public static List<SkinEntry> list() {
        List<SkinEntry> result;
        try { result = readIndex(); } catch (IOException unreadable) { result = new ArrayList<>(); }
        result.sort(Comparator.comparing(SkinEntry::favorite).reversed()
                .thenComparing(SkinEntry::name, String.CASE_INSENSITIVE_ORDER));
        return result;
    }

    /**
     * Returns null when no entry matches, which also happens when the index is missing or
     * unreadable.
     */
    public static SkinEntry get(String id) {
        try { return readIndex().stream().filter(entry -> entry.id().equals(id)).findFirst().orElse(null); }
        catch (IOException unreadable) { return null; }
    }

    /**
     * Before reading, checks the id shape and confirms that the resolved file sits directly in the
     * library folder. It then revalidates the bytes, so a file changed on disk since it was added
     * must still be a 64 by 64 PNG within the size limit.
     */
    public static byte[] readSkin(SkinEntry entry) throws IOException {
        if (entry == null || !entry.id().matches("[0-9a-f-]{36}")) {
            throw new IOException("Invalid library skin.");
        }
        Path file = directory().resolve(entry.file()).normalize();
        if (!file.getParent().equals(directory().normalize())) {
            throw new IOException("Invalid skin file path.");
        }
        return validatePng(Files.readAllBytes(file));
    }

    /**
     * The file's own name is stored as source, and url is left empty.
     */
    public static SkinEntry addFile(Path file, String displayName, String model) throws IOException {
        if (file == null || !Files.isRegularFile(file)) throw new IOException("Choose a skin PNG file.");
        return addBytes(Files.readAllBytes(file), displayName, model, "file", file.getFileName().toString(), "");
    }

    /**
     * Runs on the common fork-join pool. Any failure, including a rejected URL or a bad PNG,
     * completes the future exceptionally wrapped in CompletionException. The normalized URL is
     * stored as both source and url.
     */
    public static CompletableFuture<SkinEntry> addFromUrl(String url, String displayName, String model) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                String safeUrl = requirePublicHttpsUrl(url);
                byte[] png = download(safeUrl);
                return addBytes(png, displayName, model, "url", safeUrl, safeUrl);
            } catch (Exception exception) {
                throw new java.util.concurrent.CompletionException(exception);
            }
        });
    }

    /**
     * Resolves the name to a texture URL, downloads that texture, and stores the profile's
     * canonical spelling of the name as source. A blank display name falls back to that canonical
     * name.
     */
    public static CompletableFuture<SkinEntry> addFromUsername(String username, String displayName) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                ResolvedSkin resolved = resolveUsername(username);
                byte[] png = download(requirePublicHttpsUrl(resolved.url()));
                return addBytes(png,
                        displayName == null || displayName.isBlank() ? resolved.username() : displayName,
                        resolved.model(), "username", resolved.username(), resolved.url());
            } catch (Exception exception) {
                throw new java.util.concurrent.CompletionException(exception);
            }
        });
    }

    /**
     * Any model other than slim, including null, becomes classic. A blank or null name keeps the
     * old name, which cleanName still trims and caps.
     */
    public static synchronized SkinEntry renameAndSetModel(String id, String displayName, String model) throws IOException {
        List<SkinEntry> entries = readIndex();
        int index = indexOf(entries, id);
        if (index < 0) throw new IOException("Skin not found.");
        SkinEntry old = entries.get(index);
        String name = cleanName(displayName, old.name());
        String armModel = "slim".equalsIgnoreCase(model) ? "slim" : "classic";
        SkinEntry updated = new SkinEntry(old.id(), name, old.file(), armModel, old.sourceType(),
                old.source(), old.url(), old.favorite(), old.createdAt());
        entries.set(index, updated);
        writeIndex(entries);
        return updated;
    }

    /**
     * Flips favorite and copies every other field unchanged, then rewrites the whole index.
     */
    public static synchronized SkinEntry toggleFavorite(String id) throws IOException {
        List<SkinEntry> entries = readIndex();
        int index = indexOf(entries, id);
        if (index < 0) throw new IOException("Skin not found.");
        SkinEntry old = entries.get(index);
        SkinEntry updated = new SkinEntry(old.id(), old.name(), old.file(), old.model(), old.sourceType(),
                old.source(), old.url(), !old.favorite(), old.createdAt());
        entries.set(index, updated);
        writeIndex(entries);
        return updated;
    }

    /**
     * An unknown id returns quietly. The index is rewritten before the file is deleted, and a
     * failed delete is ignored, so a failure leaves behind only an unlisted PNG.
     */
    public static synchronized void delete(String id) throws IOException {
        List<SkinEntry> entries = readIndex();
        SkinEntry entry = entries.stream().filter(skin -> skin.id().equals(id)).findFirst().orElse(null);
        if (entry == null) return;
        entries.remove(entry);
        writeIndex(entries);
        try { Files.deleteIfExists(directory().resolve(entry.file()).normalize()); } catch (IOException ignored) {}
    }

    /**
     * Validation and the capacity check both run before anything is written. The PNG is written
     * before the index, so a failed index write can leave an unlisted file but never a listed
     * entry without its file. source is cut to 300 characters and url to 1,000, and createdAt is
     * the ISO-8601 text produced by Instant.toString.
     */
    public static synchronized SkinEntry addBytes(byte[] input, String displayName, String model, String sourceType,
                                     String source, String url) throws IOException {
        byte[] png = validatePng(input);
        List<SkinEntry> entries = readIndex();
        // With 50 entries already stored, the 51st add is rejected before any file is written.
        if (entries.size() >= MAX_SKINS) throw new IOException("Skin library is full. Delete a skin before adding another.");
        String id = UUID.randomUUID().toString();
        String fileName = id + ".png";
        Files.createDirectories(directory());
        Files.write(directory().resolve(fileName), png);
        SkinEntry entry = new SkinEntry(id, cleanName(displayName, "Skin"), fileName,
                "slim".equalsIgnoreCase(model) ? "slim" : "classic",
                sourceType == null ? "file" : sourceType,
                source == null ? "" : source.substring(0, Math.min(300, source.length())),
                url == null ? "" : url.substring(0, Math.min(1_000, url.length())),
                false, Instant.now().toString());
        entries.add(entry);
        writeIndex(entries);
        return entry;
    }

    /**
     * Trims the name, uses the fallback when it is blank, strips control characters, trims again
     * and caps the result at 32 characters. For example, A plus a bell character plus B becomes
     * AB, and a name of only tabs becomes the fallback. If the fallback also cleans to blank, the
     * result is Skin.
     */
    private static String cleanName(String name, String fallback) {
        String clean = name == null ? "" : name.trim();
        if (clean.isBlank()) clean = fallback;
        clean = clean.replaceAll("[\\p{Cntrl}]", "").trim();
        return clean.isBlank() ? "Skin" : clean.substring(0, Math.min(32, clean.length()));
    }

    private static int indexOf(List<SkinEntry> entries, String id) {
        for (int i = 0; i < entries.size(); i++) if (entries.get(i).id().equals(id)) return i;
        return -1;
    }

    /**
     * The 24-byte minimum rejects input too short to hold the PNG signature and the start of its
     * header chunk, before any decoding is attempted. Decoding goes through NativeImage, which
     * try-with-resources closes, and any exception from it that is not an IOException is wrapped
     * as one.
     */
    private static byte[] validatePng(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length < 24 || bytes.length > MAX_PNG_BYTES) {
            throw new IOException("Skin PNG must be smaller than 1 MB.");
        }
        try (NativeImage image = NativeImage.read(bytes)) {
            // Only exactly 64 by 64 passes, so a 64 by 32 image is rejected as well.
            if (image.getWidth() != 64 || image.getHeight() != 64) {
                throw new IOException("Minecraft skins must be 64 × 64 PNG files.");
            }
        } catch (IOException exception) {
            // The dimension IOException is rethrown as is, so the generic catch below does not
            // rewrap it.
            throw exception;
        } catch (Exception exception) {
            throw new IOException("Could not read the PNG skin.", exception);
        }
        return bytes;
    }

    /**
     * Requires the https scheme, a non-blank host and no user info. It refuses localhost, names
     * ending in .local and the two loopback literals. Errors from URI.create become an IOException
     * with a readable message, and the return value is the string form of the trimmed input.
     */
    private static String requirePublicHttpsUrl(String value) throws IOException {
        try {
            URI uri = URI.create(value == null ? "" : value.trim());
            String host = uri.getHost();
            if (!"https".equalsIgnoreCase(uri.getScheme()) || host == null || host.isBlank()
                    || uri.getUserInfo() != null || host.equalsIgnoreCase("localhost")
                    || host.endsWith(".local") || host.equals("127.0.0.1") || host.equals("::1")) {
                throw new IOException("Use a public HTTPS URL to a skin PNG.");
            }
            return uri.toString();
        } catch (IllegalArgumentException exception) {
            throw new IOException("Enter a valid HTTPS skin URL.", exception);
        }
    }

    /**
     * Sends a GET request with a 20-second timeout and reads the whole body into memory. It
     * accepts only status 200 where the final URI after redirects is still https, and the body
     * then passes the same PNG validation as local files.
     */
    private static byte[] download(String url) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(20))
                .header("User-Agent", "SeaClient/1.5.3")
                .header("Accept", "image/png,application/octet-stream")
                .GET().build();
        HttpResponse<byte[]> response = HTTP.send(request, HttpResponse.BodyHandlers.ofByteArray());
        if (response.statusCode() != 200) {
            throw new IOException("Skin download failed (" + response.statusCode() + ").");
        }
        if (!"https".equalsIgnoreCase(response.uri().getScheme())) {
            throw new IOException("Skin URLs must remain on HTTPS.");
        }
        return validatePng(response.body());
    }

    /**
     * Performs two lookups. The name must be 1 to 16 letters, digits or underscores. The profile
     * service maps it to an id and a canonical name, and the session profile's textures property
     * holds Base64 JSON whose textures.SKIN object carries the URL and an optional metadata.model.
     * Missing fields such as properties or SKIN surface as runtime exceptions, which the async
     * callers wrap like any other failure.
     */
    private static ResolvedSkin resolveUsername(String username) throws Exception {
        String clean = username == null ? "" : username.trim();
        if (!clean.matches("[A-Za-z0-9_]{1,16}")) throw new IOException("Enter a valid Minecraft username.");

        HttpRequest lookup = HttpRequest.newBuilder(URI.create("https://api.mojang.com/users/profiles/minecraft/" + clean))
                .timeout(Duration.ofSeconds(10)).header("User-Agent", "SeaClient/1.5.3").GET().build();
        HttpResponse<String> profileResponse = HTTP.send(lookup, HttpResponse.BodyHandlers.ofString());
        if (profileResponse.statusCode() != 200) throw new IOException("Minecraft username not found.");
        JsonObject profile = JsonParser.parseString(profileResponse.body()).getAsJsonObject();
        String id = profile.get("id").getAsString();
        String name = profile.get("name").getAsString();

        HttpRequest sessionRequest = HttpRequest.newBuilder(URI.create("https://sessionserver.mojang.com/session/minecraft/profile/" + id))
                .timeout(Duration.ofSeconds(10)).header("User-Agent", "SeaClient/1.5.3").GET().build();
        HttpResponse<String> sessionResponse = HTTP.send(sessionRequest, HttpResponse.BodyHandlers.ofString());
        if (sessionResponse.statusCode() != 200) throw new IOException("Could not resolve that player's skin.");
        JsonObject session = JsonParser.parseString(sessionResponse.body()).getAsJsonObject();
        JsonArray properties = session.getAsJsonArray("properties");
        JsonObject textureProperty = null;
        for (JsonElement element : properties) {
            JsonObject property = element.getAsJsonObject();
            if ("textures".equals(property.get("name").getAsString())) {
                textureProperty = property;
                break;
            }
        }
        // A profile without a textures property, or one whose textures property has no value, is
        // reported as having no public skin.
        if (textureProperty == null || !textureProperty.has("value")) throw new IOException("That player has no public skin.");

        JsonObject textureData = JsonParser.parseString(new String(Base64.getDecoder()
                .decode(textureProperty.get("value").getAsString()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject skin = textureData.getAsJsonObject("textures").getAsJsonObject("SKIN");
        String url = skin.get("url").getAsString();
        // Only an explicit slim model gives slim; missing metadata or a missing model field gives
        // classic.
        String model = skin.has("metadata") && skin.getAsJsonObject("metadata").has("model")
                && "slim".equalsIgnoreCase(skin.getAsJsonObject("metadata").get("model").getAsString())
                ? "slim" : "classic";
        // The texture URL passes the same HTTPS and host checks as a user-supplied URL before it
        // is downloaded.
        return new ResolvedSkin(name, requirePublicHttpsUrl(url), model);
    }

    /**
     * A missing file gives an empty list. A read or parse error throws, so the writers fail instead
     * of storing an empty list over a damaged index; list and get read it as an empty library.
     */
    private static List<SkinEntry> readIndex() throws IOException {
        Path file = indexFile();
        if (!Files.isRegularFile(file)) return new ArrayList<>();
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            JsonArray array = root.getAsJsonArray("skins");
            List<SkinEntry> result = new ArrayList<>();
            if (array == null) return result;
            for (JsonElement element : array) {
                if (!element.isJsonObject()) continue;
                JsonObject json = element.getAsJsonObject();
                String id = json.has("id") ? json.get("id").getAsString() : "";
                String fileName = json.has("file") ? json.get("file").getAsString() : "";
                // Skips entries whose id is not 36 lowercase hex digits and hyphens or whose file
                // is not exactly the id plus .png. This keeps every file reference a plain name
                // inside the library folder.
                if (!id.matches("[0-9a-f-]{36}") || !fileName.equals(id + ".png")) continue;
                result.add(new SkinEntry(id, json.has("name") ? json.get("name").getAsString() : "Skin",
                        fileName, json.has("model") && "slim".equalsIgnoreCase(json.get("model").getAsString()) ? "slim" : "classic",
                        json.has("sourceType") ? json.get("sourceType").getAsString() : "file",
                        json.has("source") ? json.get("source").getAsString() : "",
                        json.has("url") ? json.get("url").getAsString() : "",
                        json.has("favorite") && json.get("favorite").getAsBoolean(),
                        json.has("createdAt") ? json.get("createdAt").getAsString() : ""));
            }
            return result;
        } catch (Exception unreadable) {
            throw new IOException("The skin library index could not be read.");
        }
    }

    /**
     * Serializes the full list as a version-1 JSON object, writes it to a .tmp sibling, and then
     * moves that over the index. The move is atomic where the file system supports it, so readers
     * see either the old index or the new one rather than a partly written file.
     */
    private static void writeIndex(List<SkinEntry> entries) throws IOException {
        Files.createDirectories(directory());
        JsonObject root = new JsonObject();
        root.addProperty("version", 1);
        JsonArray array = new JsonArray();
        for (SkinEntry entry : entries) {
            JsonObject json = new JsonObject();
            json.addProperty("id", entry.id());
            json.addProperty("name", entry.name());
            json.addProperty("file", entry.file());
            json.addProperty("model", entry.model());
            json.addProperty("sourceType", entry.sourceType());
            json.addProperty("source", entry.source());
            json.addProperty("url", entry.url());
            json.addProperty("favorite", entry.favorite());
            json.addProperty("createdAt", entry.createdAt());
            array.add(json);
        }
        root.add("skins", array);
        Path index = indexFile();
        Path temporary = index.resolveSibling(index.getFileName() + ".tmp");
        Files.writeString(temporary, root.toString(), StandardCharsets.UTF_8);
        try {
            Files.move(temporary, index, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException ignored) {
            Files.move(temporary, index, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
