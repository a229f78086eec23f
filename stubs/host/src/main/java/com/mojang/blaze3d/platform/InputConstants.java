// Stand-in for the game's input constants: key codes, key names ("key.keyboard.right.shift") and key objects.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    public static final int KEY_LALT = 342;
    public static final int KEY_RSHIFT = 344;

    private static final Map<String, Key> BY_NAME = new HashMap<>();

    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {
    }

    /** The key with this name; throws IllegalArgumentException for a name no key has. */
    public static Key getKey(String name) {
        Key key = BY_NAME.get(name);
        // A missing name is looked up by creating every key code in the fixed ranges below. A
        // numeric name outside them, such as key.keyboard.500, therefore throws here, where the
        // game parses the trailing number and creates that key.
        if (key == null) {
            // Names of keys not created yet are looked up by building every key of that kind.
            for (Type type : Type.values()) type.createAll();
            key = BY_NAME.get(name);
        }
        if (key == null) throw new IllegalArgumentException("Unknown key name: " + name);
        return key;
    }

    /**
     * Only keyboard and mouse kinds exist here; the game also has a scancode kind.
     */
    public enum Type {
        KEYSYM("key.keyboard"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        /** The one key of this kind with the code, created on first use. */
        public Key getOrCreate(int value) {
            Key key = keys.get(value);
            if (key == null) {
                key = new Key(this, value, suffix(this, value));
                keys.put(value, key);
                BY_NAME.putIfAbsent(key.getName(), key);
            }
            return key;
        }

        private void createAll() {
            if (this == KEYSYM) {
                for (int code : KEY_NAMES.keySet()) getOrCreate(code);
                for (int code = 'A'; code <= 'Z'; code++) getOrCreate(code);
                for (int code = '0'; code <= '9'; code++) getOrCreate(code);
                for (int code = 290; code <= 314; code++) getOrCreate(code);
                for (int code = 320; code <= 329; code++) getOrCreate(code);
            } else if (this == MOUSE) {
                for (int code = 0; code < 8; code++) getOrCreate(code);
            }
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;
        private final String suffix;

        private Key(Type type, int value, String suffix) {
            this.type = type;
            this.value = value;
            this.suffix = suffix;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return type.prefix + "." + suffix;
        }

        /** A readable name: "Right Shift", "W", "Left Button", "Not Bound". */
        public Component getDisplayName() {
            // Display names here are fixed English literals; the game uses translated names, or
            // the keyboard layout's character for printable keys.
            if (value == -1) return Component.literal("Not Bound");
            if (type == Type.MOUSE) {
                return Component.literal(value < 3 ? capitalise(suffix) + " Button" : "Button " + suffix);
            }
            return Component.literal(capitalise(suffix));
        }

        private static String capitalise(String dotted) {
            StringBuilder out = new StringBuilder();
            for (String part : dotted.split("\\.")) {
                if (out.length() > 0) out.append(' ');
                out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            return out.toString();
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + value;
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    /** GLFW key codes with a name that is not the character itself. */
    private static final Map<Integer, String> KEY_NAMES = new HashMap<>();

    static {
        String[][] named = {
            {"32", "space"}, {"39", "apostrophe"}, {"44", "comma"}, {"45", "minus"}, {"46", "period"},
            {"47", "slash"}, {"59", "semicolon"}, {"61", "equal"}, {"91", "left.bracket"},
            {"92", "backslash"}, {"93", "right.bracket"}, {"96", "grave.accent"},
            {"256", "escape"}, {"257", "enter"}, {"258", "tab"}, {"259", "backspace"}, {"260", "insert"},
            {"261", "delete"}, {"262", "right"}, {"263", "left"}, {"264", "down"}, {"265", "up"},
            {"266", "page.up"}, {"267", "page.down"}, {"268", "home"}, {"269", "end"},
            {"280", "caps.lock"}, {"281", "scroll.lock"}, {"282", "num.lock"}, {"283", "print.screen"},
            {"284", "pause"}, {"340", "left.shift"}, {"341", "left.control"}, {"342", "left.alt"},
            {"343", "left.win"}, {"344", "right.shift"}, {"345", "right.control"}, {"346", "right.alt"},
            {"347", "right.win"}, {"348", "menu"}
        };
        for (String[] entry : named) KEY_NAMES.put(Integer.parseInt(entry[0]), entry[1]);
    }

    private static String suffix(Type type, int code) {
        if (code == -1) return "unknown";
        if (type == Type.MOUSE) {
            return switch (code) {
                case 0 -> "left";
                case 1 -> "right";
                case 2 -> "middle";
                default -> Integer.toString(code + 1);
            };
        }
        String named = KEY_NAMES.get(code);
        if (named != null) return named;
        if (code >= 'A' && code <= 'Z' || code >= '0' && code <= '9') {
            return String.valueOf((char) code).toLowerCase(Locale.ROOT);
        }
        if (code >= 290 && code <= 314) return "f" + (code - 289);
        if (code >= 320 && code <= 329) return "keypad." + (code - 320);
        return Integer.toString(code);
    }
}
