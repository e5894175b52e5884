// Stand-in for the Bukkit API (the game server is not served here): a player takes the book from a lectern.
package org.bukkit.event.player;

import org.bukkit.block.Lectern;
import org.bukkit.entity.Player;

public class PlayerTakeLecternBookEvent extends PlayerEvent {

	private final Lectern lectern;

	public PlayerTakeLecternBookEvent(Player player, Lectern lectern) {
		super(player);
		this.lectern = lectern;
	}

	public Lectern getLectern() {
		return lectern;
	}
}
