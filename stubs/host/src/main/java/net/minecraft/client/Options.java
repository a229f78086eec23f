// Stand-in for the game's options: movement/tab key mappings, the key mapping list and video options.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * Holds only eight default key mappings and eight video options, and never loads or saves them,
 * whereas the game's Options holds many more settings and reads and writes them in options.txt.
 */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.Type.KEYSYM, 87, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", InputConstants.Type.KEYSYM, 65, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", InputConstants.Type.KEYSYM, 83, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", InputConstants.Type.KEYSYM, 68, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.Type.KEYSYM, 32, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.Type.KEYSYM, 340, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", InputConstants.Type.KEYSYM, 341, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyPlayerList = new KeyMapping("key.playerlist", InputConstants.Type.KEYSYM, 258, KeyMapping.Category.MULTIPLAYER);

    /** The game's own mappings followed by those registered through the loader API. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(
            keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keyPlayerList));

    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("options.renderDistance", 12, v -> clamp(v, 2, 32));
    private final OptionInstance<Integer> simulationDistance = new OptionInstance<>("options.simulationDistance", 12, v -> clamp(v, 5, 32));
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>("options.framerateLimit", 120, v -> clamp(v, 10, 260));
    private final OptionInstance<Boolean> enableVsync = new OptionInstance<>("options.vsync", true, v -> v);
    private final OptionInstance<CloudStatus> cloudStatus = new OptionInstance<>("options.renderClouds", CloudStatus.FANCY, v -> v);
    private final OptionInstance<Boolean> ambientOcclusion = new OptionInstance<>("options.ao", true, v -> v);
    private final OptionInstance<Integer> mipmapLevels = new OptionInstance<>("options.mipmapLevels", 4, v -> clamp(v, 0, 4));
    private final OptionInstance<Boolean> entityShadows = new OptionInstance<>("options.entityShadows", true, v -> v);

    private static Integer clamp(Integer value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }

    public OptionInstance<Integer> simulationDistance() {
        return simulationDistance;
    }

    public OptionInstance<Integer> framerateLimit() {
        return framerateLimit;
    }

    public OptionInstance<Boolean> enableVsync() {
        return enableVsync;
    }

    public OptionInstance<CloudStatus> cloudStatus() {
        return cloudStatus;
    }

    /** Smooth lighting. */
    public OptionInstance<Boolean> ambientOcclusion() {
        return ambientOcclusion;
    }

    public OptionInstance<Integer> mipmapLevels() {
        return mipmapLevels;
    }

    public OptionInstance<Boolean> entityShadows() {
        return entityShadows;
    }
}
