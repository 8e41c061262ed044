// Stand-in for Bukkit's static entry point, not the real one: hands each call on to the one Server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static Player[] getOnlinePlayers() {
		return server.players.toArray(new Player[0]);
	}

	public static int getMaxPlayers() {
		// Fixed here; Bukkit reports the server's setting.
		return 20;
	}

	public static void broadcastMessage(String message) {
		server.broadcastMessage(message);
	}
}
