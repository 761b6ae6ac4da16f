/*
 * Shows one contextual message at a time over the current activity and remembers which string
 * resource it is showing. showMessage inflates a fresh message view into the activity's message
 * container, pads it clear of an open settings panel, animates it in and records the resource id.
 * A permanent message stays until clearPermanentMessage hides it through MessageView and resets
 * the state, while a temporary one posts a delayed task. A throttler and two notice messages are
 * also held here.
 */
package app.message;

import app.actions.DispatchTask;
import app.assertions.Assertions;
import app.database.PearlUtils;
import app.panel.SettingsMenuController;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.gl.GLActivity;

public final class ContextualMessage {
    public final MessageView messageView = new MessageView();
    /**
     * Built with mode 0, so every message category starts with a zero timestamp in its map.
     */
    public final PermissionRequester throttler = new PermissionRequester(0);
    /** Shown when an action needs the network and there is none. */
    public final NoticeMessage connectivityBanner = new NoticeMessage(this, R.string.generic_reload_error);
    /** Shown when a download failed while offline. */
    public final NoticeMessage errorNotifier = new NoticeMessage(this, R.string.generic_reload_error);

    /**
     * Resource id of the message on screen, set to -1 by clearPermanentMessage; showMessage skips
     * rebuilding the view when asked for the same id.
     */
    public int messageResId;

    /**
     * Set when a permanent message is shown; only then can {@link #clearPermanentMessage()} hide it.
     */
    public boolean permanentShown;
    public boolean messageVisible;

    /**
     * Does nothing unless a permanent message is both recorded and visible; otherwise it hides the
     * view and resets all three state fields, so the next showMessage rebuilds the view whatever
     * id it gets.
     */
    public final void clearPermanentMessage() {
        PearlUtils.toLogString("clearPermanentMessage");
        if (!permanentShown || !messageVisible) {
            return;
        }
        PearlUtils.toLogString("clearMessage");
        messageView.hide();
        permanentShown = false;
        messageVisible = false;
        messageResId = -1;
    }

    /**
     * Displays a message.
     *
     * @param duration  how long the message will be displayed on screen
     * @param topOffset additional top offset, in pixels
     */
    public final void showMessage(Activity aActivity, int messageResId, MessageDuration duration,
                            int topOffset) {
        PearlUtils.toLogString("showMessage", duration);
        Assertions.checkNotNullWithMessage(aActivity, "trying to show contextual message with null activity");
        GLActivity activity = (GLActivity) aActivity;
        // Rebuilds only for a new resource id; asking again for the recorded message leaves the
        // view untouched and only applies the duration handling below.
        if (this.messageResId != messageResId) {
            final String message = activity.getResources().getString(messageResId);
            MessageView messageView = this.messageView;
            messageView.hide();
            final boolean leftPanelVisible = activity.menuController.getSettingsState().visible;
            final int leftOffset = 0;
            // When the settings panel is open its width is added to the right padding; for example
            // a right padding of 12 with a 300-pixel panel gives 312.
            final int rightOffset = leftPanelVisible ? SettingsMenuController.getSettingsWidth(activity) : 0;
            PearlUtils.toLogString("showMessage", message, "topOffset", topOffset, "leftOffset", leftOffset, "rightOffset", rightOffset);
            messageView.container = (ViewGroup) activity.findViewById(R.id.contextual_message_container);
            if (messageView.view != null) {
                // Removes the previous message view so the container holds only the new one.
                messageView.container.removeView(messageView.view);
            }
            PearlUtils.toLogString("initialize new view");
            // Inflated without attaching so the view can be added explicitly in the next step.
            messageView.view = activity.getLayoutInflater().inflate(R.layout.contextual_message, messageView.container, false);
            messageView.container.addView(messageView.view);

            // Get the initial paddings
            messageView.topPadding = messageView.view.getPaddingTop();
            messageView.rightPadding = messageView.view.getPaddingRight();

            // Apply the offset
            final int originalLeftOffset = messageView.view.getPaddingLeft();
            messageView.view.setPadding(originalLeftOffset + leftOffset, messageView.topPadding + topOffset, messageView.rightPadding + rightOffset,
                    messageView.view.getPaddingBottom());

            ((TextView) messageView.view.findViewById(R.id.contextual_message_label)).setText(message);

            messageView.view.setVisibility(View.VISIBLE);
            messageView.view.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.grow);
            messageView.view.startAnimation(animation);
            this.messageResId = messageResId;
        }
        switch (duration) {
            case PERMANENT:
                permanentShown = true;
                messageVisible = true;
                break;
            case TEMPORARY:
                // Temporary messages post a DispatchTask with this instance and 3 to run 3000 ms
                // later on the calling thread's Looper; the permanent flags are left as they are.
                new Handler().postDelayed(new DispatchTask(ContextualMessage.this, 3), 3000L);
                break;
            default:
                break;
        }
    }
}
