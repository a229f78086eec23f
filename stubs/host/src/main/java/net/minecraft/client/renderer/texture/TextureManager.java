// Stand-in for the game's texture manager: textures by id, registered, released or loaded from assets/.
package net.minecraft.client.renderer.texture;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void release(Identifier id) {
        AbstractTexture old = textures.remove(id);
        if (old != null) old.close();
    }

    /**
     * The registered texture, else one loaded from the class path, else the magenta and black
     * missing texture (which is then kept under that id, as the game does).
     */
    public AbstractTexture getTexture(Identifier id) {
        AbstractTexture texture = textures.get(id);
        if (texture == null) {
            texture = load(id);
            textures.put(id, texture);
        }
        return texture;
    }

    private static AbstractTexture load(Identifier id) {
        String resource = "/assets/" + id.getNamespace() + "/" + id.getPath();
        try (InputStream in = TextureManager.class.getResourceAsStream(resource)) {
            if (in != null) return new DynamicTexture(id::toString, NativeImage.read(in));
        } catch (Exception ignored) {
            // falls through to the missing texture
        }
        NativeImage missing = new NativeImage(16, 16, false);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                missing.setPixel(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
            }
        }
        return new DynamicTexture(() -> "missing " + id, missing);
    }
}
