package tasks;

import android.app.Activity;
import android.view.View;

/** Sets a view's visibility later, unless its activity is finishing by then. */
public final class ShowViewRunnable implements Runnable {
    public final int visibility;
    public final Activity activity;
    public final View view;

    public ShowViewRunnable(int visibility, Activity activity, View view) {
        this.visibility = visibility;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            view.setVisibility(visibility);
        }
    }
}
