// Stand-in for the Bukkit API (the game server is not served here): a command of a plugin.yml.
package org.bukkit.command;

public class Command {

	private final String name;

	public Command(String name) {
		this.name = name;
	}

	/**
	 * The registered name, also when an alias was typed.
	 */
	public String getName() {
		return name;
	}
}
