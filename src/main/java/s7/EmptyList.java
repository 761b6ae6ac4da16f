/*
 * Holds one shared, immutable empty list from Collections.emptyList.
 */
package s7;

import java.util.Collections;
import java.util.List;

/**
 * The empty list.
 */
public final class EmptyList {
	public static final List INSTANCE = Collections.emptyList();
}
