// Stand-in for the Bukkit API (the game server is not served here): a section of a configuration, keyed by
// plain names.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationSection {

	protected final Map<String, Object> map;

	public ConfigurationSection(Map<String, Object> map) {
		this.map = map;
	}

	public boolean contains(String path) {
		return map.containsKey(path);
	}

	/**
	 * A null value removes the key.
	 */
	public void set(String path, Object value) {
		if (value == null)
			map.remove(path);
		else
			map.put(path, value);
	}

	public ConfigurationSection createSection(String path) {
		Map<String, Object> section = new LinkedHashMap<>();
		map.put(path, section);
		return new ConfigurationSection(section);
	}

	public boolean isConfigurationSection(String path) {
		return map.get(path) instanceof Map;
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		return isConfigurationSection(path) ? new ConfigurationSection((Map<String, Object>) map.get(path)) : null;
	}

	public boolean isString(String path) {
		return map.get(path) instanceof String;
	}

	public String getString(String path) {
		Object value = map.get(path);
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * Empty when the value is no list.
	 */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (map.get(path) instanceof List)
			for (Object o : (List<?>) map.get(path))
				list.add(String.valueOf(o));
		return list;
	}
}
