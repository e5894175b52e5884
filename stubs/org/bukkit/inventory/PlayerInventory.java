// Stand-in for the Bukkit API (the game server is not served here): what a player holds in each hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {

	private ItemStack mainHand = new ItemStack(Material.AIR);
	private ItemStack offHand = new ItemStack(Material.AIR);

	public ItemStack getItemInMainHand() {
		return mainHand;
	}

	public ItemStack getItemInOffHand() {
		return offHand;
	}

	public void setItemInMainHand(ItemStack item) {
		mainHand = item;
	}

	public void setItemInOffHand(ItemStack item) {
		offHand = item;
	}
}
