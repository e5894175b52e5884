// Stand-in for the Bukkit API (the game server is not served here): a player known to the server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {

	UUID getUniqueId();

	/**
	 * Null for an id that never played on this server.
	 */
	String getName();

	boolean isOnline();

	/**
	 * The online player, or null.
	 */
	Player getPlayer();
}
