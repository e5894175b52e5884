/*
 * Names the switches a zone can carry, gives each one's starting value and builds a
 * comma-separated listing of the attributes that the active configuration does not blacklist.
 */
package net.ixririx.protectedzones;

import java.util.ArrayList;
import java.util.List;

public enum Attribute {

	MONSTERS, ANIMALS, VILLAGERS, DROP, PICKUP, TELEPORT, THROW, EXPLOSIONS, BOSSES, FLUID_FLOW_OUT, FLUID_FLOW_IN, GROW_OUT, GROW_IN, INTERACTION, CONTAINER_INTERACTION, MONSTERS_ATTACK_PLAYERS, PLAYERS_ATTACK_MONSTERS, ENTITY_INTERACTION;

	private static final long serialVersionUID = 2854982111922378554L;

	/**
	 * Starting value per attribute: true for MONSTERS, ANIMALS, VILLAGERS, DROP, PICKUP, TELEPORT,
	 * BOSSES, INTERACTION and both FLUID_FLOW directions; false for the rest, including both GROW
	 * directions.
	 */
	public final boolean getStandardValue() {
		if (this == Attribute.MONSTERS) {
			return true;
		}
		if (this == Attribute.FLUID_FLOW_IN
				|| this == Attribute.FLUID_FLOW_OUT) {
			return true;
		}
		if (this == Attribute.GROW_IN || this == Attribute.GROW_OUT) {
			return false;
		}
		if (this == Attribute.ANIMALS) {
			return true;
		}
		if (this == Attribute.VILLAGERS) {
			return true;
		}
		if (this == Attribute.DROP) {
			return true;
		}
		if (this == Attribute.PICKUP) {
			return true;
		}
		if (this == Attribute.TELEPORT) {
			return true;
		}
		if (this == Attribute.BOSSES) {
			return true;
		}
		if (this == Attribute.THROW) {
			return false;
		}
		if (this == Attribute.EXPLOSIONS) {
			return false;
		}
		if (this == Attribute.INTERACTION) {
			return true;
		}
		if (this == Attribute.CONTAINER_INTERACTION) {
			return false;
		}
		if (this == Attribute.ENTITY_INTERACTION) {
			return false;
		}
		if (this == Attribute.MONSTERS_ATTACK_PLAYERS) {
			return false;
		}
		if (this == Attribute.PLAYERS_ATTACK_MONSTERS) {
			return false;
		}
		return false;
	}

	/**
	 * Keeps declaration order and drops each attribute that Main.config reports as not allowed, so
	 * Main.config has to be set before this runs.
	 */
	private static Attribute[] getValid() {
		final List<Attribute> list = new ArrayList<>();
		for (final Attribute attr : Attribute.values()) {
			if (attr != null && Main.config.isAttributeAllowed(attr)) {
				list.add(attr);
			}
		}
		return list.toArray(new Attribute[] {});
	}

	/**
	 * Joins the allowed names with ", " and no trailing separator, e.g. only MONSTERS and DROP
	 * allowed gives "MONSTERS, DROP"; nothing allowed gives an empty string.
	 */
	public static String getList() {
		String str = "";
		final Attribute[] array = getValid();
		for (int i = 0; i < array.length; ++i) {
			final Attribute attr = array[i];
			if (i == array.length - 1) {
				str = str + attr.toString().toUpperCase();
			} else {
				str = str + attr.toString().toUpperCase()
						+ ", ";
			}
		}
		return str;
	}
}
