/*
 * Translates '&'-prefixed chat codes for sixteen colors and six formats (k, l, m, n, o, r).
 * convert swaps each code for its Bukkit ChatColor text, and removeEveryColor deletes the codes.
 * getColorFromCode reports which single ChatColor a string's codes select, filtered by a mode
 * constant. Only lowercase code letters are recognised, so "&A" is never converted, removed or
 * matched.
 */
package net.ixririx.protectedzones.util;

import org.bukkit.ChatColor;

/**
 * Holds only static helpers; Translate runs convert on every text it stores and every text it
 * returns.
 */
final class ColorHelper {
	
	/**
	 * The three mode values only need to differ from each other: getColorFromCode compares them by
	 * equality and rejects any other int.
	 */
	public static final int COLOR_MODE = 114;
	public static final int COLOR_FORMATTING_MODE = 115;
	public static final int FORMATTING_MODE = 116;
	
    /**
     * No pattern holds a regex metacharacter, so each one matches literally. The inserted
     * ChatColor text contains no '&', so one pass cannot create a code for a later pass. Example:
     * "&aHi &lthere" becomes GREEN + "Hi " + BOLD + "there".
     */
    public static String convert(String line) {
    	return line.replaceAll("&0", ChatColor.BLACK + "")
    			   .replaceAll("&1", ChatColor.DARK_BLUE + "")
    			   .replaceAll("&2", ChatColor.DARK_GREEN + "")
    			   .replaceAll("&3", ChatColor.DARK_AQUA + "")
    			   .replaceAll("&4", ChatColor.DARK_RED + "")
    			   .replaceAll("&5", ChatColor.DARK_PURPLE + "")
    			   .replaceAll("&6", ChatColor.GOLD + "")
    			   .replaceAll("&7", ChatColor.GRAY + "")
    			   .replaceAll("&8", ChatColor.DARK_GRAY + "")
    			   .replaceAll("&9", ChatColor.BLUE + "")
    			   .replaceAll("&a", ChatColor.GREEN + "")
    			   .replaceAll("&b", ChatColor.AQUA + "")
    			   .replaceAll("&c", ChatColor.RED + "")
    			   .replaceAll("&d", ChatColor.LIGHT_PURPLE + "")
    			   .replaceAll("&e", ChatColor.YELLOW + "")
    			   .replaceAll("&f", ChatColor.WHITE + "")
    			   .replaceAll("&k", ChatColor.MAGIC + "")
    			   .replaceAll("&l", ChatColor.BOLD + "")
    			   .replaceAll("&m", ChatColor.STRIKETHROUGH + "")
    			   .replaceAll("&n", ChatColor.UNDERLINE + "")
    			   .replaceAll("&o", ChatColor.ITALIC + "")
    			   .replaceAll("&r", ChatColor.RESET + "");
    }
    
    /**
     * Strips the same codes that convert handles and keeps the text around them, so "&cRed &lBold"
     * becomes "Red Bold". The contains check just skips the pass when that code is absent.
     */
    public static String removeEveryColor(String str) {
    	if (str.contains("&0")) str = str.replaceAll("&0", "");
    	if (str.contains("&1")) str = str.replaceAll("&1", "");
    	if (str.contains("&2")) str = str.replaceAll("&2", "");
    	if (str.contains("&3")) str = str.replaceAll("&3", "");
    	if (str.contains("&4")) str = str.replaceAll("&4", "");
    	if (str.contains("&5")) str = str.replaceAll("&5", "");
    	if (str.contains("&6")) str = str.replaceAll("&6", "");
    	if (str.contains("&7")) str = str.replaceAll("&7", "");
    	if (str.contains("&8")) str = str.replaceAll("&8", "");
    	if (str.contains("&9")) str = str.replaceAll("&9", "");
    	if (str.contains("&a")) str = str.replaceAll("&a", "");
    	if (str.contains("&b")) str = str.replaceAll("&b", "");
    	if (str.contains("&c")) str = str.replaceAll("&c", "");
    	if (str.contains("&d")) str = str.replaceAll("&d", "");
    	if (str.contains("&e")) str = str.replaceAll("&e", "");
    	if (str.contains("&f")) str = str.replaceAll("&f", "");
    	if (str.contains("&k")) str = str.replaceAll("&k", "");
    	if (str.contains("&l")) str = str.replaceAll("&l", "");
    	if (str.contains("&m")) str = str.replaceAll("&m", "");
    	if (str.contains("&n")) str = str.replaceAll("&n", "");
    	if (str.contains("&o")) str = str.replaceAll("&o", "");
    	if (str.contains("&r")) str = str.replaceAll("&r", "");
    	return str;
    }
    
    /**
     * Returns the first code in the fixed order below that the string contains, not the code that
     * appears first in the string, so colors win over formats. For "&l&c", COLOR_FORMATTING_MODE
     * gives RED and FORMATTING_MODE gives BOLD.
     */
    public static ChatColor getColorFromCode(String str, int mode) {
    	// An unknown mode or a null string yields null before any search starts.
    	if ((mode != COLOR_MODE && mode != COLOR_FORMATTING_MODE && mode != FORMATTING_MODE) || str == null)
    		return null;
    	
    	if (str.contains("&0") && (mode == COLOR_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.BLACK;
    	if (str.contains("&1") && (mode == COLOR_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.DARK_BLUE;
    	if (str.contains("&2") && (mode == COLOR_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.DARK_GREEN;
    	if (str.contains("&3") && (mode == COLOR_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.DARK_AQUA;
    	if (str.contains("&4") && (mode == COLOR_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.DARK_RED;
    	if (str.contains("&5") && (mode == COLOR_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.DARK_PURPLE;
    	if (str.contains("&6") && (mode == COLOR_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.GOLD;
    	if (str.contains("&7") && (mode == COLOR_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.GRAY;
    	if (str.contains("&8") && (mode == COLOR_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.DARK_GRAY;
    	if (str.contains("&9") && (mode == COLOR_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.BLUE;
    	if (str.contains("&a") && (mode == COLOR_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.GREEN;
    	if (str.contains("&b") && (mode == COLOR_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.AQUA;
    	if (str.contains("&c") && (mode == COLOR_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.RED;
    	if (str.contains("&d") && (mode == COLOR_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.LIGHT_PURPLE;
    	if (str.contains("&e") && (mode == COLOR_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.YELLOW;
    	if (str.contains("&f") && (mode == COLOR_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.WHITE;
    	// From here on only formatting codes match, and COLOR_MODE excludes them, so "&l" alone in
    	// COLOR_MODE falls through to null.
    	if (str.contains("&k") && (mode == FORMATTING_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.MAGIC;
    	if (str.contains("&l") && (mode == FORMATTING_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.BOLD;
    	if (str.contains("&m") && (mode == FORMATTING_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.STRIKETHROUGH;
    	if (str.contains("&n") && (mode == FORMATTING_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.UNDERLINE;
    	if (str.contains("&o") && (mode == FORMATTING_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.ITALIC;
    	if (str.contains("&r") && (mode == FORMATTING_MODE || mode == COLOR_FORMATTING_MODE)) return ChatColor.RESET;
    	
    	// Reached when no accepted code is present, as with an empty string.
    	return null;
    }
    
}
