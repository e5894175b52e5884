package net.ixririx.protectedzones;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;

/**
 * A rectangular x/z area in one world with an owner, builders and a list of disallowed attributes;
 * height is not stored.
 */
public final class Zone implements Serializable {

	/*
	 * For serialization. Has to be constant even if the code of this class changes.
	 */
	protected static final long serialVersionUID = 7854965511922378550L;

	private final String name;
	private final UUID creator;
	private UUID owner;
	private final List<UUID> builders;
	private final List<Attribute> attr;

	/**
	 * In WorldEditWrapper the s values come from the selection minimum and the e values from its
	 * maximum.
	 */
	private final int sX, eX, sZ, eZ;
	/**
	 * Only the world name is kept, so the object serializes without a World reference.
	 */
	private final String world;

	/**
	 * Checks if two instances of {@link Zone} are exactly the same.
	 * 
	 * @param o The instance to compare with this
	 * @return <tt>true</tt> only if both Zones are exactly the same, otherwise <tt>false</tt> .
	 * 
	 * @see {@link Object#equals(Object)}
	 */
	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof Zone))
			return false;
		Zone zone = (Zone) o;
		// Lists compare element by element in order, so the same builders in another order make
		// zones unequal.
		return (zone.world.equals(world) && zone.sZ == sZ && zone.eZ == eZ && zone.eX == eX && zone.sX == sX
				&& zone.attr.equals(attr) && zone.builders.equals(builders) && zone.name.equals(name)
				&& zone.creator.equals(creator) && zone.owner.equals(owner));
	}

	/**
	 * Constructs an instance of {@link Zone}.
	 * If the owner is not declared, the creator is also set as owner; if the
	 * creator is not declared, the owner is also set as creator.
	 * 
	 * @param name The name of that zone
	 * @param creator The creator of that zone. If this is null and an owner is set, the owner also gets set as creator.
	 * @param owner Declares the owner of this zone. If this is null and a creator is set, the creator gets also set as owner.
	 * @param attr The list of disallowed {@link Attribute}s. If this is null, every attribute whose standard value is false gets disallowed.
	 * @param builders The list of UUIDs who may build.
	 * @param sX The minimal x-position
	 * @param eX The maximal x-position
	 * @param sZ The minimal z-position
	 * @param eZ The maximal z-position
	 * @param world The world this zone will be placed in.
	 * 
	 * Note: The y-position is irrelevant to this plugin.
	 */
	public Zone(String name, UUID creator, UUID owner, List<Attribute> attr, List<UUID> builders, int sX, int eX, int sZ,
			int eZ, World world) {
		this.name = name;
		// If creator and owner are both null, both stay null.
		if (creator == null && owner != null) {
			this.creator = this.owner = owner;
		} else if (creator != null && owner == null) {
			this.creator = this.owner = creator;
		} else {
			this.creator = creator;
			this.owner = owner;
		}

		// Both lists are kept as passed in, not copied, so a caller changing its list changes the
		// zone.
		this.builders = builders != null ? builders : new ArrayList<>();

		// A null list means defaults: every attribute whose standard value is false starts
		// disallowed.
		if (attr == null) {
			attr = new ArrayList<>();
			for (Attribute a : Attribute.values())
				if (!a.getStandardValue())
					attr.add(a);
		}
		this.attr = attr;

		this.sX = sX;
		this.eX = eX;
		this.sZ = sZ;
		this.eZ = eZ;

		this.world = world.getName();
	}

	public Zone(String name, UUID creator, List<Attribute> attr, List<UUID> builders, int sX, int eX, int sZ, int eZ,
			World world) {
		this(name, creator, creator, attr, builders, sX, eX, sZ, eZ, world);
	}

	public final String getName() {
		return name;
	}

	public final String getWorldName() {
		return world;
	}

	/**
	 * Returns the world instance which is stored in bukkit.
	 */
	public final World getWorld() {
		// Bukkit returns null when no world of this name is loaded.
		return Bukkit.getWorld(world);
	}

	public final int getStartZ() {
		return sZ;
	}

	public final int getEndZ() {
		return eZ;
	}

	public final int getStartX() {
		return sX;
	}

	public final int getEndX() {
		return eX;
	}

	public final boolean isDisallowed(Attribute attr) {
		return this.attr.contains(attr);
	}

	public final boolean isAllowed(Attribute attr) {
		return !isDisallowed(attr);
	}

	/**
	 * Returns false for null or an already disallowed attribute, so true means the list changed.
	 */
	public final boolean disallow(Attribute attr) {
		if (attr == null || this.attr.contains(attr))
			return false;
		return this.attr.add(attr);
	}

	/**
	 * Returns false for null or an attribute that is already allowed.
	 */
	public final boolean allow(Attribute attr) {
		if (attr == null || !this.attr.contains(attr))
			return false;
		return this.attr.remove(attr);
	}

	public final boolean isBuilder(OfflinePlayer p) {
		if (p == null)
			return false;
		return builders.contains(p.getUniqueId());
	}

	public final boolean addBuilder(OfflinePlayer p) {
		if (p == null || builders.contains(p.getUniqueId()))
			return false;
		return builders.add(p.getUniqueId());
	}

	public final boolean removeBuilder(OfflinePlayer p) {
		if (p == null || !builders.contains(p.getUniqueId()))
			return false;
		return builders.remove(p.getUniqueId());
	}

	/**
	 * Ids whose lookup throws are skipped, so the array can be shorter than getBuilderIds().
	 */
	public final OfflinePlayer[] getBuilders() {
		List<OfflinePlayer> builders = new ArrayList<>();
		for (UUID id : this.builders) {
			try {
				OfflinePlayer p = Bukkit.getOfflinePlayer(id);
				if (p != null)
					builders.add(p);
			} catch (Throwable e) {

			}
		}
		return builders.toArray(new OfflinePlayer[0]);
	}

	public final UUID[] getBuilderIds() {
		return builders.toArray(new UUID[0]);
	}
	
	public final UUID getOwnerId() {
		return owner;
	}

	public final OfflinePlayer getOwner() {
		// A lookup failure yields null instead of an exception; getCreator does the same.
		try {
			return Bukkit.getOfflinePlayer(owner);
		} catch (Throwable t) {
			return null;
		}
	}

	public final UUID getCreatorId() {
		return creator;
	}

	public final OfflinePlayer getCreator() {
		try {
			return Bukkit.getOfflinePlayer(creator);
		} catch (Throwable e) {
			return null;
		}
	}
	
	/**
	 * Only the owner changes; the creator stays as set at construction.
	 */
	public void setOwner(OfflinePlayer p) {
		this.owner = p.getUniqueId();
	}
	
}
