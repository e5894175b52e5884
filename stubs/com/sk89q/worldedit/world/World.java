// Stand-in for the WorldEdit API (WorldEdit is not served here): a world, known by its name.
package com.sk89q.worldedit.world;

public final class World {

	private final String name;

	public World(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof World && ((World) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
