package app.logs;

import java.util.ArrayList;
import java.util.List;

/**
 * The logs sent together in one request.
 */
public final class LogContainer {
    public List logs = new ArrayList();
}
