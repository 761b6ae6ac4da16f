/*
 * Pairs a field name with properties keyed by class. ProtoEncoderContext reads the FieldTag entry
 * to get the wire tag. Equality and hash cover both name and properties, so two specs with the
 * same name but different tags are different.
 */
package app.encoding;

import java.util.Collections;
import java.util.Map;

/**
 * A field's name and its properties, keyed by property class (FieldTag holds its tag number).
 */
public final class FieldSpec {
	public final String name;
	public final Map properties;

	public FieldSpec(String name, Map properties) {
		this.name = name;
		this.properties = properties;
	}

	/**
	 * The empty property map means this spec has no FieldTag, so the proto context throws when it
	 * writes a non-default value under it.
	 */
	public static FieldSpec of(String name) {
		return new FieldSpec(name, Collections.emptyMap());
	}

	public Object getProperty(Class type) {
		return properties.get(type);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof FieldSpec)) return false;
		FieldSpec that = (FieldSpec) o;
		return name.equals(that.name) && properties.equals(that.properties);
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 1000003 ^ properties.hashCode();
	}

	@Override
	public String toString() {
		return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
	}
}
