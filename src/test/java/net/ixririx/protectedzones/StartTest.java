/*
 * Runs the host with various config.yml contents and an optional local HTTP answer for the update
 * check, then checks the console and player output and the files left in the server folder. Each
 * host run is a full enable and disable of the plugin, so config repairs and copied language files
 * from one run are visible to the next run in the same folder.
 */
package net.ixririx.protectedzones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * Enabling and disabling, config.yml, languages and the update notice.
 */
class StartTest {

	/**
	 * A new folder per test, so every test starts without a config.yml.
	 */
	@TempDir
	Path server;

	/**
	 * Path where the plugin reads and writes its config, relative to the server folder the host
	 * runs in.
	 */
	private Path config() {
		return server.resolve("plugins/ProtectedZones/config.yml");
	}

	@Test
	void enablesSweepsAndDisables() throws Exception {
		// The console messages show enable and disable ran. The zombie is listed after 59 ticks,
		// and the second listing prints nothing after one more tick, so the sweep removed it. No
		// "still scheduled" on stderr means the sweep task was stopped on disable.
		Host.Output o = Host.run(server, Host.with(Host.ZONE, "spawn ZOMBIE 5 64 5", "Alice at 5 64 5", "Alice /pz disallow monsters",
				"tick 59", "entities", "tick 1", "entities"));
		assertTrue(o.said("console", "Plugin aktiviert!"));
		assertTrue(o.said("console", "Plugin deaktiviert!"));
		assertEquals(List.of("entity 1", "1 ZOMBIE 5 64 5 world"), o.reports());
		assertFalse(o.err().contains("still scheduled"), o.err());
		assertFalse(o.err().contains("Exception"), o.err());
	}

	@Test
	void createsTheConfigAndPutsBackABrokenSection() throws Exception {
		// A run that only stops still writes a default config with three sections in this order
		// and english as the language value.
		Host.run(server, "stop");
		Map<String, Object> yaml = new Yaml().load(Files.readString(config()));
		assertEquals(List.of("blacklisted-worlds", "blacklisted-attributes", "language"), List.copyOf(yaml.keySet()));
		assertEquals("english", ((Map<?, ?>) yaml.get("language")).get("value"));

		// language given as a plain value instead of a section is replaced with the default, and
		// the message shows the file was written back. The valid attribute list is kept, and the
		// missing worlds section is restored.
		Files.writeString(config(), "language: german\nblacklisted-attributes:\n  list: [drop]\n");
		Host.Output o = Host.run(server, "stop");
		assertTrue(o.said("console", "Updated config was successfully saved!"));
		yaml = new Yaml().load(Files.readString(config()));
		assertEquals("english", ((Map<?, ?>) yaml.get("language")).get("value"));
		assertEquals(List.of("drop"), ((Map<?, ?>) yaml.get("blacklisted-attributes")).get("list"));
		assertTrue(yaml.get("blacklisted-worlds") instanceof Map);
	}

	@Test
	void theConfiguredLanguageGivesTheMessages() throws Exception {
		Files.createDirectories(config().getParent());
		// german selects German messages, and both language files are written out to lang. An
		// unknown language gives the English messages.
		Files.writeString(config(), "language:\n  value: german\n");
		Host.Output o = Host.run(server, "join Alice op", "Alice /pz info nowhere");
		assertTrue(o.said("Alice", "Schutzzone nicht gefunden!"), o.out());
		assertTrue(Files.exists(server.resolve("plugins/ProtectedZones/lang/english.txt")));
		assertTrue(Files.exists(server.resolve("plugins/ProtectedZones/lang/german.txt")));

		Files.writeString(config(), "language:\n  value: klingon\n");
		o = Host.run(server, "join Alice op", "Alice /pz info nowhere");
		assertTrue(o.said("Alice", "Zone not found!"), o.out());
	}

	@Test
	void tellsOperatorsOfANewerVersion() throws Exception {
		// A one-element array lets the handler read each new answer the test sets between runs.
		String[] answer = { "" };
		// Port 0 lets the system pick a free port, read back through getAddress() to build the
		// URL.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		try {
			String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/update?resource=";
			// An answer newer than the version is announced to the operator Alice only; the same
			// version and an unreadable answer tell no one, and the last is reported on the
			// console instead.
			answer[0] = "1.1";
			Host.Output o = Host.run(server, url, List.of(), "join Alice op", "join Bob");
			assertTrue(o.said("Alice", "A new version of Protected Zones is available: 1.1"), o.out());
			assertFalse(o.out().contains("Bob>"), o.out());

			answer[0] = "1.0";
			o = Host.run(server, url, List.of(), "join Alice op");
			assertFalse(o.out().contains("Alice>"), o.out());

			answer[0] = "latest";
			o = Host.run(server, url, List.of(), "join Alice op");
			assertTrue(o.said("console", "Can't check for updates because the server response couldn't be decoded:"), o.out());
			assertFalse(o.out().contains("Alice>"), o.out());
		} finally {
			// Stops the server even when an assertion fails, so the port is released.
			http.stop(0);
		}
	}

	@Test
	void anOperatorJoinsWithoutAnAnswerToTheUpdateCheck() throws Exception {
		// The update URL from Host points where nothing listens, so the check fails; the join must
		// still be handled with no event error, and /pz version still answers.
		Host.Output o = Host.run(server, "join Alice op", "Alice /pz version");
		assertTrue(o.said("Alice", "Version: 1.0"), o.out());
		assertFalse(o.err().contains("Could not pass event"), o.err());
	}
}
