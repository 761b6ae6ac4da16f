package app.dispatch;

import com.google.android.gms.common.api.Status;

/** A failed Play services call, with the Status it failed with. */
public class ApiStatusException extends Exception {
    public final Status status;

    public ApiStatusException(Status status) {
        super(status.statusCode + ": " + (status.statusMessage != null ? status.statusMessage : ""));
        this.status = status;
    }
}
