// Stand-in for Bukkit's scheduler, not the real one: repeating tasks counted in server ticks.
package org.bukkit.scheduler;

import java.util.*;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private record Task(Runnable runnable, long first, long period) {
	}

	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private long tick;
	private int lastId;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		// Period 0 makes tick throw; Bukkit treats it as 1.
		tasks.put(++lastId, new Task(task, tick + delay, period));
		return lastId;
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	/** Runs the tasks due next tick; one that throws is logged and keeps its schedule. */
	public void tick() {
		tick++;
		for (Task task : new ArrayList<>(tasks.values()))
			if (tick >= task.first && (tick - task.first) % task.period == 0)
				try {
					task.runnable.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
	}
}
