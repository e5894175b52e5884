// Stand-in for the Bukkit API (the game server is not served here): the base of every event, with its cancelled flag.
package org.bukkit.event;

public abstract class Event {

	private boolean cancelled = false;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
