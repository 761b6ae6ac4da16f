// Stand-in for Firebase datatransport's EventInternal (obfuscated B4.i_2): an event and its
// metadata. Datatransport is not rebuilt.
package B4;

import java.util.HashMap;

public class i_2 {
	public final HashMap<String, String> metadata = new HashMap<>();

	/** A builder holding a copy of this event. */
	public h_2 c() {
		h_2 builder = new h_2();
		builder.metadata.putAll(metadata);
		return builder;
	}
}
