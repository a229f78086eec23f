/*
 * Immutable description of one configurable module setting: its storage key, display label, kind,
 * default value and, for enum settings, the allowed choices.
 */
package dev.welvoria.client.module;

import java.util.List;

public class ModuleSetting {
    private final String key;
    private final String label;
    private final SettingType type;
    private final Object defaultValue;
    private final List<String> enumValues;

    public enum SettingType {BOOLEAN, NUMBER, ENUM, ACTION}

    public ModuleSetting(String key, String label, SettingType type, Object defaultValue, List<String> enumValues) {
        this.key = key;
        this.label = label;
        this.type = type;
        this.defaultValue = defaultValue;
        // A null choice list becomes an empty one, so getEnumValues never returns null; a non-null
        // list is kept as passed.
        this.enumValues = enumValues == null ? List.of() : enumValues;
    }

    public String getKey()    { return key; }
    public String getLabel()  { return label; }
    public SettingType getType() { return type; }
    public Object getDefaultValue() { return defaultValue; }
    public List<String> getEnumValues() { return enumValues; }
}
