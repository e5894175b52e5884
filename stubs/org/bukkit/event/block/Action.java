// Stand-in for the Bukkit API (the game server is not served here): how a player interacts.
package org.bukkit.event.block;

public enum Action {

	RIGHT_CLICK_BLOCK, RIGHT_CLICK_AIR, PHYSICAL;
}
