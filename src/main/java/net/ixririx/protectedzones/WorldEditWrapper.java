/*
 * Creates protected zones from a player's WorldEdit selection. init stores the WorldEdit plugin,
 * and create depends on it. create checks for the plugin and a non-blacklisted world, refuses a
 * name already in use, reads the selection's corners, rejects any area that overlaps a stored
 * zone, then builds and saves the zone. Each outcome reaches the player as a single translated
 * chat message.
 */
package net.ixririx.protectedzones;

import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.Region;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.ixririx.protectedzones.util.StreamUtil;
import net.ixririx.protectedzones.util.Translate;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

final class WorldEditWrapper {

	/**
	 * Stays null until init receives a WorldEditPlugin; create reads null as WorldEdit being
	 * absent.
	 */
	private static WorldEditPlugin plugin;

	/*
	 * Initializes a possible WorldEdit-Plugin instance.
	 */
	public static void init(Plugin plugin) {
		// Any other argument, null included, clears the field, so every init call replaces the
		// result of the one before.
		if (plugin instanceof WorldEditPlugin)
			WorldEditWrapper.plugin = (WorldEditPlugin) plugin;
		else
			WorldEditWrapper.plugin = null;
	}

	/*
	 * Creates a new zone by using the player's WorldEdit-selected area.
	 */
	public static void create(Player p, String name) {
		
		if (plugin == null) {
			p.sendMessage(Main.prefix + ChatColor.RED + Translate.translate("pz.no_worldedit"));
			return;
		} else if (Main.config.isWorldBlacklisted(p.getWorld())) {
			p.sendMessage(Main.prefix + ChatColor.RED + Translate.translate("pz.world_blacklisted"));
			return;
		}
		
		Filer.getZone(name).ifPresentOrElse(z -> {
			p.sendMessage(Main.prefix + ChatColor.RED + Translate.translate("pz.already_exist"));
		}, () -> {
			LocalSession session = plugin.getSession(p);
			try {
				// A player with no selection has no selection world; throwing here sends them to
				// the same incomplete-region message as below.
				if (session.getSelectionWorld() == null)
					throw new IncompleteRegionException();
				Region sel = session.getSelection(session.getSelectionWorld());
				BlockVector3 min = sel.getMinimumPoint();
				BlockVector3 max = sel.getMaximumPoint();
				// Zones are looked up in the player's world across the selection's x/z rectangle,
				// and a single hit is enough to refuse.
				long overcut = getOvercuttingZones(p.getWorld(), min, max).count();
				if (overcut > 0) {
					p.sendMessage(Main.prefix + ChatColor.RED + Translate.translate("pz.overcut"));
					return;
				}
				// This nine-argument constructor makes the player both creator and owner, and the
				// null attribute list gives the default disallowed set; the y values are dropped.
				Zone z = new Zone(name, p.getUniqueId(), null, null, min.getBlockX(), max.getBlockX(), min.getBlockZ(),
						max.getBlockZ(), p.getWorld());
				if (Filer.saveZone(z)) {
					p.sendMessage(Main.prefix + ChatColor.GREEN + Translate.translate("pz.created"));
				} else {
					p.sendMessage(Main.prefix + ChatColor.RED + Translate.translate("pz.error"));
				}
			} catch (IncompleteRegionException e) {
				p.sendMessage(Main.prefix + ChatColor.RED + Translate.translate("pz.complete_region"));
			}
		});
	}

	/*
	 * Returns all Zones which are within the provided x/z area.
	 */
	private static final Stream<Zone> getOvercuttingZones(World w, BlockVector3 min, BlockVector3 max) {
		List<Zone> list = new ArrayList<>();
		// Probes one block column at y 0 per x/z pair, both bounds included as a zone covers them, so
		// cost grows with area: a selection from 0 to 100 on both axes makes 101 × 101 = 10,201 lookups.
		for (int x = min.getBlockX(); x <= max.getBlockX(); x++)
			for (int z = min.getBlockZ(); z <= max.getBlockZ(); z++) {
				// A large zone is found once for every column it covers, so only its first
				// occurrence, judged by Zone.equals, is kept.
				Filer.getZone(new Location(w, x, 0, z)).ifPresent(zone -> {
					if (!list.contains(zone))
						list.add(zone);
				});
			}
		return StreamUtil.createFrom(list.toArray(new Zone[0])).distinct();
	}

}
