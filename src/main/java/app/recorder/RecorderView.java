/*
 * Callbacks that AudioRecorder drives on reset: a numeric state and the elapsed-time text view.
 */
package app.recorder;

import android.widget.TextView;

public interface RecorderView {
    void setState(int state);

    TextView getTimeView();
}
