package holders;

import java.util.HashMap;

/**
 * Owns a map of values by key; a ValueHolder drops its key from it when its animation ends.
 */
public class OwnerHolder {
	public final HashMap map = new HashMap();
}
