// Stand-in for Firebase datatransport's EventInternal.Builder (obfuscated B4.h_2).
package B4;

import java.util.HashMap;

public final class h_2 {
	final HashMap<String, String> metadata = new HashMap<>();

	/** Adds a metadata entry. */
	public h_2 d(String name, String value) {
		metadata.put(name, value);
		return this;
	}

	public i_2 f() {
		i_2 event = new i_2();
		event.metadata.putAll(metadata);
		return event;
	}
}
