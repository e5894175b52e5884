// Stand-in for the WorldEdit API (WorldEdit is not served here): the plug-in named WorldEdit, with a session for each player.
package com.sk89q.worldedit.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.sk89q.worldedit.LocalSession;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {

	private final Map<UUID, LocalSession> sessions = new HashMap<>();

	public LocalSession getSession(Player player) {
		return sessions.computeIfAbsent(player.getUniqueId(), id -> new LocalSession());
	}
}
