// Stand-in for the WorldEdit API (WorldEdit is not served here): a cuboid between two corners, in either order.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.math.BlockVector3;

public class Region {

	private final BlockVector3 min, max;

	public Region(BlockVector3 pos1, BlockVector3 pos2) {
		min = BlockVector3.at(Math.min(pos1.getBlockX(), pos2.getBlockX()), Math.min(pos1.getBlockY(), pos2.getBlockY()),
				Math.min(pos1.getBlockZ(), pos2.getBlockZ()));
		max = BlockVector3.at(Math.max(pos1.getBlockX(), pos2.getBlockX()), Math.max(pos1.getBlockY(), pos2.getBlockY()),
				Math.max(pos1.getBlockZ(), pos2.getBlockZ()));
	}

	public BlockVector3 getMinimumPoint() {
		return min;
	}

	public BlockVector3 getMaximumPoint() {
		return max;
	}
}
