// Stand-in for the Bukkit API (the game server is not served here): a player unleashes an entity.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class PlayerUnleashEntityEvent extends PlayerEvent {

	private final Entity entity;

	public PlayerUnleashEntityEvent(Player player, Entity entity) {
		super(player);
		this.entity = entity;
	}

	public Entity getEntity() {
		return entity;
	}
}
