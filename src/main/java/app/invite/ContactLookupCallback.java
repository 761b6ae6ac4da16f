/*
 * Handles the replies to the two remote calls made for the invite screen and writes them into the
 * shared InviteController. Mode 0 receives the contact lookup and turns matched users and known
 * email statuses into ContactConnection entries in the controller's invitations. For teamup entry
 * points it then starts a second call with mode 1, which marks invitations that already exist as
 * selected. Every path except a malformed mode 0 reply calls refreshFragment, and loading stays
 * set while the mode 1 call is pending.
 */
package app.invite;

import amf.service.AmfBridge;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net.ResultCallback;
import app.state.RelationStatus;
import app.tree.NodeId;
import app.tree.TreeNode;

import android.util.SparseIntArray;

import com.lansano.api.amf.user.ContactAmf;
import com.lansano.api.amf.user.UserAmf;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContactLookupCallback implements ResultCallback {
    public final InviteController controller;
    public final int mode;

    public ContactLookupCallback(InviteController target, int mode) {
        this.mode = mode;
        this.controller = target;
    }

    // =========================================================================================
    // ResultCallback
    // =========================================================================================

    @Override
    public final void onSuccess(Object obj) {
        switch (this.mode) {
            case 0: {
                List results = (List) obj;
                PearlUtils.toLogString("onSuccess Invitation");

                List<Integer> ids = null;
                List<UserAmf> users = null;
                List<Integer> statuses = null;
                List<Integer> emails = null;
                List<Integer> emailsStatuses = null;
                // The reply holds five lists: contact indexes of matched users, those users, their
                // status ordinals, contact indexes known only by email, and those emails' status
                // ordinals. The first three lists run in parallel, as do the last two.
                if (results != null && results.size() >= 5) {
                    ids = ((List<Integer>) results.get(0));
                    users = ((List<UserAmf>) results.get(1));
                    statuses = ((List<Integer>) results.get(2));
                    emails = ((List<Integer>) results.get(3));
                    emailsStatuses = ((List<Integer>) results.get(4));
                }

                // A missing list or a length mismatch drops the whole reply silently and leaves
                // loading set.
                if (users == null || ids == null || statuses == null || emails == null || emailsStatuses == null || users.size() != ids.size()
                    || statuses.size() != users.size() || emails.size() != emailsStatuses.size()) {
                    return;
                }

                SparseIntArray contactIds = this.controller.contactIds;

                SessionManager instance = SessionManager.instance;
                // Must match the scope choice in BackgroundTask.onPostExecute. With a space
                // restriction only matched users are listed; otherwise every contact is listed.
                boolean fullList = !(instance.currentUser.currentSpaceId != null
                        || this.controller.location.isTeamUp() && instance.eventBus.getCurrent().getTree().getTeamId() != null);

                ArrayList invitations = new ArrayList();
                // Server statuses are used as RelationStatus ordinals, so reordering that enum
                // changes their meaning.
                RelationStatus statusValues[] = RelationStatus.values();
                // Relies on indexes running 1..n without gaps, and skips indexes with no
                // ContactAmf in the current contactsById. Example: with contacts 1 to 3, ids=[2]
                // and emails=[3], a full list gets 1 with NONE, 2 with its user and status, and 3
                // with its email status. A restricted list gets only 2.
                for (int contactIndex = 1; contactIndex <= contactIds.size(); contactIndex++) {
                    ContactAmf contact = (ContactAmf) this.controller.contactsById.get(contactIndex);
                    if (contact == null) continue;
                    int userIndex = ids.indexOf(contactIndex);
                    if (userIndex >= 0) {
                        // The current user is never offered as an invitee.
                        if (users.get(userIndex).userId != ((int) SessionManager.instance.currentUser.key.id)) {
                            invitations.add(new ContactConnection(contact,
                                    users.get(userIndex),
                                    statusValues[statuses.get(userIndex)],
                                    contactIds.get(contactIndex)));
                        }
                    } else if (fullList) {
                        int emailIndex = emails.indexOf(contactIndex);
                        if (emailIndex >= 0) {
                            invitations.add(new ContactConnection(contact,
                                    null,
                                    statusValues[emailsStatuses.get(emailIndex)],
                                    contactIds.get(contactIndex)));
                        } else {
                            invitations.add(new ContactConnection(contact,
                                    null,
                                    RelationStatus.NONE,
                                    contactIds.get(contactIndex)));
                        }
                    }
                }

                this.controller.invitations = invitations;

                if (this.controller.invitations.size() > 0) {
                    if (this.controller.location.isTeamUp()) {
                        ArrayList contactsList = new ArrayList();
                        AmfBridge amf = CacheHolder.instance.bridge;
                        instance = SessionManager.instance;
                        // The space defaults to the current tree's space. For the two reader
                        // teamup entry points, the selected node's owner space replaces it.
                        NodeId spaceId = instance.eventBus.getCurrent().getTree().getSpaceId();
                        TreeNode treeNode = instance.selectionEventHandler.selectedItem;
                        if (treeNode != null && (this.controller.location == ContactsEntryPoint.READER_TEAMUP || this.controller.location == ContactsEntryPoint.READER_TEAMUP_PRIVATE)) {
                            spaceId = treeNode.getOwner().getSpaceId();
                        }
                        // contactsList is built in invitations order, and mode 1 depends on that
                        // order.
                        Iterator iterator = this.controller.invitations.iterator();
                        while (iterator.hasNext()) {
                            contactsList.add(((ContactConnection) iterator.next()).contact);
                        }
                        // loading stays true until this mode 1 reply arrives.
                        C_2.D("getExistingTeamupInvitations", new ContactLookupCallback(this.controller, 1), false).execute(spaceId, contactsList);
                    } else {
                        this.controller.loading = false;
                        this.controller.loaded = true;
                        this.controller.checkingExisting = false;
                    }
                } else {
                    this.controller.loading = false;
                    this.controller.empty = true;
                }
                this.controller.refreshFragment();
                return;
            }
            default: {
                // Flags are matched to invitations by position, so the reply must hold one Boolean
                // per invitation, in the order sent.
                List existingTeamupInvitations = (List<Boolean>) obj;
                PearlUtils.toLogString("onSuccess existingTeamupInvitations");
                if (this.controller.invitations != null) {
                    int idx = 0;
                    for (Iterator iterator = this.controller.invitations.iterator(); iterator.hasNext(); ) {
                        ContactConnection invitation = (ContactConnection) iterator.next();
                        int i = idx++;
                        Boolean existing = (Boolean) existingTeamupInvitations.get(i);
                        // Existing invitations are preselected; the others keep their current
                        // selected value.
                        if (existing) {
                            invitation.selected = true;
                        }
                    }
                }
                this.controller.loading = false;
                this.controller.loaded = true;
                this.controller.checkingExisting = false;
                this.controller.refreshFragment();
                return;
            }
        }
    }

    @Override
    public final void fail(Exception e) {
        // Both modes react the same way: loading stops and the failed state is shown.
        switch (this.mode) {
            case 0: {
                PearlUtils.logSerializable("onFailing Invitation");
                this.controller.loading = false;
                this.controller.failed = true;
                this.controller.refreshFragment();
                return;
            }
            default: {
                PearlUtils.logSerializable("onFailing Invitation");
                this.controller.loading = false;
                this.controller.failed = true;
                this.controller.refreshFragment();
                return;
            }
        }
    }
}
