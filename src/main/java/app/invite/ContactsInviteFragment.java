/*
 * Shows the screen for inviting contacts, bound to an InviteController whose location (a
 * ContactsEntryPoint) drives the layout, texts, buttons and back behaviour. bindControllerView
 * wires the views once for that location, and refreshControllerView redraws them from the
 * controller's flags. requestContactsAndInvite asks for READ_CONTACTS through StateUpdater mode 0,
 * which starts the background load. Once loaded, sendInvites opens the contact list for the same
 * location, while a failed or empty load is reported and the controller's lists and flags are
 * reset. The fragment and controller share the loading, loaded, checkingExisting, failed, empty
 * and restricted flags.
 */
package app.invite;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.pincode.MessageDialog;
import app.state.UserSpaces;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;
import app.util2.AppUtils;
import controller.fragment.AnimationEndListener;
import controller.fragment.AutoControllerFragment;
import controller.fragment.FragmentController;
import nodeinfo.NodeInfo;
import actions.ActionList;

import androidx.fragment.app.G_2;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class ContactsInviteFragment extends AutoControllerFragment<InviteController> {

    public View headerView;
    public Button primaryButton;
    public View bodyView;
    public Button secondaryButton;
    public View footerView;
    public View loadingView;

    @Override
    public final FragmentController createController(Bundle extra) {
        // The creation bundle is kept as the controller's args.
        InviteController result = new InviteController(ActionList.empty());
        result.args = extra;
        return result;
    }

    @Override
    public final void J(final Bundle outState) {
        // The entry point is written under "LOCATION" so the saved state still holds it.
        outState.putSerializable("LOCATION", this.controller.location);
        super.J(outState);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // The inner ternaries repeat the outer test, so the first branch always inflates
        // contacts_auth_fragment and the second always inflates contacts_fragment through
        // AppUtils.inflateLayout.
        if (this.controller.location.isAuthFlow()) {
            view = inflater.inflate((this.controller.location.isAuthFlow()) ? R.layout.contacts_auth_fragment : R.layout.contacts_fragment, container,
                    false);
        } else {
            view = AppUtils.inflateLayout(inflater, container,
                    (this.controller.location.isAuthFlow()) ? R.layout.contacts_auth_fragment : R.layout.contacts_fragment, this);
        }

        this.headerView = view.findViewById(R.id.fullscreen_header_bar);
        // The header stays invisible until bindControllerView makes it visible.
        this.headerView.setVisibility(View.INVISIBLE);
        
        this.primaryButton = ((Button) view.findViewById(R.id.primary_button));
        
        this.bodyView = view.findViewById(R.id.main_content_container);
        
        this.secondaryButton = ((Button) view.findViewById(R.id.secondary_button));
        // Hidden by default; bindControllerView shows it only for LOGIN and SIGNUP.
        this.secondaryButton.setVisibility(View.GONE);

        this.footerView = view.findViewById(R.id.fullscreen_footer_bar);
        
        // Its visibility is switched by refreshControllerView according to the controller's
        // loading flag.
        this.loadingView = view.findViewById(R.id.loading_view);

        ((TextView) view.findViewById(R.id.actionbar_invitescreen_text)).setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public final void popBackStack() {
        NavigationDispatcher ctrl = SessionManager.instance.executor;
        // For SIGNUP and LOGIN, and for any location not listed, back does nothing. Every other
        // listed location pops the current fragment with true.
        switch (this.controller.location) {
        case SIGNUP:
            break;
        case LOGIN:
            break;
        case BOTTOM_BAR_BUTTONS:
        case READER:
        case READER_TEAMUP:
        case READER_TEAMUP_PRIVATE:
        case SETTINGS_CONNECTIONS:
        case SETTINGS_FIND_MY_FRIENDS:
        case PROMO_DIALOG:
            ctrl.popBackFragment(true);
            break;
        case MY_NETWORK:
        case MY_NETWORK_TEAMUP:
        case MY_NETWORK_TEAMUP_PRIVATE:
            this.controller.getClass();
            ctrl.popBackFragment(true);
            break;
        default:
            break;
        }
    }

    @Override
    public final void playAppearAnimation(View v, ActionList animParams) {
        if (this.controller.location.isAuthFlow()) {
            super.playAppearAnimation(v, animParams);
        } else {
            // Outside the auth flow only the dialog window child is animated, not the whole view;
            // the same holds for the opening animation and for performAnimation.
            View result = v.findViewById(R.id.actionable_dialog_window);
            super.playAppearAnimation(result, animParams);
        }
    }

    @Override
    public final void playOpeningAnimation(View v) {
        if (this.controller.location.isAuthFlow()) {
            super.playOpeningAnimation(v);
        } else {
            View result = v.findViewById(R.id.actionable_dialog_window);
            super.playOpeningAnimation(result);
        }
    }

    @Override
    public final void performAnimation(ActionList animParams, AnimationEndListener onEnd) {
        // A null list is logged and replaced by an empty one, so the performed flag below can
        // always be read.
        if (animParams == null) {        
            PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            animParams = ActionList.empty();
        }
        // The performed flag makes each animation list run once. A second call still marks the
        // fragment as animating but calls onEnd at once with null.
        if (animParams.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            onEnd.onAnimationEnd(null);
        } else {
            setAnimating(true);
            animParams.performed = true;
            if (this.controller.location.isAuthFlow()) {
                C_2.U(m(), this.I, animParams, onEnd);
            } else {
                View result = this.I.findViewById(R.id.actionable_dialog_window);
                C_2.U(m(), result, animParams, onEnd);
            }
        }
    }

    @Override
    public final void bindControllerView(FragmentController fragmentController, View v) {

     
        ContactsEntryPoint loc = this.controller.location;

        ImageView close = (ImageView) v.findViewById(R.id.close_button);
        // The close button works only in the auth flow, through ContactsClickListener mode 0.
        // Elsewhere it is disabled.
        if (loc.isAuthFlow()) {
            close.setOnClickListener(new ContactsClickListener(this, 0));
        } else {
            close.setEnabled(false);
        }
        AutoResizeTextView title = (AutoResizeTextView) v.findViewById(R.id.header_title);
        // Titles are set either from named string resources or from literal resource ids. Every
        // listed location sets one, and any other value leaves the title as inflated.
        switch (loc) {
        case SIGNUP:
            title.setText(R.string.contacts_screen_title_connect);
            break;
        case LOGIN:
            title.setText(R.string.contacts_screen_title_connect);
            break;
        case BOTTOM_BAR_BUTTONS:
            this.controller.getClass();
            title.setText(2131624452);
            break;
        case READER:
            this.controller.getClass();
            title.setText(2131624451);
            break;
        case READER_TEAMUP:
            this.controller.getClass();
            title.setText(2131624450);
            break;
        case READER_TEAMUP_PRIVATE:
            this.controller.getClass();
            title.setText(2131624450);
            break;
        case SETTINGS_CONNECTIONS:
            this.controller.getClass();
            title.setText(2131624452);
            break;
        case SETTINGS_FIND_MY_FRIENDS:
            title.setText(R.string.contacts_screen_title_find_my_friends);
            break;
        case MY_NETWORK:
            this.controller.getClass();
            title.setText(2131624451);
            break;
        case MY_NETWORK_TEAMUP:
            this.controller.getClass();
            title.setText(2131624450);
            break;
        case MY_NETWORK_TEAMUP_PRIVATE:
            this.controller.getClass();
            title.setText(2131624450);
            break;
        case PROMO_DIALOG:
            this.controller.getClass();
            title.setText(2131624451);
            break;
        default:
            break;

        }
        title.setVisibility(View.VISIBLE);
        // The explanation appears only outside the auth flow. Team-up locations get the team text.
        // Users with spaces get text that includes the current space's name: the private-space
        // version when a current space id is set, otherwise the squareworld version. Users without
        // spaces get the work-in-progress text.
        if (!loc.isAuthFlow()) {
            TextView explanation = (TextView) v.findViewById(R.id.invite_description);
            if (this.controller.location.isTeamUp()) {
                this.controller.getClass();
                explanation.setText(s().getString(R.string.contacts_screen_explanation_team));
            } else {
                this.controller.getClass();
                SessionManager instance = SessionManager.instance;

                if (instance.currentUser.hasSpaces()) {
                    this.controller.getClass();
                    String spaceName = instance.currentUser.getCurrentSpaceSettings().getName();
                    Resources resources = s();
                    this.controller.getClass();
                    int explanationId = instance.currentUser.currentSpaceId != null ? R.string.contacts_screen_explanation_private_space : R.string.contacts_screen_explanation_team_squareworld;
                    explanation.setText(resources.getString(explanationId, spaceName));
                } else {
                    this.controller.getClass();
                    explanation.setText(s().getString(R.string.contacts_screen_explanation_work_in_progress));
                }
            }
            explanation.setVisibility(View.VISIBLE);
        }
        this.controller.getClass();
        this.headerView.setVisibility(View.VISIBLE);

        // The primary button is wired the same way for every location; only the secondary button
        // and the footer vary below.
        this.primaryButton.setOnClickListener(new ContactsClickListener(this, 1));
        switch (loc) {
        case LOGIN:
        case SIGNUP:
            this.secondaryButton.setVisibility(View.VISIBLE);
            // ClickActionListener id 0 receives this fragment and the location, and from them
            // either finishes signup or continues login.
            this.secondaryButton.setOnClickListener(new ClickActionListener(0, this, loc));
            // The footer is null-checked only here; the other branches below call it directly.
            if (this.footerView != null){
                this.footerView.setVisibility(View.INVISIBLE);
            }
            break;
        case BOTTOM_BAR_BUTTONS:
        case SETTINGS_CONNECTIONS:
        case SETTINGS_FIND_MY_FRIENDS:
            // Bottom bar and settings locations wire the footer with ContactsClickListener mode 2,
            // and the reader, promo and network locations use mode 3.
            this.footerView.setOnClickListener(new ContactsClickListener(this, 2));
            this.secondaryButton.setVisibility(View.GONE);
            this.footerView.setVisibility(View.VISIBLE);
            break;
        case READER:
        case READER_TEAMUP:
        case READER_TEAMUP_PRIVATE:
        case PROMO_DIALOG:
        case MY_NETWORK:
        case MY_NETWORK_TEAMUP:
        case MY_NETWORK_TEAMUP_PRIVATE:
            this.footerView.setOnClickListener(new ContactsClickListener(this, 3));
            this.secondaryButton.setVisibility(View.GONE);
            this.footerView.setVisibility(View.VISIBLE);
            break;
        default:
            break;

        }
    }

    // Once contacts are loaded the list is shown; a failed or empty load is reported instead.
    @Override
    public final void refreshControllerView(FragmentController fragmentController) {
        // While loading, the spinner is shown and the primary button is blanked; the inviter label
        // comes back once loading ends.
        boolean loading = this.controller.loading;
        if (loading) {
            this.loadingView.setVisibility(View.VISIBLE);
            this.primaryButton.setText("");
        } else {
            this.loadingView.setVisibility(View.GONE);
            this.primaryButton.setText(R.string.contacts_screen_button_inviter);
            InviteController invContactsCtrl = this.controller;

            // checkingExisting is set before sendInvites, so later refreshes of a loaded
            // controller do not open the contact list again.
            if (invContactsCtrl.loaded && !invContactsCtrl.checkingExisting) {
                invContactsCtrl.checkingExisting = true;
                this.sendInvites();
            } else if (invContactsCtrl.failed) {
                    
                ContactsEntryPoint location = invContactsCtrl.location;
                location.getClass();
                // The two settings locations report failure on a pushed error screen. Every other
                // location pops the back stack down to and including the "InviteFragment" entry.
                boolean showAlternateDialog = (location == ContactsEntryPoint.SETTINGS_CONNECTIONS || location == ContactsEntryPoint.SETTINGS_FIND_MY_FRIENDS);
                if (showAlternateDialog) {
                    NodeInfo userInfo = new NodeInfo(R.drawable.icon_no_network, u(R.string.contacts_fail_title), u(R.string.contacts_fail_subtitle), null);

                    NavigationDispatcher navigationDispatcher = SessionManager.instance.executor;
                    BaseFragmentActivity activity = m();

                    ContactsErrorHost errorController = new ContactsErrorHost("ContactsListErrorFragment");
                    errorController.info = userInfo;
                    errorController.markInitialized();
                    navigationDispatcher.pushFragmentController(activity, errorController);
                } else {
                    G_2 fragmentManager = this.u;
                    String tag = "InviteFragment";
                    C_2.popBackStackInclusive(fragmentManager, tag);
                }
                final InviteController controller = this.controller;
                // The lists and the failed and empty flags are cleared after reporting, so the
                // next refresh does not show the same error again.
                controller.contactIds.clear();
                controller.invitedEmails.clear();
                controller.failed = false;
                controller.empty = false;

    
            } else if (invContactsCtrl.empty) {
                String errorMessage = u(R.string.synchro_contact_notfound);
                String spaceName = null;
                InviteController controller = this.controller;
                controller.getClass();
                SessionManager sessionManager = SessionManager.instance;
                // The private-space message is used when a current space is set, or when a team-up
                // location's selected node belongs to a space. In the team-up case spaceName stays
                // null if the node has a space id but getSpace() returns null.
                if (sessionManager.currentUser.currentSpaceId != null || controller.location.isTeamUp() && sessionManager.eventBus.getTreeModel().getSelectedNode().model.getSpaceId() != null) {
                    controller = this.controller;
                    controller.getClass();
                    UserSpaces currentUser = sessionManager.currentUser;
                    if (currentUser.currentSpaceId != null) {
                        spaceName = currentUser.getCurrentSpaceName();
                    } else if (controller.location.isTeamUp()) {
                        TreeNode myNode = sessionManager.eventBus.getTreeModel().getSelectedNode();
                        if (myNode.model.getSpace() != null) {
                            spaceName = myNode.model.getSpace().getName();
                        }
                    }
                    errorMessage = getString(R.string.synchro_contact_notfound_private, spaceName);
                }
    
    
                ContactsEntryPoint location = this.controller.location;
                location.getClass();
                // As with failure, the settings locations push an error screen; the others show a
                // one-button dialog tagged "InviteFragment".
                boolean showAlternateDialog = (location == ContactsEntryPoint.SETTINGS_CONNECTIONS || location == ContactsEntryPoint.SETTINGS_FIND_MY_FRIENDS);
                if (showAlternateDialog) {
                    NodeInfo userInfo = new NodeInfo(R.drawable.icon_no_network, u(R.string.contacts_notfound_short_title), errorMessage, null);
    
                    NavigationDispatcher navigationDispatcher = sessionManager.executor;
                    BaseFragmentActivity activity = m();
    
                    ContactsErrorHost errorController = new ContactsErrorHost("ContactsListErrorFragment");
                    errorController.info = userInfo;
                    errorController.markInitialized();
                    navigationDispatcher.pushFragmentController(activity, errorController);
                } else {
                        
                    G_2 fragmentManager = this.u;
                    MessageDialog dialog = new MessageDialog();
                    // The static listener is cleared while no dialog is shown, so a callback
                    // left from an earlier dialog is not reused by this one.
                    if (!MessageDialog.shown) {
                        MessageDialog.listener = null;
                    }
                    Bundle args = new Bundle();
                    // A title of 0 and a text string are passed together, so the dialog shows only
                    // the message and an OK button.
                    args.putInt("title", 0);
                    args.putString("textString", errorMessage);
                    args.putInt("button", R.string.contacts_notfound_ok);
                    dialog.W(args);
                    dialog.e0(fragmentManager, "InviteFragment");
                }
                controller = this.controller;
                // The same reset as for failure, so the empty-result message appears once per
                // load.
                controller.contactIds.clear();
                controller.invitedEmails.clear();
                controller.failed = false;
                controller.empty = false;
    
            }
        }
        // This runs after every branch. Once sendInvites has set restricted, a visible secondary
        // button is shown as disabled and relabelled.
        if (this.secondaryButton.getVisibility() == View.VISIBLE && this.controller.restricted) {
            this.secondaryButton.setBackgroundResource(R.drawable.background_white_disabled);
            this.secondaryButton.setText(R.string.contacts_screen_button_local);
        }
    }

    public final void sendInvites() {
        // restricted is set before navigating, so the next refresh greys out the secondary button.
        this.controller.restricted = true;
        this.controller.getClass();
        NavigationDispatcher ctrl = SessionManager.instance.executor;
        InviteController invContactsCtrl = this.controller;
        final ContactsEntryPoint location = invContactsCtrl.location;
        final ArrayList invitations = invContactsCtrl.invitations;
        // SIGNUP and LOGIN open the list with showContactsList; every other listed location uses
        // showListFragment. Each call passes the fragment's own location along, and any unlisted
        // location does nothing.
        switch (location) {
        case SIGNUP:
            ctrl.showContactsList(m(), invitations, ContactsEntryPoint.SIGNUP);
            break;
        case LOGIN:
            ctrl.showContactsList(m(), invitations, ContactsEntryPoint.LOGIN);
            break;
        case BOTTOM_BAR_BUTTONS:
            this.controller.getClass();
            ctrl.showListFragment(m(), invitations, ContactsEntryPoint.BOTTOM_BAR_BUTTONS);
            break;
        case READER:
            this.controller.getClass();
            ctrl.showListFragment(m(), invitations, ContactsEntryPoint.READER);
            break;
        case READER_TEAMUP:
            this.controller.getClass();
            ctrl.showListFragment(m(), invitations, ContactsEntryPoint.READER_TEAMUP);
            break;
        case READER_TEAMUP_PRIVATE:
            this.controller.getClass();
            ctrl.showListFragment(m(), invitations, ContactsEntryPoint.READER_TEAMUP_PRIVATE);
            break;
        case SETTINGS_CONNECTIONS:
            this.controller.getClass();
            ctrl.showListFragment(m(), invitations, ContactsEntryPoint.SETTINGS_CONNECTIONS);
            break;
        case SETTINGS_FIND_MY_FRIENDS:
            this.controller.getClass();
            ctrl.showListFragment(m(), invitations, ContactsEntryPoint.SETTINGS_FIND_MY_FRIENDS);
            break;
        case MY_NETWORK:
            this.controller.getClass();
            ctrl.showListFragment(m(), invitations, ContactsEntryPoint.MY_NETWORK);
            break;
        case MY_NETWORK_TEAMUP:
            this.controller.getClass();
            ctrl.showListFragment(m(), invitations, ContactsEntryPoint.MY_NETWORK_TEAMUP);
            break;
        case MY_NETWORK_TEAMUP_PRIVATE:
            this.controller.getClass();
            ctrl.showListFragment(m(), invitations, ContactsEntryPoint.MY_NETWORK_TEAMUP_PRIVATE);
            break;
        case PROMO_DIALOG:
            this.controller.getClass();
            ctrl.showListFragment(m(), invitations, ContactsEntryPoint.PROMO_DIALOG);
            break;
        default:
            break;
        }
    }

    public final void requestContactsAndInvite() {
        final InviteController controller = this.controller;
        // A loaded controller goes straight to the list. While a load is running nothing happens,
        // so repeated taps do not start a second load.
        if (controller.loaded) {

            this.sendInvites();

        } else if (!controller.loading) {
            // The permission request passes StateUpdater mode 0, whose onStart marks the
            // controller as loading and starts the contacts query.
            StateUpdater permissionListener = new StateUpdater(this, 0);
            
            SessionManager.instance.feedFilter.requestPermissions(m(), permissionListener, "android.permission.READ_CONTACTS");
        }
    }

}
