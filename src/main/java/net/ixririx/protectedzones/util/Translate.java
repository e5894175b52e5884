/*
 * Loads chat texts for the configured language and looks them up by key. When the class loads, it
 * copies the bundled german and english resources into Filer.LANG_PATH, overwriting the files
 * there. reload parses the chosen file into the shared static map, and translate reads that map;
 * until reload has run, translate returns the key lowercased. Both public methods are synchronized
 * on the class, so a reload and a lookup never interleave.
 */
package net.ixririx.protectedzones.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;

import net.ixririx.protectedzones.Filer;
import net.ixririx.protectedzones.Main;

public final class Translate {

	private static final String langs[] = new String[] { "german", "english" };
	/**
	 * Matches only names listed in langs, ignoring case; null becomes the string "null" and fails,
	 * and reload then uses english.
	 */
	private static final Predicate<String> LANG_CHECKER = name -> {
		if (name == null)
			name = "null";
		name = name.toLowerCase();
		for (String candidate : langs)
			if (candidate.equalsIgnoreCase(name))
				return true;
		return false;
	};

	private static final Map<String, String> map = new HashMap<>();

	public static final synchronized void reload() {
		String lang = Main.config.getLanguage();
		if (!LANG_CHECKER.test(lang))
			lang = "english";
		File file = new File(Filer.LANG_PATH, lang + ".txt");
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file),
				Charset.forName("UTF-8")))) {
			String str = "";
			while ((str = br.readLine()) != null) {
				// Only a '#' in the first column marks a comment; a line indented before its '#'
				// is parsed as an entry.
				if (str.startsWith("#"))
					continue;
				try {
					if (!str.contains("=")) {
						if (str.length() == 0 || containsOnlyEmptyCharacter(str))
							continue;
						System.err.println("Found invalid language entry: " + str);
						continue;
					}
					int index = str.indexOf("=");
					String key = str.substring(0, index);
					// Splitting at the first '=' lets values contain '=': "pz.a=x = y" stores
					// value "x = y". Keys are not trimmed, so "pz.a =x" stores the key "pz.a ".
					String val = str.substring(index + 1, str.length());
					if (key.length() == 0 || containsOnlyEmptyCharacter(key)) {
						System.err.println("Found invalid language entry: " + str);
						continue;
					}
					if (val.length() == 0 || containsOnlyEmptyCharacter(val)) {
						System.err.println("Found invalid language entry: " + str);
						continue;
					}
					// Entries are only ever added or overwritten, so after a language switch a key
					// missing from the new file keeps its old text.
					map.put(key.toLowerCase(), ColorHelper.convert(val));
				} catch (Throwable e) {
					System.err.println("Couldn't handle line '" + str + "':");
					e.printStackTrace();
				}
			}
		} catch (IOException ex) {
			System.err.println("Error while reading language file \"" + file.getName() + "\":");
			ex.printStackTrace();
		}
	}

	static {
		// Copies the bundled language files into the language directory
		File dir = new File(Filer.LANG_PATH);
		if (!dir.exists())
			dir.mkdirs();
		for (String lang : langs) {
			File file = new File(Filer.LANG_PATH, lang + ".txt");
			try (BufferedReader internal = new BufferedReader(new InputStreamReader(
					Translate.class.getResourceAsStream("/" + lang + ".txt"), Charset.forName("UTF-8")));
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(new FileOutputStream(file), Charset.forName("UTF-8")))) {
				String s = "";
				while ((s = internal.readLine()) != null) {
					writer.write(s);
					writer.newLine();
				}
			} catch (IOException ex) {
				System.err.println("Error while writing language file \"" + file.getName() + "\":");
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Only spaces and tabs count as empty, and both an empty string and null count as empty.
	 */
	private static boolean containsOnlyEmptyCharacter(String str) {
		if (str == null)
			return true;
		boolean onlyEmpty = true;
		for (char c : str.toCharArray())
			if (c != ' ' && c != '\t') {
				onlyEmpty = false;
				break;
			}
		return onlyEmpty;
	}

	public static final synchronized String translate(String key) {
		return translate(key, null);
	}

	public static final synchronized String translate(String key, String... args) {
		if (key == null)
			key = "protectedzones.invalid_key";

		if (args == null)
			args = new String[0];

		key = key.toLowerCase();
		for (String storedKey : map.keySet())
			if (storedKey.equalsIgnoreCase(key)) {
				String val = map.getOrDefault(storedKey, key);
				if (args != null && args.length > 0) {
					for (String value : args) {
						// Placeholders are filled left to right; spare args are ignored and
						// missing ones leave "%s", so "Zone %s of %s" with ("a") gives "Zone a of
						// %s".
						if (!val.contains("%s"))
							break;
						// quoteReplacement makes '$' and '\' in an argument stay literal instead
						// of being read as group references.
						val = val.replaceFirst("%s", Matcher.quoteReplacement(value));
					}
				}
				// Stored texts were already converted at load time, so this pass matters for '&'
				// codes that came in through the arguments.
				return ColorHelper.convert(val);
			}

		// An unknown key comes back lowercased, and a null key comes back as
		// "protectedzones.invalid_key".
		return key;
	}

}
