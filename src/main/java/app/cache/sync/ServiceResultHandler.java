/*
 * Base callback that decodes a service reply list according to resultType and passes the unpacked
 * values to one typed hook; subclasses override the hooks, which do nothing by default. Failures
 * split into timeouts, when the cause is a SocketTimeoutException, and other errors. A reply
 * carrying a non-success status code is routed to fail, so it ends in onError.
 */
package app.cache.sync;

import app.database.PearlUtils;
import app.net.ResultCallback;

import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeAppInfoAmf;
import com.lansano.api.amf.tree.sync.UserSyncOutputAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.api.amf.util.externalservices.UserTemplateAmf;

import flex.messaging.io.ArrayCollection;

import java.net.SocketTimeoutException;
import java.util.List;

public abstract class ServiceResultHandler implements ResultCallback {

    public final int resultType;

    public ServiceResultHandler(int resultType) {
        this.resultType = resultType;
    }

    @Override
    public void onSuccess(final Object result) {
        final List<?> params = (List<?>) result;
        switch(resultType) {
            case 0:
                // Type 0: element 0 is a status code. Code 0 passes on the tree and, when a third
                // element exists, its app info, otherwise null. Any other code is reported through
                // fail with the code in the message.
                Integer code = (Integer) params.get(0);
                if(code.intValue() == 0) {
                    onTreeLoaded((TreeAmf) params.get(1),
                                 params.size() > 2? (TreeAppInfoAmf) params.get(2) : null);
                } else {
                    fail(new RuntimeException("unable to getTreeAndPearls: " + code));
                }
                return;
            case 1:
                // Type 1 expects at least eight elements in this fixed order. Element 4 goes
                // through intValue and is widened to long; elements 5 and 7 are unboxed into int
                // parameters, so a null in either throws.
                onSyncCompleted((List) params.get(0),
                        (UserSyncOutputAmf) params.get(1),
                        (ArrayCollection) params.get(2),
                        (ArrayCollection) params.get(3),
                        ((Integer) params.get(4)).intValue(),
                        (Integer) params.get(5),
                        (List) params.get(6),
                        (Integer) params.get(7));
                return;
            // Although default is written before case 3, it still catches only types other than 0,
            // 1 and 3, such as 2; element 3 is unboxed to a double.
            default:
                onUserSynced((UserAmf) params.get(0),
                        (List) params.get(1),
                        (List) params.get(2),
                        (Double) params.get(3));
                return;
            case 3:
                final Integer res = (Integer) params.get(0);
                // Switching on the boxed code unboxes it, so a null code throws. Code 0 means a
                // user and 1 a user template; anything else is logged and failed with a null
                // exception, which ends in onError.
                switch(res) {
                    case 0:
                        onUserLoaded((UserAmf) params.get(1));
                        break;
                    case 1:
                       onUserTemplateLoaded((UserTemplateAmf) params.get(1));
                       break;
                    default:
                        PearlUtils.logMultiArgs("result code", res, "user template", params.get(1));
                        fail(null);
                }
        }
    }

    @Override
    public void fail(Exception e) {
       // A null exception, such as the one passed for an unknown user code, skips the timeout
       // check and is logged as an error.
       if(e != null && e.getCause() instanceof SocketTimeoutException) {
          PearlUtils.toLogString("Time out!");
          onTimeout();
       } else {
          PearlUtils.logSerializablePair("onFailure with exception", e);
          onError();
       }
    }

    // A handler overrides the outcomes of its own call; the others never reach it.

    public void onError() {
    }

    public void onTimeout() {
    }

    public void onSyncCompleted(List bookmark, UserSyncOutputAmf user,
            ArrayCollection trees, ArrayCollection datas, long sync, int allCount, List historyList,
            int evernoteSyncCount) {
    }

    public void onUserSynced(UserAmf user,
            List history, List publicTrees,
            double sync) {
    }

    public void onUserTemplateLoaded(UserTemplateAmf userTemplateAmf) {
    }

    public void onTreeLoaded(TreeAmf treeAmf, TreeAppInfoAmf appInfo) {
    }

    public void onUserLoaded(UserAmf userAmf) {
    }
}
