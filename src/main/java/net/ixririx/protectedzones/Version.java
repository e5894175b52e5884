/*
 * Holds a version of two or three numbers plus an optional beta number, with -1 marking each
 * absent part, parsed from and printed as strings like 1.4 or 1.4.2_b3 and ordered part by part.
 */
package net.ixririx.protectedzones;

import java.util.Comparator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public final class Version implements Comparable<Version> {

	public static final Comparator<Version> VERSION_COMPARATOR = new Comparator<Version>() {

		@Override
		public int compare(Version v1, Version v2) {
			return v1.compareTo(v2);
		}

	};

	/**
	 * All four parts -1; compareTo puts it below every version not equal to it.
	 */
	public static final Version INVALID = new Version(-1, -1, -1, -1);

	private final int major;

	private final int minor;

	private final int version;

	private final int beta;

	private Version(int major, int minor, int version, int beta) {
		this.major = major;
		this.minor = minor;
		this.version = version;
		this.beta = beta;
	}

	/**
	 * Prints the beta only when the third number is present, e.g. 1.4.2_b3, 1.4.2 or 1.4.
	 */
	@Override
	public final String toString() {
		if (isInvalid()) {
			return "{Invalid Version}";
		} else if (version != -1) {
			if (beta != -1) {
				return major + "." + minor + "." + version + "_b" + beta;
			} else {
				return major + "." + minor + "." + version;
			}
		} else {
			return major + "." + minor;
		}
	}

	/**
	 * Compares major, minor, third number and beta in turn. Absent parts count as -1, so 1.4 sorts
	 * below 1.4.0 and 1.4.2 below 1.4.2_b3.
	 */
	@Override
	public final int compareTo(Version v) {
		if (this.isInvalid() && !v.isInvalid()) {
			return -1;
		} else if (!this.isInvalid() && v.isInvalid()) {
			return 1;
		} else if (this.equals(v)) {
			return 0;
		} else if (v.major > this.major) {
			return -1;
		} else if (v.major < this.major) {
			return 1;
		} else if (v.minor > this.minor) {
			return -1;
		} else if (v.minor < this.minor) {
			return 1;
		} else if (v.version > this.version) {
			return -1;
		} else if (v.version < this.version) {
			return 1;
		} else if (v.beta > this.beta) {
			return -1;
		} else if (v.beta < this.beta) {
			return 1;
		}
		return 0;
	}

	@Override
	public final boolean equals(Object other) {
		if (!(other instanceof Version)) {
			return false;
		}
		Version v = (Version) other;
		if (v.major == this.major && v.minor == this.minor
				&& v.version == this.version && v.beta == this.beta) {
			return true;
		}
		return false;
	}

	/**
	 * True for any version whose four parts all equal -1, not only the INVALID instance;
	 * fromString("-1.-1") gives one.
	 */
	public final boolean isInvalid() {
		if (this == INVALID || this.equals(INVALID)) {
			return true;
		}
		return false;
	}

	public final boolean hasVersion() {
		if (this.version != -1) {
			return true;
		}
		return false;
	}

	public final boolean isBeta() {
		if (this.beta != -1) {
			return true;
		}
		return false;
	}

	public final int getMajor() {
		return this.major;
	}

	public final int getMinor() {
		return this.minor;
	}

	public final int getVersion() {
		return this.version;
	}

	public final int getBeta() {
		return this.beta;
	}

	/**
	 * Splits on dots and ignores anything past the third part. A third part containing _b is split
	 * again on the characters _ and b, so 2_b3 gives 2 and beta 3. A missing or non-numeric part
	 * becomes an IllegalArgumentException.
	 */
	public static final Version fromString(String str) {
		StringTokenizer tokenizer = new StringTokenizer(str, ".");
		try {
			int major = Integer.parseInt(tokenizer.nextToken());
			int minor = Integer.parseInt(tokenizer.nextToken());
			if (!tokenizer.hasMoreTokens()) {
				return new Version(major, minor, -1, -1);
			}
			String token = tokenizer.nextToken();
			if (token.toLowerCase().contains("_b".toLowerCase())) {
				StringTokenizer betaTokenizer = new StringTokenizer(token, "_b");
				int version = Integer.parseInt(betaTokenizer.nextToken());
				int beta = Integer.parseInt(betaTokenizer.nextToken());

				return new Version(major, minor, version, beta);
			} else {
				int version = Integer.parseInt(token);
				return new Version(major, minor, version, -1);
			}
		} catch (NoSuchElementException | NumberFormatException e) {
			throw new IllegalArgumentException("malformed version string", e);
		}
	}

}
