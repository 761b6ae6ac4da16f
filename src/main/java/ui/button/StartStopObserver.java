package ui.button;

import androidx.lifecycle.f_2;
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
    public final void a(i_2 lifecycleOwnerRef, f_2 event) {
        final CheckableButtonController controller = this.helper;
        // Other events leave lifecycleStarted as it is. Only ON_START sets it and only ON_STOP
        // clears it.
        if (event == f_2.ON_START) {
            controller.lifecycleStarted = true;
        } else if (event == f_2.ON_STOP) {
            controller.lifecycleStarted = false;
        }
    }
}
