/*
 * Builds the invite screen's controller and adjusts its transition actions according to the entry
 * point. On navigation it places a new ContactsInviteFragment in a container chosen by that entry
 * point.
 */
package app.invite;

import nodeinfo.NodeInfo;
import com.lansano.pearldroid.R;

import actions.Action;
import actions.ActionList;
import app.activity.BaseFragmentActivity;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;
import app.ui.ViewUtils;

import android.os.Bundle;
import android.util.SparseIntArray;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * State for the invite screen. BackgroundTask and ContactLookupCallback fill it in, and it is
 * redrawn on refreshFragment.
 */
public final class InviteController extends FragmentController {
    /**
     * Addresses already sent to a lookup, which BackgroundTask skips on later loads.
     */
    public final ArrayList invitedEmails = new ArrayList<>();
    /**
     * Maps each gapless contact index to the device contact_id.
     */
    public final SparseIntArray contactIds = new SparseIntArray();
    public ContactsEntryPoint location;
    public ArrayList invitations;
    public HashMap contactsById;
    public boolean failed;
    public boolean loaded;
    public boolean checkingExisting;
    public boolean empty;
    public boolean loading;
    public Bundle args;
    public boolean restricted;
    /** The info panel shown about the invited node once the invitation is answered. */
    public NodeInfo nodeInfo;

    /**
     * The options supply the parent action list passed up through the other constructor, and the
     * restricted flag.
     */
    public InviteController(ContactsEntryPoint location, InviteOptions opts) {
        this(opts.parent);
        this.location = location;
        this.restricted = opts.restricted;
        // In the authentication flow with a scaled offset, the inherited action list is used
        // unchanged. Otherwise it gains a type 4 action on new_header when it already holds a type
        // 2 action or the entry point is SETTINGS_FIND_MY_FRIENDS.
        ActionList anim = animParams;
        if (location.isAuthFlow() && ViewUtils.useScaledOffset) {
            setAnimParams(anim);
        } else {
            boolean hasTeamup = false;
            Iterator<Action> iterator = ((HashSet<Action>) anim.actions).iterator();

            while (iterator.hasNext()) {
                Action action = iterator.next();

                if (action.type == 2) {
                    hasTeamup = true;
                }
            }

            if (hasTeamup || (this.location == ContactsEntryPoint.SETTINGS_FIND_MY_FRIENDS)) {
                Action destroy = new Action(4);
                destroy.targetId = R.id.new_header;
                anim.add(destroy);
            }
            setAnimParams(anim);
        }
        markInitialized();
    }

    public InviteController(ActionList animParams) {
        super("InviteFragment", animParams);
    }

    // =========================================================================================
    // Client Fragment Callbacks
    // =========================================================================================

    @Override
    public final void onFragmentShown(ControlledFragment cf) {
        // location is restored from the LOCATION argument, so args must be set before the fragment
        // is shown.
        this.location = ((ContactsEntryPoint) this.args.getSerializable("LOCATION"));
        markInitialized();
    }

    @Override
    public final void onNavigate(int id, BaseFragmentActivity activity) {
        // Routing uses the enum ordinal, so reordering ContactsEntryPoint changes which branch
        // each entry point takes, and ordinals above 11 show nothing. Ordinals 0 and 1 pass a
        // fixed numeric container id where the others pass android.R.id.content. Ordinals 3 to 6
        // and 8 use a different placement call from the rest.
        switch (this.location.ordinal()) {
            case 0:
            case 1: {
                // Each branch makes a fresh fragment whose arguments are built from id and the
                // CONTROLLER_ID key.
                Bundle args = c0_2.k(id, "CONTROLLER_ID");
                ContactsInviteFragment fragment = new ContactsInviteFragment();
                fragment.setArguments(args);
                C_2.c(fragment, activity, 2131231153, "InviteFragment");
                break;
            }
            case 2:
            case 7: {
                Bundle args = c0_2.k(id, "CONTROLLER_ID");
                ContactsInviteFragment fragment = new ContactsInviteFragment();
                fragment.setArguments(args);
                C_2.c(fragment, activity, android.R.id.content, "InviteFragment");
                break;
            }
            case 3:
            case 4:
            case 5:
            case 6:
            case 8: {
                Bundle args = c0_2.k(id, "CONTROLLER_ID");
                ContactsInviteFragment fragment = new ContactsInviteFragment();
                fragment.setArguments(args);
                C_2.c0(fragment, activity, android.R.id.content, "InviteFragment");
                break;
            }
            case 9:
            case 10:
            case 11: {
                Bundle args = c0_2.k(id, "CONTROLLER_ID");
                ContactsInviteFragment fragment = new ContactsInviteFragment();
                fragment.setArguments(args);
                C_2.c(fragment, activity, android.R.id.content, "InviteFragment");
                break;
            }
            default: {
                break;
            }
        }
    }
}
