// The console host: a stand-in for the game server's part (no game server is served here), as
// README.md describes it. It loads the WorldEdit stand-in and the plug-in that plugin.yml names, then
// turns each line on standard input into players, commands and world events, and prints what comes back.
package host;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Lectern;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.PlayerLeashEntityEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupArrowEvent;
import org.bukkit.event.player.PlayerTakeLecternBookEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerUnleashEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConsoleHost {

	/**
	 * A command label of a plugin.yml, with the plug-in that runs it.
	 */
	private record Registered(JavaPlugin plugin, Command command) {
	}

	private final Server server = new Server("world", "world_nether");
	private final Map<String, Registered> commands = new HashMap<>();

	public static void main(String[] args) throws Exception {
		ConsoleHost host = new ConsoleHost();
		host.start(!Arrays.asList(args).contains("--no-worldedit"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			line = line.replace("\r", "");
			if (line.isBlank())
				continue;
			try {
				host.run(line);
			} catch (IllegalArgumentException | IndexOutOfBoundsException | ClassCastException e) {
				System.out.println("host: can't read '" + line + "'" + (e.getMessage() == null ? "" : ": " + e.getMessage()));
			}
			host.server.getScheduler().awaitAsync();
		}
		host.stop();
	}

	private void start(boolean worldEdit) throws Exception {
		Bukkit.setServer(server);
		if (worldEdit) {
			WorldEditPlugin we = new WorldEditPlugin();
			we.init(server, new PluginDescriptionFile("WorldEdit", "7"));
			server.getPluginManager().enablePlugin(we);
		}
		PluginDescriptionFile description;
		try (InputStream in = ConsoleHost.class.getResourceAsStream("/plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(server, description);
		description.getCommands().forEach((name, settings) -> {
			Registered registered = new Registered(plugin, new Command(name));
			commands.put(name.toLowerCase(), registered);
			Object aliases = settings == null ? null : settings.get("aliases");
			for (Object alias : aliases instanceof List ? (List<?>) aliases : aliases == null ? List.of() : List.of(aliases))
				commands.put(String.valueOf(alias).toLowerCase(), registered);
		});
		server.getPluginManager().enablePlugin(plugin);
		server.getScheduler().awaitAsync();
	}

	private void stop() {
		List<Plugin> plugins = server.getPluginManager().getPlugins();
		for (int i = plugins.size() - 1; i >= 0; i--)
			server.getPluginManager().disablePlugin(plugins.get(i));
		int left = server.getScheduler().getPendingTasks();
		if (left > 0)
			System.err.println("host: " + left + " task(s) still scheduled after the plug-ins were disabled");
	}

	private void run(String line) {
		String[] w = line.trim().split("\\s+");
		if (w[0].startsWith("/")) {
			command(server.getConsoleSender(), line.trim().substring(1), false);
			return;
		}
		switch (w[0]) {
		case "join": {
			// Unlike the game server, which puts a returning player back where they left, every
			// join here starts at 0 64 0 in world.
			Player p = server.join(w[1], w.length > 2 && w[2].equals("op"), new Location(server.getWorld("world"), 0, 64, 0));
			server.getPluginManager().callEvent(new PlayerJoinEvent(p));
			return;
		}
		case "quit":
			player(w[1]).setOnline(false, false);
			return;
		case "set":
			world(w.length > 5 && !w[w.length - 1].equals("lit") ? w[w.length - 1] : null, server.getWorld("world"))
					.setType(i(w[1]), i(w[2]), i(w[3]), Material.valueOf(w[4]), w.length > 5 && w[5].equals("lit"));
			return;
		case "spawn": {
			Location loc = new Location(world(w.length > 5 ? w[5] : null, server.getWorld("world")), i(w[2]), i(w[3]), i(w[4]));
			EntityType type = EntityType.valueOf(w[1]);
			Entity e = type == EntityType.ARROW ? new AbstractArrow(loc) : type == EntityType.DROPPED_ITEM ? new Item(loc)
					: type == EntityType.ITEM_FRAME ? new Entity(type, loc) : new LivingEntity(type, loc);
			// The game server fires subclasses such as CreatureSpawnEvent or ItemSpawnEvent for
			// living entities and items; here every spawn fires a plain EntitySpawnEvent.
			join(e, new EntitySpawnEvent(e));
			return;
		}
		case "entities":
			for (World world : server.getWorlds())
				for (Entity e : world.getEntities())
					System.out.println("=> " + e.getEntityId() + " " + e.getType() + " " + e.getLocation());
			return;
		case "tick":
			server.getScheduler().tick(Long.parseLong(w[1]));
			return;
		case "explode": {
			World world = server.getWorld("world");
			List<Block> blocks = new ArrayList<>();
			for (int k = 2; k + 2 < w.length; k += 3)
				blocks.add(world.getBlockAt(i(w[k]), i(w[k + 1]), i(w[k + 2])));
			// Unlike the game server, the listed blocks are only counted and never destroyed, and
			// a cancelled explosion prints the same.
			server.getPluginManager().callEvent(new EntityExplodeEvent(entity(w[1]), blocks));
			System.out.println("=> " + blocks.size() + " blocks");
			return;
		}
		case "grow":
			report(new BlockGrowEvent(block(w, 1, null), new BlockState(block(w, 4, null).getLocation())));
			return;
		case "spread":
			report(new BlockSpreadEvent(block(w, 1, null), new BlockState(block(w, 4, null).getLocation())));
			return;
		case "flow":
			report(new BlockFromToEvent(block(w, 1, null), block(w, 4, null)));
			return;
		case "push":
		case "pull": {
			List<Block> moved = new ArrayList<>();
			for (int k = 5; k + 2 < w.length; k += 3)
				moved.add(block(w, k, null));
			BlockFace face = BlockFace.valueOf(w[4]);
			report(w[0].equals("push") ? new BlockPistonExtendEvent(block(w, 1, null), moved, face)
					: new BlockPistonRetractEvent(block(w, 1, null), moved, face));
			return;
		}
		default:
			break;
		}
		if (w.length > 1 && w[1].startsWith("/")) {
			// The game server fires PlayerCommandPreprocessEvent before a player's command runs;
			// here the command goes straight to the plug-in.
			command(player(w[0]), line.trim().substring(line.trim().indexOf('/') + 1), false);
			return;
		}
		if (w.length > 2 && w[1].equals("tab") && w[2].startsWith("/")) {
			command(player(w[0]), line.substring(line.indexOf('/') + 1), true);
			return;
		}
		if (w.length > 1 && w[1].equals("pickup")) {
			Item item = (Item) entity(w[2]);
			if (report(new EntityPickupItemEvent((LivingEntity) who(w[0]), item)))
				item.remove();
			return;
		}
		if (w.length > 1 && w[1].equals("attack")) {
			report(new EntityDamageByEntityEvent(who(w[0]), who(w[2])));
			return;
		}
		if (w.length > 1 && w[1].equals("unhang")) {
			Entity hanging = entity(w[2]);
			if (report(new HangingBreakByEntityEvent(hanging, who(w[0]))))
				hanging.remove();
			return;
		}
		if (w.length < 2)
			throw new IllegalArgumentException("unknown line");
		Player p = player(w[0]);
		switch (w[1]) {
		case "at":
			p.teleport(new Location(world(w.length > 5 ? w[5] : null, p.getWorld()), i(w[2]), i(w[3]), i(w[4])));
			return;
		case "select": {
			WorldEditPlugin we = (WorldEditPlugin) server.getPluginManager().getPlugin("WorldEdit");
			if (we == null)
				throw new IllegalArgumentException("WorldEdit is not loaded");
			we.getSession(p).setSelection(new com.sk89q.worldedit.world.World(p.getWorld().getName()),
					new Region(BlockVector3.at(i(w[2]), i(w[3]), i(w[4])), BlockVector3.at(i(w[5]), i(w[6]), i(w[7]))));
			return;
		}
		case "hold":
			p.getInventory().setItemInMainHand(new ItemStack(Material.valueOf(w[2])));
			p.getInventory().setItemInOffHand(new ItemStack(w.length > 3 ? Material.valueOf(w[3]) : Material.AIR));
			return;
		case "break":
			// Unlike the game server, an allowed break here sets no block to air, so the world
			// keeps the block's type.
			report(new BlockBreakEvent(block(w, 2, p), p));
			return;
		case "place":
			Material.valueOf(w[2]);
			// The game server fires this with the new block already in place; here the material is
			// only checked and the block keeps its type.
			report(new BlockPlaceEvent(block(w, 3, p), p));
			return;
		case "click":
			if (w[2].equals("air"))
				report(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, null, null));
			else
				report(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, block(w, 2, p), w.length > 5 ? BlockFace.valueOf(w[5]) : BlockFace.UP));
			return;
		case "step":
			report(new PlayerInteractEvent(p, Action.PHYSICAL, block(w, 2, p), null));
			return;
		case "fill":
			report(new PlayerBucketFillEvent(p, block(w, 2, p)));
			return;
		case "empty":
			report(new PlayerBucketEmptyEvent(p, block(w, 2, p)));
			return;
		case "bed":
			report(new PlayerBedEnterEvent(p, block(w, 2, p)));
			return;
		case "lectern":
			report(new PlayerTakeLecternBookEvent(p, new Lectern(block(w, 2, p).getLocation())));
			return;
		case "fish":
			report(new PlayerFishEvent(p, new FishHook(block(w, 2, p).getLocation()),
					w.length > 5 && w[5].equals("caught") ? PlayerFishEvent.State.CAUGHT_ENTITY : PlayerFishEvent.State.FISHING));
			return;
		case "tp": {
			Location to = new Location(world(w.length > 5 ? w[5] : null, p.getWorld()), i(w[2]), i(w[3]), i(w[4]));
			if (report(new PlayerTeleportEvent(p, p.getLocation(), to)))
				p.teleport(to);
			return;
		}
		case "drop": {
			Material.valueOf(w[2]);
			Item item = new Item(p.getLocation());
			join(item, new PlayerDropItemEvent(p, item));
			return;
		}
		case "arrow":
			report(new PlayerPickupArrowEvent(p, (AbstractArrow) entity(w[2])));
			return;
		case "interact":
			report(new PlayerInteractEntityEvent(p, entity(w[2])));
			return;
		case "leash":
			report(new PlayerLeashEntityEvent(entity(w[2]), p));
			return;
		case "unleash":
			report(new PlayerUnleashEntityEvent(p, entity(w[2])));
			return;
		default:
			throw new IllegalArgumentException("unknown verb " + w[1]);
		}
	}

	/**
	 * Runs a typed command line (without its slash), or completes its last argument.
	 */
	private void command(CommandSender sender, String typed, boolean complete) {
		int space = typed.indexOf(' ');
		String label = space < 0 ? typed : typed.substring(0, space);
		Registered registered = commands.get(label.toLowerCase());
		if (registered == null)
			throw new IllegalArgumentException("unknown command /" + label);
		String[] args = space < 0 ? new String[0] : typed.substring(space + 1).split(" ", -1);
		try {
			if (!complete) {
				// As the server does, false sends the usage text, "/" and the name without a usage in plugin.yml.
				if (!registered.plugin().onCommand(sender, registered.command(), label, args))
					sender.sendMessage("/" + registered.command().getName());
			} else
				System.out.println("=> " + (args.length == 0 ? null : registered.plugin().onTabComplete(sender, registered.command(), label, args)));
		} catch (RuntimeException e) {
			// The game server also tells the sender that an internal error occurred; here the
			// failure shows only on standard error.
			System.err.println("Unhandled exception executing /" + typed + ":");
			e.printStackTrace();
		}
	}

	/**
	 * Fires the event and prints whether it was cancelled; true when it was allowed.
	 */
	private boolean report(Event event) {
		server.getPluginManager().callEvent(event);
		System.out.println(event.isCancelled() ? "=> cancelled" : "=> allowed");
		return !event.isCancelled();
	}

	/**
	 * Fires the event of an entity about to join its world, and lets it join when allowed.
	 */
	private void join(Entity entity, Event event) {
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			System.out.println("=> cancelled");
		} else {
			entity.getWorld().getEntities().add(entity);
			System.out.println("=> entity " + entity.getEntityId());
		}
	}

	private Player player(String name) {
		Player p = server.getPlayer(name);
		if (p == null)
			throw new IllegalArgumentException("no player " + name + " online");
		return p;
	}

	private Entity entity(String id) {
		for (World world : server.getWorlds())
			for (Entity e : world.getEntities())
				if (String.valueOf(e.getEntityId()).equals(id))
					return e;
		throw new IllegalArgumentException("no entity " + id);
	}

	/**
	 * A player by name or an entity by id.
	 */
	private Entity who(String nameOrId) {
		return nameOrId.matches("\\d+") ? entity(nameOrId) : player(nameOrId);
	}

	/**
	 * The block at the three coordinates from w[k], in the player's world, or in `world` without a
	 * player.
	 */
	private Block block(String[] w, int k, Player p) {
		World world = p == null ? server.getWorld("world") : p.getWorld();
		return world.getBlockAt(i(w[k]), i(w[k + 1]), i(w[k + 2]));
	}

	/**
	 * The world of that name, or the given one when no name is given.
	 */
	private World world(String name, World otherwise) {
		if (name == null)
			return otherwise;
		World world = server.getWorld(name);
		if (world == null)
			throw new IllegalArgumentException("no world " + name);
		return world;
	}

	private static int i(String word) {
		return Integer.parseInt(word);
	}
}
