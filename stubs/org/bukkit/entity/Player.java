// Stand-in for the Bukkit API (the game server is not served here): a player, online or known from before.
// An operator holds every permission; messages go to standard output as "NAME> text", without colour codes.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements OfflinePlayer, CommandSender {

	private final String name;
	private final UUID id;
	private final PlayerInventory inventory = new PlayerInventory();
	private boolean online = false;
	private boolean op = false;

	public Player(String name, UUID id) {
		super(EntityType.PLAYER, null);
		this.name = name;
		this.id = id;
	}

	public void setOnline(boolean online, boolean op) {
		this.online = online;
		this.op = op;
	}

	@Override
	public UUID getUniqueId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public Player getPlayer() {
		return online ? this : null;
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println(name + "> " + ChatColor.stripColor(message));
	}

	public PlayerInventory getInventory() {
		return inventory;
	}
}
