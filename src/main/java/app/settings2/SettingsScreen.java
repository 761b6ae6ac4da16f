package app.settings2;

import android.os.Bundle;

import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import app.account.Account;
import app.activity.BaseFragmentActivity;
import actions.Action;
import actions.ActionList;
import app.settings.SettingsMenuItem;
import controller.fragment.FragmentController;

/** Settings screen. */
public final class SettingsScreen extends FragmentController {

    /** The type of the settings. */
    public final SettingsMenuItem type;

    /** The current step of the handled request. */
    public int step;

    /** The current account. Can be null. */
    public Account account;

    public SettingsScreen(SettingsMenuItem type, ActionList animDetails) {
        super("SettingsFragment", animDetails);

        // Adds a slide-in action on slide_in_panel to the list held in animParams after the
        // superclass has run, then stores the list back.
        ActionList params = animParams;
        Action action = new Action(4);
        action.viewId = R.id.slide_in_panel;
        params.add(action);
        setAnimParams(params);

        this.type = type;
        // Step 1 is the starting step.
        this.step = 1;
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
        // The fragment reaches type, step and account through this controller, not through the
        // arguments.
        Bundle bundle = c0_2.k(controllerId, "CONTROLLER_ID");
        SettingsFragment controlledFragment = new SettingsFragment();
        controlledFragment.setArguments(bundle);

        String TAG = "SettingsFragment"; // tag debug entry for fragment
        C_2.c(controlledFragment, activity, android.R.id.content, TAG);
    }

    /** The request moved on a step: the screen shows it. */
    public final void refresh() {
        refreshFragment();
    }
}
