// Stand-in for the Bukkit API (the game server is not served here): a plug-in the server loads.
package org.bukkit.plugin;

public interface Plugin {

	String getName();

	void onEnable();

	void onDisable();
}
