// Stand-in for the Bukkit API (the game server is not served here): a player or a mob picks up an item.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class EntityPickupItemEvent extends Event {

	private final LivingEntity entity;
	private final Item item;

	public EntityPickupItemEvent(LivingEntity entity, Item item) {
		this.entity = entity;
		this.item = item;
	}

	public LivingEntity getEntity() {
		return entity;
	}

	public Item getItem() {
		return item;
	}
}
