/*
 * Answers what the configuration allows: blacklisted worlds, allowed attributes and the message
 * language.
 */
package net.ixririx.protectedzones;

import org.bukkit.World;

public interface IConfig {

	public boolean isWorldBlacklisted(final World w);

	public boolean isAttributeAllowed(final Attribute attr);

	public String getLanguage();
}
