/*
 * Builds an account notice popup from the shared info layout. It sets a fixed title, picture and
 * text, and a learn-more button that dispatches through a listener with code 4, while the back
 * button uses a handler with code 7. The three animation overrides aim at the popup child view
 * instead of the whole content view. performAnimation marks its action list as performed, so one
 * list plays at most once.
 */
package app.settings2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.C_2;

import actions.ActionList;
import app.database.PearlUtils;
import app.profile.ClickHandler;
import app.promo.ViewActionListener;
import app.ui.ViewUtils;
import app.util2.AppUtils;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;

/** Popup with a text and a single action button. */
public final class PlanNoticeFragment extends ControlledFragment<ShareContractController> {

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View contentView =
                AppUtils.inflateLayout(inflater, container, R.layout.info_popup_layout, this);

        TextView titleView = contentView.findViewById(R.id.bar_title);
        titleView.setText(R.string.my_account_section);
        titleView.setVisibility(View.VISIBLE);

        ClickHandler handler = new ClickHandler(this, 7);

        contentView.findViewById(R.id.back_button).setOnClickListener(handler);

        ((ImageView) contentView.findViewById(R.id.image))
                .setImageResource(R.drawable.setting_picto_user);
        ((TextView) contentView.findViewById(R.id.text))
                .setText(R.string.my_account_details);

        // The text is set to six lines unless the scaled-offset flag is on and the screen is
        // portrait. For example, landscape with the flag on still gets six lines, while portrait
        // with the flag on keeps the layout's count.
        if (!ViewUtils.useScaledOffset || !ViewUtils.isPortrait(m())) {
            ((TextView) contentView.findViewById(R.id.text)).setLines(6);
        }

        Button button = contentView.findViewById(R.id.validate_button);
        button.setText(R.string.account_learn_more);
        button.setOnClickListener(new ViewActionListener(this, 4));

        return contentView;
    }

    @Override
    public final void playAppearAnimation(View view, ActionList params) {
        // Passes the popup child found inside the given view, not the view itself.
        super.playAppearAnimation(view.findViewById(R.id.popup), params);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(R.id.popup));
    }

    @Override
    public final void performAnimation(ActionList params, AnimationEndListener listener) {
        // A null list is logged with the controller's tag and replaced by an empty one, so the
        // performed flag below can be read and set.
        if (params == null) {
            PearlUtils.logSerializableTriple(
                    "null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
            params = ActionList.empty();
        }

        // A list already marked as performed ends at once. The animating flag is still set, and
        // the listener is told the animation ended with a null argument, so a reused list never
        // animates twice.
        if (params.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
            return;
        }

        // The flag is set before the list is marked, so both paths leave the fragment in the
        // animating state.
        setAnimating(true);
        // Only perform the animations once
        params.performed = true;
        // The list and listener are handed on together, so the listener is told when this
        // animation ends.
        C_2.U(m(), I.findViewById(R.id.popup), params, listener);
    }
}
