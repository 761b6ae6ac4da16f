/*
 * Class-load hook that builds a set backed by a WeakHashMap.
 */
package gms.connection;

import java.util.Collections;
import java.util.WeakHashMap;

public abstract class WeakSets {
    static {
        Collections.newSetFromMap(new WeakHashMap<>());
    }
}
