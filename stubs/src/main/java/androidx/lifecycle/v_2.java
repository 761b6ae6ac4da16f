// Stand-in for androidx.lifecycle.ViewModelStore (obfuscated name): view models kept by key.
package androidx.lifecycle;

import java.util.HashMap;

public class v_2 {
	public final HashMap<String, Object> a = new HashMap<>();
}
