package app.arrival;

import app.metrics.proto.DispatchingExecutor;
import app.scoped.DelegateProvider;
import download.Decoder;

import java.util.concurrent.Executors;

/**
 * The decoder of the queues whose callers read the downloaded bytes themselves, such as the scrap
 * HTML of a page: the bytes are handed on as they came.
 */
public final class ArrivalUrls implements Decoder, DelegateProvider {
    // The prefix of the "arrival." statistics of this environment, chosen on first use.
    public static String environmentPrefix;

    @Override
    public Object decode(byte[] data, String source) {
        return data;
    }

    /**
     * The name under which a tracked entry of this kind goes to the stats service (kind 1: a
     * reading time); the tracked name is sent as it was recorded.
     */
    public static String formatUrl(int kind, String name) {
        return name;
    }


    /**
     * As the provider of the file cache component's executor (CacheLocks.lock): one thread, and
     * the exceptions of its tasks are swallowed.
     */
    @Override
    public Object get() {
        return new DispatchingExecutor(Executors.newSingleThreadExecutor(), 0);
    }
}
