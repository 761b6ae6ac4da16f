/*
 * Maps a click to a fragment action chosen by the code given at construction. Code 0 pops the back
 * stack, and 1 moves to state 4 only when the fragment is in state 1. Codes 2 and 3 both set state
 * 2, while 4 and any other code set state 1.
 */
package app.recording;

import android.view.View;

public final class RecordClickListener implements View.OnClickListener {
    public final int action;
    public final RecordAudioFragment fragment;
    public RecordClickListener(RecordAudioFragment fragment, int i) {
        action = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                fragment.popBackStack();
                return;
            case 1:
                if (fragment.state == 1) {
                    fragment.setState(4);
                    return;
                }
                return;
            case 2:
                fragment.setState(2);
                return;
            case 3:
                fragment.setState(2);
                return;
            case 4:
                fragment.setState(1);
                return;
            default:
                fragment.setState(1);
                return;
        }
    }
}
