/*
 * Turns one remote reply into the result of a CachedRequest for one key. Kind 0 reads a numeric
 * reply as a RelationStatus, kind 1 as a VisibilityStatus, and other kinds pass a DecisionInfoAmf
 * through unchanged. Successes go to the owner given first to the constructor. Failures go to the
 * CachedRequest given second, which the superclass keeps as value. Both go with the same payload
 * key.
 */
package app.loader;

import app.tree.NodeId;
import app.state.RelationStatus;
import app.state.VisibilityStatus;
import app.database.PearlUtils;

import com.lansano.api.amf.mobile.DecisionInfoAmf;

public final class ResponseCallback extends ForwardingCallback {
    public final int kind;
    public final CachedRequest owner;
    public final Object payload;

    /**
     * RequestQueue passes the same request for both arguments, so in its use success and failure
     * reach one request.
     */
    public ResponseCallback(CachedRequest cachedRequest, CachedRequest cachedRequest2, Object payload, int kind) {
        super(cachedRequest2, 1);
        this.kind = kind;
        this.owner = cachedRequest;
        this.payload = payload;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 0:
                Double d = (Double) result;
                PearlUtils.logObject("onSuccess ", this);
                // The reply is a Double used as an enum ordinal. For example, 2.0 becomes 2 and
                // picks the third RelationStatus constant. A fraction is truncated, and a number
                // outside the enum's range throws ArrayIndexOutOfBoundsException.
                this.owner.complete(RelationStatus.values()[d.intValue()], (NodeId) this.payload);
                return;
            case 1:
                Double d2 = (Double) result;
                PearlUtils.logObject("onSuccess ", this);
                // The same ordinal rule applies as in kind 0, but against VisibilityStatus.
                this.owner.complete(VisibilityStatus.values()[d2.intValue()], (NodeId) this.payload);
                return;
            default:
                DecisionInfoAmf decisionInfoAmf = (DecisionInfoAmf) result;
                this.owner.complete(decisionInfoAmf, (byte[]) this.payload);
                return;
        }
    }

    @Override
    public final void fail(Exception exc) {
        // Failure goes through the superclass's value, the second constructor argument, not
        // through owner, and is cast back to the key type of its kind.
        switch (this.kind) {
            case 0:
                ((CachedRequest) this.value).notifyFailure((NodeId) this.payload, exc);
                return;
            case 1:
                ((CachedRequest) this.value).notifyFailure((NodeId) this.payload, exc);
                return;
            default:
                ((CachedRequest) this.value).notifyFailure((byte[]) this.payload, exc);
                return;
        }
    }

    // onSuccess and fail above answer the request themselves, so the listener-list hooks of the
    // superclass are never reached.
    @Override
    public void clearState() {
    }

    @Override
    public void setResult(Object result) {
    }
}
