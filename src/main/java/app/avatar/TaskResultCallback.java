/*
 * One callback for several unrelated server requests, selected by kind. Kind 0 is document URL
 * creation, 1 a background hash save, 2 a URL lookup that opens a web screen, 3 a tree's team
 * members and 4 a TreeEditoAmf result; any other kind changes a tree label. The fields first,
 * second and third hold objects that depend on the kind, and the constructors take them in
 * different argument orders. For kinds 2 and 4, failure still carries on: kind 2 opens the screen
 * with the url held in third, and kind 4 still calls the listener's onSuccess.
 */
package app.avatar;

import actions.Action;
import actions.ActionList;
import amf.service.AmfBridge;
import app.activity.BaseFragmentActivity;
import app.cache.sync.CacheSaveTask;
import app.check.Checks;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.helpers.UrlIdPair;
import app.net.ResultCallback;
import app.newtree.TreeCreateAction;
import app.settings2.WebViewScreen;
import app.team.CandidacyEntry;
import app.team.TeamMembersFragment;
import app.tree.AssociationRef;
import app.tree.AssociationUser;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.util2.AppUtils;
import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.TreeEditoAmf;
import com.lansano.pearldroid.R;
import fragment.PearlCreationListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TaskResultCallback implements ResultCallback {
    public final int kind;
    public final Object first, second, third;

    /**
     * The boolean argument is not stored.
     */
    public TaskResultCallback(int kind, Object first, Object second, Object third, boolean ignored) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    private final void onIgnoredFailure(Exception exception) {}

    @Override
    public final void onSuccess(Object result) {
        switch (kind) {
            case 0: {
                List valueList = (List)result;
                AvatarController controller = (AvatarController)third;
                // The id is expected first and the url second; a Double such as 123.0 becomes
                // 123L, and any other type leaves the id null. A null list or one with fewer than
                // two values only writes a log line.
                if (valueList != null && valueList.size() >= 2) {
                    PearlUtils.toLogString("success -> createUrlAndUploadDocument");
                    Object firstValue = valueList.get(0);
                    String secondValue = (String)valueList.get(1);
                    Long longVal = null;
                    if (firstValue instanceof Double) {
                        longVal = ((Double)firstValue).longValue();
                    } else if (firstValue instanceof Long) {
                        longVal = (Long)firstValue;
                    }

                    UrlIdPair info = new UrlIdPair(longVal, secondValue);
                    // The pair goes to a CacheSaveTask together with this callback and the
                    // controller's tag, rather than straight to the DocumentUploadCallback.
                    new CacheSaveTask(this, controller.tag, info).execute();
                } else {
                    PearlUtils.logSerializable("invalid values from createUrlAndUploadDocument");
                }
                return;
            }
            case 1: {
                List valueList = (List)result;
                // first is the tree and second the node; success moves the background controller
                // to state 4, and failure moves it to state 5.
                PearlUtils.toLogString("background hash saved for tree", first);
                AppUtils.updateTreeNodes((TreeNode)second, (PearlTree)first, valueList);
                ((CustomizeBackgroundController)third).setState(4);
                return;
            }
            case 2: {
                String url = (String)result;
                NavigationDispatcher dispatcher = (NavigationDispatcher)first;
                BaseFragmentActivity activity = (BaseFragmentActivity)second;
                WebViewScreen screen = new WebViewScreen("ManageNotificationFragment", ActionList.empty());
                screen.url = url;
                ActionList actionList = screen.animParams;
                // The extra action on notification_container is added only when useScaledOffset is
                // set; the failure branch builds the same screen.
                if (ViewUtils.useScaledOffset) {
                    Action action = new Action(4);
                    action.targetViewId = R.id.notification_container;
                    actionList.add(action);
                    screen.setActionList(actionList);
                }
                dispatcher.pushFragmentController(activity, screen);
                return;
            }
            case 3: {
                List valueList = (List)result;
                PearlTree pearlTree = (PearlTree)second;
                TeamMembersFragment fragment = (TeamMembersFragment)third;
                Checks.checkNotNullWithMessage(valueList, "parent association list is null");
                // Members are sorted into buckets by their role toward the tree owner's
                // association and then joined as role 3, then 2, then 1; other roles are dropped.
                // For example, roles [1,3,2,3] give the order 3,3,2,1.
                ArrayList items = new ArrayList();
                ArrayList otherItems = new ArrayList();
                ArrayList lastItems = new ArrayList();

                for (AssociationAmf association : (List<AssociationAmf>)valueList) {
                    AssociationUser associationUser = AmfBridge.toAssociationInfo(association);
                    // An invited user not in the team yet comes with visibility 2.
                    associationUser.invitation = association.visibility == 2;
                    int roleFor = associationUser.association.roleFor(pearlTree.getOwnerAccount().association);
                    switch (roleFor) {
                        case 1:
                            lastItems.add(associationUser);
                            break;
                        case 2:
                            otherItems.add(associationUser);
                            break;
                        case 3:
                            items.add(associationUser);
                            break;
                        default:
                            break;
                    }
                }

                ArrayList finalList = new ArrayList(items);
                finalList.addAll(otherItems);
                finalList.addAll(lastItems);
                fragment.loading = false;
                fragment.members = finalList;
                // A separate copy, so the filtering below leaves the members list untouched.
                ArrayList pendingMembers = new ArrayList();

                for (Object pendingMember : finalList) {
                    pendingMembers.add((AssociationUser)pendingMember);
                }

                if (fragment.mode == 2) {
                    Iterator iterator = pendingMembers.iterator();

                    // Drops the tree owner and the current user from the pending members
                    while (iterator.hasNext()) {
                        NodeId nodeId = ((AssociationUser)iterator.next()).association.user.id;
                        boolean isTreeOwner = nodeId.equals(fragment.pearltree.getOwnerAccount().association.user.id);
                        boolean isCurrentUser = nodeId.equals(SessionManager.instance.currentUser.key);
                        if ((isTreeOwner || isCurrentUser)) {
                            iterator.remove();
                        }
                    }
                }

                fragment.pendingMembers = pendingMembers;
                fragment.memberEntries = new ArrayList();

                // Each entry's state is the same role value used for sorting, so it matches the
                // bucket the member came from.
                for (Object member : fragment.pendingMembers) {
                    AssociationUser user = (AssociationUser) member;
                    CandidacyEntry memberEntry = new CandidacyEntry(user);
                    memberEntry.state = user.association.roleFor(pearlTree.getOwnerAccount().association);
                    fragment.memberEntries.add(memberEntry);
                }

                int entryCount = fragment.memberEntries.size();
                // first is the owner association taken by the two-argument constructor. When the
                // entry count differs from its stored count, the count is updated and the event is
                // fired; for example, a stored 5 with 4 entries becomes 4.
                AssociationRef ownerAssociation = (AssociationRef) this.first;
                if (entryCount != ownerAssociation.count) {
                    entryCount = fragment.memberEntries.size();
                    if (entryCount != ownerAssociation.count) {
                        ownerAssociation.count = entryCount;
                    }
                    pearlTree.dispatchEvent("MEMBER_COUNT_CHANGED");
                }

                fragment.refreshFragment();
                return;
            }
            case 4: {
                TreeEditoAmf editoAmf = (TreeEditoAmf)result;
                // The tree becomes private and gets the new editoData value before the listener is
                // told.
                PearlTree tree = (PearlTree)this.first;
                tree.setPrivate(true);
                tree.editoData.value = editoAmf;
                PearlCreationListener listener = (PearlCreationListener)this.second;
                PositionedItem input = (PositionedItem)this.third;
                listener.onSuccess(input);
                return;
            }
            default: {
                // The result list is not used; first is the tree, second its new label and third
                // the action to finish.
                List ignored = (List)result;
                ((PearlTree)this.first).label = (String)this.second;
                TreeCreateAction action = (TreeCreateAction)this.third;
                action.finish();
                return;
            }
        }
    }

    @Override
    public final void fail(Exception exception) {
        switch (kind) {
            case 0:
                PearlUtils.logSerializable("failed -> createUrlAndUploadDocument");
                ((DocumentUploadCallback)second).fail(exception);
                return;
            case 1:
                PearlUtils.logSerializablePair("error saving background hash for tree", (PearlTree)first);
                ((CustomizeBackgroundController)third).setState(5);
                return;
            case 2: {
                PearlUtils.logSerializable("unable to get internal indirection");
                NavigationDispatcher dispatcher = (NavigationDispatcher)first;
                BaseFragmentActivity activity = (BaseFragmentActivity)second;
                // On failure the url comes from third instead of the result.
                String url = (String)third;
                WebViewScreen screen = new WebViewScreen("ManageNotificationFragment", ActionList.empty());
                screen.url = url;
                ActionList actionList = screen.animParams;
                if (ViewUtils.useScaledOffset) {
                    Action action = new Action(4);
                    action.targetViewId = R.id.notification_container;
                    actionList.add(action);
                    screen.setActionList(actionList);
                }
                dispatcher.pushFragmentController(activity, screen);
                return;
            }
            // A failed member load ends the loading state and refreshes the fragment.
            case 3: {
                TeamMembersFragment fragment = (TeamMembersFragment)third;
                fragment.loading = false;
                fragment.refreshFragment();
                return;
            }
            case 4:
                ((PearlCreationListener)second).onSuccess((PositionedItem)third);
                return;
            default:
                ((TreeCreateAction)third).finish();
        }
    }

    /**
     * The arguments come in a different order from the fields: the object stored as third comes
     * first and kind comes last.
     */
    public TaskResultCallback(Object third, Object first, Object second, int kind) {
        this.kind = kind;
        this.third = third;
        this.first = first;
        this.second = second;
    }

    /**
     * Builds a kind-3 callback; first is read once from the tree's owner account, here at
     * construction.
     */
    public TaskResultCallback(TeamMembersFragment fragment, PearlTree tree) {
        kind = 3;
        third = fragment;
        second = tree;
        first = tree.getOwnerAccount().association;
    }
}
