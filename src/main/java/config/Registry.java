package config;

import encoders.ObjectEncoder;

/**
 * Where the encoder of each class is registered.
 */
public interface Registry {
	Registry registerAdapter(Class objectClass, ObjectEncoder encoder);
}
