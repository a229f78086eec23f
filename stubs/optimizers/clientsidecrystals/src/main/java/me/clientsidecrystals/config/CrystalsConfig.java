// Stand-in for the Client Side Crystals mod's config object: its two crystal modes.
package me.clientsidecrystals.config;

/**
 * Whether crystals are placed/broken instantly and seamlessly on the client.
 */
public class CrystalsConfig {
    public boolean instantEnabled = true;
    public boolean seamlessEnabled = true;
}
