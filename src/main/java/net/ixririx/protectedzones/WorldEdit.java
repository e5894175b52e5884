/*
 * Creates a protected zone from a player's WorldEdit selection and reports the outcome in chat.
 * create first rejects a name already used by Filer, then reads the selection's corner points from
 * the player's WorldEdit session. It rejects the area if any existing zone covers one of its
 * columns, and otherwise builds a Zone from the X and Z bounds and hands it to Filer to save.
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

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

final class WorldEdit {
	
	private final WorldEditPlugin plugin;
	
	public WorldEdit(Plugin plugin) {
		// Only an actual WorldEditPlugin instance is kept; any other plugin stores null.
		if(plugin instanceof WorldEditPlugin) this.plugin = (WorldEditPlugin) plugin;
		else this.plugin = null;
	}
	
	public void create(final Player p, final String name) {
		Filer
			.getZone(name)
			.ifPresentOrElse(
				z -> p.sendMessage(Main.prefix + ChatColor.RED + "Es existiert bereits eine Schutzzone mit diesem Namen!"), 
				() -> {
					LocalSession session = plugin.getSession(p);
					try {
						final com.sk89q.worldedit.world.World world = session.getSelectionWorld();
						// With no selection world there is no selection yet, so this case reaches
						// the same incomplete-region message through the catch.
						if(world == null) throw new IncompleteRegionException();
						final Region sel = session.getSelection(world);
						final BlockVector3 min = sel.getMinimumPoint(), max = sel.getMaximumPoint();
						Stream<Zone> overcut = getOvercuttingZones(p.getWorld(), min, max);
						// Only whether any zone was found matters here; count consumes the stream.
						if(overcut.count() > 0) {
							p.sendMessage(Main.prefix + ChatColor.RED + "Der markierte Bereich überschneidet sich mit mind. einer bereits existierenden Schutzzone!");
							return;
						}
						// Only X and Z bounds are stored, so the selection's Y range is dropped,
						// and the zone takes the player's current world.
						Zone z = new Zone(name, p.getUniqueId(), null, null, min.getBlockX(), max.getBlockX(), min.getBlockZ(), max.getBlockZ(), p.getWorld());
						if(Filer.saveZone(z)) {
							p.sendMessage(Main.prefix + ChatColor.GREEN + "Die Schutzzone wurde erfolgreich erstellt!");
						} else {
							p.sendMessage(Main.prefix + ChatColor.RED + "Es ist ein unerwarteter Fehler beim Speichern aufgetreten! (siehe Konsole)");
						}
					} catch(IncompleteRegionException e) {
						p.sendMessage(Main.prefix + ChatColor.RED + "Du musst ein vollständiges Gebiet mit WorldEdit markieren!");
					}
				}
			);
	}
	
	// Collects every existing zone that covers a column inside the given area
	private final static Stream<Zone> getOvercuttingZones(final World w, final BlockVector3 min, final BlockVector3 max) {
		List<Zone> list = new ArrayList<>();
		// Every column is probed at height 0, so cost grows with area: a 100 by 50 selection means
		// 5,000 lookups.
		for(int x = min.getBlockX(); x <= max.getBlockX(); x++) {
			for(int z = min.getBlockZ(); z <= max.getBlockZ(); z++) {
				Filer.getZone(new Location(w, x, 0, z)).ifPresent(zone -> {
					if(! list.contains(zone)) list.add(zone);
				});
			}
		}
		// The list is already free of duplicates through the contains check, so distinct adds
		// nothing further.
		return StreamUtil.createFrom(list.toArray(new Zone[0])).distinct();
	}
	
}
