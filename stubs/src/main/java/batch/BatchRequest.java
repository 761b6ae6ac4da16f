// Stand-in for the analytics library's batched event uploader (not rebuilt): DispatchTask kind 16
// posts each batch's body to its url.
package batch;

import org.json.JSONObject;

/** One HTTP post: its body carries count requests. */
public final class BatchRequest {
    public final String url;
    public final JSONObject body;
    public final int count;

    public BatchRequest(String url, JSONObject body, int count) {
        this.url = url;
        this.body = body;
        this.count = count;
    }

    @Override
    public String toString() {
        return url + " " + body;
    }
}
