// Stand-in for Firebase encoders' FieldDescriptor (obfuscated p6.c): a field's name and its
// properties (annotations such as the protobuf tag, by annotation type).
package p6;

import java.util.Collections;
import java.util.Map;

public final class c {
	public final String name;
	public final Map properties;

	public c(String name, Map properties) {
		this.name = name;
		this.properties = properties;
	}

	/** FieldDescriptor.of: a field without properties. */
	public static c a(String name) {
		return new c(name, Collections.emptyMap());
	}

	@Override
	public String toString() {
		return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
	}
}
