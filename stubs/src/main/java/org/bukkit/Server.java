// Stand-in for a Bukkit server, not the real one. Run from the project root, it enables each jar in
// plugins/, ticks 20 times a second and runs console lines as commands until end of input.
package org.bukkit;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	public final List<Player> players = new ArrayList<>();

	public Server() {
		Bukkit.server = this;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public void broadcastMessage(String message) {
		System.out.println(message);
		players.forEach(player -> player.sendMessage(message));
	}

	/** Loads the plug-in in a jar or folder by its plugin.yml, and enables it. */
	public synchronized void load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
		plugin.description = description;
		for (String name : description.getCommands().keySet())
			commands.put(name, plugin);
		plugins.add(plugin);
		plugin.onEnable();
	}

	/** Runs a command line; when the command fails, sends its usage. */
	public synchronized void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		JavaPlugin plugin = commands.get(words[0]);
		if (plugin == null)
			sender.sendMessage("Unknown command: " + words[0]);
		else if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length)))
			sender.sendMessage(plugin.getDescription().getCommands().get(words[0]).get("usage").replace("<command>", words[0]));
	}

	public synchronized void tick() {
		scheduler.tick();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		for (File jar : new File("plugins").listFiles((folder, name) -> name.endsWith(".jar")))
			server.load(jar);
		ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
		ticker.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
		CommandSender console = new CommandSender() {
			public void sendMessage(String message) {
				System.out.println(message);
			}

			public boolean hasPermission(String name) {
				return true;
			}
		};
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = input.readLine()) != null;)
			if (!line.isBlank())
				server.dispatch(console, line);
		ticker.shutdownNow();
		synchronized (server) {
			server.plugins.forEach(JavaPlugin::onDisable);
		}
	}
}
