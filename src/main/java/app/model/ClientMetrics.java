package app.model;

import java.util.List;

/**
 * What the client reports about its event pipeline: the time window, the drops per log source,
 * the storage figures and the app's namespace.
 */
public final class ClientMetrics {
    public final TimeWindow window;
    public final List logSourceMetrics;
    public final StorageMetrics globalMetrics;
    public final String appNamespace;

    public ClientMetrics(TimeWindow window, List logSourceMetrics, StorageMetrics globalMetrics, String appNamespace) {
        this.window = window;
        this.logSourceMetrics = logSourceMetrics;
        this.globalMetrics = globalMetrics;
        this.appNamespace = appNamespace;
    }
}
