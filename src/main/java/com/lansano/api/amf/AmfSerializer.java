package com.lansano.api.amf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class provide API to easily translate {@link Externalizable} model object to byte[] and byte[]
 * to  Externalizable model Object.
 */
public final class AmfSerializer {

	public static byte[] serialize(Externalizable serializedObject) throws IOException {

		// -- Create output streams
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);

		// -- Serialize object
		serializedObject.writeExternal(objectOutputStream);

		// -- Close stream
		objectOutputStream.close();

		return byteArrayOutputStream.toByteArray();
	}

	public static void deserialize(Externalizable deserializedObject, byte[] content) throws IOException,
			ClassNotFoundException {

		// -- Create input stream
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(content);
		ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);

		// -- Deserialize using input stream
		deserializedObject.readExternal(objectInputStream);

		// -- Close stream
		objectInputStream.close();
	}
}
