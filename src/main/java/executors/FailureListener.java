package executors;

import app.database.PearlUtils;

/**
 * Told when a background task fails; kind names the task (11: fetching the messaging token), and
 * the failure is only logged.
 */
public final class FailureListener implements app.async.FailureListener {
    public final int kind;

    public FailureListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception error) {
        PearlUtils.logTagged(error, "background task " + kind + " failed");
    }
}
