/*
 * Answers community questions about a player by name: rank, name prefix, owned capes and
 * cosmetics, and cape choice. Render code calls it every frame, so it only reads what is already in
 * memory and never touches a file. A player's entry is the server grants entry when there is one
 * and otherwise the community data entry; the two are never mixed field by field. Names are
 * matched exactly first and then ignoring case. Cape and cosmetic ids count only when they are 1 to
 * 40 lowercase letters, digits or underscores.
 */
package dev.welvoria.client.community;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;

/** Read-only view over ServerGrants and CommunityManager. */
public final class CommunityResolver {

    private static final String ID_PATTERN = "[a-z0-9_]{1,40}";

    private CommunityResolver() {
    }

    /** Null when the player has no entry or the entry's rank is null or blank. */
    public static Rank getRank(String playerName) {
        CommunityMember member = member(playerName);
        if (member == null || member.rank == null || member.rank.isBlank()) {
            return null;
        }
        return new Rank(member.rank);
    }

    /** The rank's badge, a new component on each call, or null without a rank. */
    public static Component getPrefix(String playerName) {
        Rank rank = getRank(playerName);
        return rank == null ? null : rank.badge();
    }

    /**
     * A new set holding the entry's valid cape ids in their listed order; empty without an entry.
     * Invalid ids such as "Gold" are left out, not lowercased.
     */
    public static Set<String> getOwnedCapes(String playerName) {
        Set<String> owned = new LinkedHashSet<>();
        CommunityMember member = member(playerName);
        if (member != null && member.capes != null) {
            for (String cape : member.capes) {
                if (isValidId(cape)) {
                    owned.add(cape);
                }
            }
        }
        return owned;
    }

    public static boolean ownsCape(String playerName, String capeId) {
        CommunityMember member = member(playerName);
        return member != null && member.capes != null
            && isValidId(capeId) && member.capes.contains(capeId);
    }

    public static boolean hasCosmetic(String playerName, String cosmeticId) {
        CommunityMember member = member(playerName);
        return member != null && member.cosmetics != null
            && isValidId(cosmeticId) && member.cosmetics.contains(cosmeticId);
    }

    /**
     * Minecraft without an entry. The mode is reduced as CapeSelectionManager does: none gives
     * none, seaclient with a valid cape id gives that cape, and everything else, including
     * seaclient with a missing or invalid cape id, gives minecraft. Ownership is not checked here.
     */
    public static CapeSelection getSelectedCape(String playerName) {
        CommunityMember member = member(playerName);
        if (member == null) {
            return CapeSelection.minecraft();
        }
        String mode = CapeSelectionManager.normalizeMode(member.mode);
        if ("none".equals(mode)) {
            return CapeSelection.none();
        }
        if ("seaclient".equals(mode) && isValidId(member.cape)) {
            return CapeSelection.custom(member.cape);
        }
        return CapeSelection.minecraft();
    }

    /**
     * An exact key match is tried first, then a case-insensitive scan that returns the first match
     * in insertion order. Null when nothing matches.
     */
    static CommunityMember find(Map<String, CommunityMember> players, String playerName) {
        if (players == null || playerName == null) {
            return null;
        }
        CommunityMember direct = players.get(playerName);
        if (direct != null) {
            return direct;
        }
        for (Map.Entry<String, CommunityMember> entry : players.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(playerName)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The server grants entry first, then the community data entry. */
    private static CommunityMember member(String playerName) {
        CommunityMember granted = ServerGrants.find(playerName);
        if (granted != null) {
            return granted;
        }
        return CommunityManager.getInstance().find(playerName);
    }

    private static boolean isValidId(String id) {
        return id != null && id.matches(ID_PATTERN);
    }
}
