package views;

import android.widget.TextView;

/** Work done on each of a group of text views. */
public interface ViewAction {
    void accept(TextView view);
}
