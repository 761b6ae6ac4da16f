/*
 * Fragment shown by CollectionFullController: a message, an image, a description and two buttons.
 * The controller's full flag picks one of two resource sets for the texts. The appear and opening
 * animations run on the inner frame view rather than the root. performAnimation runs an ActionList
 * at most once: it marks the list performed before animating, and a list already marked ends at
 * once by calling the listener with null.
 */
package app.collection2;

import actions.ActionList;

import app.log.AppLog;
import app.profile.ClickHandler;
import app.promo.ViewActionListener;
import app.util2.AppUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;

public final class CollectionFullFragment
        extends ControlledFragment<CollectionFullController> {

    @Override
    public final View createView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
        final View root = AppUtils.inflateLayout(inflater, container, 2131427500, this);
        // True picks the first resource of each pair for the message, description and button text;
        // false picks the second.
        final boolean isForBestiary = this.controller.full;

        // configure message view and the first button
        final TextView messageView = root.findViewById(2131231183);
        messageView.setText(isForBestiary ? 2131624186 : 2131624201);
        messageView.setVisibility(View.VISIBLE);
        root.findViewById(2131230861).setOnClickListener(new ClickHandler(this, 16));

        // configure image view
        final ImageView imageView = root.findViewById(2131231643);
        // The image does not depend on the flag.
        int imageResId = 2131165468;
        imageView.setImageResource(imageResId);

        // configure description text view
        final Integer descriptionResId = isForBestiary ? 2131624185 : 2131624200;
        final TextView descriptionView = root.findViewById(2131231644);
        descriptionView.setText(descriptionResId);

        // configure the second button
        final Button getPassButton = root.findViewById(2131231649);
        final int getPassTextResId = isForBestiary ? 2131624184 : 2131624199;
        getPassButton.setText(getPassTextResId);
        getPassButton.setOnClickListener(new ViewActionListener(this, 27));

        return root;
    }

    @Override
    public final void playAppearAnimation(
            final View view, final ActionList animParams) {
        // extract child view
        final View frameView = view.findViewById(2131231186);
        // start animation on child view
        super.playAppearAnimation(frameView, animParams);
    }

    @Override
    public final void playOpeningAnimation(final View view) {
        // extract child view
        final View frameView = view.findViewById(2131231186);
        // start animation on child view
        super.playOpeningAnimation(frameView);
    }

    @Override
    public final void performAnimation(ActionList animParams, final AnimationEndListener listener) {

        // A null list is logged and replaced with ActionList.empty(), so the checks below never
        // read a null.
        if (animParams == null) {
            AppLog.logParts(
                    "null animParams for fragment ", this.controller.tag, ". Using a Void placeholder."
            );
            // use placeholder
            animParams = ActionList.empty();
        }

        // the animation already ran: finish right away
        if (animParams.performed) {
            // The fragment is still marked as animating before the listener fires, as on the
            // normal path.
            this.setAnimating(true);
            AppLog.log("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
            return;
        }

        this.setAnimating(true);
        // The list is marked before the animation starts, so a second call with the same list
        // takes the skip branch.
        animParams.performed = true;
        final View frameLayout = this.getView().findViewById(2131231186);
        C_2.U(
                this.getContext(), frameLayout, animParams, listener
        );
    }
}
