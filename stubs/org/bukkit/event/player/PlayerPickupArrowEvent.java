// Stand-in for the Bukkit API (the game server is not served here): a player picks up an arrow.
package org.bukkit.event.player;

import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Player;

public class PlayerPickupArrowEvent extends PlayerEvent {

	private final AbstractArrow arrow;

	public PlayerPickupArrowEvent(Player player, AbstractArrow arrow) {
		super(player);
		this.arrow = arrow;
	}

	public AbstractArrow getArrow() {
		return arrow;
	}
}
