/*
 * Holder for community data: a format version, an optional rank style and keyed players kept in
 * insertion order.
 */
package dev.welvoria.client.community;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommunityData {
    public int version = 1;
    public String rankStyle = null;
    public Map<String, CommunityMember> players = new LinkedHashMap<>();
}
