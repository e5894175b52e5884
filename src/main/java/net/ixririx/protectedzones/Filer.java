/*
 * Stores protected zones as Java-serialized .dat files, one per zone named after it, and reads and
 * fills in the plugin's config.yml. Every zone read goes through getZone(name), which checks an
 * in-memory cache, then a list of already rejected names, and only then the disk; saving adds to
 * that cache. The listing, location and per-player lookups rebuild their results from the
 * directory listing through that path. The public and protected methods lock on the class, so the
 * two shared lists are used by one thread at a time.
 */
package net.ixririx.protectedzones;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.ixririx.protectedzones.util.StreamUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public final class Filer {

	/**
	 * Relative to the process working directory; each zone's file is its name plus ".dat".
	 */
	private static final String ZONES_PATH = "plugins" + File.separator
			+ "ProtectedZones" + File.separator + "zones" + File.separator;

	public static final String LANG_PATH = "plugins" + File.separator
			+ "ProtectedZones" + File.separator + "lang" + File.separator;

	/**
	 * Cache that getZone(name) searches by name, ignoring case, before touching the disk; saveZone
	 * and successful loads add to it, removeZone drops one entry and saveAndClear empties it.
	 */
	private static final List<Zone> loaded = new ArrayList<>();

	/**
	 * Names whose file failed a check (format marker, missing world or wrong type); getZone
	 * returns empty for them without reopening the file until saveAndClear empties this list.
	 * Reads that throw are not recorded here.
	 */
	private static final List<String> blacklist = new ArrayList<>();

	private static final FilenameFilter ZONE_FILTER = (dir, name) -> name
			.endsWith(".dat");

	/**
	 * Writes each cached zone back before emptying both lists, so later lookups reread from disk
	 * and rejected files are checked again; a zone that fails to save is only logged.
	 */
	protected static final synchronized void saveAndClear() {
		for (final Zone z : loaded) {
			saveZone(z);
		}
		loaded.clear();
		blacklist.clear();
	}

	/**
	 * Keeps zones whose owner or creator UUID matches the player or whose isBuilder accepts them;
	 * a null player yields an empty stream.
	 */
	public static final synchronized Stream<Zone> getZonesFor(OfflinePlayer p) {
		if (p == null) {
			return StreamUtil.empty();
		}
		return getZones().filter(z -> {
			if (p.getUniqueId().equals(z.getOwnerId())
					|| p.getUniqueId().equals(z.getCreatorId())
					|| z.isBuilder(p)) {
				return true;
			}
			return false;
		}).distinct();
	}

	/**
	 * Strips the four-character extension from each .dat file (spawn.dat becomes spawn) and
	 * resolves the name through getZone, so cached instances are reused and rejected or unreadable
	 * files are left out; no zones directory gives an empty stream.
	 */
	public static final synchronized Stream<Zone> getZones() {
		final File file = new File(ZONES_PATH);
		if (!file.exists()) {
			return StreamUtil.empty();
		}
		final File[] files = file.listFiles(ZONE_FILTER);
		List<Zone> zones = new ArrayList<>();
		for (final File f : files) {
			getZone(f.getName().substring(0, f.getName().length() - 4))
					.ifPresent(z -> zones.add(z));
		}
		return StreamUtil.createFrom(zones.toArray(new Zone[] {}));
	}

	/**
	 * Matches block X and Z within the zone's inclusive bounds and the world name ignoring case;
	 * height is not checked. With startX 0 and endX 10, block X 10 is inside and 11 is not. Where
	 * zones overlap, findAny picks one.
	 */
	public static final synchronized Optional<Zone> getZone(Location loc) {
		return getZones().filter(z -> {
			final int sX = z.getStartX();
			final int eX = z.getEndX();
			final int sZ = z.getStartZ();
			final int eZ = z.getEndZ();
			final World w = z.getWorld();
			if (sX <= loc.getBlockX() && eX >= loc.getBlockX()
					&& sZ <= loc.getBlockZ() && eZ >= loc.getBlockZ()
					&& w.getName().equalsIgnoreCase(loc.getWorld().getName())) {
				return true;
			}
			return false;
		}).findAny();
	}

	/**
	 * Drops the zone from the cache and returns the result of deleting its file, so false means no
	 * file was removed.
	 */
	public static final synchronized boolean removeZone(final Zone z) {
		final File f = new File(ZONES_PATH, z.getName() + ".dat");
		if (loaded.contains(z)) {
			loaded.remove(z);
		}
		return f.delete();
	}

	/**
	 * Creates the directory and file if missing, writes the format marker and then the zone, and
	 * caches the zone only after the stream is closed. Any Throwable is logged, the stream
	 * released and false returned.
	 */
	public static final synchronized boolean saveZone(final Zone z) {
		FileOutputStream stream = null;
		try {
			final File file = new File(ZONES_PATH, z.getName() + ".dat");
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				file.createNewFile();
			}
			final ObjectOutputStream out = new ObjectOutputStream(
					stream = new FileOutputStream(file));
			// format marker, checked again when the zone is loaded
			out.writeLong(Zone.serialVersionUID);
			out.writeObject(z);
			out.flush();
			out.close();
			if (!loaded.contains(z)) {
				loaded.add(z);
			}
			return true;
		} catch (Throwable t) {
			System.err.println("Error while saving zone (" + z.getName() + "):");
			t.printStackTrace();
			closeAfterError(stream);
			return false;
		}
	}

	/**
	 * Checks in turn the cache by case-insensitive name, the rejected list (exact match, then
	 * ignoring case), and the file named exactly as given. A file is rejected when its marker
	 * differs, its world is null or it holds another type; an exception only logs, so the next
	 * call reads the file again.
	 */
	public static final synchronized Optional<Zone> getZone(final String name) {
		final Iterator<Zone> iterator = loaded.iterator();
		Zone z;
		do {
			if (!iterator.hasNext()) {
				if (blacklist.contains(name)) {
					return Optional.empty();
				}
				final Iterator<String> blacklistIterator = blacklist.iterator();
				String blacklisted;
				do {
					if (!blacklistIterator.hasNext()) {
						FileInputStream stream = null;
						try {
							final File f = new File(ZONES_PATH, name + ".dat");
							if (!f.exists()) {
								return Optional.empty();
							}
							final ObjectInputStream in = new ObjectInputStream(
									stream = new FileInputStream(f));
							// The marker is read first so a file written with a different
							// Zone.serialVersionUID is refused before its object is deserialized.
							final long id = in.readLong();
							if (id != Zone.serialVersionUID) {
								System.err.println("Warning: zone '" + name
										+ "' is not compatible with the current zone implementation! (current="
										+ Long.toString(Zone.serialVersionUID)
										+ ", zone=" + Long.toString(id) + ")");
								blacklist.add(name);
								in.close();
								return Optional.empty();
							}
							final Object object = in.readObject();
							if (object instanceof Zone) {
								final Zone zone = (Zone) object;
								// Zone.getWorld gave null for the stored world name, so the zone
								// is refused rather than returned without a world.
								final World w = zone.getWorld();
								if (w == null) {
									System.err.println("Warning: zone '" + name
											+ "' was created for a world that is not existing anymore! (world="
											+ zone.getWorldName() + ")");
									blacklist.add(name);
									in.close();
									return Optional.empty();
								}
								in.close();
								if (!loaded.contains(zone)) {
									loaded.add(zone);
								}
								return Optional.ofNullable(zone);
							}
							in.close();
							System.err.println(
									"Warning: file is not containing a valid zone (found type="
											+ object.getClass().getName() + ")");
							blacklist.add(name);
							return Optional.empty();
						} catch (Throwable t) {
							System.err.println("Error while loading zone (" + name + "):");
							t.printStackTrace();
							closeAfterError(stream);
							return Optional.empty();
						}
					}
					blacklisted = blacklistIterator.next();
				} while (!blacklisted.equalsIgnoreCase(name));
				return Optional.empty();
			}
			z = iterator.next();
		} while (!z.getName().equalsIgnoreCase(name));
		return Optional.ofNullable(z);
	}

	/**
	 * Releases the file of a zone that failed to load or save; a second close does nothing.
	 */
	private static void closeAfterError(final Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			// the failure itself has been reported already
		}
	}

	private static final String CONFIG_FILE = "plugins" + File.separator
			+ "ProtectedZones" + File.separator + "config.yml";

	public static synchronized boolean isConfigPresent() {
		final File file = new File(CONFIG_FILE);
		return file.exists();
	}

	/**
	 * Ensures the blacklisted-worlds, blacklisted-attributes and language sections exist, each
	 * with a "_" explanation key. A key holding a plain value instead of a section is replaced by
	 * defaults, so a scalar language: german becomes a section with value english. The file is
	 * written only when something was added.
	 */
	protected static synchronized void updateConfig() {
		final File file = new File(CONFIG_FILE);
		if (!file.exists() && !createConfig()) {
			return;
		}
		final FileConfiguration config = YamlConfiguration
				.loadConfiguration(file);
		boolean changed = false;
		ConfigurationSection section;
		List<String> list;
		if (!config.contains("blacklisted-worlds")
				|| !config.isConfigurationSection("blacklisted-worlds")) {
			if (config.contains("blacklisted-worlds")) {
				config.set("blacklisted-worlds", null);
			}
			section = config.createSection("blacklisted-worlds");
			changed = true;
			(list = new ArrayList<String>()).add("example-1");
			list.add("example-2");
			list.add("example-3");
			section.set("list", list);
			section.set("_",
					"This setting controls what worlds should be blacklisted so no new zones can be created there and existing zones will no longer protect in that worlds.");
		}
		if (!config.contains("blacklisted-attributes")
				|| !config.isConfigurationSection("blacklisted-attributes")) {
			if (config.contains("blacklisted-attributes")) {
				config.set("blacklisted-attributes", null);
			}
			section = config.createSection("blacklisted-attributes");
			changed = true;
			(list = new ArrayList<String>()).add("example-1");
			list.add("example-2");
			list.add("example-3");
			section.set("list", list);
			section.set("_",
					"This setting controls what attributes should be blacklisted so no zone is able to use them.");
		}
		if (!config.contains("language")
				|| !config.isConfigurationSection("language")) {
			if (config.contains("language")) {
				config.set("language", null);
			}
			section = config.createSection("language");
			changed = true;
			section.set("value", "english");
			section.set("_",
					"This setting controls what language is used for the feedback messages.");
		}
		if (changed) {
			Bukkit.getConsoleSender()
					.sendMessage(Main.prefix + ChatColor.YELLOW
							+ "Config has changed, saving...");
			try {
				config.save(file);
				Bukkit.getConsoleSender()
						.sendMessage(Main.prefix
								+ ChatColor.GREEN
								+ "Updated config was successfully saved!");
			} catch (IOException e) {
				Bukkit.getConsoleSender()
						.sendMessage(Main.prefix
								+ ChatColor.RED
								+ "Couldn't save the updated config:");
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when a new empty file was made; an existing file gives false, as
	 * File.createNewFile does.
	 */
	public static synchronized boolean createConfig() {
		final File file = new File(CONFIG_FILE);
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			return file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Creates the file if absent (null when that fails), fills gaps through updateConfig, then
	 * reads it again. A missing section is reported and, like an empty list, replaced by the
	 * placeholder names; language falls back to english when missing or not a string. The returned
	 * object keeps these values, so file edits need another call.
	 */
	public static synchronized IConfig loadConfig() {
		if (!isConfigPresent()) {
			Bukkit.getConsoleSender()
					.sendMessage(Main.prefix + ChatColor.YELLOW
							+ "No config found, creating...");
			if (!createConfig()) {
				Bukkit.getConsoleSender()
						.sendMessage(Main.prefix
								+ ChatColor.RED + "Couldn't create config!");
				return null;
			}
		}
		updateConfig();
		final File file = new File(CONFIG_FILE);
		final FileConfiguration config = YamlConfiguration
				.loadConfiguration(file);
		final ConfigurationSection worldsSection = config
				.getConfigurationSection("blacklisted-worlds");
		final String[] blackWorld;
		List<String> list;
		if (worldsSection == null) {
			Bukkit.getConsoleSender()
					.sendMessage(Main.prefix + ChatColor.RED
							+ "Config section 'blacklisted-worlds' couldn't be found!");
			blackWorld = new String[] { "example-1", "example-2",
					"example-3" };
		} else {
			if ((list = worldsSection.getStringList("list")) == null) {
				list = new ArrayList<>();
			}
			// Filled with the same placeholders updateConfig writes, so the blacklist is never
			// empty.
			if (list.isEmpty()) {
				list.add("example-1");
				list.add("example-2");
				list.add("example-3");
			}
			blackWorld = list.toArray(new String[] {});
		}
		final ConfigurationSection attributesSection = config
				.getConfigurationSection("blacklisted-attributes");
		final String[] blackAttr;
		if (attributesSection == null) {
			Bukkit.getConsoleSender()
					.sendMessage(Main.prefix + ChatColor.RED
							+ "Config section 'blacklisted-attributes' couldn't be found!");
			blackAttr = new String[] { "example-1", "example-2",
					"example-3" };
		} else {
			if ((list = attributesSection.getStringList("list")) == null) {
				list = new ArrayList<>();
			}
			if (list.isEmpty()) {
				list.add("example-1");
				list.add("example-2");
				list.add("example-3");
			}
			blackAttr = list.toArray(new String[] {});
		}
		final ConfigurationSection languageSection = config
				.getConfigurationSection("language");
		final String lang;
		if (languageSection == null) {
			Bukkit.getConsoleSender()
					.sendMessage(Main.prefix + ChatColor.RED
							+ "Config section 'language' couldn't be found!");
			lang = "english";
		} else if (!languageSection.contains("value")
				|| !languageSection.isString("value")) {
			lang = "english";
		} else {
			lang = languageSection.getString("value");
		}

		return new IConfig() {

			@Override
			public String getLanguage() {
				return lang;
			}

			@Override
			public boolean isWorldBlacklisted(World w) {
				for (final String s : blackWorld) {
					if (w.getName().equalsIgnoreCase(s)) {
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean isAttributeAllowed(Attribute attr) {
				// Matches the enum constant name ignoring case, so "explosions" in the list
				// disables EXPLOSIONS.
				for (final String s : blackAttr) {
					if (attr.toString().equalsIgnoreCase(s)) {
						return false;
					}
				}
				return true;
			}
		};
	}
}
