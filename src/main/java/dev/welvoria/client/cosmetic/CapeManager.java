/*
 * Receives cape and elytra images as chunked base64 in JSON messages and joins the chunks per id
 * and kind. Each finished image is written to a capes folder under the game directory, then handed
 * to the client thread to become a dynamic texture. Texture identifiers go into separate cape and
 * elytra maps, and display names go into a third map. Render code resolves a player's selection
 * through CapeSelectionManager and gets a cape texture only in SEACLIENT mode. At startup,
 * loadLocalCapes reads the folder's manifest and cached PNGs back through the same registration
 * path.
 */
package dev.welvoria.client.cosmetic;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import dev.welvoria.client.community.CapeSelection;
import dev.welvoria.client.community.CapeSelectionManager;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CapeManager {
   private static final Logger LOGGER = LoggerFactory.getLogger("SeaClient");
   /**
    * Created lazily on first getInstance call, with no synchronization around the null check.
    */
   private static CapeManager instance;
   /**
    * Maps a cape id to its registered identifier; only registerOnClient writes it, on the client
    * thread, and getTexture reads it.
    */
   private final Map<String, Identifier> textures = new ConcurrentHashMap<>();
   private final Map<String, Identifier> elytraTextures = new ConcurrentHashMap<>();
   /**
    * Display names keyed by id, filled from network messages and the local manifest; getName falls
    * back to the id itself.
    */
   private final Map<String, String> names = new ConcurrentHashMap<>();
   /**
    * Partial base64 text keyed by "id:kind"; the key and its entry in totals are removed once the
    * last chunk arrives.
    */
   private final Map<String, StringBuilder> incoming = new ConcurrentHashMap<>();
   private final Map<String, Integer> totals = new ConcurrentHashMap<>();

   private CapeManager() {
   }

   public static CapeManager getInstance() {
      if (instance == null) {
         instance = new CapeManager();
      }

      return instance;
   }

   /**
    * A message is ignored unless its id matches the lowercase pattern; missing fields default,
    * kind defaults to cape, any kind other than "elytra" is handled as a cape, and total is
    * clamped to at least 1.
    */
   public void receiveCape(JsonObject json) {
      String id = json.has("id") ? json.get("id").getAsString() : "";
      if (!id.isEmpty() && id.matches("[a-z0-9_]{1,40}")) {
         String kind = json.has("kind") ? json.get("kind").getAsString().toLowerCase(Locale.ROOT) : "cape";
         boolean skin = "elytra".equals(kind);
         int chunk = json.has("chunk") ? json.get("chunk").getAsInt() : 0;
         int total = Math.max(1, json.has("total") ? json.get("total").getAsInt() : 1);
         String data = json.has("data") ? json.get("data").getAsString() : "";
         String name = json.has("name") ? json.get("name").getAsString() : id;
         // The name is stored on every chunk, so it is known before the image is complete.
         this.names.put(id, name);
         // Base64 image data arrives in chunks, collected per id and kind until the last one
         String key = id + ":" + kind;
         // Chunk 0 starts a fresh buffer, discarding any earlier partial data for the key; later
         // chunks are appended in arrival order.
         if (chunk == 0) {
            this.incoming.put(key, new StringBuilder());
         }

         this.incoming.computeIfAbsent(key, ignored -> new StringBuilder()).append(data);
         this.totals.put(key, total);
         // Completion depends only on this message's index: with total 3 the transfer finishes on
         // chunk 2, because 2 + 1 >= 3.
         if (chunk + 1 >= total) {
            StringBuilder complete = this.incoming.remove(key);
            this.totals.remove(key);
            if (complete != null) {
               try {
                  // A decode failure is only logged; the buffer was already removed, so that image
                  // is dropped.
                  byte[] png = Base64.getDecoder().decode(complete.toString());
                  if (skin) {
                     // The disk write happens synchronously on the calling thread, while
                     // registration is queued to run later.
                     this.cache(id, png, true);
                     this.registerElytra(id, png);
                  } else {
                     this.cache(id, png, false);
                     this.registerCape(id, png);
                  }
               } catch (IllegalArgumentException e) {
                  LOGGER.warn("Invalid base64 {} data for {}", kind, id);
               }
            }
         }
      }
   }

   /**
    * The file is named by the lowercased id, plus "_elytra" for elytra skins; an existing
    * non-empty file is left untouched, so a newer image with the same id is registered in memory
    * but not rewritten. Errors are logged, not thrown.
    */
   private void cache(String id, byte[] png, boolean skin) {
      Path dir = Minecraft.getInstance().gameDirectory.toPath().resolve("seaclient").resolve("capes");
      Path out = dir.resolve(id.toLowerCase(Locale.ROOT) + (skin ? "_elytra" : "") + ".png");

      try {
         if (Files.exists(out) && Files.size(out) > 0L) {
            return;
         }

         Files.createDirectories(dir);
         Files.write(out, png);
      } catch (Exception e) {
         LOGGER.warn("Could not cache {} at {}", skin ? "elytra skin" : "cape", dir, e);
      }
   }

   /**
    * Queues registration on the client thread through execute and returns immediately.
    */
   public void registerCape(String id, byte[] png) {
      Minecraft.getInstance().execute(() -> this.registerOnClient(id, png, false));
   }

   public void registerElytra(String id, byte[] png) {
      Minecraft.getInstance().execute(() -> this.registerOnClient(id, png, true));
   }

   /**
    * Accepts widths that are multiples of 64 from 64 to 512 with height equal to half the width,
    * or exactly 64x64. For example, 128x64 passes, while 128x128 and 96x48 are rejected and the
    * image is closed.
    */
   private void registerOnClient(String id, byte[] png, boolean skin) {
      try {
         NativeImage image = NativeImage.read(new ByteArrayInputStream(png));
         int width = image.getWidth();
         int height = image.getHeight();
         boolean supported = width >= 64 && width <= 512 && width % 64 == 0 && (height == width / 2 || width == 64 && height == 64);
         if (!supported) {
            image.close();
            LOGGER.warn("{} must use the 64x32 UV layout (64x32, 128x64, 256x128 or 512x256; got {}x{})", skin ? "Elytra skin " + id : "Cape " + id, width, height);
            return;
         }

         Identifier identifier = Identifier.fromNamespaceAndPath("seaclient", "capes/" + id.toLowerCase(Locale.ROOT) + (skin ? "_elytra" : ""));
         TextureManager manager = Minecraft.getInstance().getTextureManager();
         Map<String, Identifier> map = skin ? this.elytraTextures : this.textures;
         // Re-registering an id first releases the old texture under the same identifier before
         // the new one replaces it.
         if (map.containsKey(id)) {
            manager.release(identifier);
         }

         DynamicTexture texture = new DynamicTexture(() -> (skin ? "SeaClient elytra " : "SeaClient cape ") + id, image);
         manager.register(identifier, texture);
         map.put(id, identifier);
      } catch (Exception e) {
         LOGGER.warn("Could not register {}", skin ? "elytra skin " + id : "cape " + id, e);
      }
   }

   /**
    * Returns the default vanilla selection when there is no level, when the render state id is 0,
    * or when the entity is not a player; otherwise it resolves by profile name.
    */
   public CapeSelection getSelection(AvatarRenderState renderState) {
      Minecraft mc = Minecraft.getInstance();
      if (mc.level != null && renderState.id != 0) {
         Entity entity = mc.level.getEntity(renderState.id);
         return entity instanceof Player player ? CapeSelectionManager.getInstance().resolve(player.getGameProfile().name()) : CapeSelection.minecraft();
      } else {
         return CapeSelection.minecraft();
      }
   }

   public Identifier getTexture(AvatarRenderState renderState) {
      return this.getTexture(renderState, this.getSelection(renderState));
   }

   /**
    * Returns null unless the mode is SEACLIENT with a non-empty cape id, and also while that id
    * has no registered texture yet.
    */
   public Identifier getTexture(AvatarRenderState renderState, CapeSelection selection) {
      return selection != null && selection.mode() == CapeSelection.Mode.SEACLIENT && !selection.cape().isEmpty()
         ? this.textures.get(selection.cape())
         : null;
   }

   /**
    * The elytra lookup uses the cape id directly as its key.
    */
   public Identifier getElytraTexture(String capeId) {
      return capeId != null && !capeId.isEmpty() ? this.elytraTextures.get(capeId) : null;
   }

   public String getName(String capeId) {
      return capeId == null ? "" : this.names.getOrDefault(capeId, capeId);
   }

   /**
    * Reads the manifest first, so its names are in place, then loads capes, then elytra skins;
    * nothing happens if the folder does not exist.
    */
   public void loadLocalCapes() {
      Minecraft client = Minecraft.getInstance();
      Path dir = client.gameDirectory.toPath().resolve("seaclient").resolve("capes");
      if (Files.isDirectory(dir)) {
         this.loadManifest(dir.resolve("capes.json"));
         this.loadLocalKind(dir, false);
         this.loadLocalKind(dir, true);
      }
   }

   /**
    * Expects a top-level JSON array of objects with an id and an optional name. Ids are lowercased
    * before validation, invalid entries are skipped, a non-array is ignored, and parse errors are
    * logged.
    */
   private void loadManifest(Path file) {
      if (Files.isRegularFile(file)) {
         try {
            JsonElement parsed = JsonParser.parseString(Files.readString(file));
            if (!parsed.isJsonArray()) {
               return;
            }

            for (JsonElement el : parsed.getAsJsonArray()) {
               if (el.isJsonObject()) {
                  JsonObject obj = el.getAsJsonObject();
                  if (obj.has("id")) {
                     String id = obj.get("id").getAsString().toLowerCase(Locale.ROOT);
                     String name = obj.has("name") ? obj.get("name").getAsString() : id;
                     if (id.matches("[a-z0-9_]{1,40}")) {
                        this.names.put(id, name);
                     }
                  }
               }
            }
         } catch (Exception e) {
            LOGGER.warn("Could not read the cape manifest at {}", file, e);
         }
      }
   }

   /**
    * Runs once per kind over the same folder, skipping ".source.png" files. For example,
    * "gold_elytra.png" becomes elytra id "gold" and "gold.png" becomes cape id "gold"; the elytra
    * file is never treated as a cape.
    */
   private void loadLocalKind(Path dir, boolean skin) {
      try (Stream<Path> stream = Files.list(dir)) {
         stream.filter(path -> {
            String name = path.getFileName().toString();
            if (name.endsWith(".png") && !name.endsWith(".source.png")) {
               boolean isSkin = name.endsWith("_elytra.png");
               return skin == isSkin;
            } else {
               return false;
            }
         }).forEach(path -> {
            String file = path.getFileName().toString();
            String suffix = skin ? "_elytra.png" : ".png";
            // Strips the suffix for this kind and lowercases the rest, so "Gold.png" yields
            // "gold"; an empty stem fails the pattern below.
            String id = file.substring(0, file.length() - suffix.length()).toLowerCase(Locale.ROOT);
            if (id.matches("[a-z0-9_]{1,40}")) {
               try {
                  byte[] png = Files.readAllBytes(path);
                  if (skin) {
                     this.registerElytra(id, png);
                  } else {
                     this.registerCape(id, png);
                  }
               } catch (Exception e) {
                  LOGGER.warn("Could not read local {}", file, e);
               }
            }
         });
      } catch (Exception e) {
         LOGGER.warn("Could not list local capes at {}", dir, e);
      }
   }
}
