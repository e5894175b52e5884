// Stand-in for the Bukkit API (the game server is not served here): a fishing rod's hook.
package org.bukkit.entity;

import org.bukkit.Location;

public class FishHook extends Entity {

	public FishHook(Location location) {
		super(EntityType.FISHING_HOOK, location);
	}
}
