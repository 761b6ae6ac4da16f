package app.tasks;

import app.archive.ConnectFragmentState;
import app.archive.ConnectStep;
import app.database.PearlUtils;
import app.net.ResultCallback;

/**
 * Hears the gateway's answer to archivePearl and moves the archive screen to its success or
 * failure step.
 */
public final class ArchivePearlCallback implements ResultCallback {
    public final ConnectFragmentState state;
    public final int kind;

    public ArchivePearlCallback(ConnectFragmentState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        PearlUtils.toLogString("archivePearl succeeded", result);
        state.setStep(ConnectStep.STEP_PROCESS_SUCCESS);
    }

    @Override
    public void fail(Exception e) {
        PearlUtils.toLogString("archivePearl failed", e);
        state.setStep(ConnectStep.STEP_PROCESS_FAILURE);
    }
}
