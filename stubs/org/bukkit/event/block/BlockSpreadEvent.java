// Stand-in for the Bukkit API (the game server is not served here): a block that spreads from its source to a new state.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public class BlockSpreadEvent extends BlockEvent {

	private final BlockState newState;

	public BlockSpreadEvent(Block block, BlockState newState) {
		super(block);
		this.newState = newState;
	}

	public BlockState getNewState() {
		return newState;
	}
}
