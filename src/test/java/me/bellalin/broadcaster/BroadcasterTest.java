/*
 * Drives the Broadcaster plug-in through the stub Bukkit server. Each test writes config.yml,
 * loads the plug-in from the compiled classes folder, then sends commands as one fake player and
 * advances the scheduler tick by tick, comparing the messages that player received. The helpers
 * run and tick clear the shared received list first, so each returns only what that call produced.
 * Broadcaster keeps static state that outlives a test, so reset zeroes it before each one.
 */
package me.bellalin.broadcaster;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BroadcasterTest {
	/**
	 * Colour prefixes the plug-in puts on broadcast lines and on its status replies; USAGE is the
	 * line the stub server sends when a command returns false.
	 */
	static final String USAGE = "/broadcaster [help|info|start|stop|reload]",
			SERVER = "§8[§6Server§8] §f", BC = "§8[§6BroadCaster§8] §6";
	final Path config = Path.of("plugins/Broadcaster/config.yml"), messages = config.resolveSibling("messages.yml");
	final Set<String> permissions = new HashSet<>(List.of("broadcaster.bc", "broadcaster.help", "broadcaster.start",
			"broadcaster.stop", "broadcast.reload", "broadcast.send"));
	final List<String> received = new ArrayList<>();
	/**
	 * Constructing it makes it the server that Bukkit's static calls reach; JUnit builds a new
	 * test instance, and so a new server, for each test.
	 */
	final Server server = new Server();

	@BeforeEach
	void reset() throws Exception {
		// Removed so that enabling creates the file afresh, as the first test checks.
		Files.deleteIfExists(messages);
		Broadcaster.currentLine = 0;
		Broadcaster.Interval = 150;
		server.players.add(new Player() {
			public void sendMessage(String message) {
				received.add(message);
			}

			public boolean hasPermission(String name) {
				return permissions.contains(name);
			}
		});
	}

	void load(String configText) throws Exception {
		Files.createDirectories(config.getParent());
		Files.writeString(config, configText);
		// Resolved against the working directory, like the plugins/ paths above; the folder must
		// hold plugin.yml and the compiled plug-in classes.
		server.load(new File("../classes"));
	}

	List<String> run(String line) {
		received.clear();
		server.dispatch(server.players.get(0), line);
		return List.copyOf(received);
	}

	List<String> tick(int ticks) {
		received.clear();
		for (int i = 0; i < ticks; i++)
			server.tick();
		return List.copyOf(received);
	}

	@Test
	void enableWritesTheFilesAndSchedulesTheBroadcast() throws Exception {
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Captured only around load, so only the enable line lands here; it is restored before
		// asserting so that failures still print normally.
		System.setOut(new PrintStream(console));
		load("");
		System.setOut(out);
		assertEquals("[Broadcaster] Successfully enabled!\n", console.toString());
		assertEquals("Broadcaster:\n  BroadcastPrefix: §8[§6BroadCaster§8]§e\nConfig:\n  BroadcastOnServerStart: true\n", Files.readString(config));
		assertTrue(Files.exists(messages));
		Files.writeString(messages, "one\ntwo");
		// With Interval 150 the first line goes out at tick 200, and each later one comes 150 × 20
		// = 3000 ticks after the last.
		assertEquals(List.of(), tick(199));
		assertEquals(List.of(SERVER + "one"), tick(1));
		assertEquals(List.of(), tick(2999));
		assertEquals(List.of(SERVER + "two"), tick(1));
		assertEquals(List.of(SERVER + "one"), tick(3000));
	}

	@Test
	void broadcastsTheLinesInTurn() throws Exception {
		load("");
		Files.writeString(messages, "&aHello\n%online% online\n");
		assertEquals(List.of(SERVER + "§aHello"), tick(200));
		// %online% becomes the online player count over the stub's fixed maximum of 20.
		assertEquals(List.of(SERVER + "1/20 online"), tick(3000));
		assertEquals(List.of(SERVER + "§aHello"), tick(3000));
		Files.writeString(messages, "");
		tick(3000);
		Files.writeString(messages, "one");
		assertEquals(List.of(SERVER + "one"), tick(3000));
	}

	@Test
	void showsTheBannerHelpAndInfo() throws Exception {
		load("");
		assertEquals(List.of("§8[§6Broadcaster§8]", "§6Type §e/broadcaster help §6for a list of Commands"), run("broadcaster"));
		assertEquals("§6/sendbc§c | §eBroadcast Something!", run("broadcaster help").get(8));
		assertEquals(List.of("§aAuthor: [bellalin]", "§aVersion: 1.0", "§aWebsite: bellalin.me"), run("broadcaster info").subList(2, 5));
	}

	@Test
	void stopsStartsAndReloads() throws Exception {
		load("");
		Files.writeString(messages, "one");
		assertEquals(List.of(BC + "Broadcaster is disabled!"), run("broadcaster stop"));
		assertEquals(List.of(BC + "Broadcaster is already disabled!"), run("broadcaster stop"));
		assertEquals(List.of(), tick(3200));
		assertEquals(List.of(BC + "Starting Broadcaster ... !", BC + "Broadcaster is Enabled!"), run("broadcaster start"));
		assertEquals(List.of(BC + "Broadcaster is already Enabled!"), run("broadcaster start"));
		assertEquals(List.of(SERVER + "one"), tick(200));
		Files.writeString(config, "Broadcaster:\n  BroadcastPrefix: '[New]'\n");
		assertEquals(List.of("Reloading Broadcaster ...", "§8[§6Broadcaster§8] §eSuccessfully reloaded"), run("broadcaster reload"));
		// The earlier schedule would have broadcast within these 3000 ticks, so reload must leave
		// nothing due in them.
		assertEquals(List.of(), tick(3000));
		assertEquals("[New] hi ", run("sendbc hi").get(0));
	}

	@Test
	void sendbcBroadcastsWithThePrefix() throws Exception {
		load("");
		assertEquals(List.of("§8[§6BroadCaster§8]§e §aHello world "), run("sendbc &aHello world"));
		assertEquals(List.of("§8[§6BroadCaster§8]§e stop it "), run("sendbc stop it"));
		// The second line matches the usage the stub server sends when onCommand returns false.
		assertEquals(List.of("§8[§6Broadcaster§8] §aNot enough text!", "/sendbc <message>"), run("sendbc"));
	}

	@Test
	void aLaterStartUsesTheNewInterval() throws Exception {
		load("Config:\n  BroadcastOnServerStart: false\n");
		Files.writeString(messages, "one\ntwo");
		Broadcaster.setInterval(5);
		run("broadcaster start");
		// setInterval(5) gives a 100-tick period: the first line comes at tick 200 and the next
		// 100 ticks later.
		assertEquals(List.of(SERVER + "one"), tick(200));
		assertEquals(List.of(), tick(99));
		assertEquals(List.of(SERVER + "two"), tick(1));
	}

	@Test
	void refusesWithoutPermissionAndStopsWhenMessagesCannotBeRead() throws Exception {
		load("");
		permissions.clear();
		assertEquals(List.of(USAGE), run("broadcaster start"));
		assertEquals(List.of(USAGE), run("broadcaster stop"));
		assertEquals(List.of(USAGE), run("broadcaster reload"));
		Files.delete(messages);
		assertEquals(List.of(), tick(200));
		// A missing messages file stops broadcasting, and it stays stopped after the file comes
		// back.
		assertFalse(Broadcaster.run);
		Files.writeString(messages, "one");
		assertEquals(List.of(), tick(3000));
	}
}
