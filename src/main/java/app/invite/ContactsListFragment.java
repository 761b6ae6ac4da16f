/*
 * Shows the contacts list screen and drives it from a ContactsListController. createView inflates
 * the layout, sets the title by entry point and looks up the views that later methods use.
 * bindControllerView then fills the count message, wires the buttons and attaches a
 * ContactsAdapter over the controller's contacts. In auth flows with the scaled-offset setting,
 * the whole view is what gets inflated and animated and back leaves the activity. Otherwise,
 * animations target the popup container and back either finishes with an invite flow or navigates
 * within the session.
 */
package app.invite;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.navigation2.NavigationEntry;
import app.navigation2.NavigationType;
import app.ui.ViewUtils;
import app.util2.AppUtils;

import actions.ActionList;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.AnimationEndListener;
import controller.fragment.AutoControllerFragment;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

import app.locale.LocaleUtils;

import paging.NavigationParams;

import app.net2.DrawableUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public final class ContactsListFragment extends AutoControllerFragment<ContactsListController> {

	public View progressView;
    public Button actionButton;
    public Button secondaryButton;
    public View doneView;
	public ListView listView;
    public View findFriendsView;

    public ContactsAdapter contactsAdapter;
    public boolean hasPermission;

    public boolean hasLoaded;


    /**
     * True only in sign-up or login while ViewUtils.useScaledOffset is set; this one test picks
     * the inflation path, the animation target and the back behaviour, so they stay consistent.
     */
    private static boolean usingScaledOffset(ContactsEntryPoint entryPoint) {
        return entryPoint.isAuthFlow() && ViewUtils.useScaledOffset;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        if (usingScaledOffset(controller.entryPoint)) {
            view = inflater.inflate(R.layout.contacts_map, container, false);
        } else {

            // Other cases inflate through AppUtils with this fragment passed in, instead of a
            // direct inflate.
            view = AppUtils.inflateLayout(inflater, container, R.layout.contacts_map, this);
        }

        AutoResizeTextView title = (AutoResizeTextView) view.findViewById(R.id.contacts_map_title);

        switch (controller.entryPoint) {
            case LOGIN:
            case SIGNUP:
                title.setText(R.string.invite_find_your_connections);
                break;

            case BOTTOM_BAR_BUTTONS:
            case READER:
            case SETTINGS_CONNECTIONS:
            case SETTINGS_FIND_MY_FRIENDS:
            case PROMO_DIALOG:
            case MY_NETWORK:
                title.setText(R.string.invite_connections);
                break;

            // Team-up entry points get the teammates title; the default branch leaves the layout's
            // own text.
            case MY_NETWORK_TEAMUP:
            case MY_NETWORK_TEAMUP_PRIVATE:
            case READER_TEAMUP:
            case READER_TEAMUP_PRIVATE:
                title.setText(R.string.invite_add_teammates);
                break;
            default:
                break;
        }
        title.setVisibility(View.VISIBLE);

        this.listView = (ListView) view.findViewById(R.id.contacts_list);
        this.findFriendsView = view.findViewById(R.id.contacts_find_my_friends);
        this.progressView = view.findViewById(R.id.contacts_map_progress_holder);
        this.actionButton = (Button) view.findViewById(R.id.button_progress);
        this.doneView = view.findViewById(R.id.contacts_done_holder);
        this.secondaryButton = (Button) view.findViewById(R.id.contacts_done);
        this.secondaryButton.setText(R.string.invite_done_button);
        // Must run after progressView and actionButton are looked up above, since setInviteLabel
        // uses both.
        this.setInviteLabel(false);

        return view;
    }

    @Override
    public final void popBackStack() {
        BaseFragmentActivity activity = getHostActivity();
        ContactsEntryPoint entryPoint = this.controller.entryPoint;
        switch (entryPoint) {
            case LOGIN:
            case SIGNUP:
                // With the scaled offset, back reports RESULT_CANCELED and finishes the host
                // activity with no further navigation.
                if (usingScaledOffset(this.controller.entryPoint)) {
                    activity.setResult(Activity.RESULT_CANCELED, null);
                    activity.finish();
                    return;
                }
                // Otherwise the activity finishes with an InviteFlowAction whose options are
                // marked restricted and built from an empty action list; the second InviteOptions
                // is created from the first.
                InviteOptions options = new InviteOptions(ActionList.empty());
                options.restricted = true;
                InviteOptions invoptions = new InviteOptions(options);

                SessionManager.instance.executor.finishActivityWithController(new InviteFlowAction(entryPoint, invoptions), activity);

                return;

            case BOTTOM_BAR_BUTTONS:
            case READER:
            case READER_TEAMUP:
            case READER_TEAMUP_PRIVATE:
            case SETTINGS_CONNECTIONS:
            case SETTINGS_FIND_MY_FRIENDS:
            case PROMO_DIALOG:
            case MY_NETWORK:
                // Back posts a MY_ACTIVITY_NAVIGATION entry with NavigationParams(1) only when the
                // event bus is in my-activity navigation. Every case in this group, including the
                // reader team-up ones, then turns back navigation off.
                SessionManager sessionManager = SessionManager.instance;
                if (sessionManager.eventBus.navigationState.isMyActivity()) {
                    NavigationEntry backEntry = new NavigationEntry(NavigationType.MY_ACTIVITY_NAVIGATION);
                    backEntry.params = new NavigationParams(1);
                    sessionManager.eventBus.navigate(backEntry);
                }
                ControlledFragment.setBackNavigation(false);
                break;

            case MY_NETWORK_TEAMUP:
            case MY_NETWORK_TEAMUP_PRIVATE:
                // The my-network team-up entries skip the navigation step and only turn back
                // navigation off.
                ControlledFragment.setBackNavigation(false);
                break;
            default:
                break;
        }
    }

    @Override
    public final void playAppearAnimation(View topView, ActionList appearAnimationParameters) {
        if (usingScaledOffset(controller.entryPoint)) {
            super.playAppearAnimation(topView, appearAnimationParameters);
            return;
        }

        // Outside the scaled-offset case, only the popup container animates, not the whole top
        // view.
        super.playAppearAnimation(topView.findViewById(R.id.contacts_map_popup), appearAnimationParameters);
    }

    @Override
    public final void playOpeningAnimation(View topView) {
        if (usingScaledOffset(controller.entryPoint)) {
            super.playOpeningAnimation(topView);
            return;
        }

        super.playOpeningAnimation(topView.findViewById(R.id.contacts_map_popup));
    }

    @Override
    public final void performAnimation(ActionList animationParameters, AnimationEndListener listener) {

        // A null parameter list is logged with the controller tag and replaced by an empty one, so
        // the performed check below can run.
        if (animationParameters == null) {
            app.database.PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            animationParameters = ActionList.empty();
        }
        // Parameters already played are not replayed: the fragment is still marked animating, and
        // the listener is told at once, with null, that the animation ended.
        if (animationParameters.performed) {
            this.setAnimating(true);
            app.database.PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
            return;
        }
        this.setAnimating(true);

        // Set before starting, so a later call with the same list takes the skip branch above.
        animationParameters.performed = true;

        if (usingScaledOffset(controller.entryPoint)) {
            // Same target choice as playAppearAnimation: the whole view with the scaled offset,
            // the popup container otherwise.
            C_2.U(this.getHostActivity(), getView(), animationParameters, listener);
        } else {
            C_2.U(this.getHostActivity(), getView().findViewById(R.id.contacts_map_popup), animationParameters, listener);
        }
    }


	@Override
	public final FragmentController createController(Bundle savedState) {
		return new ContactsListController(savedState);
	}

	@Override
	public final void bindControllerView(FragmentController controller, View view) {
        ContactsListController controller1 = (ContactsListController) controller;
        FrameLayout progressLayout = (FrameLayout) view.findViewById(R.id.button_progress_holder);
        TextView contactCount = (TextView) view.findViewById(R.id.contacts_text);
        // Team-up screens show no count line.
        if (this.controller.entryPoint.isTeamUp()) {
            contactCount.setVisibility(View.GONE);
        }

        else {
            String count;

            // Zero invitable contacts picks a no-contact message, with a midpoint-team variant
            // when the user has one.
            if (this.controller.invitableCount == 0) {
                if (SessionManager.instance.currentUser.midpointTeam != null) {
                    count = getString(R.string.teamup_network_intro_no_contact_in_midpoint_team);
                } else {
                    count = getString(R.string.teamup_network_intro_no_contact);
                }
            } else {
                SessionManager sessionManager = SessionManager.instance;
                // Non-zero counts use a plural resource filled with the count text and the team
                // name. The midpoint-team form is used when the user has a midpoint team, the
                // heritage form when hasHeritageTeam holds, and a plain connection count
                // otherwise.
                if (sessionManager.currentUser.midpointTeam != null) {
                    String usrNameSourceTeam = sessionManager.currentUser.getTeam().getName();
                    count = Integer.toString(this.controller.invitableCount);
                    Context context = getHostActivity();
                    int quantity =  this.controller.invitableCount;
                    if (quantity == 0 && LocaleUtils.getLocaleCode(context) == 2) {
                        quantity = 1;
                    }
                    count = context.getResources().getQuantityString(R.plurals.teamup_network_intro_in_midpoint_team, quantity, count, usrNameSourceTeam);
                } else if (sessionManager.currentUser.hasHeritageTeam()) {
                    String usrNameSourceTeam = sessionManager.currentUser.getTeam().getName();
                    count = Integer.toString(this.controller.invitableCount);
                    Context context = getHostActivity();
                    int quantity =  this.controller.invitableCount;
                    if (quantity == 0 && LocaleUtils.getLocaleCode(context) == 2) {
                        quantity = 1;
                    }
                    count = context.getResources().getQuantityString(R.plurals.teamup_network_intro_in_midpoint_team_heritage, quantity, count, usrNameSourceTeam);

                } else {
                    count = DrawableUtils.formatQuantity(getHostActivity(), this.controller.invitableCount, R.plurals.ev_network_intro_connections);
                }
            }
            contactCount.setText(count);
            contactCount.setVisibility(View.VISIBLE);
        }

        this.actionButton.setOnClickListener(new ContactsActionListener(this, 2));

        // Team-up screens hide both the action button and its progress holder; other screens show
        // both.
        if (this.controller.entryPoint.isTeamUp()) {
            this.actionButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        } else {
            this.actionButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
        }

        this.findFriendsView.setOnClickListener(new ContactsActionListener(this, 0));

        if (this.controller.entryPoint.isAuthFlow()) {
            // Only sign-up and login wire the secondary button, which createView labelled as done.
            this.secondaryButton.setOnClickListener(new ContactsActionListener(this, 1));
        }

        // Built over the controller's contacts list, which the list constructor has already sorted
        // outside team-up flows.
        this.contactsAdapter = new ContactsAdapter(this, this.getHostActivity(), this.controller.contacts);
		this.listView.setAdapter(this.contactsAdapter);
		
	}

    @Override
	public final void refreshControllerView(FragmentController controller) {
        ContactsListController controller1 = (ContactsListController) controller;
	}
	
	/**
	 * Always hides the progress view; false sets the next label on the action button and true the
	 * loading label.
	 */
	public final void setInviteLabel(boolean disableButton){
        this.progressView.setVisibility(View.GONE);
		if(!disableButton){
			this.actionButton.setText(this.getHostResources().getString(R.string.invite_next_button));
		}else{
			this.actionButton.setText(this.getHostResources().getString(R.string.invite_loading_button));
		}
	}
	
	public final void refreshContacts(){
		this.contactsAdapter.notifyDataSetChanged();

        // In auth flows, a refresh also swaps the find-friends view for the done holder.
        if (this.controller.entryPoint.isAuthFlow()) {
            this.doneView.setVisibility(View.VISIBLE);
            this.findFriendsView.setVisibility(View.GONE);
        }
		
	}
}
