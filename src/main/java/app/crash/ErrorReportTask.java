/*
 * Runnable that turns a captured error into an ErrorLog and passes it, with the groupErrors label
 * and the value 1, to crashes.c_2.f.
 */
package app.crash;

import com.microsoft.appcenter.crashes.Crashes;

import app.crashlog.ErrorLog;
import app.util2.AppUtils;
import app.version.Dispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class ErrorReportTask implements Runnable {
    public final Crashes crashes;
    public final UUID errorId;
    public final String name;
    public final Map properties;
    public final Dispatcher exception;

    public ErrorReportTask(Crashes crashes2, UUID uUID, String str, Dispatcher dispatcher, HashMap hashMap) {
        this.crashes = crashes2;
        this.errorId = uUID;
        this.name = str;
        this.exception = dispatcher;
        this.properties = hashMap;
    }

    @Override
    public final void run() {
        ErrorLog groupErrors = new ErrorLog();
        groupErrors.id = this.errorId;
        groupErrors.name = this.name;
        // The Dispatcher's target must be a Throwable or this cast throws; it is converted into
        // the log's exception form.
        groupErrors.exception = AppUtils.toThrowableInfo((Throwable) this.exception.target);
        // The map is assigned, not copied, so later changes to it are visible through the log.
        groupErrors.properties = this.properties;
        this.crashes.c_2.f(groupErrors, "groupErrors", 1);
        this.errorId.toString();
    }
}
