/*
 * Fixed version value whose ordering, equality and hash all come from the single packed
 * versionCode.
 */
package version;

import intrinsics.Intrinsics;

public final class Version implements Comparable {
	public static final Version defaultVersion = new Version();
	public final int versionCode;

	public Version() {
		// 2.1.21 packed as major << 16 | minor << 8 | patch
		this.versionCode = 131349;
	}

	@Override
	public int compareTo(Object other) {
		Version other1 = (Version)other;
		Intrinsics.checkParameterIsNotNull(other1, "other");
		// Every instance holds 131349, so this returns 0 for any two Versions. A null argument
		// fails the parameter check, and a non-Version throws ClassCastException.
		return this.versionCode - other1.versionCode;
	}

	@Override
	public boolean equals(Object other) {
		if(this == other) {
			return true;
		} else {
			Version other1;
			if(other instanceof Version) {
				other1 = (Version)other;
			} else {
				other1 = null;
			}

			return other1 == null?false:this.versionCode == other1.versionCode;
		}
	}
	
	@Override
	public int hashCode() {
		return this.versionCode;
	}

	@Override
	public String toString() {
		// Fixed text that matches the packed versionCode.
		return "2.1.21";
	}
}
