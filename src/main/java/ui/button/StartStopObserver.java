/*
 * Keeps the controller's lifecycleStarted flag in step with ON_START and ON_STOP, which decides
 * whether handleTouchEnd re-registers the touch handler. Every other lifecycle event leaves the
 * flag unchanged.
 */
package ui.button;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.h_2;
import androidx.lifecycle.i_2;

/**
 * Sets the controller's started flag on start and clears it on stop.
 */
public final class StartStopObserver implements h_2 {
    public final CheckableButtonController helper;

    public StartStopObserver(CheckableButtonController checkableButtonController) {
        this.helper = checkableButtonController;
    }

    @Override
    public final void a(i_2 lifecycleOwnerRef, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            this.helper.lifecycleStarted = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            this.helper.lifecycleStarted = false;
        }
    }
}
