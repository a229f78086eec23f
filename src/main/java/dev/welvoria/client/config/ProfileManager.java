/*
 * Keeps named snapshots of every module's state and setting values and switches among them.
 * Snapshots come from ModuleManager.writeToConfig and go back through loadFromConfig as deep
 * copies, so a stored profile never shares maps with live state. load runs once, reading the
 * profile file or seeding a Default profile from the live modules. Every later change rewrites the
 * whole file. Live state always counts as belonging to the active profile, so every switch or
 * create first stores it there.
 */
package dev.welvoria.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.welvoria.client.WelvoriaClient;
import dev.welvoria.client.module.ModuleManager;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Named configuration profiles stored in {@code seaclient-profiles.json}. A profile is a full
 * snapshot of module states and settings; switching applies it live without restarting the game.
 */
public class ProfileManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("SeaClient");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String DEFAULT_PROFILE = "Default";
    private static ProfileManager instance;

    private final Path path;
    /**
     * Maps profile name to module name to module state, in insertion order, which is also the
     * order names() and cycle() use.
     */
    private final Map<String, Map<String, ModuleConfig>> profiles = new LinkedHashMap<>();
    private String active = DEFAULT_PROFILE;
    /**
     * Set before reading, so a failed load is never retried and later calls return at once.
     */
    private boolean loaded;

    private ProfileManager() {
        Minecraft client = Minecraft.getInstance();
        Path gameDir = client == null ? Path.of(".") : client.gameDirectory.toPath();
        path = gameDir.resolve("seaclient-profiles.json");
    }

    public static ProfileManager getInstance() {
        if (instance == null) instance = new ProfileManager();
        return instance;
    }

    public void load() {
        if (loaded) return;
        loaded = true;
        try {
            if (Files.exists(path)) {
                ProfileFile file = GSON.fromJson(Files.readString(path), ProfileFile.class);
                // A null or empty profile list is ignored, and a stored active name that is not
                // among the profiles leaves active at Default.
                if (file != null && file.profiles != null && !file.profiles.isEmpty()) {
                    profiles.putAll(file.profiles);
                    if (file.active != null && profiles.containsKey(file.active)) active = file.active;
                }
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Failed to load SeaClient profiles at {}", path, e);
        }
        // Covers a missing file, a read error and an empty list alike: the live modules become the
        // Default profile, and the file is written at once.
        if (profiles.isEmpty()) {
            profiles.put(DEFAULT_PROFILE, snapshot());
            active = DEFAULT_PROFILE;
            saveFile();
        }
    }

    public String active() { return active; }

    public List<String> names() { return new ArrayList<>(profiles.keySet()); }

    /** Stores the current live configuration under the active profile and persists it. */
    public void captureCurrent() {
        profiles.put(active, snapshot());
        saveFile();
    }

    public void switchTo(String name) {
        // Null, the current profile and unknown names are ignored, so nothing is stored, applied
        // or saved.
        if (name == null || name.equals(active) || !profiles.containsKey(name)) return;
        // The outgoing profile receives the live state before the new one is applied, so unsaved
        // edits stay with the profile they were made under.
        profiles.put(active, snapshot());
        active = name;
        applyActive();
        saveFile();
        WelvoriaClient.saveConfig();
    }

    public void createProfile() {
        // The outgoing profile keeps the live state, and the new profile starts as a copy of it;
        // nothing is applied because live state already matches.
        profiles.put(active, snapshot());
        String name = nextProfileName();
        active = name;
        profiles.put(name, snapshot());
        saveFile();
    }

    public void cycle(int direction) {
        List<String> names = names();
        if (names.size() <= 1) return;
        // Math.max maps an active name missing from the list (indexOf -1) to index 0.
        int index = Math.max(0, names.indexOf(active));
        // Adding size keeps the sum non-negative for a step of -1; for example, with 3 profiles at
        // index 0, (0 - 1 + 3) % 3 = 2 wraps to the last one.
        int next = (index + direction + names.size()) % names.size();
        switchTo(names.get(next));
    }

    private String nextProfileName() {
        // Starts at the count plus one and skips names in use; for example, Default and Profile 2
        // give Profile 3, or Profile 4 if Profile 3 already exists.
        int index = profiles.size() + 1;
        while (profiles.containsKey("Profile " + index)) index++;
        return "Profile " + index;
    }

    private Map<String, ModuleConfig> snapshot() {
        WelvoriaConfig config = new WelvoriaConfig();
        // Fills a throwaway config from the live modules and keeps only its modules map, copied
        // entry by entry so later edits on either side stay separate.
        ModuleManager.getInstance().writeToConfig(config);
        Map<String, ModuleConfig> copy = new LinkedHashMap<>();
        for (Map.Entry<String, ModuleConfig> entry : config.modules.entrySet()) {
            ModuleConfig moduleConfig = new ModuleConfig();
            moduleConfig.enabled = entry.getValue().enabled;
            moduleConfig.values = new LinkedHashMap<>(entry.getValue().values);
            copy.put(entry.getKey(), moduleConfig);
        }
        return copy;
    }

    private void applyActive() {
        Map<String, ModuleConfig> profile = profiles.get(active);
        if (profile == null) return;
        // A fresh config holding only modules, so loadFromConfig receives default performance
        // settings and empty favorites; its maps are copies, so applying never ties live state to
        // the stored profile.
        WelvoriaConfig config = new WelvoriaConfig();
        for (Map.Entry<String, ModuleConfig> entry : profile.entrySet()) {
            ModuleConfig moduleConfig = new ModuleConfig();
            moduleConfig.enabled = entry.getValue().enabled;
            moduleConfig.values = new LinkedHashMap<>(entry.getValue().values);
            config.modules.put(entry.getKey(), moduleConfig);
        }
        ModuleManager.getInstance().loadFromConfig(config);
    }

    private void saveFile() {
        try {
            Path parent = path.getParent();
            if (parent != null) Files.createDirectories(parent);
            ProfileFile file = new ProfileFile();
            file.active = active;
            // The live map is serialized directly, and the temp-file-then-move sequence leaves the
            // previous file in place if writing fails.
            file.profiles = profiles;
            Path temp = path.resolveSibling(path.getFileName() + ".tmp");
            Files.writeString(temp, GSON.toJson(file));
            try {
                Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to save SeaClient profiles at {}", path, e);
        }
    }

    /**
     * JSON shape of the profile file; Gson may leave either field null, and load checks both
     * before using them.
     */
    static class ProfileFile {
        String active;
        Map<String, Map<String, ModuleConfig>> profiles;
    }
}
