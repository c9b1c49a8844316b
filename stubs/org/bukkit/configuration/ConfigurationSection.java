package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Bukkit API (stubs/): keys and values in their order, where a value may be a
 * section of its own. A path with dots goes through nested sections ("ore-finder.enable").
 */
public class ConfigurationSection {

    private final Map<String, Object> map = new LinkedHashMap<>();

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return map.get(path);
        }
        ConfigurationSection child = getConfigurationSection(path.substring(0, dot));
        return child == null ? null : child.get(path.substring(dot + 1));
    }

    /**
     * An array is kept as a list; null removes the key.
     */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            ConfigurationSection child = getConfigurationSection(path.substring(0, dot));
            if (child == null) {
                child = createSection(path.substring(0, dot));
            }
            child.set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else {
            map.put(path, value instanceof Object[] ? new ArrayList<>(Arrays.asList((Object[]) value)) : value);
        }
    }

    /**
     * An empty section that replaces what was there.
     */
    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection();
        set(path, section);
        return section;
    }

    /**
     * The direct children, in order; deep keys are not listed by this stand-in.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(map.keySet());
    }

    public boolean isBoolean(String path) {
        return get(path) instanceof Boolean;
    }

    public boolean isInt(String path) {
        return get(path) instanceof Integer;
    }

    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return isBoolean(path) ? (Boolean) get(path) : def;
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        // Only an Integer counts here, while Bukkit's getInt converts any number, a Long or Double
        // too.
        return isInt(path) ? (Integer) get(path) : def;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        // A value that is not text gives def here, while Bukkit returns its toString whenever the
        // value is not null.
        return isString(path) ? (String) get(path) : def;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> list = new ArrayList<>();
        for (Object o : getList(path)) {
            // Strings and characters are dropped here, while Bukkit turns them into integers as
            // well.
            if (o instanceof Number) {
                list.add(((Number) o).intValue());
            }
        }
        return list;
    }

    /**
     * Each element as text, numbers too.
     */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        for (Object o : getList(path)) {
            if (o != null) {
                list.add(String.valueOf(o));
            }
        }
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return isConfigurationSection(path) ? (ConfigurationSection) get(path) : null;
    }

    private List<?> getList(String path) {
        return isList(path) ? (List<?>) get(path) : Collections.emptyList();
    }
}
