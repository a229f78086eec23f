/*
 * Saved state of one module: an on/off flag and its setting values stored as strings by name.
 */
package dev.welvoria.client.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModuleConfig {
    public boolean enabled = false;
    public Map<String, String> values = new LinkedHashMap<>();
}
