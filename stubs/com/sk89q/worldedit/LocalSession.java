// Stand-in for the WorldEdit API (WorldEdit is not served here): one player's session, holding a cuboid selection in one world.
package com.sk89q.worldedit;

import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.world.World;

public class LocalSession {

	private World selectionWorld;
	private Region selection;

	public void setSelection(World world, Region region) {
		selectionWorld = world;
		selection = region;
	}

	/**
	 * Null until a selection is made.
	 */
	public World getSelectionWorld() {
		return selectionWorld;
	}

	public Region getSelection(World world) throws IncompleteRegionException {
		if (selection == null || !world.equals(selectionWorld))
			throw new IncompleteRegionException();
		return selection;
	}
}
