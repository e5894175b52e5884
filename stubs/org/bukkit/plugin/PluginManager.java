// Stand-in for the Bukkit API (the game server is not served here): the loaded plug-ins and their event
// handlers. A handler that throws is reported on standard error and the others still run.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Map<Plugin, Boolean> enabled = new LinkedHashMap<>();
	private final List<Object[]> handlers = new ArrayList<>();

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public List<Plugin> getPlugins() {
		return new ArrayList<>(plugins.values());
	}

	public void enablePlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
		enabled.put(plugin, true);
		plugin.onEnable();
	}

	public void disablePlugin(Plugin plugin) {
		if (enabled.replace(plugin, false) == Boolean.TRUE)
			plugin.onDisable();
	}

	/**
	 * This stub ignores the plugin argument, so handlers stay registered after disablePlugin;
	 * Bukkit ties each handler to its plugin, refuses a disabled plugin and unregisters its
	 * handlers on disable.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method m : listener.getClass().getMethods())
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1)
				handlers.add(new Object[] { listener, m });
	}

	public void callEvent(Event event) {
		for (Object[] handler : handlers) {
			Method m = (Method) handler[1];
			if (!m.getParameterTypes()[0].isInstance(event))
				continue;
			try {
				m.invoke(handler[0], event);
			} catch (InvocationTargetException e) {
				System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + m.getName() + ":");
				e.getCause().printStackTrace();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
