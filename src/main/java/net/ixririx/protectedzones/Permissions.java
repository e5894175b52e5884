/*
 * Names the permission nodes for creating, deleting and managing zones.
 */
package net.ixririx.protectedzones;

public final class Permissions {

	public static final String CREATE_PERMISSION = "protectedzones.create";

	public static final String DELETE_PERMISSION = "protectedzones.delete";

	public static final String MANAGE_PERMISSION = "protectedzones.manage";
}
