// Stand-in for Play services' com.google.android.gms.common.Feature: a named API feature and its
// version.
package com.google.android.gms.common;

public class Feature {
	public final String name;
	public final int oldVersion;
	public final long version;

	/** The default feature: no name, version -1. */
	public Feature() {
		this(0, -1, null);
	}

	public Feature(int oldVersion, long version, String name) {
		this.name = name;
		this.oldVersion = oldVersion;
		this.version = version;
	}

	@Override
	public String toString() {
		return name + "@" + version;
	}
}
