// Stand-in for the Bukkit API (the game server is not served here): a lectern's state.
package org.bukkit.block;

import org.bukkit.Location;

public class Lectern extends BlockState {

	public Lectern(Location location) {
		super(location);
	}
}
