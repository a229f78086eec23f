// Stand-in for the account profile service, the session service and the skin texture host that
// the skin library reaches over HTTPS: one small server on this machine, answering from a folder.
package dev.welvoria.stubs.skinhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * Serves the three host names the mod's skin code uses, all on 127.0.0.1 (port 443 by default,
 * which needs root):
 * <ul>
 * <li>{@value #PROFILE_HOST} {@code GET /users/profiles/minecraft/<name>}: {@code {"id","name"}},
 * or 404 for an unknown name;</li>
 * <li>{@value #SESSION_HOST} {@code GET /session/minecraft/profile/<id>}: {@code {"id","name",
 * "properties":[{"name":"textures","value":<base64 JSON>}]}} whose textures.SKIN.url points at
 * the texture host (metadata.model "slim" for slim players), or 404 for an unknown id;</li>
 * <li>{@value #TEXTURE_HOST} {@code GET /texture/<key>}: the bytes of the PNG in the folder whose
 * SHA-256 (hex) or file name is {@code key}.</li>
 * </ul>
 * Players come from the skins folder, read again on every request: {@code <Name>.png} is a
 * classic player and {@code <Name>.slim.png} a slim one, where Name is 1 to 16 letters, digits or
 * underscores (first file in name order wins). Names match ignoring case and answer with the file's
 * spelling; the id is a name-based UUID of the lower-cased name, without dashes. Any other PNG in
 * the folder is no player but is still served by its file name, as a plain skin URL.
 * <p>
 * The JVM that calls the server points the host names here with
 * {@code -Djdk.net.hosts.file=<hostsFile()>} and trusts the test certificate with
 * {@code -Djavax.net.ssl.trustStore=<trustStore()> -Djavax.net.ssl.trustStorePassword=}
 * {@value #PASSWORD}; {@link #systemProperties()} lists them. These files live in
 * {@link #directory()} and are made with the JDK's keytool when missing.
 */
public final class SkinHost implements AutoCloseable {
    public static final String PROFILE_HOST = "api.mojang.com";
    public static final String SESSION_HOST = "sessionserver.mojang.com";
    public static final String TEXTURE_HOST = "textures.minecraft.net";
    public static final String PASSWORD = "skinhost";
    private static final String PLAYER_FILE = "([A-Za-z0-9_]{1,16})(\\.slim)?\\.png";

    private record Player(String name, boolean slim, Path file) {
        String id() {
            return UUID.nameUUIDFromBytes(("skinhost:" + name.toLowerCase(Locale.ROOT))
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        }
    }

    private final HttpsServer server;
    private final ExecutorService executor;
    private final Path skins;

    private SkinHost(HttpsServer server, ExecutorService executor, Path skins) {
        this.server = server;
        this.executor = executor;
        this.skins = skins;
    }

    /** The folder of the hosts file and key stores: system property skinhost.dir, else stubs/skinhost/target/skinhost under the working directory. */
    public static Path directory() {
        return Path.of(System.getProperty("skinhost.dir", "stubs/skinhost/target/skinhost")).toAbsolutePath();
    }

    public static Path hostsFile() {
        return directory().resolve("hosts");
    }

    public static Path trustStore() {
        return directory().resolve("truststore.p12");
    }

    /** The system properties a client JVM needs at its start to reach this server. */
    public static Map<String, String> systemProperties() {
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("jdk.net.hosts.file", hostsFile().toString());
        properties.put("javax.net.ssl.trustStore", trustStore().toString());
        properties.put("javax.net.ssl.trustStorePassword", PASSWORD);
        return properties;
    }

    /** Starts on 127.0.0.1:443. */
    public static SkinHost start(Path skinsFolder) throws IOException {
        return start(443, skinsFolder);
    }

    public static SkinHost start(int port, Path skinsFolder) throws IOException {
        Path dir = directory();
        setUp(dir);
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(dir.resolve("skinhost.p12"))) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            InetAddress loopback = InetAddress.getByAddress("localhost", new byte[] {127, 0, 0, 1});
            HttpsServer server = HttpsServer.create(new InetSocketAddress(loopback, port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            ExecutorService executor = Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "skinhost");
                thread.setDaemon(true);
                return thread;
            });
            SkinHost host = new SkinHost(server, executor, skinsFolder.toAbsolutePath());
            server.createContext("/", host::handle);
            server.setExecutor(executor);
            server.start();
            return host;
        } catch (IOException exception) {
            throw exception;
        } catch (Exception exception) {
            throw new IOException("Could not start the skin host: " + exception, exception);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The texture host URL of a file in the skins folder, by its name (e.g. {@code Alex.png}) or its SHA-256. */
    public String textureUrl(String key) {
        return "https://" + TEXTURE_HOST + "/texture/" + key;
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Writes the hosts file, and when a key store is missing makes a new key pair with keytool
     * (certificate with a DNS name for each host) and a trust store holding its certificate.
     */
    public static synchronized void setUp(Path dir) throws IOException {
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("hosts"), "# Skin host stand-in: the account and skin host names point at this machine.\n"
                + "127.0.0.1 localhost " + PROFILE_HOST + " " + SESSION_HOST + " " + TEXTURE_HOST + "\n");
        Path keyStore = dir.resolve("skinhost.p12");
        Path trustStore = dir.resolve("truststore.p12");
        if (Files.isRegularFile(keyStore) && Files.isRegularFile(trustStore)) return;
        Files.deleteIfExists(keyStore);
        Files.deleteIfExists(trustStore);
        Path keytool = Path.of(System.getProperty("java.home"), "bin", "keytool");
        Process process = new ProcessBuilder(keytool.toString(), "-genkeypair", "-alias", "skinhost",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=Skin host stand-in",
                "-ext", "SAN=dns:" + PROFILE_HOST + ",dns:" + SESSION_HOST + ",dns:" + TEXTURE_HOST,
                "-storetype", "PKCS12", "-keystore", keyStore.toString(),
                "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) throw new IOException("keytool failed: " + output);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyStore)) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("skinhost", keys.getCertificate("skinhost"));
            try (OutputStream out = Files.newOutputStream(trustStore)) {
                trust.store(out, PASSWORD.toCharArray());
            }
        } catch (IOException exception) {
            throw exception;
        } catch (Exception exception) {
            throw new IOException("Could not make the skin host's key stores: " + exception, exception);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 500;
        try (exchange) {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"))
                    .replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = exchange.getRequestURI().getPath();
            if (!"GET".equals(exchange.getRequestMethod())) {
                status = send(exchange, 405, "application/json", error("Only GET is served."));
            } else if (host.equals(PROFILE_HOST) && path.startsWith("/users/profiles/minecraft/")) {
                Player player = find(path.substring("/users/profiles/minecraft/".length()), false);
                status = player == null
                        ? send(exchange, 404, "application/json", error("Couldn't find any profile with that name"))
                        : send(exchange, 200, "application/json", json("{\"id\":\"" + player.id() + "\",\"name\":\"" + player.name() + "\"}"));
            } else if (host.equals(SESSION_HOST) && path.startsWith("/session/minecraft/profile/")) {
                Player player = find(path.substring("/session/minecraft/profile/".length()), true);
                status = player == null
                        ? send(exchange, 404, "application/json", error("Not a valid profile id"))
                        : send(exchange, 200, "application/json", json(session(player)));
            } else if (host.equals(TEXTURE_HOST) && path.startsWith("/texture/")) {
                Path file = texture(path.substring("/texture/".length()));
                status = file == null
                        ? send(exchange, 404, "application/json", error("No such texture"))
                        : send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                status = send(exchange, 404, "application/json", error("Not found"));
            }
        } finally {
            System.out.println("[skinhost] " + exchange.getRequestMethod() + " https://"
                    + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI() + " -> " + status);
        }
    }

    /** The session profile of a player, with the textures property built from its skin file. */
    private String session(Player player) throws IOException {
        String skin = "{\"url\":\"" + textureUrl(sha256(Files.readAllBytes(player.file()))) + "\""
                + (player.slim() ? ",\"metadata\":{\"model\":\"slim\"}" : "") + "}";
        String textures = "{\"timestamp\":" + System.currentTimeMillis() + ",\"profileId\":\"" + player.id()
                + "\",\"profileName\":\"" + player.name() + "\",\"textures\":{\"SKIN\":" + skin + "}}";
        String value = Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8));
        return "{\"id\":\"" + player.id() + "\",\"name\":\"" + player.name()
                + "\",\"properties\":[{\"name\":\"textures\",\"value\":\"" + value + "\"}]}";
    }

    /** Finds a player by name (ignoring case) or by id (with or without dashes). */
    private Player find(String key, boolean byId) throws IOException {
        String wanted = byId ? key.replace("-", "").toLowerCase(Locale.ROOT) : key;
        for (Player player : players()) {
            if (byId ? player.id().equals(wanted) : player.name().equalsIgnoreCase(wanted)) return player;
        }
        return null;
    }

    private List<Player> players() throws IOException {
        List<Player> players = new ArrayList<>();
        for (Path file : pngs()) {
            String fileName = file.getFileName().toString();
            if (!fileName.matches(PLAYER_FILE)) continue;
            String name = fileName.replaceFirst(PLAYER_FILE, "$1");
            if (players.stream().noneMatch(player -> player.name().equalsIgnoreCase(name))) {
                players.add(new Player(name, fileName.endsWith(".slim.png"), file));
            }
        }
        return players;
    }

    private Path texture(String key) throws IOException {
        for (Path file : pngs()) {
            if (file.getFileName().toString().equals(key) || sha256(Files.readAllBytes(file)).equals(key)) return file;
        }
        return null;
    }

    /** The PNG files of the skins folder, in name order. */
    private List<Path> pngs() throws IOException {
        if (!Files.isDirectory(skins)) return List.of();
        try (Stream<Path> files = Files.list(skins)) {
            return files.filter(Files::isRegularFile)
                    .filter(file -> file.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
                    .sorted().toList();
        }
    }

    private static String sha256(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static byte[] json(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] error(String message) {
        return json("{\"errorMessage\":\"" + message + "\"}");
    }

    private static int send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        return status;
    }

    /**
     * {@code [port] <skinsFolder>} serves until killed (port 443 by default: run as root);
     * {@code --setup <dir>} only makes the hosts file and key stores (the build runs this).
     */
    public static void main(String[] args) throws IOException {
        if (args.length == 2 && args[0].equals("--setup")) {
            setUp(Path.of(args[1]));
            return;
        }
        if (args.length < 1 || args.length > 2 || (args.length == 2 && !args[0].matches("\\d+"))) {
            System.err.println("Usage: SkinHost [port] <skinsFolder>   |   SkinHost --setup <dir>");
            System.exit(2);
        }
        SkinHost host = start(args.length == 2 ? Integer.parseInt(args[0]) : 443, Path.of(args[args.length - 1]));
        System.out.println("Skin host stand-in on 127.0.0.1:" + host.port() + " for " + PROFILE_HOST + ", "
                + SESSION_HOST + " and " + TEXTURE_HOST + ", skins from " + host.skins);
        for (Player player : host.players()) {
            System.out.println("  player " + player.name() + " (" + (player.slim() ? "slim" : "classic") + ") id " + player.id());
        }
        StringBuilder flags = new StringBuilder();
        systemProperties().forEach((key, value) -> flags.append(" -D").append(key).append('=').append(value));
        System.out.println("Start the game JVM with:" + flags);
    }
}
