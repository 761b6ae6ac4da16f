/*
 * Closeable whose close method does nothing; one shared instance is exposed.
 */
package app.io.noop;

import java.io.Closeable;

public final class NoopCloseable implements Closeable {

	public static final NoopCloseable INSTANCE = new NoopCloseable();

	@Override
	public final void close() {
	}
}
