// Stand-in for the Bukkit API (the game server is not served here): the console or a player.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);
}
