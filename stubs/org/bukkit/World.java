// Stand-in for the Bukkit API (the game server is not served here): a world of blocks and entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {

	private final String name;
	private final List<Entity> entities = new ArrayList<>();
	private final Map<String, Material> types = new HashMap<>();
	private final Set<String> lit = new HashSet<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The world's own list: what is removed from it leaves the world.
	 */
	public List<Entity> getEntities() {
		return entities;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	/**
	 * Every block is AIR until set; lit stands for a lit candle.
	 */
	public void setType(int x, int y, int z, Material type, boolean isLit) {
		types.put(x + "," + y + "," + z, type);
		if (isLit)
			lit.add(x + "," + y + "," + z);
		else
			lit.remove(x + "," + y + "," + z);
	}

	public Material getType(int x, int y, int z) {
		return types.getOrDefault(x + "," + y + "," + z, Material.AIR);
	}

	public boolean isLit(int x, int y, int z) {
		return lit.contains(x + "," + y + "," + z);
	}
}
