// Stand-in for the analytics library's batched event uploader (not rebuilt): DispatchTask kind 16
// builds a lone request with build; several are wrapped in a "requests" array by the loop itself.
package batch;

public final class BatchBuilder {
    public static final String TAG = "BatchBuilder";

    public final String url;

    public BatchBuilder(String url) {
        this.url = url;
    }

    public BatchRequest build(PendingRequest request) {
        return request.body == null ? null : new BatchRequest(url, request.body, 1);
    }
}
