package resources;

import java.io.IOException;

/** A resource that must be released when its user is done with it. */
public interface ResourceHandle {
    void close() throws IOException;
}
