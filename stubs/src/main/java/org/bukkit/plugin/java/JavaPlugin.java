// Stand-in for Bukkit's JavaPlugin, not the real one: its config is plugins/<name>/config.yml.
package org.bukkit.plugin.java;

import java.io.*;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	public PluginDescriptionFile description;
	private FileConfiguration config;

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	private File configFile() {
		return new File("plugins/" + description.getName(), "config.yml");
	}

	/**
	 * Unlike Bukkit, this stub takes no defaults from a config.yml packed inside the plug-in.
	 */
	public void reloadConfig() {
		config = new FileConfiguration(configFile());
	}

	public void saveConfig() {
		configFile().getParentFile().mkdirs();
		try {
			getConfig().save(configFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
