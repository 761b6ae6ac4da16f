// Stand-in for the analytics library's batched event uploader (not rebuilt): DispatchTask kind 16
// opens the connections with this timeout.
package batch;

public final class Transport {
    public static final String TAG = "Transport";

    public final long timeout;

    public Transport(long timeout) {
        this.timeout = timeout;
    }
}
