// Stand-in for the Bukkit API (the game server is not served here): an entity of a type at a location.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

	private static int lastId = 0;

	private final int id;
	private final EntityType type;
	private Location location;

	/**
	 * Players are known by name and take no id.
	 */
	public Entity(EntityType type, Location location) {
		this.id = type == EntityType.PLAYER ? 0 : ++lastId;
		this.type = type;
		this.location = location;
	}

	public int getEntityId() {
		return id;
	}

	public EntityType getType() {
		return type;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean teleport(Location location) {
		this.location = location;
		return true;
	}

	/**
	 * Takes the entity out of its world.
	 */
	public void remove() {
		getWorld().getEntities().remove(this);
	}
}
