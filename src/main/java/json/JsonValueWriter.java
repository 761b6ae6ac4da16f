/*
 * Serializes Java values as JSON through an Android JsonWriter, acting as both the object writer
 * and the value writer that encoders call back into. writeValue dispatches on the runtime type and
 * recurses for array elements, collection items and map entries. writeField writes a key and its
 * value under the serializeNulls rule. Encoders found in the two class-keyed maps, or the default
 * encoder, receive this same instance, so their field and value calls land in the same output
 * stream. The interface methods return this so calls can be chained.
 */
package json;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectWriter;
import encoders.ValueEncoder;
import encoders.ValueWriter;

public final class JsonValueWriter implements ObjectWriter, ValueWriter {
	/**
	 * Wraps the BufferedWriter given to the constructor, and all output goes through it; nothing
	 * in this class flushes or closes it.
	 */
	public final JsonWriter jsonWriter;
	/**
	 * Maps a class to an ObjectEncoder; a match is written as a JSON object that surrounds the
	 * encoder's own calls.
	 */
	public final Map typeAdapters;
	/**
	 * Maps a class to a ValueEncoder; a match writes whatever single value the encoder emits, with
	 * no object around it.
	 */
	public final Map serializers;
	public final ObjectEncoder defaultSerializer;
	public final boolean serializeNulls;
	public final boolean valid = true;

	public JsonValueWriter(BufferedWriter out, HashMap typeAdapters, HashMap serializers, DefaultObjectEncoder defaultSerializer, boolean serializeNulls) {
		this.jsonWriter = new JsonWriter(out);
		this.typeAdapters = typeAdapters;
		this.serializers = serializers;
		this.defaultSerializer = defaultSerializer;
		this.serializeNulls = serializeNulls;
	}
	
	@Override
	public ObjectWriter addField(FieldDescriptor field, Object value) throws IOException {
		this.writeField(value, field.name);
		return this;
	}
	
	@Override
	public ValueWriter stringValue(String value) throws IOException {
		this.checkValid();
		this.jsonWriter.value(value);
		return this;
	}
	
	@Override
	public ValueWriter booleanValue(boolean value) throws IOException {
		this.checkValid();
		this.jsonWriter.value(value);
		return this;
	}
	
	@Override
	public ObjectWriter intField(FieldDescriptor field, int value) throws IOException {
		String key = field.name;
		this.checkValid();
		// JsonWriter requires a name before each value inside an object, so the key is written
		// first.
		this.jsonWriter.name(key);
		this.checkValid();
		this.jsonWriter.value(value);
		return this;
	}

	@Override
	public ObjectWriter longField(FieldDescriptor field, long value) throws IOException {
		String key = field.name;
		this.checkValid();
		this.jsonWriter.name(key);
		this.checkValid();
		this.jsonWriter.value(value);
		return this;
	}
	
	public final void writeValue(Object value) throws IOException {
		// Branches are tried in this order: null, Number, array, Collection, Map, the class-keyed
		// encoders, Enum, and finally the default encoder; the first match wins.
		if(value == null) {
			this.jsonWriter.nullValue();
		} else if(value instanceof Number) {
			this.jsonWriter.value((Number)value);
		} else {
			if(value.getClass().isArray()) {
				// A byte array becomes one Base64 string rather than a JSON array. Flag 2 is
				// Base64.NO_WRAP, so the string has no line breaks.
				if(value instanceof byte[]) {
					byte[] data = (byte[])value;
					this.checkValid();
					this.jsonWriter.value(Base64.encodeToString(data, 2));
					return;
				}

				this.jsonWriter.beginArray();
				int[] intData;
				int element;
				long[] longData;
				double[] doubleData;
				boolean[] booleanData;
				Number[] numberData;
				Object[] elementData;
				int length;
				if(value instanceof int[]) {
					intData = (int[])value;
					length = intData.length;

					for(element = 0; element < length; ++element) {
						this.jsonWriter.value(intData[element]);
					}
				} else if(value instanceof long[]) {
					longData = (long[])value;
					length = longData.length;

					for(element = 0; element < length; ++element) {
						long longValue = longData[element];
						this.checkValid();
						this.jsonWriter.value(longValue);
					}
				} else if(value instanceof double[]) {
					doubleData = (double[])value;
					length = doubleData.length;

					for(element = 0; element < length; ++element) {
						this.jsonWriter.value(doubleData[element]);
					}
				} else if(value instanceof boolean[]) {
					booleanData = (boolean[])value;
					length = booleanData.length;

					for(element = 0; element < length; ++element) {
						this.jsonWriter.value(booleanData[element]);
					}
				} else if(value instanceof float[]) {
					float[] floatData = (float[])value;
					for(element = 0; element < floatData.length; ++element) {
						this.jsonWriter.value(floatData[element]);
					}
				} else if(value instanceof short[]) {
					short[] shortData = (short[])value;
					for(element = 0; element < shortData.length; ++element) {
						this.jsonWriter.value(shortData[element]);
					}
				} else if(value instanceof char[]) {
					// Each char is written as a one-character string, so {'a','b'} gives
					// ["a","b"].
					char[] charData = (char[])value;
					for(element = 0; element < charData.length; ++element) {
						this.jsonWriter.value(String.valueOf(charData[element]));
					}
				} else if(value instanceof Number[]) {
					// Boxed elements go back through writeValue, so a null element becomes JSON
					// null.
					numberData = (Number[])value;
					length = numberData.length;

					for(element = 0; element < length; ++element) {
						this.writeValue(numberData[element]);
					}
				} else {
					// Any other array is treated as Object[]. Each element is dispatched
					// recursively, so nested arrays become nested JSON arrays.
					elementData = (Object[])value;
					length = elementData.length;

					for(element = 0; element < length; ++element) {
						this.writeValue(elementData[element]);
					}
				}

				this.jsonWriter.endArray();
			} else if(value instanceof Collection) {
				Collection collection = (Collection)value;
				this.jsonWriter.beginArray();
				Iterator iterator = collection.iterator();

				while(iterator.hasNext()) {
					Object item = iterator.next();
					this.writeValue(item);
				}

				this.jsonWriter.endArray();
			} else if(value instanceof Map) {
				// Keys must be Strings. Each entry goes through writeField, so with serializeNulls
				// false the map {"a":1,"b":null} is written as {"a":1}.
				Map map = (Map)value;
				this.jsonWriter.beginObject();
				Iterator iterator = map.entrySet().iterator();

				while(iterator.hasNext()) {
					Entry entry = (Entry)iterator.next();
					Object keyobj = entry.getKey();

					try {
						String key = (String)keyobj;
						Object value1 = entry.getValue();
						this.writeField(value1, key);
					} catch(ClassCastException ex) {
						throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", new Object[]{keyobj, keyobj.getClass()}), ex);
					}
				}

				this.jsonWriter.endObject();
			} else {
				// The lookup uses value.getClass(), so only the exact registered class matches,
				// not a subclass or an interface.
				ObjectEncoder objectEncoder = (ObjectEncoder)this.typeAdapters.get(value.getClass());
				if(objectEncoder != null) {
					this.jsonWriter.beginObject();
					// The encoder adds its fields through this writer between beginObject and
					// endObject.
					objectEncoder.encode(value, this);
					this.jsonWriter.endObject();
				} else {
					ValueEncoder valueEncoder = (ValueEncoder)this.serializers.get(value.getClass());
					if(valueEncoder != null) {
						valueEncoder.encode(value, this);
					} else if(value instanceof Enum) {
						// An enum with no registered encoder is written by its constant name, not
						// its ordinal.
						String encodedEnum = ((Enum)value).name();
						this.checkValid();
						this.jsonWriter.value(encodedEnum);
					} else {
						this.jsonWriter.beginObject();
						// This is the fallback for every other type; the output is a JSON object
						// whose fields come from the default encoder.
						this.defaultSerializer.encode(value, this);
						this.jsonWriter.endObject();
					}
				}
			}

		}
	}

	/**
	 * With serializeNulls false, a null value writes nothing, not even the key. With it true, the
	 * key is written followed by null.
	 */
	public final void writeField(Object value, String key) throws IOException {
		JsonWriter writer;
		// The null check must come before name(), because a skipped field would otherwise leave a
		// key with no value in the JsonWriter.
		if(!this.serializeNulls) {
			if(value == null) {
				return;
			}

			this.checkValid();
			writer = this.jsonWriter;
			writer.name(key);
			this.writeValue(value);
		} else {
			this.checkValid();
			writer = this.jsonWriter;
			writer.name(key);
			if(value == null) {
				writer.nullValue();
			} else {
				this.writeValue(value);
			}

		}
	}

	/**
	 * Called before most writes. It throws IllegalStateException when valid is false, which stops
	 * any further output through this writer.
	 */
	public final void checkValid() {
		if(!this.valid) {
			throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
		}
	}
}
