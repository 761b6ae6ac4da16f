/*
 * Builds the info view from its controller's NodeInfo. It inflates the droplet layout, routes the
 * close button through the controller, sets title and icon, wraps link labels found in the message
 * in LinkSpans, and shows the action buttons that are set. Back handling goes through the
 * controller, and the animation overrides target the inner droplet container rather than the whole
 * root. performAnimation runs a given list at most once, using its performed flag.
 */
package nodeinfo;

import actions.ActionList;
import app.customize.DelayedPoster;
import app.notification2.TaggedDispatcher;
import app.util2.AppUtils;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;
import com.lansano.pearldroid.util.log.Logger;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

/**
 * Fragment handling the nodeinfo view.
 */
public class NodeInfoFragment extends ControlledFragment<NodeInfoController> {

    public DelayedPoster binding;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DelayedPoster b = new DelayedPoster(
                R.layout.fragment_droplet,
                inflater, container
        );
        this.binding = b;

        // Closing goes through the controller, so it follows dismissFragment.
        controller.bindCloseButton(this, (ViewGroup) b.root, b.closeButton.getId());
        AppUtils.setClickListeners((ViewGroup) binding.root, new FragmentClickListener(this, 0));

        ((AutoResizeTextView) binding.titleView).setText(controller.info.title);

        ImageView iconView = (ImageView) binding.iconView;
        iconView.setImageResource(controller.info.iconResId);

        TextView contentView = (TextView) binding.messageView;
        String message = controller.info.text;
        SpannableString messageWithLinks = null;
        // Only the first occurrence of each label is linked. If no label is found, the message is
        // set as plain text and no movement method is installed.
        for (NodeLink link : controller.info.links) {
            int start = message.indexOf(link.label);
            int end = start + link.label.length();
            if (start < 0) {
                // message doesnt contain link
                continue;
            }
            // The spannable is made from the first matching label onward, so all spans land on one
            // copy of the message.
            if (messageWithLinks == null) {
                messageWithLinks = new SpannableString(message);
            }
            messageWithLinks.setSpan(new LinkSpan(link, contentView), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (messageWithLinks != null) {
            contentView.setText(messageWithLinks);
            // LinkMovementMethod is what routes taps to the spans' onClick.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            contentView.setText(message);
        }

        // manage actions
        Button primaryActionButton = (Button) binding.primaryButton;
        TaggedDispatcher primaryAction = controller.getPrimaryAction();
        // Without an action, the button's visibility is left as the layout sets it.
        if (primaryAction != null) {
            primaryActionButton.setVisibility(View.VISIBLE);
            // The casts expect primary to hold the label string and secondary a click listener;
            // other types throw ClassCastException.
            primaryActionButton.setText((String) primaryAction.primary);
            primaryActionButton.setOnClickListener((View.OnClickListener) primaryAction.secondary);
        }

        Button secondaryActionButton = (Button) binding.secondaryButton;
        TaggedDispatcher secondaryAction = controller.getSecondaryAction();
        if (secondaryAction != null) {
            secondaryActionButton.setVisibility(View.VISIBLE);
            secondaryActionButton.setText((String) secondaryAction.primary);
            secondaryActionButton.setOnClickListener((View.OnClickListener) secondaryAction.secondary);
        }

        return (ViewGroup) binding.root;
    }

    @Override
    public void popBackStack() {
        controller.dismissFragment(this);
    }

    @Override
    public final void playAppearAnimation(View view, ActionList animations) {
        super.playAppearAnimation(view.findViewById(R.id.ll_droplet), animations);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(R.id.ll_droplet));
    }

    @Override
    public final void performAnimation(ActionList params, AnimationEndListener callback) {
        // A null list is replaced by an empty one so the steps below have a list to mark.
        if (params == null) {
            Logger.warn("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
            params = ActionList.empty();
        }
        // A list already performed skips straight to the callback with null, but still sets
        // animating first, so callers see the same state as after a real run.
        if (params.performed) {
            setAnimating(true);
            Logger.info("Remove animation already performed. Skipping animation.");
            callback.onAnimationEnd(null);
            return;
        }
        setAnimating(true);
        // The flag is set before the run starts, so a second call with the same list skips even
        // while the first is still animating.
        params.performed = true;
        C_2.U(getHostActivity(), I.findViewById(R.id.ll_droplet), params, callback);
    }

    @Override
    public final void popFromStack() {
        // When callbacks exist they replace the default pop and receive the host's support
        // fragment manager.
        NodeInfoCallbacks callbacks = controller.info.callbacks;
        if (callbacks != null) {
            callbacks.onFragmentAttached(getHostActivity().getSupportFragmentManager());
        } else {
            super.popFromStack();
        }
    }
}
