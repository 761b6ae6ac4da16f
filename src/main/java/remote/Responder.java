package remote;

import app.net.ResultCallback;

/** Answers a gateway call by handing its result, or its failure, to the delegate. */
public final class Responder implements ResultCallback {
    public ResultCallback delegate;

    @Override
    public void onSuccess(Object result) {
        delegate.onSuccess(result);
    }

    @Override
    public void fail(Exception e) {
        delegate.fail(e);
    }
}
