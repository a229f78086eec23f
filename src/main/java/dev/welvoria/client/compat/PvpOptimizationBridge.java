/*
 * Lets the client query and toggle five optional optimizer mods without linking against them. Each
 * mod gets a read and set pair that resolves its config class by name and reaches one boolean
 * through public fields or getter and setter methods. On set, the pair calls that mod's own save
 * routine so the change persists. Reads default to true when anything fails, so an absent mod
 * reports as enabled, and sets turn failures into debug log lines. One mod has no save call here,
 * so its setter also rewrites that mod's JSON file directly.
 */
package dev.welvoria.client.compat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Integrations are separate mods, so their classes are resolved lazily through reflection and all
 * operations remain safely optional.
 */
public final class PvpOptimizationBridge {
    private static final Logger LOGGER = LoggerFactory.getLogger("SeaClient");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Fabric mod ids for isLoaded; the readers and setters below never check them and rely on the
     * class lookup failing instead.
     */
    public static final String CLIENT_SIDE_CRYSTALS = "clientsidecrystals";
    public static final String MARLOW_CRYSTAL = "marlowcrystal";
    public static final String WALKSY_ANCHOR = "anchoroptimizer";
    public static final String CUTEBOW_ANCHOR = "client_side_anchors";
    public static final String HEROS_ANCHOR = "herosanchoroptimizer";

    private PvpOptimizationBridge() {
    }

    public static boolean isLoaded(String modId) {
        try {
            return FabricLoader.getInstance().isModLoaded(modId);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean readClientSideCrystals() {
        try {
            Class<?> manager = Class.forName("me.clientsidecrystals.config.ConfigManager");
            Object config = manager.getField("config").get(null);
            // A config object that does not exist yet reads as enabled, the same as the catch-all
            // default.
            if (config == null) {
                return true;
            }
            boolean instant = config.getClass().getField("instantEnabled").getBoolean(config);
            boolean seamless = config.getClass().getField("seamlessEnabled").getBoolean(config);
            // The mod counts as on if either mode is on; for example, instant false and seamless
            // true returns true.
            return instant || seamless;
        } catch (Throwable ignored) {
            return true;
        }
    }

    public static void setClientSideCrystals(boolean enabled) {
        try {
            Class<?> manager = Class.forName("me.clientsidecrystals.config.ConfigManager");
            Object config = manager.getField("config").get(null);
            if (config == null) {
                return;
            }
            // Both modes are forced to the same value, so after a successful set the reader
            // returns exactly enabled.
            config.getClass().getField("instantEnabled").setBoolean(config, enabled);
            config.getClass().getField("seamlessEnabled").setBoolean(config, enabled);
            // Reached only if both field writes succeeded; otherwise save is skipped.
            Method save = manager.getMethod("save");
            save.invoke(null);
        } catch (Throwable exception) {
            LOGGER.debug("Could not update Client Side Crystals", exception);
        }
    }

    public static boolean readMarlowKeepRender() {
        try {
            Class<?> main = Class.forName("com.deathmotion.marlowcrystal.MarlowCrystal");
            // The instance comes from a static get() and the settings from that instance; the
            // (Boolean) cast unboxes, so a null result lands in the catch and reads as true.
            Object instance = main.getMethod("get").invoke(null);
            Object settings = main.getMethod("settings").invoke(instance);
            return (Boolean) settings.getClass().getMethod("isKeepRender").invoke(settings);
        } catch (Throwable ignored) {
            return true;
        }
    }

    public static void setMarlowKeepRender(boolean enabled) {
        try {
            Class<?> main = Class.forName("com.deathmotion.marlowcrystal.MarlowCrystal");
            Object instance = main.getMethod("get").invoke(null);
            Object settings = main.getMethod("settings").invoke(instance);
            settings.getClass().getMethod("setKeepRender", boolean.class).invoke(settings, enabled);
            main.getMethod("saveSettings").invoke(instance);
        } catch (Throwable exception) {
            LOGGER.debug("Could not update Marlow's Crystal Optimizer", exception);
        }
    }

    public static boolean readWalksyAnchor() {
        try {
            Class<?> config = Class.forName("walksy.anchoroptimizer.config.AnchorOptimizerConfig");
            return config.getField("modEnabled").getBoolean(null);
        } catch (Throwable ignored) {
            return true;
        }
    }

    public static void setWalksyAnchor(boolean enabled) {
        try {
            Class<?> config = Class.forName("walksy.anchoroptimizer.config.AnchorOptimizerConfig");
            config.getField("modEnabled").setBoolean(null, enabled);
            // Runs only after the in-memory field write succeeded, so the file is never changed
            // alone.
            writeWalksyConfig(enabled);
        } catch (Throwable exception) {
            LOGGER.debug("Could not update the Walksy anchor optimizer", exception);
        }
    }

    public static boolean readCutebowAnchor() {
        try {
            Class<?> configClass = Class.forName("me.cutebow.client_side_anchors.config.ClientSideAnchorsConfig");
            Object instance = configClass.getField("INSTANCE").get(null);
            // A null INSTANCE reads as false here, whereas the other readers report true when
            // state is unavailable.
            return instance != null && instance.getClass().getField("enabled").getBoolean(instance);
        } catch (Throwable ignored) {
            return true;
        }
    }

    public static void setCutebowAnchor(boolean enabled) {
        try {
            Class<?> configClass = Class.forName("me.cutebow.client_side_anchors.config.ClientSideAnchorsConfig");
            Object instance = configClass.getField("INSTANCE").get(null);
            // With no instance there is nothing to change, so the static save is not called
            // either.
            if (instance == null) {
                return;
            }
            instance.getClass().getField("enabled").setBoolean(instance, enabled);
            configClass.getMethod("save").invoke(null);
        } catch (Throwable exception) {
            LOGGER.debug("Could not update the cutebow anchor optimizer", exception);
        }
    }

    /**
     * Changes only the one option and keeps every other setting. An existing file is parsed, and a
     * missing one starts as an object with a format field. The nested objects categories, General,
     * groups, General and options are created as needed before Mod Enabled is set. A root that is
     * not an object makes getAsJsonObject throw, and the file is left as it was.
     */
    private static void writeWalksyConfig(boolean enabled) {
        try {
            Path path = FabricLoader.getInstance().getConfigDir().resolve("anchoroptimizer.json");
            JsonObject root;
            if (Files.exists(path)) {
                root = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
            } else {
                root = new JsonObject();
                root.addProperty("format", 2);
            }
            JsonObject categories = child(root, "categories");
            JsonObject general = child(categories, "General");
            JsonObject groups = child(general, "groups");
            JsonObject group = child(groups, "General");
            JsonObject options = child(group, "options");
            options.addProperty("Mod Enabled", enabled);
            // Creates the config directory if it is missing, because writeString fails on an
            // absent parent.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(root));
        } catch (Throwable exception) {
            LOGGER.debug("Could not persist the Walksy anchor config", exception);
        }
    }

    /**
     * Returns the object under key, or adds an empty one when the key is absent or holds a
     * non-object; for example, "options": 5 is replaced by {}.
     */
    private static JsonObject child(JsonObject parent, String key) {
        if (parent.has(key) && parent.get(key).isJsonObject()) {
            return parent.getAsJsonObject(key);
        }
        JsonObject child = new JsonObject();
        parent.add(key, child);
        return child;
    }
}
