package B7;

import actions.EndListener;
import app.ui2.Indicator;

/**
 * An action of no duration that reports to listener when it runs: put last in a sequence, it tells listener
 * that everything before it has finished.
 */
public final class NotifyEndAction extends Indicator {
    public EndListener listener;

    public NotifyEndAction() {
        super(0.0f);
    }

    @Override
    public void setOffset(float v) {
        listener.notifyEnd();
    }
}
