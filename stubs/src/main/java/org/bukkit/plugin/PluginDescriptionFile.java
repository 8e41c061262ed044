// Stand-in for Bukkit's PluginDescriptionFile, not the real one: the fields of a plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> map;

	public PluginDescriptionFile(InputStream stream) {
		map = new Yaml().load(stream);
	}

	public String getName() {
		return (String) map.get("name");
	}

	public String getMain() {
		return (String) map.get("main");
	}

	public String getVersion() {
		return String.valueOf(map.get("version"));
	}

	/**
	 * A plugin.yml without author gives ["null"] here, whereas Bukkit gives an empty list.
	 */
	public List<String> getAuthors() {
		return List.of(String.valueOf(map.get("author")));
	}

	public String getWebsite() {
		return (String) map.get("website");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, String>> getCommands() {
		return (Map<String, Map<String, String>>) map.get("commands");
	}
}
