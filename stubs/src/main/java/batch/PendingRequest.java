// Stand-in for the analytics library's batched event uploader (not rebuilt): DispatchTask kind 16
// sends each request's JSON body.
package batch;

import org.json.JSONObject;

public final class PendingRequest {
    public final JSONObject body;

    public PendingRequest(JSONObject body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return String.valueOf(body);
    }
}
