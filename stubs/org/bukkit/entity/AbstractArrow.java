// Stand-in for the Bukkit API (the game server is not served here): an arrow in the world.
package org.bukkit.entity;

import org.bukkit.Location;

public class AbstractArrow extends Entity {

	public AbstractArrow(Location location) {
		super(EntityType.ARROW, location);
	}
}
