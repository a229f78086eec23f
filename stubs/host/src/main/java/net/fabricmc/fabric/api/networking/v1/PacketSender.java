// Stand-in for the loader API's packet sender handed to connection events; nothing sends through it.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
