// Stand-in for the Bukkit API (the game server is not served here): a candle's data.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

public class Candle extends BlockData {

	private final boolean lit;

	public Candle(boolean lit) {
		this.lit = lit;
	}

	public boolean isLit() {
		return lit;
	}
}
