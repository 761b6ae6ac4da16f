/*
 * Builds a themed status dialog from a layout, finds its views in onCreate and sets up the
 * progress wheel, message, optional custom view and button bar from fields filled beforehand.
 * Callers set message, customView, hideConfirmButton, progressConfig and the animation fields
 * before the dialog is shown, because onCreate and onStart read them then. Every dismissal,
 * whether through cancel() or any of the three button clicks, goes through animateDismiss, which
 * plays the collapse and modal-out animations. superCancel is the route to the base Dialog.cancel,
 * since cancel itself is overridden.
 */
package alert;

import com.lansano.pearldroid.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SuccessTickView;

import com.pnikosis.materialishprogress.ProgressWheel;

public final class StatusAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so that a message set before onCreate, while messageView is still null, is applied when
     * onCreate calls setMessage.
     */
    public String message;
    public View customView;
    public TextView messageView;
    public TextView titleView;
    public FrameLayout customViewFrame;
    public FrameLayout successFrame;

    public LinearLayout buttonContainer;
    public Button confirmButton;
    public Button cancelButton;
    public Button neutralButton;

    /**
     * Read only in onCreate, so changing it after the dialog is created leaves the confirm button
     * as it was.
     */
    public boolean hideConfirmButton;

    /**
     * Must be non-null before onCreate, which stores the found wheel into it and reads its radius,
     * progress, bar colour and bar width.
     */
    public ProgressWheelConfig progressConfig;

    public Animation inAnimation;

    public AnimationSet outAnimationSet;

    public AnimationSet modalOutAnimation;

    public AnimationSet modalInAnimation;
    public boolean animated;

    public View leftMask;
    public View rightMask;

    public AnimationSet inAnimationSet;
    public Animation outAnimation;

    public CollapseAnimation collapseAnimation;
    /**
     * The window's android.R.id.content view, set in onCreate. animateDismiss and onStart both
     * animate it, so they need onCreate to have run.
     */
    public View contentView;

    // Cancels the dialog right away, bypassing the dismiss animation.
    public static void dismissWithAnimation(StatusAlertDialog dialog) {
        dialog.superCancel();
    }

    /**
     * Requires contentView to be a ViewGroup with at least one child: that child plays the
     * collapse while the whole content plays the modal-out set. The flag is true when the call
     * comes from cancel() and false when it comes from a button.
     */
    public final void animateDismiss(final boolean cancelled) {
        animated = cancelled;
        View innerView = ((ViewGroup) contentView).getChildAt(0);
        innerView.startAnimation(collapseAnimation);
        contentView.startAnimation(modalOutAnimation);
    }

    public final void setMessage(String message) {
        this.message = message;
        if (messageView == null) {
            return;
        }
        if (message == null) {
            return;
        }
        // A null message leaves the view as it was, an empty one hides it, and anything else is
        // shown after HTML parsing, so HTML tags render as formatting rather than as text.
        if (message.isEmpty()) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(Html.fromHtml(this.message));
        }
    }

    @Override
    public final void cancel() {
        // Overridden so that any call to cancel() is animated instead of closing at once.
        animateDismiss(true);
    }

    @Override
    public final void onClick(View view) {
        // All three buttons dismiss the same way, with the flag false to mark a button dismissal
        // rather than a cancel.
        if (view.getId() == R.id.cancel_button) {
            animateDismiss(false);
        }
        else if (view.getId() == R.id.confirm_button) {
            animateDismiss(false);
        }
        else if (view.getId() == R.id.neutral_button) {
            animateDismiss(false);
        }

    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.twt_dialog_status);
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);

        messageView = (TextView) findViewById(R.id.status_message_id);
        titleView = (TextView) findViewById(R.id.title_text_id);

        customViewFrame = (FrameLayout) findViewById(R.id.custom_view_container);

        // errorFrame must exist in the layout, because the error icon is looked up through it. The
        // error, warning and progress frames and the tick view are found but not kept, while
        // successFrame and its two masks are stored in fields.
        FrameLayout errorFrame = (FrameLayout) findViewById(R.id.error_frame);
        ImageView icon = (ImageView) errorFrame.findViewById(R.id.error_x);

        successFrame = (FrameLayout) findViewById(R.id.success_frame);
        FrameLayout progressFrame = (FrameLayout) findViewById(R.id.progress_dialog);
        SuccessTickView success = (SuccessTickView) successFrame.findViewById(R.id.success_tick);
        leftMask = successFrame.findViewById(R.id.mask_left);
        rightMask = successFrame.findViewById(R.id.mask_right);

        ImageView warningIcon = (ImageView) findViewById(R.id.warning_sign);
        FrameLayout backgroundWarningCircle = (FrameLayout) findViewById(R.id.warning_frame);

        buttonContainer = (LinearLayout) findViewById(R.id.button_container);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
        // Each button gets both this click listener and the shared press-effect touch listener.
        confirmButton.setOnTouchListener(TouchEffects.pressListener);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        cancelButton.setOnTouchListener(TouchEffects.pressListener);
        neutralButton = (Button) findViewById(R.id.neutral_button);
        neutralButton.setOnClickListener(this);
        neutralButton.setOnTouchListener(TouchEffects.pressListener);

        // progressConfig.progressWheel is assigned even when no wheel is found; it then becomes
        // null and the settings below are skipped.
        ProgressWheelConfig config = progressConfig;
        ProgressWheel wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        config.progressWheel = wheel;
        int circleRadius = config.circleRadius;
        float progress = config.progress;
        int barColor = config.barColor;
        int barWidth = config.barWidth;
        // Start spinning and apply only the settings that differ from the wheel's current ones
        if (wheel != null) {
            if (!wheel.v) {
                wheel.r = SystemClock.uptimeMillis();
                wheel.v = true;
                wheel.invalidate();
            }
            // Each setter runs only when its value differs from the wheel's current one. Spin
            // speed is forced to 0.75 and rim width and rim colour to 0 whatever the config holds,
            // while bar width, bar colour, progress and radius come from the config.
            if (0.75F != ((ProgressWheel) config.progressWheel).getSpinSpeed()) {
                ((ProgressWheel) config.progressWheel).setSpinSpeed(0.75F);
            }
            if (barWidth != ((ProgressWheel) config.progressWheel).getBarWidth()) {
                ((ProgressWheel) config.progressWheel).setBarWidth(barWidth);
            }
            if (barColor != ((ProgressWheel) config.progressWheel).getBarColor()) {
                ((ProgressWheel) config.progressWheel).setBarColor(barColor);
            }
            if (((ProgressWheel) config.progressWheel).getRimWidth() != 0) {
                ((ProgressWheel) config.progressWheel).setRimWidth(0);
            }
            if (((ProgressWheel) config.progressWheel).getRimColor() != 0) {
                ((ProgressWheel) config.progressWheel).setRimColor(0);
            }
            if (progress != ((ProgressWheel) config.progressWheel).getProgress()) {
                ((ProgressWheel) config.progressWheel).setProgress(progress);
            }
            if (circleRadius != ((ProgressWheel) config.progressWheel).getCircleRadius()) {
                ((ProgressWheel) config.progressWheel).setCircleRadius(circleRadius);
            }
        }

        // Applies a message stored before onCreate. If none was set, message is null and the view
        // keeps its layout state.
        setMessage(message);


        // A custom view takes the title's place: it is added to its frame, the frame becomes
        // visible and the title is hidden.
        if (customView != null && customViewFrame != null) {
            customViewFrame.addView(customView);
            customViewFrame.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        }

        //Controlar los botones del dialog
        View buttons = confirmButton;

        // contentView was set just above, so this return skips the button setup only when no
        // content view was found.
        if (contentView == null) {
            return;
        }
        // The container stays visible only while at least one Button child is visible. For
        // example, with hideConfirmButton true and the cancel and neutral buttons not visible, the
        // loop finds none and the whole bar becomes GONE.
        buttons.setVisibility(hideConfirmButton ? View.GONE : View.VISIBLE);
        boolean hasVisibleButton = false;
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View child = buttonContainer.getChildAt(i);
            if (child instanceof Button && child.getVisibility() == View.VISIBLE) {
                hasVisibleButton = true;
                break;
            }
        }
        buttonContainer.setVisibility(hasVisibleButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onStart()
    {
        // Plays the modal-in animation on the content view found in onCreate each time the dialog
        // starts.
        contentView.startAnimation(modalInAnimation);
    }


    @Override
    public final void setTitle(CharSequence message) {
        // Both setTitle overloads write the message text, not titleView.
        setMessage(message.toString());
    }

    @Override
    public final void setTitle(int message) {
        // The resource id is resolved to a string through the context and then goes through
        // setMessage.
        setMessage(getContext().getResources().getString(message));
    }

    public StatusAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * dismissWithAnimation uses this to reach Dialog.cancel without the animation that the
     * overridden cancel adds.
     */
    private void superCancel() {
        super.cancel();
    }

}
