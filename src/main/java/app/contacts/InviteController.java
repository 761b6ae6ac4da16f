/*
 * Holds the state of one connections list: its kind, the source tree node, the loaded user page
 * and a RequestState for each user id. It also supplies the server calls and view updates that the
 * list needs. loadMembers picks a remote method from the kind and the source, and
 * createInvitations sends team-up invitations for one or many users. applyButtonState turns a
 * user's state into visibility and clickability for the row's button, spinner and icon. setStatus
 * writes the state map and then redraws the row, optionally delayed so that the change is not
 * shown sooner than one second after lastLoadTime. The click listener and the request callbacks in
 * this package read and write the public fields directly.
 */
package app.contacts;

import app.callbacks.MultiCallback;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.assertions.DebugAssert;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.util.BitUtils;
import app.net.ResultCallback;
import app.newtree.ItemType;
import app.notification2.TaggedDispatcher;
import app.pincode.MessageDialog;
import app.result.TeamRequestManager;
import app.space.model.MemberRole;
import app.state.RelationStatus;
import app.state.UserSpaces;
import app.tree.AbstractNoteNode;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.net2.DrawableUtils;
import amf.service.AmfBridge;
import controller.Controllable;
import controller.fragment.FragmentController;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.api.amf.user.FriendAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;
import com.lansano.pearltrees.R;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class InviteController extends FragmentController implements Controllable {
    public boolean loading;
    public boolean fetching;
    public String searchQuery;
    public Parcelable savedState;
    public final ConnectionsListType kind;
    public final TreeNode source;
    /**
     * primary holds the pagination object passed to loadMembers, and secondary holds the list of
     * loaded UserAmf rows.
     */
    public TaggedDispatcher userPage;

    /**
     * Set by batch sends; while true, InviteClickListener ignores further send clicks.
     */
    public boolean inviteInProgress = false;
    /**
     * Set only by release, and returned as-is by isReady.
     */
    public boolean detached = false;
    public boolean inviteBusy;
    public boolean refreshed;

    /**
     * The minimum gap between lastLoadTime and a delayed row refresh in setStatus.
     */
    private static final long DELAY_MILLISECONDS = 1000L;
    /**
     * Holds the DrawableUtils.now() value taken when a request starts; setStatus measures its
     * delay from this value.
     */
    public int lastLoadTime;

    public int mode = 1;
    /**
     * Users chosen in the my-network filter list; select-all fills it with every loaded user, and
     * its size compared with the page decides whether everyone is selected.
     */
    public final LinkedList removedUsers = new LinkedList();

    /**
     * Maps user id to RequestState; an id with no entry is read as IDLE.
     */
    public final SparseArray statusByUserId = new SparseArray();

    public InviteController(ConnectionsListType inviteType, TreeNode src) {
        // The tag depends only on the kind, so two controllers of the same kind get the same
        // fragment tag, which the confirm dialog also uses.
        super(ConnectionsListFragment.buildTag(inviteType));
        kind = inviteType;
        source = src;
    }

    // Locks the users whose relation already exists, the statuses being in the order of the loaded users
    public static void markExistingRelations(InviteController controller, List relationStatuses) {
        // Entry i holds a RelationStatus ordinal for the ith loaded user, so the list must follow
        // the page order and be no longer than the page.
        SparseArray statusByUserId = controller.statusByUserId;
        if (relationStatuses != null && !relationStatuses.isEmpty()) {
            for (int i = 0; i < relationStatuses.size(); i++) {
                RelationStatus status = RelationStatus.values()[((Integer) relationStatuses.get(i)).intValue()];
                UserAmf user = (UserAmf) ((List) controller.userPage.secondary).get(i);
                int ordinal = controller.kind.ordinal();
                // Kinds 3 and 5 lock only accepted relations, kind 6 locks accepted or pending
                // ones, and every other kind leaves the statuses unchanged; e.g. kind 6 with
                // PENDING gives LOCKED_SUCCESS.
                if (ordinal != 3 && ordinal != 5) {
                    if (ordinal == 6 && (status == RelationStatus.ACCEPTED || status == RelationStatus.PENDING)) {
                        statusByUserId.put(user.userId, RequestState.LOCKED_SUCCESS);
                    }
                } else if (status == RelationStatus.ACCEPTED) {
                    statusByUserId.put(user.userId, RequestState.LOCKED_SUCCESS);
                }
            }
        }
    }

    /**
     * First derives a button mode from the kind, then uses the user's stored state to set the
     * text, clickability and visibility of the button, the loader icon and the spinner.
     */
    public final void applyButtonState(TextView sendButton, ImageView loader, int imageId) {
        // button mode of the list kind, 0 when the list has no action button
        int buttonMode;
        RequestState currentStatus;

        // Kind ordinal 1 gives mode 4; 2 and 4 give mode 2 for a space source and 1 otherwise; 3
        // and 5 give 5; 6 gives 3; 8 gives 7; any other ordinal gives 0.
        switch (kind.ordinal()) {
            case 1:
                buttonMode = 4;
                break;
            case 2:
            case 4:
                if (source instanceof SpaceProvider) {
                    buttonMode = 2;
                    break;
                }
                buttonMode = 1;
                break;
            case 3:
            case 5:
                buttonMode = 5;
                break;
            case 6:
                buttonMode = 3;
                break;
            case 8:
                buttonMode = 7;
                break;
            default:
                buttonMode = 0;
                break;
        }
        // Kinds with mode 0 have no action button, so the row is left untouched.
        if (buttonMode == 0) {
            return;
        }
        // get spinner
        ViewGroup vg = (ViewGroup) sendButton.getParent();
        // The spinner is looked up in the button's parent, so the button and progress_spinner must
        // share one view group.
        View spinner = vg.findViewById(R.id.progress_spinner);

        currentStatus = (RequestState) statusByUserId.get(imageId, RequestState.IDLE);
        // By state ordinal: 0 shows the labelled button; 1 shows the spinner over an unclickable
        // button; 2 and 3 hide the button and show the icon with nothing clickable; 4 shows the
        // icon, makes both clickable and checks a checkbox button.
        switch (currentStatus.ordinal()) {
        case 0:
            spinner.setVisibility(View.GONE);
            // Modes 1 and 2 keep this default label, and the other modes pick their own string
            // resource below.
            int buttonText = 2131624282;
            switch (buttonMode) {
                case 1:
                case 2:
                    break;
                case 3:
                case 5:
                case 6:
                    buttonText = 2131624283;
                    break;
                case 4:
                    buttonText = 2131624281;
                    break;
                case 7:
                    buttonText = 2131624279;
                    break;
                default:
                    throw null;
            }
            sendButton.setText(buttonText);
            sendButton.setTextColor(sendButton.getResources().getColor(android.R.color.white));
            sendButton.setClickable(true);
            loader.setClickable(false);
            loader.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            if (sendButton instanceof CheckBox) {
                ((CheckBox) sendButton).setChecked(false);
            }
            break;
        case 1:
            // Transparent text hides the label while the button stays visible behind the spinner.
            sendButton.setTextColor(sendButton.getResources().getColor(android.R.color.transparent));
            sendButton.setClickable(false);
            loader.setClickable(false);
            spinner.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            loader.setVisibility(View.GONE);
            break;
        case 2:
        case 3:
            spinner.setVisibility(View.GONE);
            sendButton.setVisibility(View.INVISIBLE);
            sendButton.setClickable(false);
            loader.setClickable(false);
            loader.setVisibility(View.VISIBLE);
            break;
        case 4:
            spinner.setVisibility(View.GONE);
            sendButton.setVisibility(View.INVISIBLE);
            loader.setVisibility(View.VISIBLE);
            loader.setClickable(true);
            sendButton.setClickable(true);
            if (sendButton instanceof CheckBox) {
                ((CheckBox) sendButton).setChecked(true);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Returns null until a page has been assigned to userPage.
     */
    public final List getUsers() {
        TaggedDispatcher p = userPage;
        return p == null ? null : (List) p.secondary;
    }

    public final NodeId getCurrentSpace() {
        // Only the two team-up kinds have a space; every other kind returns null.
        if (kind == ConnectionsListType.TEAM_UP  || kind == ConnectionsListType.TEAM_UP_PRIVATE) {
            TreeNode treeNode = source;
            // A note node uses its note; otherwise the node's model is used.
            PearlTree model = treeNode instanceof AbstractNoteNode
                ? ((AbstractNoteNode) treeNode).note : treeNode.model;
            // The referenced model replaces it when the source is in the user's own world, owned
            // by the active user and not the current team tree.
            if (treeNode.model.getOwnerAccount().isMyWorld()) {
                if (model.isOwnedByActiveUser() && !model.isCurrentTeamTree()) {
                    model = treeNode.getReferencedModel();
                }
            }
            NodeId activeSpaceTreeId = model.getHitCount();
            return activeSpaceTreeId;
        } else {
            return null;
        }
    }

    /**
     * The first element of amf holds the user list. A simple display list holds FriendAmf
     * wrappers, which are unwrapped to their friend field; other kinds return that list as it is.
     */
    public final List extractUsers(List amf) {
        List users;
        if (kind == ConnectionsListType.SIMPLE_DISPLAY) {
            users = new ArrayList();
            for (Object f : (List) amf.get(0)) {
                users.add(((FriendAmf) f).friend);
            }
        } else {
            users = (List) amf.get(0);
        }
        PearlUtils.toLogString("got users from server: ", users);
        return users;
    }

    public final void loadMembers(ResultCallback callback, PaginatedListAmf page) {
        NodeId sourceId;
        // With a source provider, a subgroup key selects a query by group and its absence selects
        // a query by member roles; without a provider, the kind ordinal chooses the remote method.
        if ((sourceId = kind.getSourceProvider()) != null) {
            // a sub group is queried by group, otherwise by the member types of the source level
            ItemType defaultSourceProviderConnection = kind.source;
            NodeId subgroupId = defaultSourceProviderConnection!=null?defaultSourceProviderConnection.getKey():null;
            if(subgroupId != null){
                String filter = searchQuery;
                NodeId sourceProviderConnectionId = kind.getSourceProvider();
                NodeId sourceProviderConnection = kind.source != null ? kind.source.getKey() : null;
                NodeId spaceId = getCurrentSpace();
                AmfBridge amfBridge = CacheHolder.instance.userCache;
                UserAmf serverData = AmfBridge.toUserAmf(SessionManager.instance.currentUser);
                // A null space sends flag 0 and 0 as the space argument; otherwise it sends flag 1
                // and the space id.
                C_2.D("getSpaceMembersByGroup", callback, false).execute(serverData, spaceId == null ? 0 : 1, page, filter, sourceProviderConnectionId, sourceProviderConnection, (spaceId == null ? 0 : spaceId));
            }else {
                LinkedList allowedTypes = new LinkedList();
                // Level ordinals 1 and 2 allow MEMBER and ADMIN, and level 0 allows CHILD only.
                MemberRole first = null;
                MemberRole second = null;
                if(kind.source != null) {
                    switch (BitUtils.ordinal(kind.source.getLevel())) {
                        case 0: first = MemberRole.CHILD; break;
                        case 1:
                        case 2:
                            first = MemberRole.MEMBER;
                            break;
                    }
                }
                if(first == MemberRole.MEMBER){
                    allowedTypes.add(MemberRole.MEMBER);
                    allowedTypes.add(MemberRole.ADMIN);
                }else{
                    if(kind.source != null) {
                        switch (BitUtils.ordinal(kind.source.getLevel())) {
                            case 0: second = MemberRole.CHILD; break;
                            case 1: second = MemberRole.MEMBER; break;
                            case 2: second = MemberRole.MEMBER; break;
                        }
                    }
                    allowedTypes.add(second);
                }

                String filter = searchQuery;
                NodeId sourceProviderConnectionId = kind.getSourceProvider();
                NodeId spaceId = getCurrentSpace();
                AmfBridge amfBridge = CacheHolder.instance.userCache;
                UserAmf serverData = AmfBridge.toUserAmf(SessionManager.instance.currentUser);

                // Roles are sent as their ordinals.
                LinkedList allowedTypeOrdinals = new LinkedList();
                Iterator typesIt = allowedTypes.iterator();
                while(typesIt.hasNext()){
                    allowedTypeOrdinals.add(Integer.valueOf(((MemberRole)typesIt.next()).ordinal()));
                }
                C_2.D("getSpaceMembersByTypes", callback, false).execute(serverData, spaceId == null ? 0 : 1, page, filter, sourceProviderConnectionId, allowedTypeOrdinals, (spaceId == null ? 0 : spaceId));
            }
        } else {
            String filter;
            AmfBridge amfBridge;
            UserAmf serverData;
            // Kind 0 fetches friends with their state; kinds 1, 2, 4 and 6 fetch private-message
            // contacts with argument 0, and kinds 3 and 5 with argument 2. Kinds 7 and 8 have no
            // space context and only fail an assertion.
            switch (kind.ordinal()) {
            case 0:
                filter = searchQuery;
                amfBridge = CacheHolder.instance.userCache;
                serverData = AmfBridge.toUserAmf(SessionManager.instance.currentUser);
                C_2.D("getFriendsFullListWithState", callback, false).execute(serverData, page, filter);
                break;
            case 1:
            case 2:
            case 4:
            case 6:
                filter = searchQuery;
                amfBridge = CacheHolder.instance.userCache;
                serverData = AmfBridge.toUserAmf(SessionManager.instance.currentUser);
                C_2.D("getPrivateMsgContacts", callback, false).execute(serverData, 0, page, filter, null);
                break;
            case 3:
            case 5:
                filter = searchQuery;
                amfBridge = CacheHolder.instance.userCache;
                serverData = AmfBridge.toUserAmf(SessionManager.instance.currentUser);
                C_2.D("getPrivateMsgContacts", callback, false).execute(serverData, 2, page, filter, null);
                break;
            case 7:
            case 8:
                DebugAssert.fail("no space for context " + kind);
                break;
            default:
                break;
            }
        }
    }

    public final void showConfirmPopup(ConnectionsListFragment fragment, Button sendButton,
                                       ImageView fbButton, int id) {
        // The dialog needs an attached fragment; before showing it, the user is reset to IDLE and
        // the row is redrawn.
        if (fragment.isAdded()) {
            statusByUserId.put(id, RequestState.IDLE);
            applyButtonState(sendButton, fbButton, id);
            MessageDialog.newInstance(2131624057,
                    2131624055,
                    2131624056, null)
                    .show(fragment.r(), ConnectionsListFragment.buildTag(kind));
        } else {
            PearlUtils.logSerializable("fragment is not added. skipping pop up.");
        }
    }

    public final void setStatus(ConnectionsListFragment fragment, TextView sendButton, ImageView fbButton, int id, boolean delay, RequestState state) {
        statusByUserId.put(id, state);
        if (sendButton != null) {
            if (delay) {
                // The wait is DELAY_MILLISECONDS minus the time since lastLoadTime, floored at 0;
                // e.g. 400 elapsed gives a 600 ms post, and anything over 1000 gives an immediate
                // post.
                long t = Math.max(DELAY_MILLISECONDS - (DrawableUtils.now() - lastLoadTime), 0L);
                // The delayed path hands the redraw to RefreshRunnable and does no attachment
                // check here.
                sendButton.postDelayed(new RefreshRunnable(this, fragment, sendButton, fbButton, id, 0), t);
            } else if (fragment != null && fragment.isAdded())
                applyButtonState(sendButton, fbButton, id);
        }
    }

    public final void setSuccess(ConnectionsListFragment fragment, Button sendButton, ImageView fbButton, int id, boolean delay) {
        setStatus(fragment, sendButton, fbButton, id, delay, RequestState.SUCCESS);
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
        Bundle arguments;
        ConnectionsListFragment connectionsListFragment;
        // Each branch attaches a new ConnectionsListFragment carrying controllerId under
        // CONTROLLER_ID, tagged by kind. Order ordinals 0, 1 and 3 use one attach helper and
        // ordinal 4 uses the other; for ordinal 2, the kind picks the helper.
        switch (BitUtils.ordinal(kind.order)) {
        case 0:
        case 1:
        case 3:
            arguments = c0_2.k(controllerId, "CONTROLLER_ID");
            connectionsListFragment = new ConnectionsListFragment();
            connectionsListFragment.setArguments(arguments);
            C_2.c(connectionsListFragment, activity, android.R.id.content, ConnectionsListFragment.buildTag(kind));
            return;
        case 2:
            switch (kind.ordinal()) {
            case 0:
            case 7:
                arguments = c0_2.k(controllerId, "CONTROLLER_ID");
                connectionsListFragment = new ConnectionsListFragment();
                connectionsListFragment.setArguments(arguments);
                C_2.c(connectionsListFragment, activity, android.R.id.content, ConnectionsListFragment.buildTag(kind));
                return;
            case 1:
                arguments = c0_2.k(controllerId, "CONTROLLER_ID");
                connectionsListFragment = new ConnectionsListFragment();
                connectionsListFragment.setArguments(arguments);
                C_2.c0(connectionsListFragment, activity, android.R.id.content, ConnectionsListFragment.buildTag(kind));
                return;
            default:
                // Order ordinal 2 with any kind other than 0, 1 or 7 attaches nothing.
                DebugAssert.fail("invalid context/world combination");
                return;
            }
        case 4:
            arguments = c0_2.k(controllerId, "CONTROLLER_ID");
            connectionsListFragment = new ConnectionsListFragment();
            connectionsListFragment.setArguments(arguments);
            C_2.c0(connectionsListFragment, activity, android.R.id.content, ConnectionsListFragment.buildTag(kind));
            return;
        default:
            return;
        }
    }

    public final void createInvitations(ConnectionsListFragment connectList, SparseArray loaders, SparseArray messages, List userOrg) {
        InviteController con = this;
        NodeId spaceTreeId;
        TreeNode src = con.source;
        // The source must be non-null and must also implement SpaceProvider, because of the cast
        // below.
        Assertions.checkNotNull(src);
        UserSpaces loggedUser = SessionManager.instance.currentUser;
        TeamRequestManager requestService = new TeamRequestManager();
        PearlTree tree = src instanceof AbstractNoteNode ? ((AbstractNoteNode) src).note : src.model;

        boolean isMyTree = src.model.getOwnerAccount().isMyWorld();
        PearlTree spaceTree = ((SpaceProvider) src).getTree();
        // The same replacement rule as in getCurrentSpace, here checked on the space tree rather
        // than the model.
        if (spaceTree != null && isMyTree && spaceTree.isOwnedByActiveUser() && !spaceTree.isCurrentTeamTree()) {
            tree = src.getReferencedModel();
        }
        spaceTreeId = tree.getHitCount();

        con.lastLoadTime = DrawableUtils.now();

        // A single user gets createInvitation with a per-row listener; any other size gets one
        // createTeamUpRequests call handled by a ContactsCallback with code 0.
        if (userOrg.size() == 1) {
            int id;
            // a single user gets one invitation
            UserAmf fromUser = AmfBridge.toUserAmf(loggedUser);
            UserAmf amf = (UserAmf) userOrg.get(0);
            UserSpaces toUser = AmfBridge.fromUserAmf(amf, 0);
            id = ((UserAmf) userOrg.get(0)).userId;
            Button loader = (Button) loaders.get(id);
            ImageView b = (ImageView) messages.get(id);

            // The row switches to PROCESSING and is redrawn at once; here the button map entries
            // are cast to Button.
            con.statusByUserId.put(id, RequestState.PROCESSING);
            applyButtonState(loader, b, id);
            connectList.listView.invalidateViews();

            // The listener gets the row's button and icon, the chosen tree, the target user and
            // the space tree, so it can settle the row when the reply comes.
            TeamRequestListener listener = new TeamRequestListener(con, connectList, (Button) loaders.get(id),
                    (ImageView) messages.get(id), id, tree, toUser, spaceTree);
            NavigationDispatcher dispatcher = requestService.toCallback(listener);
            C_2.D("createInvitation", new MultiCallback(dispatcher, 7), false)
                    .execute(fromUser, spaceTreeId, loggedUser.key, toUser.key);
        } else {
            // several users get team up requests
            con.inviteInProgress = true;
            final LinkedList usersIds = new LinkedList();
            UserAmf userAmf;
            for (Iterator it = userOrg.iterator(); it.hasNext(); ) {
                userAmf = (UserAmf) it.next();
                con.statusByUserId.put(userAmf.userId, RequestState.PROCESSING);
                usersIds.add(Integer.valueOf(userAmf.userId));
            }
            connectList.listView.invalidateViews();
            ContactsCallback callback = new ContactsCallback(con, usersIds, connectList, loaders, messages, 0);
            C_2.D("createTeamUpRequests", callback, false).execute(spaceTreeId, loggedUser.key, usersIds);
        }
    }

    @Override
    public final void release() {
        // isReady reports true only after this has been called.
        detached = true;
    }

    @Override
    public final boolean isReady() {
        return detached;
    }
}
