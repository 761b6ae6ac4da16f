/*
 * Closeable adapter that forwards close to a ResourceHandle. The kind and the GraphicsSource are
 * stored, but closing does not depend on them.
 */
package util.closing;

import app.graphics.GraphicsSource;

import resources.ResourceHandle;

import java.io.Closeable;
import java.io.IOException;

/**
 * An implementation of {@link Closeable} that forwards close() calls to
 * {@link ResourceHandle a resource}.
 */
public final class ResourceCloser implements Closeable {
    public final int kind;
    public final GraphicsSource source;
    public final ResourceHandle target;

    public ResourceCloser(ResourceHandle target, GraphicsSource source, int kind) {
        this.kind = kind;
		this.source = source;
		this.target = target;
    }

    @Override
    public final void close() throws IOException {
        // Both branches close the same target, so any kind value gives the same result.
        switch(kind){
			case 0:
				target.close();
				return;
			default:
				target.close();
				return;
		}
    }
}
