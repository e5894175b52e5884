// Stand-in for the Bukkit API (the game server is not served here): a block that grows into a new state, here or at another position.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public class BlockGrowEvent extends BlockEvent {

	private final BlockState newState;

	public BlockGrowEvent(Block block, BlockState newState) {
		super(block);
		this.newState = newState;
	}

	public BlockState getNewState() {
		return newState;
	}
}
