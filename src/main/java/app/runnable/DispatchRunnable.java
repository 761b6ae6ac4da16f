package app.runnable;

import android.app.Activity;
import android.view.WindowManager;

import app.audio.RecordAudioFragment;
import app.core.SessionManager;
import app.database.PearlUtils;

/**
 * A delayed task whose work depends on kind: 12 is the screen saver timeout (the screen may turn
 * off again after five minutes without a new selection), 13 closes the audio recorder once its
 * recording is being uploaded and shows the recording's new item in its tree.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 12: {
                PearlUtils.toLogString("screen saver timeout");
                Activity activity = SessionManager.instance.currentActivity;
                if (activity != null) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                return;
            }
            default: {
                RecordAudioFragment fragment = (RecordAudioFragment) target;
                fragment.startRemovalAnimation(fragment.controller.nodeInfo, fragment.controller.parentNode);
                return;
            }
        }
    }
}
