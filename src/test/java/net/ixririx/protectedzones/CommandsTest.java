/*
 * Drives a separate console host process through scripted player and console lines and checks the
 * /pz commands by the text they send back, by the zone files they leave under the server folder,
 * and by the "=> " reports of tab completion. Most tests build on Host.ZONE, where Alice, an
 * operator, creates "home" over x and z 0..10, and then add lines. Each run starts a fresh host
 * process, so state carries from one run to the next only through files in the temporary server
 * folder, which the last test uses to check that zones survive a restart.
 */
package net.ixririx.protectedzones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The /pz commands and their tab completion, then the rules they rest on.
 */
class CommandsTest {

	/**
	 * JUnit makes a new empty folder for each test, so zone files and config from one test never
	 * reach another.
	 */
	@TempDir
	Path server;

	/**
	 * Zones are saved one file per zone, named after the zone with a .dat suffix; tests check
	 * existence only, not content.
	 */
	private Path zoneFile(String name) {
		return server.resolve("plugins/ProtectedZones/zones/" + name + ".dat");
	}

	@Test
	void helpAndUsage() throws Exception {
		// Bob joins without op, so his help must leave out the create and delete lines. A bare /pz
		// or an unknown subcommand under the long name /protectedzones should give Alice the help
		// line, and commands missing their zone name answer with usage.
		Host.Output o = Host.run(server, "join Alice op", "join Bob", "Alice /pz", "Bob /pz help", "Alice /protectedzones foo",
				"Alice /pz info", "Alice /pz delete", "Alice /pz allow");
		assertTrue(o.said("Alice", "/pz help"));
		assertTrue(o.said("Bob", "/pz list - lists your zones"));
		assertTrue(o.said("Bob", "/pz version - shows the plugin version"));
		assertFalse(o.out().contains("Bob> [ProtectedZones] /pz create"), o.out());
		assertFalse(o.out().contains("Bob> [ProtectedZones] /pz delete"), o.out());
		assertTrue(o.said("Alice", "/pz info <name>"));
		assertTrue(o.said("Alice", "/pz delete <name>"));
		assertTrue(o.said("Alice", "/pz allow <type> | /pz allow <name> <type>"));
	}

	@Test
	void createFromTheSelection() throws Exception {
		Host.Output o = Host.run(server, Host.ZONE);
		assertTrue(o.said("Alice", "The zone was created!"));
		assertTrue(Files.exists(zoneFile("home")));
	}

	@Test
	void createIsRefusedWithoutWorldEditOrASelection() throws Exception {
		// The extra host argument starts the server without the WorldEdit plug-in; the final line
		// has no player name, so it is sent by the console, which must be refused as not in game.
		Host.Output o = Host.run(server, Host.NO_UPDATE, List.of("--no-worldedit"), "join Alice op", "Alice /pz create home", "/pz create home");
		assertTrue(o.said("Alice", "WorldEdit is not installed!"), o.out());
		assertTrue(o.said("console", "This command can only be used in game!"));
		// A second run in the same folder: Alice is an operator but never selected, and Bob has a
		// full selection but no op, so neither creates a zone.
		o = Host.run(server, "join Alice op", "Alice /pz create home", "join Bob", "Bob select 0 0 0 5 5 5", "Bob /pz create home");
		assertTrue(o.said("Alice", "You have to select a complete region with WorldEdit!"), o.out());
		assertTrue(o.said("Bob", "You are not allowed to create zones!"), o.out());
		assertFalse(Files.exists(zoneFile("home")));
	}

	@Test
	void createIsRefusedWhereZonesMeetOrTheNameIsTaken() throws Exception {
		// home covers 0..10, so west (-10..0) shares the column x=0 z=0 and east (10..20) shares
		// x=10 z=10; both count as overlapping, which makes the bounds inclusive. HOME is refused
		// as a taken name, which shows the name check ignores case, and apart (-5..-1) touches
		// nothing.
		Host.Output o = Host.run(server, Host.with(Host.ZONE, "Alice select -10 0 -10 0 255 0", "Alice /pz create west",
				"Alice select 10 0 10 20 255 20", "Alice /pz create east", "Alice select 30 0 30 40 255 40", "Alice /pz create HOME",
				"Alice select -1 0 -1 -5 255 -5", "Alice /pz create apart"));
		// Exactly two overlap refusals, one for west and one for east; the suffix match skips the
		// player prefix.
		assertEquals(2, o.out().lines().filter(line -> line.endsWith("The selected area overlaps at least one existing zone!")).count());
		assertTrue(o.said("Alice", "A zone with this name already exists!"));
		assertTrue(Files.exists(zoneFile("apart")));
		assertFalse(Files.exists(zoneFile("west")) || Files.exists(zoneFile("east")));
	}

	@Test
	void listLabelsEachZone() throws Exception {
		// given is created by Alice and handed to Bob, and Carl is added by Bob as the new owner,
		// so one zone yields three different labels depending on who lists it.
		Host.Output o = Host.run(server, Host.with(Host.ZONE, "Alice select 20 0 20 30 255 30", "Alice /pz create given",
				"Alice /pz setowner given Bob", "join Carl", "Bob /pz addbuilder given Carl", "Alice /pz list", "Bob /pz list",
				"Carl /pz list"));
		assertTrue(o.said("Alice", "home (Owner & Creator)"));
		assertTrue(o.said("Alice", "given (Creator)"));
		assertTrue(o.said("Bob", "given (Owner)"));
		assertTrue(o.said("Carl", "given (Builder)"));
		assertFalse(o.said("Bob", "home (Owner & Creator)"));
	}

	@Test
	void infoShowsTheZone() throws Exception {
		// Bob quits before the info, yet he still appears under Builders, so builders are stored
		// and shown by name whether or not they are online. The expected block also fixes the
		// order of the info lines.
		Host.Output o = Host.run(server, Host.with(Host.ZONE, "Alice /pz addbuilder home Bob", "quit Bob", "join Carl",
				"Carl /pz info home", "Carl /pz info nowhere"));
		assertTrue(o.out().contains("Carl> --- home ---\nCarl> Creator: Alice\nCarl> Owner: Alice\nCarl> Name: home\n"
				+ "Carl> World: world\nCarl> Builders: Bob\nCarl> ------------\n"), o.out());
		assertTrue(o.said("Carl", "Zone not found!"));
	}

	@Test
	void setownerTellsTheNewOwner() throws Exception {
		// Bob becomes owner but still cannot hand the zone back, so setowner depends on a
		// permission that Alice has as operator, not on owning the zone.
		Host.Output o = Host.run(server, Host.with(Host.ZONE, "Alice /pz setowner home Bob", "Bob /pz setowner home Alice", "Bob /pz info home"));
		assertTrue(o.said("Alice", "Bob is now the owner of the zone."));
		assertTrue(o.said("Bob", "You are now the owner of the zone home."));
		assertTrue(o.said("Bob", "You are not allowed to change the owner of a zone!"));
		assertTrue(o.out().contains("Bob> Owner: Bob"), o.out());
	}

	@Test
	void addAndRemoveBuildersInTheZoneOrByName() throws Exception {
		// Without a zone name, addbuilder uses the zone at Alice's position: the first call
		// succeeds where she stands after joining, inside home, and after moving to 50 64 50,
		// outside every zone, the same call only prints usage. Bob is removed while offline, and
		// the zone name shop$1 checks that a $ in a name passes through the messages unchanged.
		Host.Output o = Host.run(server, Host.with(Host.ZONE, "Alice /pz addbuilder Bob", "Alice /pz addbuilder Nobody", "Alice at 50 64 50",
				"Alice /pz addbuilder Bob", "join Carl", "Alice /pz addbuilder home Carl", "quit Bob", "Alice /pz removebuilder home Bob",
				"Alice /pz info home", "Alice select 20 0 20 30 255 30", "Alice /pz create shop$1", "Alice /pz addbuilder shop$1 Carl"));
		assertTrue(o.said("Alice", "Bob was added as a builder."));
		assertTrue(o.said("Bob", "You were added as a builder of the zone home."));
		assertTrue(o.said("Alice", "Player not found!"));
		assertTrue(o.said("Alice", "/pz addbuilder <name> <player>"));
		assertTrue(o.said("Carl", "You were added as a builder of the zone home."));
		assertTrue(o.said("Carl", "You were added as a builder of the zone shop$1."), o.out());
		assertTrue(o.said("Alice", "Bob was removed as a builder."));
		assertTrue(o.out().contains("Alice> Builders: Carl"), o.out());
	}

	@Test
	void onlyTheOwnerChangesBuildersAndAttributes() throws Exception {
		// Bob stands inside home but is neither owner nor builder; he makes four owner-only
		// changes (addbuilder, removebuilder, allow, disallow) and each one is refused, and info
		// shows "-" for an empty builder list.
		Host.Output o = Host.run(server, Host.with(Host.ZONE, "Bob at 5 64 5", "Bob /pz addbuilder Bob", "Bob /pz removebuilder home Alice",
				"Bob /pz allow explosions", "Bob /pz disallow home drop", "Bob /pz info home"));
		assertEquals(4, o.out().lines().filter(line -> line.equals("Bob> [ProtectedZones] You are not the owner of this zone!")).count());
		assertTrue(o.out().contains("Bob> Builders: -"), o.out());
	}

	@Test
	void allowAndDisallowAttributes() throws Exception {
		// The first allow uses the zone under Alice at 5 64 5; once she is at 50 64 50, named
		// forms still work, an unknown attribute lists every valid one in declared order, and the
		// unnamed form prints the named usage.
		Host.Output o = Host.run(server, Host.with(Host.ZONE, "Alice at 5 64 5", "Alice /pz allow explosions", "Alice at 50 64 50",
				"Alice /pz disallow home drop", "Alice /pz allow home flying", "Alice /pz allow flying"));
		assertTrue(o.said("Alice", "Attribute EXPLOSIONS is now TRUE."));
		assertTrue(o.said("Alice", "Attribute DROP is now FALSE."));
		assertTrue(o.said("Alice", "Attribute FLYING doesn't exist! Valid attributes: MONSTERS, ANIMALS, VILLAGERS, DROP, PICKUP, TELEPORT, "
				+ "THROW, EXPLOSIONS, BOSSES, FLUID_FLOW_OUT, FLUID_FLOW_IN, GROW_OUT, GROW_IN, INTERACTION, CONTAINER_INTERACTION, "
				+ "MONSTERS_ATTACK_PLAYERS, PLAYERS_ATTACK_MONSTERS, ENTITY_INTERACTION"), o.out());
		assertTrue(o.said("Alice", "/pz allow <name> <type>"));
	}

	@Test
	void deleteRemovesTheZoneFile() throws Exception {
		// Bob, not an operator, is refused; deleting an unknown name reports "Zone not found!";
		// after a real delete, info on the name fails and the file is gone.
		Host.Output o = Host.run(server, Host.with(Host.ZONE, "Bob /pz delete home", "Alice /pz delete nowhere", "Alice /pz delete home",
				"Alice /pz info home"));
		assertTrue(o.said("Bob", "You are not allowed to delete zones!"));
		assertTrue(o.said("Alice", "The zone was deleted!"));
		assertTrue(o.said("Alice", "Zone not found!"));
		assertFalse(Files.exists(zoneFile("home")));
	}

	@Test
	void versionFromPluginYml() throws Exception {
		// The version shown comes from the plugin's descriptor, and any player can ask for it.
		Host.Output o = Host.run(server, "join Bob", "Bob /pz version");
		assertTrue(o.said("Bob", "Version: 1.0"));
		assertFalse(o.out().contains("Bob> /pz\n"), o.out());
	}

	@Test
	void tabCompletion() throws Exception {
		// Each "tab" line produces one "=> " report with the candidates in the order shown. An
		// empty last word after addbuilder lists every online player, and the attribute candidates
		// depend on the prefix alone, so "e" gives explosions and entity_interaction in declared
		// order.
		Host.Output o = Host.run(server, Host.with(Host.ZONE, "Alice tab /pz d", "Alice tab /pz info h", "Alice tab /pz setowner home B",
				"Alice at 50 64 50", "Alice tab /pz allow home mon", "Alice at 5 64 5", "Alice tab /pz addbuilder ", "Alice tab /pz disallow e"));
		assertEquals(List.of("[disallow, delete]", "[home]", "[Bob]", "[monsters, monsters_attack_players]", "[Alice, Bob]",
				"[explosions, entity_interaction]"), o.reports());
	}

	@Test
	void blacklistsRefuseWorldsAndAttributes() throws Exception {
		// The config must exist before the host starts so the blacklists are read at enable.
		// "Explosions" in mixed case still removes EXPLOSIONS, which shows the attribute blacklist
		// ignores case.
		Files.createDirectories(server.resolve("plugins/ProtectedZones"));
		Files.writeString(server.resolve("plugins/ProtectedZones/config.yml"),
				"blacklisted-worlds:\n  list: [world_nether]\nblacklisted-attributes:\n  list: [Explosions]\n");
		// The "zone was created" message comes from home in Host.ZONE; hot, selected in
		// world_nether, is refused. The valid-attribute list skips EXPLOSIONS, and tab completion
		// for "ex" returns nothing because the only match is blacklisted.
		Host.Output o = Host.run(server, Host.with(Host.ZONE, "Alice at 0 64 0 world_nether", "Alice select 0 0 0 5 5 5",
				"Alice /pz create hot", "Alice /pz allow home explosions", "Alice /pz allow home nothing", "Alice tab /pz allow home ex"));
		assertTrue(o.said("Alice", "The zone was created!"));
		assertTrue(o.said("Alice", "Zones can't be created in this world!"));
		assertTrue(o.said("Alice", "This attribute is disabled on this server."));
		assertTrue(o.out().contains("Valid attributes: MONSTERS, ANIMALS, VILLAGERS, DROP, PICKUP, TELEPORT, THROW, BOSSES,"), o.out());
		assertEquals(List.of("[]"), o.reports());
	}

	@Test
	void zonesLastAcrossARestart() throws Exception {
		// The first run writes the zone, the builder and the changed attribute to disk. The second
		// run reads them back, and Alice, who joins without op this time, is still owner and
		// creator, and the attribute still reads TRUE.
		Host.run(server, Host.with(Host.ZONE, "Alice /pz addbuilder home Bob", "Alice at 5 64 5", "Alice /pz allow explosions"));
		Host.Output o = Host.run(server, "join Alice", "Alice /pz list", "Alice /pz info home", "Alice at 5 64 5",
				"Alice /pz allow explosions");
		assertTrue(o.said("Alice", "home (Owner & Creator)"));
		assertTrue(o.out().contains("Alice> Creator: Alice\nAlice> Owner: Alice\n"), o.out());
		assertTrue(o.out().contains("Alice> Builders: Bob"), o.out());
		assertTrue(o.said("Alice", "Attribute EXPLOSIONS is now TRUE."));
	}
}
