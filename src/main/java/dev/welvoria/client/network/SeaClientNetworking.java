/*
 * Sets up the seaclient channels. register declares one clientbound and two serverbound payload
 * types with their codecs, then installs the receiver for sync packets. Each sync packet is passed
 * to the client thread, where handle parses the JSON and dispatches on its type field.
 */
package dev.welvoria.client.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.welvoria.client.community.ServerGrants;
import dev.welvoria.client.cosmetic.CapeManager;
import dev.welvoria.client.module.ModuleManager;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SeaClientNetworking {
    private static final Logger LOGGER = LoggerFactory.getLogger("SeaClient");

    private SeaClientNetworking() {}

    public static void register() {
        PayloadTypeRegistry.clientboundPlay().register(SeaClientSyncPayload.TYPE, SeaClientSyncPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SeaClientHelloPayload.TYPE, SeaClientHelloPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SeaClientSelectionPayload.TYPE, SeaClientSelectionPayload.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(SeaClientSyncPayload.TYPE,
                (payload, context) -> context.client().execute(() -> handle(payload.json())));
    }

    private static void handle(String json) {
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            // A missing type becomes the empty string and matches no branch, so the packet is
            // ignored, as are unknown types.
            String type = root.has("type") ? root.get("type").getAsString() : "";
            if ("grants".equals(type) && root.has("players") && root.get("players").isJsonObject()) {
                ServerGrants.replace(root.getAsJsonObject("players"));
                // Cape modules are refreshed only after the grant table has been replaced.
                ModuleManager.getInstance().refreshCapeModules();
            } else if ("cape".equals(type)) {
                CapeManager.getInstance().receiveCape(root);
            }
        } catch (RuntimeException exception) {
            LOGGER.warn("Ignored an invalid SeaClient sync packet", exception);
        }
    }
}
