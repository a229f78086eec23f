/*
 * Keeps an on/off switch and an alias in volatile static fields and offers two transform paths,
 * one for plain strings and one for styled character sequences. Both replace every
 * case-insensitive occurrence of the logged-in user's name with the alias. Both return their input
 * unchanged unless ready holds, meaning the feature is enabled, the alias is not blank, a user
 * name is known, and the alias differs from that name ignoring case.
 */
package dev.welvoria.client.privacy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Renders the local player's real username as a selected alias inside Minecraft UI.
 */
public final class NamePrivacy {
    private static volatile boolean enabled;
    private static volatile String alias = "";

    private NamePrivacy() {}

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static String getAlias() {
        return alias;
    }

    public static void setAlias(String value) {
        // Trimming means an alias of only spaces counts as blank and keeps isActive false. A null
        // value is stored as empty.
        alias = value == null ? "" : value.trim();
    }

    public static boolean isActive() {
        return enabled && !alias.isBlank();
    }

    private static String realName() {
        Minecraft client = Minecraft.getInstance();
        return client != null && client.getUser() != null ? client.getUser().getName() : "";
    }

    private static boolean ready() {
        String real = realName();
        // An alias equal to the real name ignoring case leaves text untouched, because the
        // replacement would produce the same name.
        return isActive() && !real.isEmpty() && !real.equalsIgnoreCase(alias);
    }

    public static String transform(String text) {
        if (text == null || text.isEmpty() || !ready()) return text;
        String real = realName();
        // Text that does not contain the name in any case is returned as the same instance,
        // without building a copy.
        if (!text.regionMatches(true, 0, real, 0, real.length()) && !containsIgnoreCase(text, real)) {
            return text;
        }
        return replaceIgnoreCase(text, real, alias);
    }

    /**
     * Flattens the sequence into parallel lists of code points and styles, then scans left to
     * right. At each position it compares the next target.length code points after lowercasing
     * both sides. On a match it emits the alias code points, all in the style of the first matched
     * character, and skips past the match. For example, with the name Steve and the text hi STEVE,
     * the output is hi followed by the alias styled like the S.
     */
    public static FormattedCharSequence transform(FormattedCharSequence sequence) {
        if (sequence == null || !ready()) return sequence;
        String real = realName();
        int[] target = real.codePoints().toArray();
        if (target.length == 0) return sequence;

        List<Integer> codepoints = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        sequence.accept((index, style, codepoint) -> {
            codepoints.add(codepoint);
            styles.add(style);
            return true;
        });

        int[] replacement = alias.codePoints().toArray();
        List<Integer> output = new ArrayList<>(codepoints.size());
        List<Style> outputStyles = new ArrayList<>(codepoints.size());
        int i = 0;
        while (i < codepoints.size()) {
            boolean match = i + target.length <= codepoints.size();
            if (match) {
                for (int k = 0; k < target.length; k++) {
                    if (Character.toLowerCase(codepoints.get(i + k)) != Character.toLowerCase(target[k])) {
                        match = false; break;
                    }
                }
            }
            if (match) {
                Style style = styles.get(i);
                for (int value : replacement) {
                    output.add(value);
                    outputStyles.add(style);
                }
                i += target.length;
            } else {
                output.add(codepoints.get(i));
                outputStyles.add(styles.get(i));
                i++;
            }
        }
        // The returned sequence replays the precomputed output with fresh positions 0 to n-1. It
        // stops as soon as the sink returns false and passes that false back to its caller.
        return sink -> {
            for (int position = 0; position < output.size(); position++) {
                if (!sink.accept(position, outputStyles.get(position), output.get(position))) return false;
            }
            return true;
        };
    }

    private static boolean containsIgnoreCase(String haystack, String needle) {
        // When the needle is longer than the haystack, max is negative and the method returns
        // false without comparing anything.
        int max = haystack.length() - needle.length();
        for (int i = 0; i <= max; i++) {
            if (haystack.regionMatches(true, i, needle, 0, needle.length())) return true;
        }
        return false;
    }

    /**
     * Copies one character at a time and swaps each non-overlapping case-insensitive match for the
     * replacement. The loop stops once fewer than needle.length characters remain, and the final
     * append copies that tail. For example, with abSteveX and steve: a and b are copied, a match
     * at index 2 jumps to 7, 7 exceeds 8 minus 5, and X is appended.
     */
    private static String replaceIgnoreCase(String haystack, String needle, String replacement) {
        StringBuilder builder = new StringBuilder(haystack.length());
        int length = needle.length();
        int i = 0;
        while (i <= haystack.length() - length) {
            if (haystack.regionMatches(true, i, needle, 0, length)) {
                builder.append(replacement);
                i += length;
            } else {
                builder.append(haystack.charAt(i));
                i++;
            }
        }
        if (i < haystack.length()) builder.append(haystack, i, haystack.length());
        return builder.toString();
    }
}
