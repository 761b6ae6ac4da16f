package B7;

import actions.EndListener;
import app.ui2.Indicator;

/**
 * An action of no duration that reports to d when it runs: put last in a sequence, it tells d
 * that everything before it has finished.
 */
public final class NotifyEndAction extends Indicator {
    public EndListener d;

    public NotifyEndAction() {
        super(0.0f);
    }

    @Override
    public void setOffset(float v) {
        d.notifyEnd();
    }
}
