/*
 * Keeps the registry of client modules in registration order and drives them: it seeds HUD
 * defaults on registration, adds or drops one cape module per owned cape, searches and describes
 * modules, moves enabled flags, values and key names to and from the saved config, and each tick
 * updates enabled modules and handles their key presses. One shared instance is reached through
 * getInstance. Four collections must stay in step: the id map, the ordered list, the key mappings
 * by id and the cape modules by cape id. Key mappings must be registered before config is loaded,
 * or saved keys never reach them.
 */
package dev.welvoria.client.module;

import com.mojang.blaze3d.platform.InputConstants;

import dev.welvoria.client.WelvoriaClient;
import dev.welvoria.client.community.CapeSelection;
import dev.welvoria.client.community.CapeSelectionManager;
import dev.welvoria.client.community.CommunityResolver;
import dev.welvoria.client.config.WelvoriaConfig;
import dev.welvoria.client.config.ModuleConfig;
import dev.welvoria.client.cosmetic.CapeManager;
import dev.welvoria.client.module.modules.AnchorOptimizerModule;
import dev.welvoria.client.module.modules.AntiAltModule;
import dev.welvoria.client.module.modules.ArmorDurabilityModule;
import dev.welvoria.client.module.modules.ClockModule;
import dev.welvoria.client.module.modules.CoordinatesModule;
import dev.welvoria.client.module.modules.CpsModule;
import dev.welvoria.client.module.modules.CrosshairModule;
import dev.welvoria.client.module.modules.CrystalOptimizerModule;
import dev.welvoria.client.module.modules.CrystalPlacementModule;
import dev.welvoria.client.module.modules.DirectionModule;
import dev.welvoria.client.module.modules.ElytraOptimizationModule;
import dev.welvoria.client.module.modules.FpsModule;
import dev.welvoria.client.module.modules.FreelookModule;
import dev.welvoria.client.module.modules.KeystrokesModule;
import dev.welvoria.client.module.modules.KillEffectsModule;
import dev.welvoria.client.module.modules.MemoryModule;
import dev.welvoria.client.module.modules.PingModule;
import dev.welvoria.client.module.modules.PotionEffectsModule;
import dev.welvoria.client.module.modules.PvpOptimizationModule;
import dev.welvoria.client.module.modules.ScoreboardModule;
import dev.welvoria.client.module.modules.SkinChangerModule;
import dev.welvoria.client.module.modules.ToggleSprintModule;
import dev.welvoria.client.module.modules.cosmetics.BubbleTrailModule;
import dev.welvoria.client.module.modules.cosmetics.CapeModule;
import dev.welvoria.client.module.modules.cosmetics.CrystalTrailModule;
import dev.welvoria.client.module.modules.cosmetics.FlameTrailModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public class ModuleManager {
    /**
     * Created lazily by getInstance or replaced through setInstance.
     */
    private static ModuleManager INSTANCE;
    /**
     * Descriptions keyed by module id; describe prefers these over the module's own text.
     */
    private static final Map<String, String> DESCRIPTIONS = new LinkedHashMap<>();
    private static final KeyMapping.Category CATEGORY = createCategory();
    /**
     * Id lookup; a later module with the same id replaces the earlier one here while moduleList
     * keeps both.
     */
    private final Map<String, Module> modules = new LinkedHashMap<>();
    private final Map<String, KeyMapping> keybinds = new LinkedHashMap<>();
    private final Map<String, CapeModule> capeModules = new LinkedHashMap<>();
    /**
     * Registration order; tick, search, getModules and the config methods all walk this list, so
     * it sets the order of updates and saved entries.
     */
    private final List<Module> moduleList = new ArrayList<>();

    static {
        DESCRIPTIONS.put("welvoria.hud.fps", "Live frames per second with adjustable position and scale.");
        DESCRIPTIONS.put("welvoria.hud.cps", "Clicks per second tracker that resets every second.");
        DESCRIPTIONS.put("welvoria.hud.ping", "Current latency to the server.");
        DESCRIPTIONS.put("welvoria.hud.keystrokes", "Key state display for sprint, jump and sneak.");
        DESCRIPTIONS.put("welvoria.hud.coordinates", "Current X, Y and Z position.");
        DESCRIPTIONS.put("welvoria.hud.potions", "Active potion effects and their amplifiers.");
        DESCRIPTIONS.put("welvoria.hud.direction", "Cardinal facing and camera pitch.");
        DESCRIPTIONS.put("welvoria.hud.clock", "In game world time.");
        DESCRIPTIONS.put("welvoria.hud.memory", "JVM memory usage.");
        DESCRIPTIONS.put("welvoria.crosshair", "Custom crosshair with cross, dot and plus styles.");
        DESCRIPTIONS.put("welvoria.crystalplacement", "Tracks end crystal placements during a fight.");
        DESCRIPTIONS.put("welvoria.armordurability", "Durability percentage for every armor piece.");
        DESCRIPTIONS.put("welvoria.pvpoptimization", "One group for the installed crystal and anchor optimizers.");
        DESCRIPTIONS.put("welvoria.freelook", "Detached camera with hold or toggle activation.");
        DESCRIPTIONS.put("welvoria.killeffects", "Cosmetic effects when a nearby player or mob dies.");
        DESCRIPTIONS.put("welvoria.skinchanger", "A saved skin library with file, URL, username, favorite and client-side apply tools.");
        DESCRIPTIONS.put("welvoria.antialt", "Display-only local name filter, rebranded AntiWelvoria.");
        DESCRIPTIONS.put("welvoria.crystaloptimizer", "Skips expensive crystal particles without changing combat.");
        DESCRIPTIONS.put("welvoria.anchoroptimizer", "Skips expensive anchor particles without changing combat.");
        DESCRIPTIONS.put("welvoria.togglesprint", "Automatically holds sprint while you move.");
        DESCRIPTIONS.put("welvoria.cosmetic.bubble", "A soft bubble trail that follows you while you move.");
        DESCRIPTIONS.put("welvoria.cosmetic.crystal", "A shimmering end-rod trail for crystal PvP.");
        DESCRIPTIONS.put("welvoria.cosmetic.flame", "A blue soul-fire trail that follows you while you move.");
    }

    /**
     * If registering the category throws IllegalArgumentException, the mappings go under the
     * vanilla MISC category instead, so class initialization does not fail on it.
     */
    private static KeyMapping.Category createCategory() {
        try {
            return KeyMapping.Category.register(Identifier.fromNamespaceAndPath("welvoria", "modules"));
        } catch (IllegalArgumentException exception) {
            return KeyMapping.Category.MISC;
        }
    }

    public static ModuleManager getInstance() {
        if (INSTANCE == null) INSTANCE = new ModuleManager();
        return INSTANCE;
    }

    public static KeyMapping.Category category() {
        return CATEGORY;
    }

    /**
     * Replaces the shared instance and returns the same object, so later getInstance calls return
     * it.
     */
    public static ModuleManager setInstance(ModuleManager manager) {
        INSTANCE = manager;
        return manager;
    }

    /**
     * Adds the module to both the id map and the ordered list; duplicates are not checked.
     */
    public Module registerModule(Module module) {
        // Positioned HUD modules get default background and font settings
        if (!(module instanceof ScoreboardModule) && module.getValues().containsKey("x") && module.getValues().containsKey("y")) {
            // putIfAbsent keeps values the module already defines, and these writes only reach the
            // module if getValues gives back its live map; the scoreboard is left out even though
            // it may have x and y.
            module.getValues().putIfAbsent("background", "true");
            module.getValues().putIfAbsent("backgroundColor", String.valueOf(0xB411141D));
            module.getValues().putIfAbsent("cornerRadius", "4");
            module.getValues().putIfAbsent("smoothFont", "true");
        }
        modules.put(module.id(), module);
        moduleList.add(module);
        return module;
    }

    /**
     * Reconciles cape modules with the capes the local player owns; with no known player name the
     * owned set is empty, so every cape module is dropped.
     */
    public void refreshCapeModules() {
        String playerName = localPlayerName();
        Set<String> owned = playerName.isEmpty()
                ? Collections.emptySet()
                : CommunityResolver.getOwnedCapes(playerName);
        // Removal goes through the iterator so capeModules can shrink while being walked; each
        // dropped cape also leaves the id map and the list. Its key mapping stays in the table, as
        // the game cannot unregister it, and serves the cape again if it is owned again.
        Iterator<Map.Entry<String, CapeModule>> iterator = capeModules.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CapeModule> entry = iterator.next();
            // Owned ids are matched against capeModules keys exactly, case included.
            if (owned.contains(entry.getKey())) continue;
            CapeModule module = entry.getValue();
            modules.remove(module.id());
            moduleList.remove(module);
            iterator.remove();
        }
        for (String capeId : owned) {
            // Null, empty and already present ids are skipped, so repeated refreshes never create
            // a second module for the same cape.
            if (capeId == null || capeId.isEmpty() || capeModules.containsKey(capeId)) continue;
            String name = CapeManager.getInstance().getName(capeId);
            // Falls back to a name built from the id when the cape manager gives none, a blank
            // one, or just the id back.
            if (name == null || name.isBlank() || name.equalsIgnoreCase(capeId)) {
                name = prettifyCapeName(capeId);
            }
            CapeModule module = new CapeModule(capeId, name);
            capeModules.put(capeId, module);
            // New cape modules get no key mapping until registerKeybinds runs again.
            registerModule(module);
        }
        // Selected flags are rebuilt from the stored selection once the set of capes has changed.
        syncCapeSelection();
    }

    /**
     * Marks exactly the given module selected, compared by identity, and clears all others; a
     * module not in capeModules leaves every one cleared. The choice is stored for the player only
     * when a name is known.
     */
    public void selectCapeModule(CapeModule selected) {
        if (selected == null) return;
        for (CapeModule module : capeModules.values()) module.setSelected(module == selected);
        String playerName = localPlayerName();
        if (!playerName.isEmpty()) {
            CapeSelectionManager.getInstance().setSelection(
                    playerName,
                    "seaclient",
                    selected.capeId());
        }
    }

    /**
     * Clears the flag, then resets the stored selection to the minecraft mode with an empty cape,
     * but only when the stored selection points at this same cape, case ignored; a selection of
     * another cape is left alone.
     */
    public void deselectCapeModule(CapeModule module) {
        if (module == null) return;
        module.setSelected(false);
        String playerName = localPlayerName();
        if (playerName.isEmpty()) return;
        CapeSelection selection = CapeSelectionManager.getInstance().localSelection(playerName);
        if (selection.mode() == CapeSelection.Mode.SEACLIENT
                && module.capeId().equalsIgnoreCase(selection.cape())) {
            CapeSelectionManager.getInstance().setSelection(playerName, "minecraft", "");
        }
    }

    /**
     * Without a player name the default minecraft selection is used, which leaves every cape
     * module unselected.
     */
    private void syncCapeSelection() {
        String playerName = localPlayerName();
        CapeSelection selection = playerName.isEmpty()
                ? CapeSelection.minecraft()
                : CapeSelectionManager.getInstance().localSelection(playerName);
        for (CapeModule module : capeModules.values()) {
            module.setSelected(
                    selection.mode() == CapeSelection.Mode.SEACLIENT
                            && module.capeId().equalsIgnoreCase(selection.cape()));
        }
    }

    /**
     * Prefers the in-world player's profile name, then the session user name, and returns an empty
     * string when neither exists; callers treat empty as no player.
     */
    private static String localPlayerName() {
        Minecraft client = Minecraft.getInstance();
        if (client == null) return "";
        if (client.player != null) return client.player.getGameProfile().name();
        return client.getUser() != null && client.getUser().getName() != null
                ? client.getUser().getName()
                : "";
    }

    /**
     * Splits on underscores and capitalizes the first letter of each non-empty part, keeping the
     * rest as is: gold_wing becomes Gold Wing and a__b becomes A B. An id made only of
     * underscores, such as ___, leaves the builder empty, so the id itself is returned.
     */
    private static String prettifyCapeName(String id) {
        String[] parts = id.split("_");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (!builder.isEmpty()) builder.append(' ');
            builder.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) builder.append(part.substring(1));
        }
        return builder.isEmpty() ? id : builder.toString();
    }

    /**
     * Read-only view of the live list, so it reflects later registrations and cape removals.
     */
    public List<Module> getAllModules() {
        return Collections.unmodifiableList(moduleList);
    }

    /**
     * Builds a new list on each call, in registration order.
     */
    public List<Module> getModules(ModuleCategory category) {
        List<Module> result = new ArrayList<>();
        for (Module module : moduleList) {
            if (module.category() == category) result.add(module);
        }
        return result;
    }

    public List<Module> search(String query) {
        return search(query, null);
    }

    /**
     * A null or blank query matches every module in the category, and a null category means all
     * categories. Otherwise the trimmed, lower-cased query must appear as a substring of name, id,
     * category display name and description joined together; for example sprint matches the toggle
     * sprint module by its id and the keystrokes module through its description.
     */
    public List<Module> search(String query, ModuleCategory category) {
        String lower = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<Module> result = new ArrayList<>();
        for (Module module : moduleList) {
            if (category != null && module.category() != category) continue;
            if (lower.isEmpty()) {
                result.add(module);
                continue;
            }
            String haystack = (module.name() + " " + module.id() + " " + module.category().displayName()
                    + " " + describe(module)).toLowerCase(Locale.ROOT);
            if (haystack.contains(lower)) result.add(module);
        }
        return result;
    }

    /**
     * The static table wins over the module's own description; modules without an entry there,
     * such as the cape modules, fall back to description(), which is empty by default.
     */
    public String describe(Module module) {
        return DESCRIPTIONS.getOrDefault(module.id(), module.description());
    }

    public Module getModule(String id) {
        return modules.get(id);
    }

    public boolean hasModule(String id) {
        return modules.containsKey(id);
    }

    /**
     * Cape modules are skipped, since their selected state comes from syncCapeSelection. A null
     * modules map loads nothing, and a module with no saved entry keeps its current state.
     */
    public void loadFromConfig(WelvoriaConfig config) {
        for (Module module : moduleList) {
            if (module instanceof CapeModule) continue;
            ModuleConfig moduleConfig = config.modules == null ? null : config.modules.get(module.id());
            if (moduleConfig == null) continue;
            module.setEnabled(moduleConfig.enabled);
            module.loadValues(moduleConfig.values);
            // Read back after loadValues so the saved key name reaches the mapping; setKeybind
            // does nothing if registerKeybinds has not yet run for this module.
            String savedKey = module.getValues().get("keybind");
            if (savedKey != null) {
                try {
                    InputConstants.Key key = InputConstants.getKey(savedKey);
                    // A freelook key saved as unbound is restored to left Alt, so freelook always
                    // ends up with a key after loading.
                    if ("welvoria.freelook".equals(module.id()) && key.equals(InputConstants.UNKNOWN)) {
                        key = InputConstants.Type.KEYSYM.getOrCreate(InputConstants.KEY_LALT);
                    }
                    setKeybind(module, key);
                } catch (IllegalArgumentException invalidKey) {
                    setKeybind(module, InputConstants.UNKNOWN);
                }
            }
        }
    }

    /**
     * Saved entries for ids no longer registered, such as capes no longer owned, are dropped
     * before writing. Each value map is copied so later edits to a module do not change the config
     * object. Cape modules are written here even though loadFromConfig ignores them.
     */
    public void writeToConfig(WelvoriaConfig config) {
        if (config.modules == null) config.modules = new LinkedHashMap<>();
        config.modules.keySet().removeIf(id -> !modules.containsKey(id));
        for (Module module : moduleList) {
            ModuleConfig moduleConfig = config.modules.computeIfAbsent(module.id(), unused -> new ModuleConfig());
            moduleConfig.enabled = module.isEnabled();
            moduleConfig.values = new LinkedHashMap<>(module.getValues());
        }
    }

    /**
     * Calling this again only creates mappings for modules added since, such as new cape modules.
     * Every mapping starts unbound (-1) except freelook, which defaults to left Alt, and is named
     * after the module's display name.
     */
    public void registerKeybinds() {
        for (Module module : moduleList) {
            if (keybinds.containsKey(module.id())) continue;
            KeyMapping mapping = new KeyMapping(
                    module.name(),
                    InputConstants.Type.KEYSYM,
                    "welvoria.freelook".equals(module.id()) ? InputConstants.KEY_LALT : -1,
                    CATEGORY
            );
            KeyMappingHelper.registerKeyMapping(mapping);
            keybinds.put(module.id(), mapping);
            module.setKeybind(mapping);
        }
    }

    public KeyMapping getKeybind(Module module) {
        return module == null ? null : keybinds.get(module.id());
    }

    /**
     * Does nothing for a module without a mapping. The key name goes into the keybind setting so
     * writeToConfig saves it, and resetMapping rebuilds the key-to-mapping lookup after the
     * change.
     */
    public void setKeybind(Module module, InputConstants.Key key) {
        KeyMapping mapping = getKeybind(module);
        if (mapping != null) {
            mapping.setKey(key);
            module.setSetting("keybind", key.getName());
            KeyMapping.resetMapping();
        }
    }

    /**
     * Runs once per client tick: an enabled module updates first, then its queued key presses are
     * handled even when it is disabled, so a key can switch a module back on.
     */
    public void tick(Minecraft client) {
        for (Module module : moduleList) {
            if (module.isEnabled()) module.onUpdate(client);
            KeyMapping keyBinding = keybinds.get(module.id());
            // Freelook's presses are not consumed here.
            if (keyBinding == null || module instanceof FreelookModule) continue;
            // Drains every queued press; presses made while a screen is open are consumed and
            // dropped, so they do not fire once the screen closes.
            while (keyBinding.consumeClick()) {
                if (client.gui.screen() != null) continue;
                // The scoreboard key toggles its visibility rather than its enabled flag.
                if (module instanceof ScoreboardModule scoreboard) {
                    scoreboard.toggleVisibility();
                } else {
                    module.toggle();
                }
                // The config is saved after every handled press, so two presses in one tick save
                // twice.
                WelvoriaClient.saveConfig();
            }
        }
    }

    /**
     * Unknown ids are ignored, and unlike a key press this does not save the config.
     */
    public void toggle(String id) {
        Module module = getModule(id);
        if (module != null) module.toggle();
    }

    /**
     * The order here is the order modules are listed, ticked and saved. Calling this twice adds
     * every module to the list a second time.
     */
    public void registerAll() {
        registerModule(new ScoreboardModule());
        registerModule(new FpsModule());
        registerModule(new CpsModule());
        registerModule(new PingModule());
        registerModule(new KeystrokesModule());
        registerModule(new CoordinatesModule());
        registerModule(new PotionEffectsModule());
        registerModule(new DirectionModule());
        registerModule(new ClockModule());
        registerModule(new MemoryModule());
        registerModule(new CrosshairModule());
        registerModule(new ArmorDurabilityModule());
        registerModule(new CrystalPlacementModule());
        registerModule(new PvpOptimizationModule());
        registerModule(new ToggleSprintModule());
        registerModule(new ElytraOptimizationModule());
        registerModule(new FreelookModule());
        registerModule(new KillEffectsModule());
        registerModule(new SkinChangerModule());
        registerModule(new AntiAltModule());
        registerModule(new CrystalOptimizerModule());
        registerModule(new AnchorOptimizerModule());
        registerModule(new BubbleTrailModule());
        registerModule(new CrystalTrailModule());
        registerModule(new FlameTrailModule());
    }
}
