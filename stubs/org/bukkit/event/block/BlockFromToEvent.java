// Stand-in for the Bukkit API (the game server is not served here): a fluid flowing, or a dragon egg teleporting, from a block to another.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockFromToEvent extends BlockEvent {

	private final Block to;

	public BlockFromToEvent(Block block, Block to) {
		super(block);
		this.to = to;
	}

	public Block getToBlock() {
		return to;
	}
}
