// Stand-in for the Bukkit API (the game server is not served here): a class whose handlers the plug-in manager registers.
package org.bukkit.event;

public interface Listener {
}
