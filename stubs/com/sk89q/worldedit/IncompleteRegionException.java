// Stand-in for the WorldEdit API (WorldEdit is not served here): thrown when a selection is not complete.
package com.sk89q.worldedit;

public class IncompleteRegionException extends Exception {

	private static final long serialVersionUID = 1L;

	public IncompleteRegionException() {
		super("Make a region selection first.");
	}
}
