// Stand-in for the Bukkit API (the game server is not served here): runs tasks on the server's ticks, and
// asynchronous tasks on threads of their own.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final List<BukkitTask> tasks = new ArrayList<>();
	private final List<Thread> threads = new ArrayList<>();
	private long currentTick = 0;

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		BukkitTask t = new BukkitTask(task, currentTick + Math.max(1, delay), Math.max(1, period));
		tasks.add(t);
		return t;
	}

	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		threads.add(thread);
		thread.start();
		return new BukkitTask(task, currentTick, 0);
	}

	/**
	 * Advances the server by that many ticks, running each task when it is due.
	 */
	public void tick(long ticks) {
		for (long i = 0; i < ticks; i++) {
			currentTick++;
			tasks.removeIf(BukkitTask::isCancelled);
			for (BukkitTask t : new ArrayList<>(tasks)) {
				if (!t.isCancelled() && t.nextTick <= currentTick) {
					t.nextTick += t.period;
					t.runnable.run();
				}
			}
		}
	}

	/**
	 * Waits a few seconds at the most for the asynchronous tasks started so far.
	 */
	public void awaitAsync() throws InterruptedException {
		for (Thread thread : threads)
			thread.join(5000);
		threads.clear();
	}

	/**
	 * Tasks on the timer that nobody has cancelled.
	 */
	public int getPendingTasks() {
		tasks.removeIf(BukkitTask::isCancelled);
		return tasks.size();
	}
}
