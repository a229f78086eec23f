/* Sends seaclient:sync payloads from the stand-in server, encoded with the payload's own codec. */
package dev.welvoria.client;

import dev.welvoria.client.network.SeaClientSyncPayload;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;

final class SyncPackets {
    private SyncPackets() {}

    /** Delivers the JSON as a sync packet, then runs the tick that handles it and the one after. */
    static void sync(Minecraft client, String json) {
        ByteBuf buffer = Unpooled.buffer();
        SeaClientSyncPayload.CODEC.encode(buffer, new SeaClientSyncPayload(json));
        client.deliverPayload(SeaClientSyncPayload.TYPE.id(), ByteBufUtil.getBytes(buffer));
        client.runTick();
        client.runTick(); // textures made from the packet are registered on the next tick
    }
}
