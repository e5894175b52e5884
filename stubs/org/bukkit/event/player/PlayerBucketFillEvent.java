// Stand-in for the Bukkit API (the game server is not served here): a player fills a bucket from a clicked block.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerBucketFillEvent extends PlayerEvent {

	private final Block blockClicked;

	public PlayerBucketFillEvent(Player player, Block blockClicked) {
		super(player);
		this.blockClicked = blockClicked;
	}

	public Block getBlockClicked() {
		return blockClicked;
	}
}
