// Stand-in for Play services' cloud messaging Rpc reply unwrapping (renamed by the build): a reply
// bundle that names an error fails the call with it; any other reply is the result.
package app.rpc;

import android.os.Bundle;
import app.async.Task;
import tasks.PendingResult;

import java.io.IOException;

public final class ResultContinuation implements PendingResult.Continuation {
    public static final ResultContinuation INSTANCE = new ResultContinuation();

    @Override
    public Object call(Task task) throws Exception {
        Bundle reply = (Bundle) task.getResult();
        if (reply != null && reply.containsKey("error")) {
            throw new IOException(reply.getString("error"));
        }
        return reply;
    }
}
