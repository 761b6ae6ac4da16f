// Stand-in for androidx.collection.ArrayMap (obfuscated k.f_2), the map that Firebase Messaging
// keeps its pending token requests in; a HashMap does the same work.
package k;

import java.util.HashMap;

public class f_2<K, V> extends HashMap<K, V> {
}
