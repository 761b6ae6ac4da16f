/*
 * Handles taps in the connections list screen, choosing the behaviour from an integer action code
 * fixed at construction. Most cases read or change the fragment's InviteController: its kind, its
 * loaded user page, removedUsers and the per-user statusByUserId map. They then either redraw the
 * fragment's list or hand off to navigation, messaging or network calls. Batch sends mark every
 * loaded user PROCESSING and set inviteInProgress before making a single request, and a
 * ContactsCallback receives the same id list and row views. The save in action 5 and the
 * select-all toggle in action 7 both compare the size of the loaded page with removedUsers to
 * decide whether everyone is selected.
 */
package app.contacts;

import actions.ActionList;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.util.BitUtils;
import app.invite.ContactsEntryPoint;
import app.invite.InviteOptions;
import app.mynetwork.MyNetworkUsersUpdate;
import app.privatemsg.WritePrivateMsgFragment;
import app.selector.SpaceSelectionController;
import app.tree.NavigationDispatcher;
import app.net2.DrawableUtils;
import app.util2.AppUtils;
import amf.service.AmfBridge;
import panel.ReturnToGLActivityAction;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.api.amf.user.ClasseAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One instance serves one button; codes 0 to 8 are handled explicitly and any other code reloads
 * the member list.
 */
public final class InviteClickListener implements View.OnClickListener {
    public final int action;
    public final ConnectionsListFragment fragment;

    public InviteClickListener(ConnectionsListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Several codes share a behaviour: 0, 2 and 6 all open the search input, and 3 and 4 both
        // submit the search.
        switch (action) {
            case 0:
                fragment.showSearchInput();
                break;

            case 1:
                fragment.popBackStack();
                break;

            case 2:
                fragment.showSearchInput();
                break;

            case 3:
                fragment.submitSearch();
                break;

            case 4:
                fragment.submitSearch();
                break;

            case 5:
                InviteController controller = fragment.controller;
                // Only the my-network filter list saves a selection; for every other kind this
                // action does nothing.
                if (controller.kind == ConnectionsListType.FILTER_MYNETWORK) {
                    int classeid = SessionManager.instance.eventBus.description.params.type;
                    // Everyone counts as selected when removedUsers has as many entries as the
                    // loaded page, e.g. 12 loaded and 12 removed; the comparison is by count only.
                    boolean everyonesSelected =
                        ((List) controller.userPage.secondary).size() == controller.removedUsers.size();
                    ClasseAmf mySelection = null;
                    // The source's classe is kept only when everyone is selected and the source
                    // has one, so mySelection is non-null only in that case.
                    if (everyonesSelected && (controller.kind.source != null ? controller.kind.source.getClasse() : null) != null) {
                        mySelection = controller.kind.source != null ? controller.kind.source.getClasse() : null;
                    }

                    // With no source, 0 is passed to BitUtils.ordinal in place of a level.
                    int myselectionType =
                            BitUtils.ordinal(controller.kind.source != null ? controller.kind.source.getLevel() : 0);
                    // From here myselectionType holds an update type from 1 to 8 rather than a
                    // level ordinal.
                    myselectionType = methodFromSelection(everyonesSelected, myselectionType, mySelection);
                    MyNetworkUsersUpdate saveAndUpdateNetwork = new MyNetworkUsersUpdate(
                            classeid, myselectionType, mySelection, controller.removedUsers);
                    ReturnToGLActivityAction.launchReturnToGl(saveAndUpdateNetwork);
                }
                break;
            case 6:
                fragment.showSearchInput();
                break;

            case 7:
                SparseArray btWithIds = fragment.actionButtons;
                SparseArray iconsWithIds = fragment.actionIcons;
                controller = fragment.controller;
                // While a batch send is running, a further send click is ignored.
                if (controller.inviteInProgress) {
                    break;
                }
                // This inner switch is on the list kind's ordinal and is separate from the outer
                // switch on the action code.
                switch (controller.kind.ordinal()) {
                case 1:
                    // Open the discussion screen
                    app.activity.BaseFragmentActivity activity = fragment.getHostActivity();
                    // This step needs a loaded page, because getUsers returns null until userPage
                    // is set.
                    List users = controller.getUsers();
                    List ids = new ArrayList();
                    for ( Object u : users ) {
                        ids.add(Integer.valueOf(((UserAmf) u).userId));
                    }
                    // An empty user list opens no compose screen.
                    if (ids.size() > 0) {
                        NavigationDispatcher dispatcher = SessionManager.instance.executor;
                        ActionList actions = ActionList.empty();
                        // The compose screen receives the selected ids and the controller's shared
                        // status map.
                        WritePrivateMsgFragment writeFragment = new WritePrivateMsgFragment(ids, 6, controller.statusByUserId);
                        writeFragment.setActionList(actions);
                        dispatcher.pushFragmentController(activity, writeFragment);
                    }
                    break;
                case 2:
                case 4:
                    // lastLoadTime is stamped before the request, so that setStatus holds later
                    // row changes until DELAY_MILLISECONDS after this moment.
                    controller.lastLoadTime = DrawableUtils.now();
                    controller.inviteInProgress = true;
                    LinkedList usersIds = new LinkedList();
                    for (Object text : controller.getUsers()) {
                        final UserAmf userAmf = (UserAmf) text;
                        // Each row switches to PROCESSING at once; invalidateViews below redraws
                        // the rows so the spinners show before the reply arrives.
                        controller.statusByUserId.put(userAmf.userId, RequestState.PROCESSING);
                        usersIds.add(Integer.valueOf(userAmf.userId));
                    }
                    fragment.listView.invalidateViews();
                    // A single call covers all collected ids; the callback gets the same id list
                    // plus the button and icon maps so it can update each row.
                    AppUtils.sendPrivateMsgs(controller.source, usersIds, new ContactsCallback(controller, usersIds, fragment, btWithIds, iconsWithIds, 2));
                    break;

                case 3:
                case 5:
                    // Team-up kinds go through createInvitations, which sends one invitation for a
                    // single user and one batch request otherwise.
                    controller.createInvitations(fragment, btWithIds, iconsWithIds, controller.getUsers());
                    break;

                case 6:
                    // Same sequence as the private-message branch above (timestamp, in-progress
                    // flag, PROCESSING rows, redraw), but it ends in a connection request.
                    controller.lastLoadTime = DrawableUtils.now();
                    controller.inviteInProgress = true;
                    usersIds = new LinkedList();
                    for (Object object : controller.getUsers()) {
                        UserAmf user = (UserAmf) object;
                        controller.statusByUserId.put(user.userId, RequestState.PROCESSING);
                        usersIds.add(Integer.valueOf(user.userId));
                    }
                    fragment.listView.invalidateViews();

                    AmfBridge amfBridge = CacheHolder.instance.userCache;
                    // The current user's key identifies the requester; the callback is built with
                    // code 1 where the message branch uses 2.
                    AmfBridge.requestConnectionWithUserList(SessionManager.instance.currentUser.key, usersIds,
                            new ContactsCallback(controller, usersIds, fragment, btWithIds, iconsWithIds, 1));
                    break;

                case 8:
                    // selects everyone, or unselects everyone when all are selected
                    boolean startAnimation = true;
                    controller.getUsers();
                    // If some loaded users are missing from removedUsers, the click adds all
                    // missing ones; otherwise everyone is already selected and the click clears
                    // them all. E.g. with 10 loaded and 7 selected, 3 are added and marked
                    // SUCCESS_REVERSABLE.
                    if (((List)controller.userPage.secondary).size() > controller.removedUsers.size()) {
                        for (Object o : (List)controller.userPage.secondary) {
                            UserAmf ua = (UserAmf) o;
                            if (!controller.removedUsers.contains(ua)) {
                                controller.removedUsers.add(ua);
                                // With delay true, setStatus posts the row refresh for the rest of
                                // the one-second window; a user with no stored button only has
                                // their map entry updated.
                                controller.setStatus(fragment, (TextView) btWithIds.get(ua.userId),
                                        (ImageView) iconsWithIds.get(ua.userId), ua.userId, true, RequestState.SUCCESS_REVERSABLE);
                            }
                        }
                        fragment.listView.invalidateViews();
                    } else {
                        for (Object o : (List)controller.userPage.secondary) {
                            UserAmf ua = (UserAmf) o;
                            if (controller.removedUsers.contains(ua)) {
                                controller.removedUsers.remove(ua);
                                controller.setStatus(fragment, (TextView) btWithIds.get(ua.userId),
                                        (ImageView) iconsWithIds.get(ua.userId), ua.userId, true, RequestState.IDLE);
                            }
                        }
                        fragment.listView.invalidateViews();
                        // startAnimation false tells updateTitleText that the selection was
                        // cleared rather than filled.
                        startAnimation = false;
                    }
                    fragment.updateTitleText(startAnimation);
                    break;
                default:
                    break;
                }
                break;

            case 8:
                controller = fragment.controller;
                // inviteBusy is reset on every path of this action before any navigation.
                controller.inviteBusy = false;
                SessionManager sessionManager = SessionManager.instance;
                NavigationDispatcher navigationDispatcher = sessionManager.executor;
                // When BitUtils.isSame(3, order) holds, the invite screen opens from the settings
                // entry point whatever the kind.
                if (BitUtils.isSame(3, controller.kind.order)) {
                    navigationDispatcher
                            .pushFragmentController(fragment.getHostActivity(),
                                    new app.invite.InviteController(
                                            ContactsEntryPoint.SETTINGS_CONNECTIONS,
                                            new InviteOptions(
                                                new InviteOptions(
                                                    ActionList.empty()))));
                } else {
                    // A simple display list for a user who has spaces first resolves a space
                    // instead of opening the invite screen directly.
                    if (controller.kind == ConnectionsListType.SIMPLE_DISPLAY && sessionManager.currentUser
                            .hasSpaces()) {
                        ActionList actions = ActionList.empty();
                        new SpaceSelectionController(3, 2, null)
                                .resolveSpace(fragment.getHostActivity(), actions);
                    } else {
                        ContactsEntryPoint entryPoint = null;
                        // The entry point follows the kind ordinal. Ordinal 0 uses the bottom-bar
                        // entry only when isSame(4, order) holds; otherwise it falls through to
                        // READER, like ordinals 1, 2 and 4. Ordinals not listed leave entryPoint
                        // null.
                        switch (controller.kind.ordinal()) {
                        case 0:
                            if (BitUtils.isSame(4, controller.kind.order)) {
                                entryPoint = ContactsEntryPoint.BOTTOM_BAR_BUTTONS;
                                break;
                            }
                            // falls through
                        case 1:
                        case 2:
                        case 4:
                            entryPoint = ContactsEntryPoint.READER;
                            break;
                        case 3: entryPoint = ContactsEntryPoint.READER_TEAMUP;break;
                        case 5: entryPoint = ContactsEntryPoint.READER_TEAMUP_PRIVATE;break;
                        case 6: entryPoint = ContactsEntryPoint.MY_NETWORK;break;
                        default: break;
                        }
                        int relationTypeOrder = controller.kind.order;
                        // Orders 1 and 2 override the choice above: the two team-up kinds map to
                        // their my-network variants and every other kind maps to MY_NETWORK.
                        if (relationTypeOrder == 1 || relationTypeOrder == 2) {
                            if (controller.kind == ConnectionsListType.TEAM_UP) {
                                entryPoint = ContactsEntryPoint.MY_NETWORK_TEAMUP;
                            } else if (controller.kind == ConnectionsListType.TEAM_UP_PRIVATE){
                                entryPoint = ContactsEntryPoint.MY_NETWORK_TEAMUP_PRIVATE;
                            } else {
                                entryPoint = ContactsEntryPoint.MY_NETWORK;
                            }
                        }
                        navigationDispatcher
                                .pushFragmentController(fragment.getHostActivity(),
                                        new app.invite.InviteController(
                                            entryPoint,
                                            new InviteOptions(
                                                new InviteOptions(
                                                    ActionList.empty()))));
                    }
                }
                break;
            default:
                // Any action code outside 0 to 8 reloads the members with the controller's current
                // pagination object.
                controller = fragment.controller;
                // fetching is set before the request starts; ContactsPageCallback receives the
                // controller so it can store the page that comes back.
                controller.fetching = true;
                controller.loadMembers(new ContactsPageCallback(controller, 0), (PaginatedListAmf) controller.userPage.primary);
                // refreshed is set and the view is redrawn right after the request starts, before
                // any result arrives.
                fragment.controller.refreshed = true;
                fragment.refreshView();
                break;
            }

    }

    // update type of the network filter from the selection level and the selected users
    private int methodFromSelection(boolean everyonesSelected, int myselectionType, ClasseAmf mySelection) {
        // Maps the level ordinal, the all-selected flag and the classe to an update type. A classe
        // with everyone selected always gives 7. Otherwise level 0 gives 3 for all and 5 for
        // partial, level 1 gives 2 or 4, level 2 gives 8 or 6, and other levels give 8 when all
        // are selected and stay at 1 otherwise. E.g. level 1 with 4 of 10 selected gives 4.
        int updateType = 1;
        switch (myselectionType) {
            case 0:
                if (everyonesSelected && mySelection != null) {
                    updateType = 7;
                } else if (everyonesSelected) {
                    updateType = 3;
                } else {
                    updateType = 5;
                }
                break;
            case 1:
                if (everyonesSelected && mySelection != null) {
                    updateType = 7;
                } else if (everyonesSelected) {
                    updateType = 2;
                } else {
                    updateType = 4;
                }
                break;
            case 2:
                if (everyonesSelected && mySelection != null) {
                    updateType = 7;
                } else if (!everyonesSelected) {
                    updateType = 6;
                } else {
                    updateType = 8;
                }
                break;
            default:
                if (everyonesSelected && mySelection != null) {
                    updateType = 7;
                } else if (everyonesSelected) {
                    updateType = 8;
                }
                break;
        }
        return updateType;
    }
}
