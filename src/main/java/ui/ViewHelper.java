package ui;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Small view helpers of the team screens. */
public final class ViewHelper {
    /** The progress dialog shown while a team request runs, if any. */
    public static ProgressDialog progress;

    /** Inflates a fragment's layout into its container, without attaching it. */
    public static View inflate(LayoutInflater inflater, ViewGroup container, int layoutId, Object fragment) {
        return inflater.inflate(layoutId, container, false);
    }

    public static void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /** A tap on the popup's background (outside its content) goes to listener. */
    public static void setBackgroundClickListener(ViewGroup root, View.OnClickListener listener) {
        root.setClickable(true);
        root.setOnClickListener(listener);
    }
}
