// Stand-in for the Bukkit API (the game server is not served here): a player casts a fishing rod, or catches an entity with it.
package org.bukkit.event.player;

import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;

public class PlayerFishEvent extends PlayerEvent {

	public enum State {
		FISHING, CAUGHT_ENTITY
	}

	private final FishHook hook;
	private final State state;

	public PlayerFishEvent(Player player, FishHook hook, State state) {
		super(player);
		this.hook = hook;
		this.state = state;
	}

	public FishHook getHook() {
		return hook;
	}

	public State getState() {
		return state;
	}
}
