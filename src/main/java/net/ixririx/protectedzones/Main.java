/*
 * Bukkit plugin entry point that ties zone storage (Filer), translations and an optional WorldEdit
 * wrapper to the /pz and /protectedzones commands. onEnable parses the plugin version, starts an
 * update check and loads the config, disabling the plugin if the config fails to load. It then
 * registers ZoneListener and starts a sweep that every 60 ticks removes non-player entities of
 * categories a zone disallows. Commands are dispatched first by word count and then by subcommand;
 * each builder, owner or attribute change is made on the Zone object and persisted with
 * Filer.saveZone before players are told. Tab completion offers the same argument shapes, and the
 * static config, VERSION, update and task fields are shared by all of these and set up by
 * onEnable.
 */
package net.ixririx.protectedzones;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;

import net.ixririx.protectedzones.util.Translate;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Main extends JavaPlugin
{
	/**
	 * Chat prefix for console and player messages; the ChatColor.RESET at its end keeps the
	 * bracket colors from leaking into the text that follows.
	 */
	public static final String prefix = ChatColor.WHITE + "[" + ChatColor.AQUA + ChatColor.BOLD + "Protected" + ChatColor.RED + ChatColor.BOLD + "Zones" + ChatColor.WHITE + "] " + ChatColor.RESET;
	/**
	 * Handle of the repeating entity sweep started in onEnable; it stays null when enabling stops
	 * early on a missing config, which is why onDisable checks it before cancelling.
	 */
	private static BukkitTask task = null;
	/**
	 * Loaded in onEnable and set back to null in onDisable; the sweep, tab completion and the
	 * allow/disallow commands read it without a null check, so they rely on enabling having loaded
	 * it.
	 */
	public static IConfig config = null;
	/**
	 * Parsed from the plugin description in onEnable, or Version.INVALID when that text can't be
	 * parsed; the version subcommand prints it and the update callback compares against it.
	 */
	public static Version VERSION;
	
	/**
	 * Empty when no newer version is known, also before the update check answers or when it fails.
	 */
	private static Optional<Version> update = Optional.empty();
	
	
	/**
	 * Calls the static init(Plugin) of WorldEditWrapper through reflection, passing null as the
	 * receiver, so init must be static. Returns true when the call completes and false when the
	 * class or method can't be found or accessed, or when init itself throws, which reflection
	 * wraps in InvocationTargetException. onEnable ignores the result.
	 */
	private static final boolean WE_Init(Plugin plugin)
	{
		try
		{
			Class<?> clazz = Class.forName("net.ixririx.protectedzones.WorldEditWrapper");
			Method init = clazz.getMethod("init", Plugin.class);
			init.invoke(null, plugin);
			return true;
		}
		catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
		{
			return false;
		}
	}
	
	/**
	 * Same reflective pattern as WE_Init, calling the static create(Player, String) with the
	 * sender and the requested zone name. Any of the caught failures, including an exception
	 * thrown inside create, turns into false, and both create branches of onCommand then report
	 * pz.no_worldedit, so a failure inside a present wrapper shows that message too.
	 */
	private static final boolean WE_Create(Player p, String name)
	{
		try
		{
			Class<?> clazz = Class.forName("net.ixririx.protectedzones.WorldEditWrapper");
			Method create = clazz.getMethod("create", Player.class, String.class);
			create.invoke(null, p, name);
			return true;
		}
		catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
		{
			return false;
		}
	}
	
	/**
	 * False until the update callback stores a newer version; the callback clears the field again
	 * when the published version is not newer.
	 */
	protected static final boolean isUpdateAvailable()
	{
		return update.isPresent();
	}
	
	/**
	 * Returns the shared Optional itself; the update callback replaces the field rather than
	 * changing the Optional, so callers see the value current at the time of the call.
	 */
	protected static Optional<Version> getUpdateVersion()
	{
		return update;
	}
	
	
	/**
	 * Startup order matters: the version is parsed first because the update callback compares
	 * against VERSION, and the config must load before anything that reads it is registered; on a
	 * failed load the method returns before the listener and the sweep timer exist.
	 */
	public void onEnable()
	{
		try
		{
			// If the description's version string fails to parse, the IllegalArgumentException
			// jumps straight to the outer catch, so the update checker below is never created.
			VERSION = Version.fromString(this.getDescription().getVersion());
			// The callback receives the published version as a string and only writes the shared
			// update field; a decode failure inside it is handled by its own catch and never
			// reaches the outer one.
			new UpdateChecker(this, 84083).getVersion(version ->
			{
				try
				{
					Version v = Version.fromString(version);
					// A negative compareTo result (for ints, <= -1 is the same as < 0) stores the
					// published version; zero or positive, meaning equal or older by Version's
					// ordering, clears the field.
					if (VERSION.compareTo(v) <= -1)
					{
						update = Optional.ofNullable(v);
					}
					else
					{
						update = Optional.empty();
					}
				}
				catch (IllegalArgumentException ex)
				{
					// A response that Version can't parse leaves update as it was and only logs;
					// startup carries on.
					this.getServer().getConsoleSender().sendMessage(prefix + ChatColor.RED + "Can't check for updates because the server response couldn't be decoded:");
					ex.printStackTrace();
				}
			});
		}
		catch (IllegalArgumentException e)
		{
			// With the plugin's own version unknown, the update state is cleared and VERSION still
			// gets a value, so the version subcommand has something to print.
			VERSION = Version.INVALID;
			update = Optional.empty();
			this.getServer().getConsoleSender().sendMessage(prefix + ChatColor.RED + "Couldn't decode plugin version:");
			e.printStackTrace();
		}
		
		//Load config
		config = Filer.loadConfig();
		// A null config means loading failed; the plugin disables itself and returns, skipping
		// translations, WorldEdit, the listener and the timer, so task stays null.
		if (config == null)
		{
			this.getServer().getConsoleSender().sendMessage(prefix + ChatColor.RED + "Couldn't load the config!");
			this.getServer().getPluginManager().disablePlugin(this);
			return;
		}
		
		// Translations are reloaded only after the config has loaded; the messages sent from here
		// on go through Translate.
		Translate.reload();
		// WorldEdit is optional: when the server has no plugin by that name the wrapper is never
		// initialised, and the WE_Init result is ignored either way.
		Plugin plugin = this.getServer().getPluginManager().getPlugin("WorldEdit");
		if (plugin != null)
		{
			WE_Init(plugin);
		}
		
		// ZoneListener's ANIMALS, MONSTERS and VILLAGERS type checks are reused by the sweep
		// below.
		this.getServer().getPluginManager().registerEvents(new ZoneListener(), this);
		
		// runTaskTimer runs the sweep on the server's main thread, first after 60 ticks and then
		// every 60 ticks (3 * 20; at the normal 20 ticks per second that is every three seconds).
		task = this.getServer().getScheduler().runTaskTimer(this, () ->
		{
			for (World w : Bukkit.getWorlds())
			{
				// Walking an array copy keeps the loop unaffected by the removals made inside it.
				for (Entity entity : w.getEntities().toArray(new Entity[0]))
				{
					// Players are never removed by the sweep, whatever the zone's settings.
					if (entity instanceof Player)
					{
						continue;
					}
					
					// Entities outside every zone are left alone; for one inside a zone, each
					// category is removed only when the server config enables that attribute, the
					// zone disallows it and the entity's type belongs to the category.
					Filer.getZone(entity.getLocation()).ifPresent(zone ->
					{
						// Example: a cow in a zone that disallows ANIMALS, with ANIMALS enabled in
						// config, is removed on the next pass if ZoneListener.ANIMALS accepts its
						// type; with ANIMALS disabled in config it stays even though the zone
						// disallows it.
						if (config.isAttributeAllowed(Attribute.ANIMALS) && zone.isDisallowed(Attribute.ANIMALS) && ZoneListener.ANIMALS.apply(entity.getType()))
						{
							entity.remove();
							w.getEntities().remove(entity);
						}
						if (config.isAttributeAllowed(Attribute.MONSTERS) && zone.isDisallowed(Attribute.MONSTERS) && ZoneListener.MONSTERS.apply(entity.getType()))
						{
							entity.remove();
							w.getEntities().remove(entity);
						}
						if (config.isAttributeAllowed(Attribute.VILLAGERS) && zone.isDisallowed(Attribute.VILLAGERS) && ZoneListener.VILLAGERS.apply(entity.getType()))
						{
							entity.remove();
							w.getEntities().remove(entity);
						}
					});
				}
			}
		}, 3*20L, 3*20L);
		
		this.getServer().getConsoleSender().sendMessage(prefix + ChatColor.GREEN + "Plugin aktiviert!");
	}
	
	/**
	 * Cancelling and clearing the task lets a later enable start a fresh timer without a second
	 * one running alongside. Every cached zone is saved before the cache is cleared.
	 */
	public void onDisable()
	{
		if (task != null)
		{
			task.cancel();
			task = null;
		}
		Filer.saveAndClear();
		config = null;
		this.getServer().getConsoleSender().sendMessage(prefix + ChatColor.RED + "Plugin deaktiviert!");
	}
	
	/**
	 * Suggests completions for /pz and /protectedzones by the number of words typed and, for
	 * builder and attribute subcommands, by whether the player stands inside a zone: inside one,
	 * the zone is implied and the next word is a player or attribute; outside, the next word is a
	 * zone name and the word after it the player or attribute. Returning null hands completion
	 * back to Bukkit's default, which lists online player names.
	 */
	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args)
	{
		// Senders other than players get no custom suggestions, since several branches need the
		// sender's location.
		if (!(sender instanceof Player))
		{
			return null;
		}
		final Player p = (Player)sender;
		if (cmd.getName().equalsIgnoreCase("pz") || cmd.getName().equalsIgnoreCase("protectedzones"))
		{
			// The first word is the one being typed; Bukkit passes it even when it is empty, and
			// an empty prefix matches every subcommand, so all eleven names are offered. Typing
			// "d" gives disallow and delete.
			if (args.length <= 1)
			{
				List<String> list = new ArrayList<>();
				String arg = args[0];
				if ("list".toLowerCase().startsWith(arg.toLowerCase()))
				{
					list.add("list".toLowerCase());
				}
				if ("info".toLowerCase().startsWith(arg.toLowerCase()))
				{
					list.add("info".toLowerCase());
				}
				if ("setowner".toLowerCase().startsWith(arg.toLowerCase()))
				{
					list.add("setowner".toLowerCase());
				}
				if ("create".toLowerCase().startsWith(arg.toLowerCase()))
				{
					list.add("create".toLowerCase());
				}
				if ("addbuilder".toLowerCase().startsWith(arg.toLowerCase()))
				{
					list.add("addbuilder".toLowerCase());
				}
				if ("removebuilder".toLowerCase().startsWith(arg.toLowerCase()))
				{
					list.add("removebuilder".toLowerCase());
				}
				if ("allow".toLowerCase().startsWith(arg.toLowerCase()))
				{
					list.add("allow".toLowerCase());
				}
				if ("disallow".toLowerCase().startsWith(arg.toLowerCase()))
				{
					list.add("disallow".toLowerCase());
				}
				if ("delete".toLowerCase().startsWith(arg.toLowerCase()))
				{
					list.add("delete".toLowerCase());
				}
				if ("help".toLowerCase().startsWith(arg.toLowerCase()))
				{
					list.add("help".toLowerCase());
				}
				if ("version".toLowerCase().startsWith(arg.toLowerCase()))
				{
					list.add("version".toLowerCase());
				}
				return list;
			}
			else
			{
				// From here on, the first word is complete and picks the subcommand; matching
				// ignores case, but suggestions keep each zone's or player's own spelling.
				String arg = args[0];
				if (arg.equalsIgnoreCase("info"))
				{
					if (args.length == 2)
					{
						String arg2 = args[1];
						// Zone names starting with the typed text, ignoring case; the three-part
						// collect builds an ArrayList, adds each name, and merges partial lists if
						// the stream runs in parallel. Example: "sp" matches zones named Spawn and
						// SPARE.
						return Filer.getZones()
								.filter(z -> z.getName().toLowerCase().startsWith(arg2.toLowerCase()))
								.collect(() -> new ArrayList<String>(), (names, z) -> names.add(z.getName()), (left, right) -> { right.forEach(name -> left.add(name)); });
					}
				}
				else if (arg.equalsIgnoreCase("delete"))
				{
					if (args.length == 2)
					{
						String arg2 = args[1];
						return Filer.getZones()
								.filter(z -> z.getName().toLowerCase().startsWith(arg2.toLowerCase()))
								.collect(() -> new ArrayList<String>(), (names, z) -> names.add(z.getName()), (left, right) -> { right.forEach(name -> left.add(name)); });
					}
				}
				else if (arg.equalsIgnoreCase("setowner"))
				{
					// setowner takes the zone name as the second word and the new owner as the
					// third.
					if (args.length == 2)
					{
						String arg2 = args[1];
						return Filer.getZones()
								.filter(z -> z.getName().toLowerCase().startsWith(arg2.toLowerCase()))
								.collect(() -> new ArrayList<String>(), (names, z) -> names.add(z.getName()), (left, right) -> { right.forEach(name -> left.add(name)); });
					}
					else if (args.length == 3)
					{
						// Third word: online players whose names start with the typed text;
						// offline players are not suggested, even though the command accepts them
						// by name.
						List<String> list = new ArrayList<>();
						String arg2 = args[2];
						for (Player p2 : Bukkit.getOnlinePlayers())
						{
							if (p2.getName().toLowerCase().startsWith(arg2.toLowerCase()))
							{
								list.add(p2.getName());
							}
						}
						return list;
					}
				}
				else if (arg.equalsIgnoreCase("addbuilder"))
				{
					// The zone under the player's feet decides what the second word means,
					// mirroring onCommand: inside a zone it is a player to add, outside it is a
					// zone name.
					Zone z1 = Filer.getZone(p.getLocation()).orElse(null);
					if (args.length == 2)
					{
						List<String> list = new ArrayList<>();
						String arg2 = args[1];
						if (z1 != null)
						{
							for (Player p2 : Bukkit.getOnlinePlayers())
							{
								// Players already building in this zone are left out, so only new
								// candidates are offered.
								if (p2.getName().toLowerCase().startsWith(arg2.toLowerCase()) && !z1.isBuilder(p2))
								{
									list.add(p2.getName());
								}
							}
							return list;
						}
						else
						{
							// Outside any zone, the second word is a zone name matched against all
							// zones, not only the player's own.
							Filer.getZones()
								.filter(z -> z.getName().toLowerCase().startsWith(arg2.toLowerCase()))
								.forEach(z -> list.add(z.getName()));
							return list;
						}
					}
					else if (args.length == 3 && z1 == null)
					{
						// A third word is completed only outside a zone; inside one, three words
						// fall through to null and Bukkit's default player list.
						List<String> list = new ArrayList<>();
						String arg2 = args[2];
						for (Player p2 : Bukkit.getOnlinePlayers())
						{
							if (p2.getName().toLowerCase().startsWith(arg2.toLowerCase()))
							{
								list.add(p2.getName());
							}
						}
						return list;
					}
				}
				else if (arg.equalsIgnoreCase("removebuilder"))
				{
					// Same shape as addbuilder, but inside a zone it suggests only online players
					// who are already builders there.
					Zone z1 = Filer.getZone(p.getLocation()).orElse(null);
					if (args.length == 2)
					{
						List<String> list = new ArrayList<>();
						String arg2 = args[1];
						if (z1 != null)
						{
							for (Player p2 : Bukkit.getOnlinePlayers())
							{
								if (p2.getName().toLowerCase().startsWith(arg2.toLowerCase()) && z1.isBuilder(p2))
								{
									list.add(p2.getName());
								}
							}
							return list;
						}
						else
						{
							Filer.getZones()
								.filter(z -> z.getName().toLowerCase().startsWith(arg2.toLowerCase()))
								.forEach(z -> list.add(z.getName()));
							return list;
						}
					}
					else if (args.length == 3 && z1 == null)
					{
						List<String> list = new ArrayList<>();
						String arg2 = args[2];
						for (Player p2 : Bukkit.getOnlinePlayers())
						{
							if (p2.getName().toLowerCase().startsWith(arg2.toLowerCase()))
							{
								list.add(p2.getName());
							}
						}
						return list;
					}
				}
				else if (arg.equalsIgnoreCase("allow"))
				{
					// Attribute suggestions come from Attribute.values(), lowercased and limited
					// to those the server config enables; onCommand uppercases the word before
					// lookup, so the lowercase form is accepted.
					Zone z1 = Filer.getZone(p.getLocation()).orElse(null);
					if (args.length == 2)
					{
						List<String> list = new ArrayList<>();
						String arg2 = args[1];
						if (z1 != null)
						{
							for (Attribute attr : Attribute.values())
							{
								if (attr.toString().toLowerCase().startsWith(arg2.toLowerCase()) && config.isAttributeAllowed(attr))
								{
									list.add(attr.toString().toLowerCase());
								}
							}
							return list;
						}
						else
						{
							Filer.getZones()
								.filter(z -> z.getName().toLowerCase().startsWith(arg2.toLowerCase()))
								.forEach(z -> list.add(z.getName()));
							return list;
						}
					}
					else if (args.length == 3 && z1 == null)
					{
						List<String> list = new ArrayList<>();
						String arg2 = args[2];
						for (Attribute attr : Attribute.values())
						{
							if (attr.toString().toLowerCase().startsWith(arg2.toLowerCase()) && config.isAttributeAllowed(attr))
							{
								list.add(attr.toString().toLowerCase());
							}
						}
						return list;
					}
				}
				else if (arg.equalsIgnoreCase("disallow"))
				{
					// disallow offers exactly the same candidates as allow; the subcommand decides
					// the direction, not the list.
					Zone z1 = Filer.getZone(p.getLocation()).orElse(null);
					if (args.length == 2)
					{
						List<String> list = new ArrayList<>();
						String arg2 = args[1];
						if (z1 != null)
						{
							for (Attribute attr : Attribute.values())
							{
								if (attr.toString().toLowerCase().startsWith(arg2.toLowerCase()) && config.isAttributeAllowed(attr))
								{
									list.add(attr.toString().toLowerCase());
								}
							}
							return list;
						}
						else
						{
							Filer.getZones()
								.filter(z -> z.getName().toLowerCase().startsWith(arg2.toLowerCase()))
								.forEach(z -> list.add(z.getName()));
							return list;
						}
					}
					else if (args.length == 3 && z1 == null)
					{
						List<String> list = new ArrayList<>();
						String arg2 = args[2];
						for (Attribute attr : Attribute.values())
						{
							if (attr.toString().toLowerCase().startsWith(arg2.toLowerCase()) && config.isAttributeAllowed(attr))
							{
								list.add(attr.toString().toLowerCase());
							}
						}
						return list;
					}
				}
			}
		}
		// Reached for other command names, unknown subcommands, or word counts no branch handles,
		// such as a fourth word; null returns control to Bukkit's default completion.
		return null;
	}
	
	/**
	 * Dispatches by word count first (0, 1, 2, 3 or more) and then by subcommand, so a subcommand
	 * appears in several branches with different meanings. With one word most subcommands print
	 * usage; with two, the second word is a zone name or, for builder and attribute commands, a
	 * player or attribute applied to the zone the player stands in; with three or more, the zone
	 * is named explicitly. Words past the third are ignored, and every path returns true.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args)
	{
		// Every subcommand needs a Player, for its location, its UUID or to receive replies, so
		// other senders are refused outright.
		if (!(sender instanceof Player))
		{
			sender.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.only_ingame"));
			return true;
		}
		final Player p = (Player)sender;
		if (cmd.getName().equalsIgnoreCase("pz") || cmd.getName().equalsIgnoreCase("protectedzones"))
		{
			if (args.length == 0)
			{
				p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " help");
			}
			else if (args.length == 1)
			{
				String arg = args[0];
				// list shows each zone Filer returns for this player with the player's role; the
				// creator check runs first, so a player who created and owns a zone sees
				// owner_creator, and one who created it but no longer owns it sees creator. The
				// two- and three-word branches repeat this listing.
				if (arg.equalsIgnoreCase("list"))
				{
					p.sendMessage(prefix + ChatColor.YELLOW + Translate.translate("pz.zones") + ":");
					Filer.getZonesFor(p).forEach(z ->
					{
						if (p.getUniqueId().equals(z.getCreatorId()))
						{
							if (p.getUniqueId().equals(z.getOwnerId()))
							{
								p.sendMessage(prefix + ChatColor.WHITE + z.getName() + " (" + ChatColor.RED + Translate.translate("pz.owner_creator") + ChatColor.WHITE +")");
							}
							else
							{
								p.sendMessage(prefix + ChatColor.WHITE + z.getName() + " (" + ChatColor.RED + Translate.translate("pz.creator") + ChatColor.WHITE +")");
							}
						}
						else if (p.getUniqueId().equals(z.getOwnerId()))
						{
							p.sendMessage(prefix + ChatColor.WHITE + z.getName() + " (" + ChatColor.RED + Translate.translate("pz.owner") + ChatColor.WHITE + ")");
						}
						else if (z.isBuilder(p))
						{
							p.sendMessage(prefix + ChatColor.WHITE + z.getName() + " (" + ChatColor.YELLOW + Translate.translate("pz.builder") + ChatColor.WHITE + ")");
						}
						else
						{
							// A listed zone where the player is neither creator, owner nor builder
							// is labelled unknown.
							p.sendMessage(prefix + ChatColor.WHITE + z.getName() + " (" + ChatColor.GRAY + "* " + Translate.translate("pz.unknown") + " *" + ChatColor.WHITE + ")");
						}
					});
				}
				else if (arg.equalsIgnoreCase("info"))
				{
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " info <name>");
				}
				else if (arg.equalsIgnoreCase("setowner"))
				{
					// With one word these print only usage, but they still check the permission,
					// so players without it get the refusal instead of a syntax hint.
					if (p.hasPermission("protectedzones.manage"))
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " setowner <name> <player>");
					}
					else
					{
						p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.change.unallowed"));
					}
				}
				else if (arg.equalsIgnoreCase("create"))
				{
					if (p.hasPermission("protectedzones.create"))
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " create <name>");
					}
					else
					{
						p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.create.unallowed"));
					}
				}
				else if (arg.equalsIgnoreCase("addbuilder"))
				{
					// addbuilder, removebuilder, allow and disallow print both forms: without a
					// zone name they act on the zone the player stands in.
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " addbuilder <player> | /" + cmd.getName().toLowerCase() + " addbuilder <name> <player>");
				}
				else if (arg.equalsIgnoreCase("removebuilder"))
				{
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " removebuilder <player> | /" + cmd.getName().toLowerCase() + " removebuilder <name> <player>");
				}
				else if (arg.equalsIgnoreCase("allow"))
				{
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " allow <type> | /" + cmd.getName().toLowerCase() + " allow <name> <type>");
				}
				else if (arg.equalsIgnoreCase("disallow"))
				{
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " disallow <type> | /" + cmd.getName().toLowerCase() + " disallow <name> <type>");
				}
				else if (arg.equalsIgnoreCase("delete"))
				{
					if (p.hasPermission("protectedzones.delete"))
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " delete <name>");
					}
					else
					{
						p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.delete.unallowed"));
					}
				}
				else if (arg.equalsIgnoreCase("version"))
				{
					// Prints VERSION, which is Version.INVALID's text if the description could not
					// be parsed.
					p.sendMessage(prefix + ChatColor.YELLOW + Translate.translate("pz.version", VERSION.toString()));
				}
				else if (arg.equalsIgnoreCase("help"))
				{
					// The setowner, create and delete lines appear only with the matching
					// permission; the other lines are shown to everyone, because those commands
					// check zone ownership when run, or need no check.
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " list - " + Translate.translate("pz.help.list"));
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " info <name> - " + Translate.translate("pz.help.info"));
					if (p.hasPermission("protectedzones.manage"))
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " setowner <name> <player> - " + Translate.translate("pz.help.setowner"));
					}
					if (p.hasPermission("protectedzones.create"))
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " create <name> - " + Translate.translate("pz.help.create"));
					}
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " addbuilder <player> | /" + cmd.getName().toLowerCase() + " addbuilder <name> <player> - " + Translate.translate("pz.help.addbuilder"));
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " removebuilder <player> | /" + cmd.getName().toLowerCase() + " removebuilder <name> <player> - " + Translate.translate("pz.help.removebuilder"));
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " allow <type> | /" + cmd.getName().toLowerCase() + " allow <name> <type> - " + Translate.translate("pz.help.allow"));
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " disallow <type> | /" + cmd.getName().toLowerCase() + " disallow <name> <type> - " + Translate.translate("pz.help.disallow"));
					if (p.hasPermission("protectedzones.delete"))
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " delete <name> - " + Translate.translate("pz.help.delete"));
					}
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " version - " + Translate.translate("pz.help.version"));
				}
				else
				{
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " help");
				}
			}
			else if (args.length == 2)
			{
				String arg = args[0];
				String arg2 = args[1];
				// Extra words after list are ignored; the listing is the same as with one word.
				if (arg.equalsIgnoreCase("list"))
				{
					p.sendMessage(prefix + ChatColor.YELLOW + Translate.translate("pz.zones") + ":");
					Filer.getZonesFor(p).forEach(z ->
					{
						if (p.getUniqueId().equals(z.getCreatorId()))
						{
							if (p.getUniqueId().equals(z.getOwnerId()))
							{
								p.sendMessage(prefix + ChatColor.WHITE + z.getName() + " (" + ChatColor.RED + Translate.translate("pz.owner_creator") + ChatColor.WHITE +")");
							}
							else
							{
								p.sendMessage(prefix + ChatColor.WHITE + z.getName() + " (" + ChatColor.RED + Translate.translate("pz.creator") + ChatColor.WHITE +")");
							}
						}
						else if (p.getUniqueId().equals(z.getOwnerId()))
						{
							p.sendMessage(prefix + ChatColor.WHITE + z.getName() + " (" + ChatColor.RED + Translate.translate("pz.owner") + ChatColor.WHITE + ")");
						}
						else if (z.isBuilder(p))
						{
							p.sendMessage(prefix + ChatColor.WHITE + z.getName() + " (" + ChatColor.YELLOW + Translate.translate("pz.builder") + ChatColor.WHITE + ")");
						}
						else
						{
							p.sendMessage(prefix + ChatColor.WHITE + z.getName() + " (" + ChatColor.GRAY + "* " + Translate.translate("pz.unknown") + " *" + ChatColor.WHITE + ")");
						}
					});
				}
				else if (arg.equalsIgnoreCase("info"))
				{
					Zone zone = Filer.getZone(arg2).orElse(null);
					if (zone != null)
					{
						// The footer is a row of dashes as long as the header, e.g. "--- Spawn
						// ---" has 13 characters, so 13 dashes close the block. The info lines
						// carry no prefix.
						String start = "--- " + zone.getName() + " ---";
						String end = "";
						for (int i = 0; i < start.length(); i++)
						{
							end = end + "-";
						}
						p.sendMessage(start);
						OfflinePlayer creator = zone.getCreator();
						// A missing creator shows the translated unknown word uppercased in gray;
						// an online creator shows their display name, an offline one the stored
						// name in red.
						p.sendMessage(Translate.translate("pz.creator") + ": " + (creator == null ? (ChatColor.GRAY + "* " + Translate.translate("pz.unknown").toUpperCase() + " *") : (creator.isOnline() ? creator.getPlayer().getDisplayName() : ChatColor.RED + creator.getName())));
						OfflinePlayer owner = zone.getOwner();
						p.sendMessage(Translate.translate("pz.owner") + ": " + (owner == null ? (ChatColor.GRAY + "* " + Translate.translate("pz.unknown").toUpperCase() + " *") : (owner.isOnline() ? owner.getPlayer().getDisplayName() : ChatColor.RED + owner.getName())));
						p.sendMessage(Translate.translate("pz.name") + ": " + zone.getName());
						p.sendMessage(Translate.translate("pz.world") + ": " + zone.getWorldName());
						// Builders are joined with ", " and nothing after the last, e.g. A, B, C;
						// online builders show their display name, offline ones their name in
						// yellow followed by RESET. With no builders the line reads "-".
						OfflinePlayer[] builders = zone.getBuilders();
						String msg = "";
						if (builders.length > 0)
						{
							for (int i = 0; i < builders.length; i++)
							{
								OfflinePlayer p2 = builders[i];
								if (i == builders.length - 1)
								{
									msg = msg + (p2.isOnline() ? p2.getPlayer().getDisplayName() : (ChatColor.YELLOW + p2.getName() + ChatColor.RESET));
								}
								else
								{
									msg = msg + (p2.isOnline() ? p2.getPlayer().getDisplayName() : (ChatColor.YELLOW + p2.getName() + ChatColor.RESET)) + ", ";
								}
							}
						}
						else
						{
							msg = "-";
						}
						p.sendMessage(Translate.translate("pz.builders") + ": " + msg);
						p.sendMessage(end);
					}
					else
					{
						p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.zone_not_found"));
					}
				}
				else if (arg.equalsIgnoreCase("setowner"))
				{
					// setowner needs both a zone and a player, so with two words it only repeats
					// the usage to permitted players.
					if (p.hasPermission("protectedzones.manage"))
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " setowner <name> <player>");
					}
					else
					{
						p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.change.unallowed"));
					}
				}
				else if (arg.equalsIgnoreCase("create"))
				{
					if (p.hasPermission("protectedzones.create"))
					{
						// The second word becomes the zone name handed to the WorldEdit wrapper;
						// nothing is sent from here on success, and any failed reflective call,
						// whether WorldEdit is absent or create threw, gives pz.no_worldedit.
						if (!WE_Create(p, arg2))
						{
							p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.no_worldedit"));
						}
					}
					else
					{
						p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.create.unallowed"));
					}
				}
				else if (arg.equalsIgnoreCase("addbuilder"))
				{
					// With two words the zone comes from the player's location; outside any zone,
					// the usage for the named form is shown.
					Zone zone = Filer.getZone(p.getLocation()).orElse(null);
					if (zone == null)
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " addbuilder <name> <player>");
					}
					else
					{
						// Ownership is compared by UUID; a zone whose owner id is null fails this
						// check for everyone, and the protectedzones.manage permission does not
						// bypass it.
						if (!p.getUniqueId().equals(zone.getOwnerId()))
						{
							p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.not_owner"));
							return true;
						}
						else
						{
							// Bukkit.getPlayer looks only among online players, so builders can be
							// added only while they are online.
							Player p2 = Bukkit.getPlayer(arg2);
							if (p2 == null)
							{
								p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.player_not_found"));
							}
							else
							{
								// The builder is added to the zone object before saving; both
								// players get the confirmation only when Filer.saveZone reports
								// success.
								zone.addBuilder(p2);
								if (Filer.saveZone(zone))
								{
									p.sendMessage(prefix + ChatColor.GREEN + Translate.translate("pz.builder_added", p2.getDisplayName() + ChatColor.GREEN));
									p2.sendMessage(prefix + ChatColor.GREEN + Translate.translate("pz.added_to_zone", zone.getName()));
								}
								else
								{
									p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.error"));
								}
							}
						}
					}
				}
				else if (arg.equalsIgnoreCase("removebuilder"))
				{
					Zone zone = Filer.getZone(p.getLocation()).orElse(null);
					if (zone == null)
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " removebuilder <name> <player>");
					}
					else
					{
						if (!p.getUniqueId().equals(zone.getOwnerId()))
						{
							p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.not_owner"));
							return true;
						}
						else
						{
							// Removal accepts offline players by name through getOfflinePlayer,
							// unlike adding; any Throwable in this block, including one from
							// removeBuilder or the save, is reported as pz.player_not_found.
							try
							{
								OfflinePlayer p2 = Bukkit.getOfflinePlayer(arg2);
								if (p2 == null)
								{
									p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.player_not_found"));
								}
								else
								{
									zone.removeBuilder(p2);
									if (Filer.saveZone(zone))
									{
										// The confirmation uses the display name when the player
										// is online and the stored name otherwise; only an online
										// player is told they were removed.
										p.sendMessage(prefix + ChatColor.GREEN + Translate.translate("pz.builder_removed", (p2.isOnline() ? p2.getPlayer().getDisplayName() : p2.getName()) + ChatColor.GREEN));
										if (p2.isOnline())
										{
											p2.getPlayer().sendMessage(prefix + ChatColor.GREEN + Translate.translate("pz.removed_from_zone", zone.getName()));
										}
									}
									else
									{
										p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.error"));
									}
								}
							}
							catch (Throwable e)
							{
								p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.player_not_found"));
							}
						}
					}
				}
				else if (arg.equalsIgnoreCase("allow"))
				{
					// With two words, attribute commands also resolve the zone from the player's
					// location; outside a zone they print the usage for the named form.
					Zone zone = Filer.getZone(p.getLocation()).orElse(null);
					if (zone != null)
					{
						if (!p.getUniqueId().equals(zone.getOwnerId()))
						{
							p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.not_owner"));
							return true;
						}
						else
						{
							try
							{
								// The typed name is uppercased and matched against Attribute's
								// constants, so "animals" and "Animals" both give ANIMALS; an
								// unknown name throws IllegalArgumentException and lands in the
								// catch, which lists the valid names.
								Attribute attr = Attribute.valueOf(arg2.toUpperCase());
								// The server config can switch an attribute off entirely; zones
								// then can't change it, and the player gets pz.attribute_disabled.
								if (config.isAttributeAllowed(attr))
								{
									if (attr != null)
									{
										zone.allow(attr);
									}
									if (Filer.saveZone(zone))
									{
										// The message reports the attribute name and TRUE as its
										// new state; disallow sends FALSE.
										p.sendMessage(prefix + ChatColor.GREEN + Translate.translate("pz.attribute_changed", attr.toString().toUpperCase(), Boolean.toString(true).toUpperCase()));
									}
									else
									{
										p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.error"));
									}
								}
								else
								{
									p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.attribute_disabled"));
									return true;
								}
							}
							catch (IllegalArgumentException | NoSuchElementException e)
							{
								p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.attribute_not_found", arg2.toUpperCase(), Attribute.getList()));
							}
						}
					}
					else
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " allow <name> <type>");
					}
				}
				else if (arg.equalsIgnoreCase("disallow"))
				{
					Zone zone = Filer.getZone(p.getLocation()).orElse(null);
					if (zone != null)
					{
						if (!p.getUniqueId().equals(zone.getOwnerId()))
						{
							p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.not_owner"));
							return true;
						}
						else
						{
							try
							{
								// disallow mirrors allow step for step, calling zone.disallow
								// instead.
								Attribute attr = Attribute.valueOf(arg2.toUpperCase());
								if (config.isAttributeAllowed(attr))
								{
									if (attr != null)
									{
										zone.disallow(attr);
									}
									if (Filer.saveZone(zone))
									{
										p.sendMessage(prefix + ChatColor.GREEN + Translate.translate("pz.attribute_changed", attr.toString().toUpperCase(), Boolean.toString(false).toUpperCase()));
									}
									else
									{
										p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.error"));
									}
								}
								else
								{
									p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.attribute_disabled"));
									return true;
								}
							}
							catch (IllegalArgumentException | NoSuchElementException e)
							{
								p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.attribute_not_found", arg2.toUpperCase(), Attribute.getList()));
							}
						}
					}
					else
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " disallow <name> <type>");
					}
				}
				else if (arg.equalsIgnoreCase("delete"))
				{
					// Deleting needs only the protectedzones.delete permission, not ownership of
					// the zone.
					if (p.hasPermission("protectedzones.delete"))
					{
						Zone zone = Filer.getZone(arg2).orElse(null);
						if (zone == null)
						{
							p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.zone_not_found"));
						}
						else if (Filer.removeZone(zone))
						{
							p.sendMessage(prefix + ChatColor.GREEN + Translate.translate("pz.deleted"));
						}
						else
						{
							p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.error"));
						}
					}
					else
					{
						p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.delete.unallowed"));
					}
				}
				else if (arg.equalsIgnoreCase("version"))
				{
					p.sendMessage(prefix + ChatColor.YELLOW + Translate.translate("pz.version", VERSION.toString()));
				}
				else if (arg.equalsIgnoreCase("help"))
				{
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " list - " + Translate.translate("pz.help.list"));
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " info <name> - " + Translate.translate("pz.help.info"));
					if (p.hasPermission("protectedzones.manage"))
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " setowner <name> <player> - " + Translate.translate("pz.help.setowner"));
					}
					if (p.hasPermission("protectedzones.create"))
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " create <name> - " + Translate.translate("pz.help.create"));
					}
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " addbuilder <player> | /" + cmd.getName().toLowerCase() + " addbuilder <name> <player> - " + Translate.translate("pz.help.addbuilder"));
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " removebuilder <player> | /" + cmd.getName().toLowerCase() + " removebuilder <name> <player> - " + Translate.translate("pz.help.removebuilder"));
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " allow <type> | /" + cmd.getName().toLowerCase() + " allow <name> <type> - " + Translate.translate("pz.help.allow"));
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " disallow <type> | /" + cmd.getName().toLowerCase() + " disallow <name> <type> - " + Translate.translate("pz.help.disallow"));
					if (p.hasPermission("protectedzones.delete"))
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " delete <name> - " + Translate.translate("pz.help.delete"));
					}
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " version - " + Translate.translate("pz.help.version"));
				}
				else
				{
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " help");
				}
			}
			else if (args.length >= 3)
			{
				// With three or more words, the second word always names the zone and the third
				// gives the player or attribute; anything after the third is ignored.
				String arg = args[0];
				String arg2 = args[1];
				String arg3 = args[2];
				if (arg.equalsIgnoreCase("list"))
				{
					p.sendMessage(prefix + ChatColor.YELLOW + Translate.translate("pz.zones") + ":");
					Filer.getZonesFor(p).forEach(z ->
					{
						if (p.getUniqueId().equals(z.getCreatorId()))
						{
							if (p.getUniqueId().equals(z.getOwnerId()))
							{
								p.sendMessage(prefix + ChatColor.WHITE + z.getName() + " (" + ChatColor.RED + Translate.translate("pz.owner_creator") + ChatColor.WHITE +")");
							}
							else
							{
								p.sendMessage(prefix + ChatColor.WHITE + z.getName() + " (" + ChatColor.RED + Translate.translate("pz.creator") + ChatColor.WHITE +")");
							}
						}
						else if (p.getUniqueId().equals(z.getOwnerId()))
						{
							p.sendMessage(prefix + ChatColor.WHITE + z.getName() + " (" + ChatColor.RED + Translate.translate("pz.owner") + ChatColor.WHITE + ")");
						}
						else if (z.isBuilder(p))
						{
							p.sendMessage(prefix + ChatColor.WHITE + z.getName() + " (" + ChatColor.YELLOW + Translate.translate("pz.builder") + ChatColor.WHITE + ")");
						}
						else
						{
							p.sendMessage(prefix + ChatColor.WHITE + z.getName() + " (" + ChatColor.GRAY + "* " + Translate.translate("pz.unknown") + " *" + ChatColor.WHITE + ")");
						}
					});
				}
				else if (arg.equalsIgnoreCase("info"))
				{
					// info ignores the third word and prints the same block as with two.
					Zone zone = Filer.getZone(arg2).orElse(null);
					if (zone != null)
					{
						String start = "--- " + zone.getName() + " ---";
						String end = "";
						for (int i = 0; i < start.length(); i++)
						{
							end = end + "-";
						}
						p.sendMessage(start);
						OfflinePlayer creator = zone.getCreator();
						p.sendMessage(Translate.translate("pz.creator") + ": " + (creator == null ? (ChatColor.GRAY + "* " + Translate.translate("pz.unknown").toUpperCase() + " *") : (creator.isOnline() ? creator.getPlayer().getDisplayName() : ChatColor.RED + creator.getName())));
						OfflinePlayer owner = zone.getOwner();
						p.sendMessage(Translate.translate("pz.owner") + ": " + (owner == null ? (ChatColor.GRAY + "* " + Translate.translate("pz.unknown").toUpperCase() + " *") : (owner.isOnline() ? owner.getPlayer().getDisplayName() : ChatColor.RED + owner.getName())));
						p.sendMessage(Translate.translate("pz.name") + ": " + zone.getName());
						p.sendMessage(Translate.translate("pz.world") + ": " + zone.getWorldName());
						OfflinePlayer[] builders = zone.getBuilders();
						String msg = "";
						if (builders.length > 0)
						{
							for (int i = 0; i < builders.length; i++)
							{
								OfflinePlayer p2 = builders[i];
								if (i == builders.length - 1)
								{
									msg = msg + (p2.isOnline() ? p2.getPlayer().getDisplayName() : (ChatColor.YELLOW + p2.getName() + ChatColor.RESET));
								}
								else
								{
									msg = msg + (p2.isOnline() ? p2.getPlayer().getDisplayName() : (ChatColor.YELLOW + p2.getName() + ChatColor.RESET)) + ", ";
								}
							}
						}
						else
						{
							msg = "-";
						}
						p.sendMessage(Translate.translate("pz.builders") + ": " + msg);
						p.sendMessage(end);
					}
					else
					{
						p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.zone_not_found"));
					}
				}
				else if (arg.equalsIgnoreCase("setowner"))
				{
					// Changing ownership requires protectedzones.manage but not ownership of the
					// zone.
					if (p.hasPermission("protectedzones.manage"))
					{
						Zone zone = Filer.getZone(arg2).orElse(null);
						if (zone == null)
						{
							p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.zone_not_found"));
						}
						else
						{
							try
							{
								// getOfflinePlayer accepts any name, including players who never
								// joined; any Throwable from the lookup, setOwner or the save is
								// reported as pz.player_not_found.
								OfflinePlayer p2 = Bukkit.getOfflinePlayer(arg3);
								zone.setOwner(p2);
								if (Filer.saveZone(zone))
								{
									p.sendMessage(prefix + ChatColor.GREEN + Translate.translate("pz.owner_set", (p2.isOnline() ? p2.getPlayer().getDisplayName() : p2.getName()) + ChatColor.GREEN));
									if (p2.isOnline())
									{
										p2.getPlayer().sendMessage(prefix + ChatColor.GREEN + Translate.translate("pz.set_as_owner", zone.getName()));
									}
								}
								else
								{
									p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.error"));
								}
							}
							catch (Throwable e)
							{
								p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.player_not_found"));
							}
						}
					}
					else
					{
						p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.change.unallowed"));
					}
				}
				else if (arg.equalsIgnoreCase("create"))
				{
					if (p.hasPermission("protectedzones.create"))
					{
						// Only the second word is used as the zone name; the third is ignored.
						if (!WE_Create(p, arg2))
						{
							p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.no_worldedit"));
						}
					}
					else
					{
						p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.create.unallowed"));
					}
				}
				else if (arg.equalsIgnoreCase("addbuilder"))
				{
					// The named form works from anywhere, so an owner can manage a zone without
					// standing in it.
					Zone zone = Filer.getZone(arg2).orElse(null);
					if (zone == null)
					{
						p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.zone_not_found"));
					}
					else
					{
						if (!p.getUniqueId().equals(zone.getOwnerId()))
						{
							p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.not_owner"));
							return true;
						}
						else
						{
							// Only online players can be added, as in the two-word form.
							Player p2 = Bukkit.getPlayer(arg3);
							if (p2 == null)
							{
								p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.player_not_found"));
							}
							else
							{
								zone.addBuilder(p2);
								if (Filer.saveZone(zone))
								{
									p.sendMessage(prefix + ChatColor.GREEN + Translate.translate("pz.builder_added", p2.getDisplayName() + ChatColor.GREEN));
									p2.sendMessage(prefix + ChatColor.GREEN + Translate.translate("pz.added_to_zone", zone.getName()));
								}
								else
								{
									p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.error"));
								}
							}
						}
					}
				}
				else if (arg.equalsIgnoreCase("removebuilder"))
				{
					Zone zone = Filer.getZone(arg2).orElse(null);
					if (zone == null)
					{
						p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.zone_not_found"));
					}
					else
					{
						if (!p.getUniqueId().equals(zone.getOwnerId()))
						{
							p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.not_owner"));
							return true;
						}
						else
						{
							try
							{
								// Same removal flow as the two-word form, with the zone named
								// instead of located.
								OfflinePlayer p2 = Bukkit.getOfflinePlayer(arg3);
								if (p2 == null)
								{
									p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.player_not_found"));
								}
								else
								{
									zone.removeBuilder(p2);
									if (Filer.saveZone(zone))
									{
										p.sendMessage(prefix + ChatColor.GREEN + Translate.translate("pz.builder_removed", (p2.isOnline() ? p2.getPlayer().getDisplayName() : p2.getName()) + ChatColor.GREEN));
										if (p2.isOnline())
										{
											p2.getPlayer().sendMessage(prefix + ChatColor.GREEN + Translate.translate("pz.removed_from_zone", zone.getName()));
										}
									}
									else
									{
										p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.error"));
									}
								}
							}
							catch (Throwable e)
							{
								p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.player_not_found"));
							}
						}
					}
				}
				else if (arg.equalsIgnoreCase("allow"))
				{
					// Unlike the two-word form, a missing zone here gives pz.zone_not_found rather
					// than a usage line.
					Zone zone = Filer.getZone(arg2).orElse(null);
					if (zone != null)
					{
						if (!p.getUniqueId().equals(zone.getOwnerId()))
						{
							p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.not_owner"));
							return true;
						}
						else
						{
							try
							{
								// The attribute name comes from the third word, uppercased before
								// lookup.
								Attribute attr = Attribute.valueOf(arg3.toUpperCase());
								if (config.isAttributeAllowed(attr))
								{
									if (attr != null)
									{
										zone.allow(attr);
									}
									if (Filer.saveZone(zone))
									{
										p.sendMessage(prefix + ChatColor.GREEN + Translate.translate("pz.attribute_changed", attr.toString().toUpperCase(), Boolean.toString(true).toUpperCase()));
									}
									else
									{
										p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.error"));
									}
								}
								else
								{
									p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.attribute_disabled"));
									return true;
								}
							}
							catch (IllegalArgumentException | NoSuchElementException e)
							{
								p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.attribute_not_found", arg3.toUpperCase(), Attribute.getList()));
							}
						}
					}
					else
					{
						p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.zone_not_found"));
					}
				}
				else if (arg.equalsIgnoreCase("disallow"))
				{
					// disallow by zone name, otherwise identical to allow.
					Zone zone = Filer.getZone(arg2).orElse(null);
					if (zone != null)
					{
						if (!p.getUniqueId().equals(zone.getOwnerId()))
						{
							p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.not_owner"));
							return true;
						}
						else
						{
							try
							{
								Attribute attr = Attribute.valueOf(arg3.toUpperCase());
								if (config.isAttributeAllowed(attr))
								{
									if (attr != null)
									{
										zone.disallow(attr);
									}
									if (Filer.saveZone(zone))
									{
										p.sendMessage(prefix + ChatColor.GREEN + Translate.translate("pz.attribute_changed", attr.toString().toUpperCase(), Boolean.toString(false).toUpperCase()));
									}
									else
									{
										p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.error"));
									}
								}
								else
								{
									p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.attribute_disabled"));
									return true;
								}
							}
							catch (IllegalArgumentException | NoSuchElementException e)
							{
								p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.attribute_not_found", arg3.toUpperCase(), Attribute.getList()));
							}
						}
					}
					else
					{
						p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.zone_not_found"));
					}
				}
				else if (arg.equalsIgnoreCase("delete"))
				{
					// Same as the two-word delete; the third word is ignored.
					if (p.hasPermission("protectedzones.delete"))
					{
						Zone zone = Filer.getZone(arg2).orElse(null);
						if (zone == null)
						{
							p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.zone_not_found"));
						}
						else if (Filer.removeZone(zone))
						{
							p.sendMessage(prefix + ChatColor.GREEN + Translate.translate("pz.deleted"));
						}
						else
						{
							p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.error"));
						}
					}
					else
					{
						p.sendMessage(prefix + ChatColor.RED + Translate.translate("pz.delete.unallowed"));
					}
				}
				else if (arg.equalsIgnoreCase("version"))
				{
					p.sendMessage(prefix + ChatColor.YELLOW + Translate.translate("pz.version", VERSION.toString()));
				}
				else if (arg.equalsIgnoreCase("help"))
				{
					// Help here repeats the same permission-filtered list as the shorter forms.
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " list - " + Translate.translate("pz.help.list"));
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " info <name> - " + Translate.translate("pz.help.info"));
					if (p.hasPermission("protectedzones.manage"))
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " setowner <name> <player> - " + Translate.translate("pz.help.setowner"));
					}
					if (p.hasPermission("protectedzones.create"))
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " create <name> - " + Translate.translate("pz.help.create"));
					}
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " addbuilder <player> | /" + cmd.getName().toLowerCase() + " addbuilder <name> <player> - " + Translate.translate("pz.help.addbuilder"));
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " removebuilder <player> | /" + cmd.getName().toLowerCase() + " removebuilder <name> <player> - " + Translate.translate("pz.help.removebuilder"));
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " allow <type> | /" + cmd.getName().toLowerCase() + " allow <name> <type> - " + Translate.translate("pz.help.allow"));
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " disallow <type> | /" + cmd.getName().toLowerCase() + " disallow <name> <type> - " + Translate.translate("pz.help.disallow"));
					if (p.hasPermission("protectedzones.delete"))
					{
						p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " delete <name> - " + Translate.translate("pz.help.delete"));
					}
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " version - " + Translate.translate("pz.help.version"));
				}
				else
				{
					// An unknown first word, at any length, gets the help hint.
					p.sendMessage(prefix + ChatColor.RED + "/" + cmd.getName().toLowerCase() + " help");
				}
			}
		}
		
		// Reached by every subcommand that did not return early; each has sent its own messages, so
		// true keeps Bukkit from adding the command's usage text.
		return true;
	}
	
}
