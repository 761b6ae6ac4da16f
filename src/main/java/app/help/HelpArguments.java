/*
 * Sets up the controller for the help screen. The constructor adds an opening animation action
 * outside mode 1. It also picks a HelpVariant from the current user's spaces and the spirit
 * policy. onNavigate creates the HelpPageFragment, which reads mode and variant back through its
 * controller.
 */
package app.help;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import app.activity.BaseFragmentActivity;

import actions.Action;
import actions.ActionList;

import app.core.SessionManager;

import app.util2.ActionPolicy;

import app.space.model.SpaceType;

import app.state.UserSpaces;

import controller.fragment.FragmentController;

public final class HelpArguments extends FragmentController {
    public final int mode;
    public final HelpVariant variant;

    public HelpArguments(int mode) {
        // Both branches pass an empty ActionList, so the mode makes no difference to this call.
        super("HelpFragment", mode == 1 ? ActionList.empty() : ActionList.empty());
        this.mode = mode;
        if (mode != 1) {
            ActionList actionList = this.animParams;
            if (mode != 1) {
                // Outside mode 1, one Action built with 4 and aimed at view 2131231185 is appended
                // to animParams, and the list is then set again.
                Action action = new Action(4);
                action.viewId = 2131231185;
                actionList.add(action);
                setAnimParams(actionList);
            } else {
                setAnimParams(actionList);
            }
        }
        HelpVariant helpVariant = HelpVariant.DEFAULT;
        UserSpaces userSpaces = SessionManager.instance.currentUser;
        boolean isSpiritEnabled = ActionPolicy.isSpiritEnabled();
        // An education child gets STUDENT whatever the spirit flag says. For example, spirit on
        // with a business space gives BIZ_SPIRIT, and spirit off with no spaces gives DEFAULT.
        if (!userSpaces.hasSpaces()) {
            helpVariant = isSpiritEnabled ? HelpVariant.DEFAULT_SPIRIT : HelpVariant.DEFAULT;
        } else if (userSpaces.getCurrentSpaceType() != SpaceType.EDUCATION) {
            helpVariant = isSpiritEnabled ? HelpVariant.BIZ_SPIRIT : HelpVariant.BIZ;
        } else if (userSpaces.isEducationChild()) {
            helpVariant = HelpVariant.STUDENT;
        } else {
            helpVariant = isSpiritEnabled ? HelpVariant.EDU_SPIRIT : HelpVariant.EDU;
        }
        this.variant = helpVariant;
    }

    @Override
    public final void onNavigate(int i, BaseFragmentActivity baseFragmentActivity) {
        Bundle bundle = c0_2.k(i, "CONTROLLER_ID");
        HelpPageFragment helpPageFragment = new HelpPageFragment();
        helpPageFragment.W(bundle);
        C_2.c(helpPageFragment, baseFragmentActivity, android.R.id.content, "HelpFragment");
    }
}
