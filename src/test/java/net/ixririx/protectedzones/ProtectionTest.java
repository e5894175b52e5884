/*
 * Checks the protection rules by feeding scripted world events to the host and comparing the
 * ordered "=> " reports it prints, "cancelled", "allowed", "entity N" for spawns, counts of blocks
 * and entity listings, against the expected list. Every test starts from Host.ZONE; outside the
 * zone everything passes, while inside it a non-member is stopped unless an attribute set through
 * /pz allows the action. The order of script lines matters: attributes change only when the line
 * that changes them runs, and entity numbers grow by one for each spawn or drop, even a refused
 * one.
 */
package net.ixririx.protectedzones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What ZoneListener and the entity sweep do in the zone "home" (x and z 0..10) of
 * Host.ZONE, where Alice is a member and Bob is not.
 */
class ProtectionTest {

	/**
	 * A fresh server folder per test keeps zone files and configs apart.
	 */
	@TempDir
	Path server;

	/**
	 * Fails the test if any event handler threw, since the host reports such a failure on stderr
	 * as "Could not pass event"; only then are the reports returned.
	 */
	private List<String> reports(String... lines) throws Exception {
		Host.Output o = Host.run(server, Host.with(Host.ZONE, lines));
		assertTrue(!o.err().contains("Could not pass event"), o.err());
		return o.reports();
	}

	/**
	 * Only a shorter way to write the expected report list.
	 */
	private static List<String> are(String... reports) {
		return List.of(reports);
	}

	@Test
	void breakAndPlace() throws Exception {
		// x and z 0..10 are inclusive: 11 64 5 lies outside and is allowed, and 10 64 10 lies
		// inside and is cancelled for Bob but allowed for Alice.
		Host.Output o = Host.run(server, Host.with(Host.ZONE, "Bob break 5 64 5", "Bob break 11 64 5", "Bob place DIRT 10 64 10",
				"Alice place DIRT 10 64 10"));
		assertEquals(are("cancelled", "allowed", "cancelled", "allowed"), o.reports());
		assertTrue(o.said("Bob", "You are not allowed to do that here!"));
	}

	@Test
	void membersPass() throws Exception {
		// Builder Carl and new owner Dave pass, and Alice still passes after handing the zone to
		// Dave, so the creator keeps member rights.
		assertEquals(are("cancelled", "allowed", "allowed", "allowed"), reports("join Carl", "join Dave", "Alice /pz addbuilder home Carl",
				"Alice /pz setowner home Dave", "Bob break 5 64 5", "Alice break 5 64 5", "Carl break 5 64 5", "Dave break 5 64 5"));
	}

	@Test
	void blockUse() throws Exception {
		// By default Bob may open the door, but the chest, lit candle, trampling farmland, axe on
		// log, bone meal and a snowball thrown inside are cancelled, while a snowball thrown at 20
		// 64 20 and Alice's axe pass. After interaction is disallowed and container interaction
		// allowed, the door and candle are cancelled and the chest passes.
		assertEquals(are("allowed", "cancelled", "cancelled", "cancelled", "cancelled", "cancelled", "cancelled", "allowed", "allowed",
				"cancelled", "allowed", "cancelled"),
				reports("set 1 64 1 OAK_DOOR", "set 2 64 2 CHEST", "set 3 64 3 CANDLE lit", "set 4 64 4 FARMLAND", "set 5 64 5 OAK_LOG",
						"Bob click 1 64 1", "Bob click 2 64 2", "Bob click 3 64 3", "Bob step 4 64 4", "Bob hold IRON_AXE",
						"Bob click 5 64 5", "Bob hold BONE_MEAL", "Bob click 6 64 6", "Bob hold SNOWBALL", "Bob at 5 64 5",
						"Bob click air", "Bob at 20 64 20", "Bob click air", "Alice hold IRON_AXE", "Alice click 5 64 5", "Bob hold AIR",
						"Alice at 5 64 5", "Alice /pz disallow interaction", "Alice /pz allow container_interaction", "Bob click 1 64 1",
						"Bob click 2 64 2", "Bob click 3 64 3"));
	}

	@Test
	void buckets() throws Exception {
		// Filling or emptying a bucket inside is cancelled for Bob; emptying at x=11 or by Alice
		// passes.
		assertEquals(are("cancelled", "cancelled", "allowed", "allowed"),
				reports("Bob fill 5 64 5", "Bob empty 5 64 5", "Bob empty 11 64 5", "Alice empty 5 64 5"));
	}

	@Test
	void entities() throws Exception {
		// The cow is entity 1 and the frame entity 2. Bob's interact, leash and unleash, the cow
		// breaking the frame, and Bob fishing inside are all cancelled; Alice's leash and fishing
		// at 20 64 20 pass. Once entity_interaction and throw are allowed, Bob's interact and
		// fishing pass, and Alice removes the frame, so the listing keeps only the cow.
		assertEquals(are("entity 1", "entity 2", "cancelled", "cancelled", "cancelled", "allowed", "cancelled", "cancelled", "cancelled",
				"allowed", "allowed", "allowed", "allowed", "1 COW 5 64 5 world"),
				reports("spawn COW 5 64 5", "spawn ITEM_FRAME 6 64 6", "Bob interact 1", "Bob leash 1", "Bob unleash 1", "Alice leash 1",
						"Bob unhang 2", "1 unhang 2", "Bob fish 5 64 5", "Bob fish 20 64 20", "Alice at 5 64 5",
						"Alice /pz allow entity_interaction", "Alice /pz allow throw", "Bob interact 1", "Bob fish 5 64 5", "Alice unhang 2",
						"entities"));
	}

	@Test
	void fishingUpAnEntityNeedsBothAttributes() throws Exception {
		// The catch stays cancelled with throw alone and with throw plus entity_interaction, and
		// passes only once players_attack_monsters is allowed as well.
		assertEquals(are("cancelled", "cancelled", "allowed"), reports("Alice at 5 64 5", "Alice /pz allow throw", "Bob fish 5 64 5 caught",
				"Alice /pz allow entity_interaction", "Bob fish 5 64 5 caught", "Alice /pz allow players_attack_monsters",
				"Bob fish 5 64 5 caught"));
	}

	@Test
	void combat() throws Exception {
		// Inside the zone, player-versus-player, zombie-on-Bob, Bob-on-zombie and Bob-on-cow are
		// cancelled, and only member Alice hitting the zombie passes. With both players at 20 64
		// 20, Alice hitting Bob and the zombie at 5 64 5 hitting Bob pass. Once
		// monsters_attack_players is allowed, the zombie may hit Bob inside.
		assertEquals(are("entity 1", "entity 2", "cancelled", "cancelled", "cancelled", "cancelled", "allowed", "cancelled", "allowed",
				"allowed", "allowed"),
				reports("spawn ZOMBIE 5 64 5", "spawn COW 6 64 6", "Bob attack Alice", "Alice attack Bob", "1 attack Bob", "Bob attack 1",
						"Alice attack 1", "Bob attack 2", "Bob at 20 64 20", "Alice at 20 64 20", "Alice attack Bob", "1 attack Bob",
						"Alice at 5 64 5", "Alice /pz allow monsters_attack_players", "Bob at 5 64 5", "1 attack Bob"));
	}

	@Test
	void teleport() throws Exception {
		// Teleporting in passes while teleport is allowed. After it is disallowed, Bob is stopped
		// leaving and entering, each with its own message; Alice, a member, may leave, and Bob may
		// teleport between two outside points.
		Host.Output o = Host.run(server, Host.with(Host.ZONE, "Bob tp 5 64 5", "Alice at 5 64 5", "Alice /pz disallow teleport",
				"Bob tp 20 64 20", "Bob at 20 64 20", "Bob tp 5 64 5", "Alice tp 30 64 30", "Bob tp 30 64 30"));
		assertEquals(are("allowed", "cancelled", "cancelled", "allowed", "allowed"), o.reports());
		assertTrue(o.said("Bob", "You are not allowed to teleport out of this zone!"));
		assertTrue(o.said("Bob", "You are not allowed to teleport into that zone!"));
	}

	@Test
	void bedsAndLecterns() throws Exception {
		// By default a bed passes and a lectern is cancelled for Bob but not for Alice. After
		// interaction is off and container interaction on, the results swap, so beds follow
		// interaction and lecterns follow container interaction.
		assertEquals(are("allowed", "cancelled", "allowed", "cancelled", "allowed"), reports("Bob bed 5 64 5", "Bob lectern 5 64 5",
				"Alice lectern 5 64 5", "Alice at 5 64 5", "Alice /pz disallow interaction", "Alice /pz allow container_interaction",
				"Bob bed 5 64 5", "Bob lectern 5 64 5"));
	}

	@Test
	void spawning() throws Exception {
		// After the four kinds are disallowed, zombie, cow, iron golem and wither spawns inside
		// are cancelled, yet they still use numbers 2..5, so the zombie outside becomes entity 6.
		// The wither in world_nether, which has no zone, is entity 7.
		assertEquals(are("entity 1", "cancelled", "cancelled", "cancelled", "cancelled", "entity 6", "entity 7"),
				reports("spawn ZOMBIE 5 64 5", "Alice at 5 64 5", "Alice /pz disallow monsters", "Alice /pz disallow animals",
						"Alice /pz disallow villagers", "Alice /pz disallow bosses", "spawn ZOMBIE 5 64 5", "spawn COW 5 64 5",
						"spawn IRON_GOLEM 5 64 5", "spawn WITHER 5 64 5", "spawn ZOMBIE 20 64 20", "spawn WITHER 5 64 5 world_nether"));
	}

	@Test
	void theSweepRemovesOnlyTheDisallowedKinds() throws Exception {
		// After 59 ticks all four entities are still listed; one more tick removes the zombie and
		// villager inside, and the cow, whose kind is still allowed, and the zombie outside
		// remain.
		assertEquals(are("entity 1", "entity 2", "entity 3", "entity 4", "1 ZOMBIE 5 64 5 world", "2 COW 5 64 5 world",
				"3 VILLAGER 5 64 5 world", "4 ZOMBIE 20 64 20 world", "2 COW 5 64 5 world", "4 ZOMBIE 20 64 20 world"),
				reports("spawn ZOMBIE 5 64 5", "spawn COW 5 64 5", "spawn VILLAGER 5 64 5", "spawn ZOMBIE 20 64 20", "Alice at 5 64 5",
						"Alice /pz disallow monsters", "Alice /pz disallow villagers", "tick 59", "entities", "tick 1", "entities"));
	}

	@Test
	void items() throws Exception {
		// Bob's first drop passes as entity 1 and the zombie is entity 2. After drop and pickup
		// are disallowed, Bob's drop is cancelled but uses number 3, and Alice's drop becomes 4.
		// Bob and the zombie may not pick up item 4, while Alice may pick up item 1, and the same
		// holds for the arrow, entity 5.
		assertEquals(are("entity 1", "entity 2", "cancelled", "entity 4", "cancelled", "cancelled", "allowed", "entity 5", "cancelled",
				"allowed"),
				reports("Bob at 5 64 5", "Bob drop DIRT", "spawn ZOMBIE 5 64 5", "Alice at 5 64 5", "Alice /pz disallow drop",
						"Alice /pz disallow pickup", "Bob drop DIRT", "Alice drop DIRT", "Bob pickup 4", "2 pickup 4", "Alice pickup 1",
						"spawn ARROW 5 64 5", "Bob arrow 5", "Alice arrow 5"));
	}

	@Test
	void growthSpreadAndFlowAcrossTheBorder() throws Exception {
		// Growth and spread across the border at x=10/11 are cancelled in both directions by
		// default while growth inside passes, and fluids cross freely until fluid_flow_out and
		// then fluid_flow_in are disallowed. The dragon egg's move into the zone keeps passing
		// after both fluid attributes are off and is cancelled only once teleport is disallowed.
		assertEquals(are("cancelled", "cancelled", "allowed", "cancelled", "allowed", "allowed", "cancelled", "allowed", "cancelled",
				"allowed", "cancelled"),
				reports("grow 10 64 5 11 64 5", "grow 11 64 5 10 64 5", "grow 5 64 5 6 64 5", "spread 11 64 5 10 64 5", "set 10 64 5 WATER",
						"set 11 64 5 LAVA", "set 11 63 5 DRAGON_EGG", "flow 10 64 5 11 64 5", "flow 11 64 5 10 64 5", "Alice at 5 64 5",
						"Alice /pz disallow fluid_flow_out", "flow 10 64 5 11 64 5", "flow 11 64 5 10 64 5",
						"Alice /pz disallow fluid_flow_in", "flow 11 64 5 10 64 5", "flow 11 63 5 10 63 5", "Alice /pz disallow teleport",
						"flow 11 63 5 10 63 5"));
	}

	@Test
	void pistonsAcrossTheBorder() throws Exception {
		// A push with both blocks inside passes. Any piston move that takes a block across x=10/11
		// is cancelled, whichever side the piston is on, and a pull far outside at x=30 passes.
		assertEquals(are("allowed", "cancelled", "cancelled", "cancelled", "cancelled", "allowed"),
				reports("push 8 64 5 EAST 9 64 5", "push 10 64 5 EAST", "push 11 64 5 WEST", "push 8 64 5 EAST 10 64 5",
						"pull 12 64 5 WEST 11 64 5", "pull 30 64 5 WEST 29 64 5"));
	}

	@Test
	void explosionsKeepTheZonesBlocks() throws Exception {
		// A creeper inside destroys no blocks at first, while one outside destroys 2. Once
		// explosions are allowed, the inside blast also takes 2.
		assertEquals(are("entity 1", "entity 2", "0 blocks", "2 blocks", "2 blocks"),
				reports("spawn CREEPER 5 64 5", "spawn CREEPER 30 64 30", "explode 1 5 64 5 6 64 6", "explode 2 30 64 30 31 64 30",
						"Alice at 5 64 5", "Alice /pz allow explosions", "explode 1 5 64 5 6 64 6"));
	}

	@Test
	void aBlacklistedAttributeBlocksOrPassesAsItsFormSays() throws Exception {
		Files.createDirectories(server.resolve("plugins/ProtectedZones"));
		// interaction passes for Bob by default (see blockUse) but is cancelled here, and growing
		// out is cancelled by default but passes here, so blacklisting an attribute does not make
		// every check pass.
		Files.writeString(server.resolve("plugins/ProtectedZones/config.yml"), "blacklisted-attributes:\n  list: [interaction, grow_out]\n");
		assertEquals(are("cancelled", "allowed", "allowed"),
				reports("set 1 64 1 OAK_DOOR", "Bob click 1 64 1", "Alice click 1 64 1", "grow 10 64 5 11 64 5"));
	}
}
