package sharing;

import app.database.PearlUtils;
import app.net.ResultCallback;

/**
 * The answer to a "collect" request, which adds a shared web page to a tree. The page shows up
 * when the tree syncs, so the answer is only logged.
 */
public final class CollectCallback implements ResultCallback {
    public final int kind;

    public CollectCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        PearlUtils.toLogString("page collected", result);
    }

    @Override
    public void fail(Exception e) {
        PearlUtils.logTagged(e, "unable to collect page");
    }
}
