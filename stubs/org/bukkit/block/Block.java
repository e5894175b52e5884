// Stand-in for the Bukkit API (the game server is not served here): one block position of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Candle;

public class Block {

	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return world.getType(x, y, z);
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	/**
	 * Candles carry Candle data, every other block plain data.
	 */
	public BlockData getBlockData() {
		if (getType().name().endsWith("CANDLE"))
			return new Candle(world.isLit(x, y, z));
		return new BlockData();
	}
}
