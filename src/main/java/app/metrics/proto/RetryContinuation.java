package app.metrics.proto;

import android.os.Bundle;

import app.async.Task;
import tasks.PendingResult;

import java.io.IOException;

/**
 * Reads the answer bundle of a TransportTask request: the registration id (or the "unregistered"
 * value) is the result; an "error" entry, or no answer at all, fails with an IOException.
 */
public final class RetryContinuation implements PendingResult.Continuation {
    public final TransportTask owner;

    public RetryContinuation(TransportTask owner) {
        this.owner = owner;
    }

    @Override
    public Object call(Task task) throws Exception {
        Exception failure = task.getException();
        if (failure != null) {
            throw failure instanceof IOException ? failure : new IOException(failure);
        }
        Bundle response = (Bundle) task.getResult();
        if (response == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String value = response.getString("registration_id");
        if (value == null) {
            value = response.getString("unregistered");
        }
        if (value != null) {
            return value;
        }
        String error = response.getString("error");
        if ("RST".equals(error)) {
            throw new IOException("INSTANCE_ID_RESET");
        }
        throw new IOException(error != null ? error : "SERVICE_NOT_AVAILABLE");
    }
}
