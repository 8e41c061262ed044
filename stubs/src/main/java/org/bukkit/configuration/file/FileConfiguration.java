// Stand-in for Bukkit's FileConfiguration, not the real one: values at dotted paths over a YAML file.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> root = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration(File file) {
		try {
			root.putAll(Objects.requireNonNullElse(new Yaml().load(Files.readString(file.toPath())), Map.of()));
		} catch (IOException e) {
			// no file yet
		}
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean value) {
		copyDefaults = value;
	}

	private Object find(String path) {
		Object node = root;
		for (String key : path.split("\\."))
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		return node != null ? node : defaults.get(path);
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(find(path));
	}

	public String getString(String path) {
		// A value that is not a String throws ClassCastException here, whereas Bukkit's getString
		// returns its toString.
		return (String) find(path);
	}

	@SuppressWarnings("unchecked")
	public void save(File file) throws IOException {
		if (copyDefaults)
			for (String path : defaults.keySet()) {
				Map<String, Object> node = root;
				String[] keys = path.split("\\.");
				for (int i = 0; i < keys.length - 1; i++)
					node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
				node.putIfAbsent(keys[keys.length - 1], defaults.get(path));
			}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(root));
	}
}
