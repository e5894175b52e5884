// Stand-in for the Bukkit API (the game server is not served here): a block's state at a location.
package org.bukkit.block;

import org.bukkit.Location;

public class BlockState {

	private final Location location;

	public BlockState(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}
}
