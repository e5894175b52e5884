package net.ixririx.protectedzones;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Runs the console host (stubs/host) in a JVM of its own, with a server folder as working
 * directory, types the lines and returns what it printed.
 */
final class Host {

	/**
	 * An update address on this machine where nothing listens.
	 */
	static final String NO_UPDATE = "http://127.0.0.1:9/none?resource=";

	/**
	 * Alice, an operator, owns the zone "home" at x and z 0..10 of `world`; Bob is a player.
	 */
	static final String[] ZONE = { "join Alice op", "join Bob", "Alice select 0 0 0 10 255 10", "Alice /pz create home" };

	record Output(String out, String err) {

		/**
		 * True when player (or console) P received the plug-in's message with that text.
		 */
		boolean said(String p, String text) {
			return out.lines().anyMatch(line -> line.equals(p + "> [ProtectedZones] " + text));
		}

		/**
		 * The host's "=> " lines, in order.
		 */
		List<String> reports() {
			return out.lines().filter(line -> line.startsWith("=> ")).map(line -> line.substring(3)).collect(Collectors.toList());
		}
	}

	static String[] with(String[] first, String... more) {
		return Stream.concat(Arrays.stream(first), Arrays.stream(more)).toArray(String[]::new);
	}

	static Output run(Path server, String... lines) throws IOException, InterruptedException {
		return run(server, NO_UPDATE, List.of(), lines);
	}

	static Output run(Path server, String updateUrl, List<String> args, String... lines) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dprotectedzones.update-url=" + updateUrl, "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "host.ConsoleHost"));
		command.addAll(args);
		Path out = server.resolve("host.out"), err = server.resolve("host.err");
		Process process = new ProcessBuilder(command).directory(server.toFile()).redirectOutput(out.toFile())
				.redirectError(err.toFile()).start();
		try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
			for (String line : lines)
				in.write(line + "\n");
		}
		assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the host did not end");
		return new Output(Files.readString(out), Files.readString(err));
	}
}
