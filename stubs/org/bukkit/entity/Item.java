// Stand-in for the Bukkit API (the game server is not served here): an item lying in the world.
package org.bukkit.entity;

import org.bukkit.Location;

public class Item extends Entity {

	public Item(Location location) {
		super(EntityType.DROPPED_ITEM, location);
	}
}
