// Stand-in for the Bukkit API (the game server is not served here): the data of a block.
package org.bukkit.block.data;

public class BlockData {
}
