/*
 * Immutable cape choice: a mode plus a cape id that is empty except in SEACLIENT mode; custom
 * turns a null id into an empty string.
 */
package dev.welvoria.client.community;

/** Which cape a player wears. */
public record CapeSelection(Mode mode, String cape) {

    public enum Mode { MINECRAFT, NONE, SEACLIENT }

    public static CapeSelection minecraft() {
        return new CapeSelection(Mode.MINECRAFT, "");
    }

    public static CapeSelection none() {
        return new CapeSelection(Mode.NONE, "");
    }

    public static CapeSelection custom(String capeId) {
        return new CapeSelection(Mode.SEACLIENT, capeId == null ? "" : capeId);
    }
}
