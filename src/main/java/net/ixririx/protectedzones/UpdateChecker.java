package net.ixririx.protectedzones;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

final class UpdateChecker {

	private JavaPlugin plugin;

	private int resourceId;

	public UpdateChecker(JavaPlugin plugin, int resourceId) {

		this.plugin = plugin;

		this.resourceId = resourceId;

	}

	/**
	 * Runs the request on an asynchronous scheduler thread. The consumer is called on that thread,
	 * not the main server thread. The system property protectedzones.update-url replaces the
	 * address that the resource id is appended to.
	 */
	public void getVersion(final Consumer<String> consumer) {

		Bukkit.getScheduler().runTaskAsynchronously(this.plugin,
				new Runnable() {

					@Override
					public void run() {

						try (InputStream inputStream = new URL(
								System.getProperty("protectedzones.update-url", "https://api.spigotmc.org/legacy/update.php?resource=")
										+ UpdateChecker.this.resourceId)
												.openStream();
								final Scanner scanner = new Scanner(inputStream)) {

							// Only the first whitespace-separated token is passed on. An empty
							// response or an IOException never calls the consumer.
							if (scanner.hasNext()) {

								consumer.accept(scanner.next());

							}

						} catch (final IOException exception) {

							UpdateChecker.this.plugin.getLogger().info(
									"Cannot look for updates: "
											+ exception.getMessage());

						}

					}

				});

	}

}
