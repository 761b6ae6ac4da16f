/*
 * Collects class-keyed encoders in two maps, seeded with built-in encoders for String, Boolean and
 * Date, plus a flag for writing nulls.
 */
package json;

import java.util.Date;
import java.util.HashMap;

import encoders.ObjectEncoder;
import config.Registry;

public final class TypeAdapterRegistry implements Registry {
	public static final DefaultObjectEncoder objectAdapter = new DefaultObjectEncoder(0);
	public static final PrimitiveEncoder stringAdapter = new PrimitiveEncoder(0);
	public static final PrimitiveEncoder booleanAdapter = new PrimitiveEncoder(1);
	public static final DateEncoder dateAdapter = new DateEncoder();
	public final HashMap customAdapters = new HashMap();
	public final HashMap builtInAdapters = new HashMap();
	public final DefaultObjectEncoder defaultAdapter = objectAdapter;
	public boolean serializeNulls = false;
	
	public TypeAdapterRegistry() {
		// Each put is paired with a remove from the other map, so a class sits in at most one of
		// the two maps.
		builtInAdapters.put(String.class, stringAdapter);
		customAdapters.remove(String.class);
		builtInAdapters.put(Boolean.class, booleanAdapter);
		customAdapters.remove(Boolean.class);
		builtInAdapters.put(Date.class, dateAdapter);
		customAdapters.remove(Date.class);
	}
	
	public final Registry registerAdapter(Class objectClass, ObjectEncoder encoder) {
		// A later registration for the same class replaces the earlier one and displaces any
		// built-in entry for that class.
		customAdapters.put(objectClass, encoder);
		builtInAdapters.remove(objectClass);
		return this;
	}
}
