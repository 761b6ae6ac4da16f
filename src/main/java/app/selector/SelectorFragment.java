/*
 * Abstract base for the selector screens. `createView` inflates a shared layout, wires both click
 * targets to the same listener code, sets the title resource and fills the list from the
 * subclass's `createItems` and `createAdapter`. Animations run on one inner view rather than the
 * whole window. `performAnimation` marks each `ActionList` as animated, so a given list animates
 * at most once.
 */
package app.selector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import actions.ActionList;
import app.database.PearlUtils;
import app.newtree.ItemChooser;
import app.util2.AppUtils;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

import java.util.ArrayList;

public abstract class SelectorFragment<T extends BaseSelectorController> extends ControlledFragment<T> {
    /**
     * Static, so each constructor with a tag overwrites it for all selector fragments;
     * `BaseSelectorController` reads it when placing a fragment.
     */
    public static String fragmentTag;
    public int titleResId;

    public SelectorFragment() {
    }

    public SelectorFragment(String fragment, int titleResId) {
        fragmentTag = fragment;
        this.titleResId = titleResId;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = AppUtils.inflateLayout(inflater, container, 2131427502, null);
        // The root's click listeners and the extra view's listener are created with the same code
        // 0, so they behave alike.
        AppUtils.setClickListeners(v, new FragmentClickListener(this, 0));
        v.findViewById(2131230861).setOnClickListener(new FragmentClickListener(this, 0));
        AutoResizeTextView resizeTextView = (AutoResizeTextView) v.findViewById(2131231183);
        resizeTextView.setText(this.titleResId);
        resizeTextView.setVisibility(View.VISIBLE);
        // Items are built during view creation, so a subclass reading `controller` (as the
        // directory selector does) needs it set by then.
        ArrayList list = createItems();
        ListView listView = (ListView) v.findViewById(2131231717);
        android.support.v4.media.session.a_2.showEntries(getContext(), listView, list, createAdapter());
        return v;
    }

    @Override
    public final void popBackStack() {
        // Only turns off back navigation through the static `ControlledFragment` setting.
        ControlledFragment.setBackNavigation(false);
    }

    @Override
    public final void playAppearAnimation(View window, ActionList params) {
        // Appear and opening animations run on the same inner view that `performAnimation` uses.
        super.playAppearAnimation(window.findViewById(2131231186), params);
    }

    @Override
    public final void playOpeningAnimation(View fragmentv) {
        super.playOpeningAnimation(fragmentv.findViewById(2131231186));
    }

    @Override
    public final void performAnimation(ActionList params, AnimationEndListener listener) {
        // A null list is replaced with an empty one so the animated check below can run.
        if (params == null) {
            PearlUtils
                    .toLogString("null animParams for fragment ", ((BaseSelectorController) controller).tag,
                            ". Using a Void placeholder.");
            params = ActionList.empty();
        }

        // A list that has already animated skips straight to the listener with null. The animating
        // flag is still set first, so both paths leave the fragment marked as animating.
        if (params.animated) {
            setAnimating(true);
            PearlUtils.logTagged("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
        } else {
            setAnimating(true);
            // Marked before starting, so passing the same list again takes the skip path.
            params.animated = true;
            C_2
                    .U(this.getContext(), this.getView().findViewById(2131231186),
                            params, listener);
        }
    }

    /**
     * Called from `createView`; its entries are shown in the list view with the adapter from
     * `createAdapter`.
     */
    public abstract ArrayList createItems();

    public abstract ItemChooser createAdapter();
}
