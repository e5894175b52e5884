// Stand-in for the Bukkit API (the game server is not served here): a mob, an animal or a player.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {

	public LivingEntity(EntityType type, Location location) {
		super(type, location);
	}
}
