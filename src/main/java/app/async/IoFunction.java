/*
 * Computes a value from a task and may throw IOException.
 */
package app.async;

import java.io.IOException;

public interface IoFunction {

    public Object run(Task task) throws IOException;

}
