/*
 * Inflates a pop-up layout once, without attaching it to parent, and keeps each looked-up view
 * under several field names, so each fragment reads the same view through the name it uses. All
 * view fields are final, set only in the constructor. The class also posts pendingRunnable to a
 * main-looper handler and removes it again. post and cancel do nothing while pendingRunnable is
 * null.
 */
package app.customize;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansano.pearldroid.R;

/**
 * The views of a pop-up layout (title, icon, message, buttons), looked up once after inflating
 * it; the fragments read them under the names they know them by. It also posts a pending
 * runnable on the main thread, and takes it back.
 */
public class DelayedPoster {
    /**
     * Bound to the main looper, so a posted runnable runs on the main thread whichever thread
     * calls post.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * cancel removes only the runnable held here when it is called, so replacing this field first
     * leaves the earlier posting queued.
     */
    public Runnable pendingRunnable;

    public final View root;
    public final View rootView;
    public final View contentView;
    public final View container;
    public final View view;
    public final View title;
    public final View titleView;
    public final View icon;
    public final View iconView;
    public final View imageView;
    public final View message;
    public final View messageView;
    public final View descriptionView;
    public final View bodyView;
    public final View subtitle;
    public final View closeButton;
    public final View dismissView;
    public final View backButton;
    public final View button;
    public final View primaryButton;
    public final View secondaryButton;
    public final View actionButton;
    public final View actionView;

    public DelayedPoster(int layoutId, LayoutInflater inflater, ViewGroup parent) {
        // Passing false lets parent supply the layout params without adding root to it; attaching
        // root is left to the caller.
        root = inflater.inflate(layoutId, parent, false);
        rootView = root;
        contentView = root;
        container = root;
        view = root;
        // findViewById returns null for an id the layout lacks, so any of these lookups may be
        // null for a layout without that view.
        title = root.findViewById(R.id.title);
        titleView = title;
        icon = root.findViewById(R.id.icon);
        iconView = icon;
        imageView = icon;
        message = root.findViewById(R.id.dialogMessageText);
        messageView = message;
        descriptionView = message;
        bodyView = message;
        subtitle = root.findViewById(R.id.panel_subtitle);
        closeButton = root.findViewById(R.id.close_button);
        dismissView = closeButton;
        backButton = root.findViewById(R.id.back_button);
        primaryButton = root.findViewById(R.id.primary_button);
        button = primaryButton;
        secondaryButton = root.findViewById(R.id.secondary_button);
        actionButton = root.findViewById(R.id.action_button);
        actionView = actionButton;
    }

    /** Shows the icon with the given drawable. */
    public void setIcon(int drawableId) {
        ((ImageView) icon).setImageResource(drawableId);
        icon.setVisibility(View.VISIBLE);
    }




    public void post() {
        // Handler.post does not drop an earlier posting, so two calls queue the runnable twice.
        if (pendingRunnable != null) {
            handler.post(pendingRunnable);
        }
    }

    public void cancel() {
        if (pendingRunnable != null) {
            // removeCallbacks takes out every queued posting of this runnable, including the ones
            // from repeated post calls.
            handler.removeCallbacks(pendingRunnable);
        }
    }
}
