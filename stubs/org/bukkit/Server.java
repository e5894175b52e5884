// Stand-in for the Bukkit API (the game server is not served here): the worlds, the players, the console,
// the plug-ins and the scheduler of one running server. The console host creates it. Like a server, it
// remembers every player who has joined (id and name) in players.txt in its folder, the working directory.
package org.bukkit;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	private static final Path KNOWN = Path.of("players.txt");

	private final List<World> worlds = new ArrayList<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = new CommandSender() {

		@Override
		public void sendMessage(String message) {
			System.out.println("console> " + ChatColor.stripColor(message));
		}
	};

	public Server(String... worldNames) {
		for (String name : worldNames)
			worlds.add(new World(name));
		try {
			if (Files.exists(KNOWN))
				for (String line : Files.readAllLines(KNOWN, StandardCharsets.UTF_8)) {
					String[] idAndName = line.split(" ", 2);
					players.put(idAndName[1].toLowerCase(), new Player(idAndName[1], UUID.fromString(idAndName[0])));
				}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public World getWorld(String name) {
		for (World w : worlds)
			if (w.getName().equals(name))
				return w;
		return null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Collection<Player> getOnlinePlayers() {
		List<Player> online = new ArrayList<>();
		for (Player p : players.values())
			if (p.isOnline())
				online.add(p);
		return online;
	}

	/**
	 * An online player by name, ignoring case.
	 */
	public Player getPlayer(String name) {
		Player p = players.get(name.toLowerCase());
		return p != null && p.isOnline() ? p : null;
	}

	/**
	 * A name that never played gets the offline-mode id of that name.
	 */
	public OfflinePlayer getOfflinePlayer(String name) {
		Player p = players.get(name.toLowerCase());
		if (p != null)
			return p;
		return new Player(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		for (Player p : players.values())
			if (p.getUniqueId().equals(id))
				return p;
		return new Player(null, id);
	}

	/**
	 * Brings a player online, known from before or new, and writes down the players known.
	 */
	public Player join(String name, boolean op, Location location) {
		Player p = (Player) getOfflinePlayer(name);
		players.put(name.toLowerCase(), p);
		List<String> known = new ArrayList<>();
		for (Player each : players.values())
			known.add(each.getUniqueId() + " " + each.getName());
		try {
			Files.write(KNOWN, known, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		p.setOnline(true, op);
		p.teleport(location);
		return p;
	}
}
