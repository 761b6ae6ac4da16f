/*
 * Runs one of four background jobs, chosen by kind and fixed by which constructor was used:
 * collecting contact emails for the invite screen, uploading an avatar file, sending a URL, or
 * starting a Firebase messaging task. doInBackground does the work and hands its result to
 * onPostExecute. For kind 0, onPostExecute starts the contact lookup that ContactLookupCallback
 * answers. For kind 1, it reports the upload outcome to the SignupView. Kinds 2 and 3 finish
 * inside doInBackground and return null. The target field is shared by both phases and is cast
 * according to kind in each.
 */
package app.invite;

import ui.AppContext;

import tasks.TaskThreads;

import tasks.TaskCompletion;

import app.async.Task;

import app.state.UserSpaces;

import executors.FailureListener;

import amf.service.AmfBridge;
import app.background.SelectableTask;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.Callback;
import app.dispatch.TaskDispatcher2;
import app.dispatch.TaskRunnable;
import app.metrics.proto.DispatchingExecutor;
import http.UrlSender;
import events.Listener;
import signup.SignupView;
import app.tracking.HitsTracker;
import app.tree.NodeId;
import upload.UploadHelper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.lansano.api.amf.user.ContactAmf;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public final class BackgroundTask extends SelectableTask {
    /**
     * Holds an InviteController (kind 0), a TaskDispatcher2 (kind 1), a URL (kind 2) or a Listener
     * (kind 3). Each branch casts it back, so a mismatched pairing fails with ClassCastException.
     */
    public final Object target;
    /**
     * Set only by the constructors and read by both callbacks to pick a branch.
     */
    public final int kind;

    public BackgroundTask(Listener target) {
        super("FirebaseMessagingManager", 3);
        this.kind = 3;
        this.target = target;
    }

    public BackgroundTask(TaskDispatcher2 target) {
        super("AvatarUploader", 3);
        this.kind = 1;
        this.target = target;
    }

    public BackgroundTask(HitsTracker target, String name, URL url) {
        super(name, 3);
        this.kind = 2;
        // Kind 2 reads target as the URL to send.
        this.target = url;
    }

    public BackgroundTask(InviteController target) {
        super("InviteFragmentController", 3);
        this.kind = 0;
        this.target = target;
    }

    // =========================================================================================
    // Callbacks
    // =========================================================================================
    @Override
    public final Object doInBackground(Object[] args) {
        // The default branch serves kind 3.
        switch (this.kind) {
            case 0: {
                ContentResolver resolver = ((ContentResolver[]) args)[0];
                InviteController controller = (InviteController) this.target;
                // Addresses in this list are skipped and accepted ones are appended, so a repeated
                // address within the cursor or on a later reload is dropped.
                ArrayList invitedEmails = controller.invitedEmails;
                HashMap map = new HashMap<>();
                String[] projection = {"contact_id", "data1", "display_name"};
                // Reads one row per email address, so a contact with two addresses yields two
                // rows. Rows are sorted by display name ignoring case, and the indexes follow that
                // order. A null cursor leaves the map empty, which leads to the empty state.
                Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, null, null,
                        "display_name COLLATE NOCASE ASC");
                // Contacts are numbered from 1 in the order they are read
                int contactIndex = 0;
                if (cursor != null) {
                    try {
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                String contactId = cursor.getString(cursor.getColumnIndex("contact_id"));
                                String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                                String email = cursor.getString(cursor.getColumnIndex("data1"));
                                if (email != null && email.length() != 0 && !invitedEmails.contains(email)) {
                                    // The index grows only for accepted rows, so indexes run 1..n
                                    // without gaps. For example, three accepted rows among five
                                    // get 1, 2 and 3. ContactLookupCallback matches server results
                                    // against these indexes, not against contact_id.
                                    contactIndex++;
                                    // contactIds maps each index back to the device contact_id,
                                    // which later goes into each ContactConnection.
                                    controller.contactIds.put(contactIndex, Integer.valueOf(contactId));
                                    ContactAmf contact = new ContactAmf();
                                    contact.contactId = contactIndex;
                                    // The address travels as firstName (what the lookup
                                    // matches and sendInvitation sends), the name as lastName.
                                    contact.lastName = displayName;
                                    contact.firstName = email;
                                    // The map is keyed by the same index, and onPostExecute stores
                                    // it as contactsById.
                                    map.put(contactIndex, contact);
                                    invitedEmails.add(email);
                                }
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
                return map;
            }
            case 1: {
                String url = SessionManager.instance.storageManager.avatarUploadUrl();
                File file = (File) ((TaskDispatcher2) this.target).tertiary;
                // Posts the file to the avatar upload URL and returns the raw response text. The
                // local file is deleted once the post returns, whatever the response.
                String response = UploadHelper.postFileAndReadResponse(file, url, new HashMap<>(), false);
                file.delete();
                return response;
            }
            case 2: {
                PearlUtils.toLogString("sending url", ((URL) this.target));
                try {
                    // A failed send is only logged. Kind 2 returns null either way, and
                    // onPostExecute does nothing for it.
                    UrlSender.send(((URL) this.target));
                } catch (IOException e) {
                    PearlUtils.logSerializable("unable to send data");
                }
                return null;
            }
            default: {
                Object messagingState = FirebaseMessaging.k;
                FirebaseMessaging messaging;
                // getInstance is called while holding the FirebaseMessaging class lock.
                synchronized (FirebaseMessaging.class) {
                    messaging = FirebaseMessaging.getInstance(AppContext.get());
                }
                TaskCompletion source = new TaskCompletion();
                // A TaskRunnable completes source, whose task gets a success Callback and a
                // FailureListener on the default executor. The outcome arrives through those
                // listeners, not through onPostExecute.
                messaging.f.execute(new TaskRunnable(0, messaging, source));
                Task task = source.task;
                Callback onSuccess = new Callback(this, 12);
                DispatchingExecutor executor = TaskThreads.defaultExecutor;
                task.addSuccessListener(executor, onSuccess);
                task.addFailureListener(executor, new FailureListener(11));
                return null;
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (this.kind) {
            case 0: {
                HashMap map = (HashMap) result;
                InviteController controller = (InviteController) this.target;
                // The map is stored before the size check, so an empty result also replaces the
                // previous contacts.
                controller.contactsById = map;
                if (map.size() > 0) {
                    // The lookup receives the ContactAmf values, each carrying its index as
                    // contactId.
                    LinkedList list = new LinkedList<>(controller.contactsById.values());
                    AmfBridge amf = CacheHolder.instance.bridge;
                    SessionManager session = SessionManager.instance;
                    UserSpaces currentUser = session.currentUser;
                    NodeId spaceId = currentUser.currentSpaceId;
                    // The lookup is scoped to the current space if one is set, else to the team
                    // space for teamup entry points, else it is unrestricted. ContactLookupCallback
                    // recomputes this same condition as fullList, so the two must stay in step.
                    if (spaceId != null) {
                        Object[] params = {currentUser.key, list, spaceId};
                        C_2.D("getPearltreesUserFromExternalContactsLimitedToSpace", new ContactLookupCallback(controller, 0), false).execute(params);
                    } else if (controller.location.isTeamUp()) {
                        NodeId teamSpaceId = session.eventBus.getCurrent().getTree().getTeamId();
                        if (teamSpaceId != null) {
                            Object[] params = {currentUser.key, list, teamSpaceId};
                            C_2.D("getPearltreesUserFromExternalContactsLimitedToSpace", new ContactLookupCallback(controller, 0), false).execute(params);
                        } else {
                            Object[] params = {currentUser.key, list};
                            C_2.D("getPearltreesUserFromExternalContacts", new ContactLookupCallback(controller, 0), false).execute(params);
                        }
                    } else {
                        Object[] params = {currentUser.key, list};
                        C_2.D("getPearltreesUserFromExternalContacts", new ContactLookupCallback(controller, 0), false).execute(params);
                    }
                } else {
                    // With no contacts, no lookup is made, so the screen moves from loading to the
                    // empty state here.
                    controller.loading = false;
                    controller.empty = true;
                    controller.refreshFragment();
                }
                return;
            }
            case 1: {
                String response = (String) result;
                PearlUtils.toLogString("avatar upload complete");
                TaskDispatcher2 upload = (TaskDispatcher2) this.target;
                // primary holds the SignupView that started this upload, and secondary holds the
                // node whose avatar hash is saved.
                SignupView view = (SignupView) upload.primary;
                // A result for an upload the view no longer treats as current is dropped, so a
                // stale upload cannot overwrite a newer one.
                if (view.isCurrentUpload(upload)) {
                    if (response != null) {
                        // The response is read as code,imageId. For example, "0,abc" gives code 0
                        // and saves image id abc, while "3" gives code 3 and calls onUploadFailed.
                        // A non-numeric first part goes to onUploadError.
                        String[] parts = response.split(",");
                        if (parts != null) {
                            try {
                                int code = Integer.parseInt(parts[0]);
                                if (code == 0) {
                                    PearlUtils.toLogString("upload successful");
                                    String imageId = parts[1];
                                    upload.saveAvatarHash((NodeId) upload.secondary, imageId);
                                } else {
                                    PearlUtils.toLogString("upload failure: ", code);
                                    view.onUploadFailed();
                                }
                            } catch (NumberFormatException e) {
                                PearlUtils.logWithData(parts, "unable to parse response from image upload");
                                view.onUploadError();
                            }
                        } else {
                            view.onUploadError();
                        }
                    } else {
                        // A null response from the post is treated as an error.
                        PearlUtils.logSerializable("an error occurred during image upload");
                        view.onUploadError();
                    }
                }
                return;
            }
            case 2: {
                // Kinds 2 and 3 have no follow-up here.
                return;
            }
            default: {
                return;
            }
        }
    }
}
