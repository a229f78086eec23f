/*
 * One player's community entry as Gson reads it from the community data, the grants file and the
 * players of a grants sync packet: an optional rank name, the owned cape ids, the owned cosmetic
 * ids (such as trail_bubble) and the player's cape choice in the selection payload's form, a mode
 * of minecraft, none or seaclient plus a cape id. Values are kept as read; CommunityResolver checks
 * them when it is asked.
 */
package dev.welvoria.client.community;

import java.util.ArrayList;
import java.util.List;

public class CommunityMember {
    /** Null or blank when the player has no rank. */
    public String rank = null;
    public List<String> capes = new ArrayList<>();
    public List<String> cosmetics = new ArrayList<>();
    public String mode = "minecraft";
    public String cape = "";
}
