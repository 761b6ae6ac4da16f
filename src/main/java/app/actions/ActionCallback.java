/*
 * Routes one server answer to a branch chosen by the kind fixed at construction: onSuccess applies
 * the result, and fail reacts to the exception. Each kind expects its own types in result, target
 * and host, and casts them without checks, so whoever creates the callback must pair the kind with
 * matching objects. Kinds 0 through 21 have their own branches in both methods, and every other
 * value falls to the default branch, which handles a username availability check. reloadNode
 * serves kind 3 and puts an editable page back on its original content.
 */
package app.actions;

import nodeinfo.NodeInfo;

import app.dispatch.TaskDispatcher2;


import app.account.AccountCreator;
import app.activity.BaseFragmentActivity;
import app.browser.AddPageState;
import app.cache.sync.CacheSaveTask;
import app.collection2.DelayedRemoval;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.customize.ClickHandler;
import app.customize.EditorialCustomizer;
import app.customize.TitleCustomizer;
import app.database.PearlUtils;
import app.database.table.PageContentFragment;
import app.deleteaccount.DeleteAccountController;
import app.editor.NodeInfoController;
import app.externalservices.ServiceCallback;
import app.externalservices.SignupLoginState;
import app.filecache.FileCacheManager;
import app.grid.GridItem;
import app.grid.ItemList;
import app.loader.RequestQueue;
import app.dispatch3.MultiTypeWorker;
import app.loader.UserProfileLoader;
import app.message.MessageDuration;
import app.navigation.TextbookButton;
import app.net.ResultCallback;
import app.newtree.TreeCreateAction;
import app.notification2.TaggedDispatcher;
import app.panel.GuideLaunchTask;
import app.pincode.MessageDialog;
import app.state.RelationStatus;
import app.state.UserSpaces;
import app.tasks.CrashReporter;
import app.tasks.StartupRunnable;
import app.tree.AssociationUser;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.PageModel;
import app.tree.PearlTree;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import app.ui.gallery.ItemAdapter;
import app.ui.layout.LayoutListener;
import app.upload.UploadListener;
import app.util2.AppUtils;
import app.calvezo.EditorController;
import actions.ActionList;
import amf.service.AmfBridge;
import download.CacheUtils;
import signup.SignupView;

import com.lansano.api.amf.ajax.user.UserProfileAmf;
import com.lansano.api.amf.importer.PreviewPageAmf;
import com.lansano.api.amf.importer.client.ImportPreviewAmf;
import com.lansano.api.amf.note.NoteAmf;
import com.lansano.api.amf.note.NotifAmf;
import com.lansano.api.amf.spirit.postprocess.controller.SpiritPostProcessingResultAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeEditoAmf;
import com.lansano.api.amf.user.EduGuideAmf;
import com.lansano.api.amf.user.UserPreferenceAmf;
import com.lansano.pearldroid.service.upload.BackgroundUploadService;
import com.lansano.pearldroid.ui.externalservices.ExternalServiceInNavAuthenticator;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import android.app.Activity;
import android.content.Context;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * Result callback whose handling of success and failure is chosen by {@link #kind}.
 */
public final class ActionCallback implements ResultCallback {
    /**
     * Chooses the branch in both onSuccess and fail, and never changes after construction.
     */
    public final int kind;
    /**
     * Usually the object to update or notify, typed by kind. It stays null after the one-argument
     * constructor unless assigned, since the field is public.
     */
    public Object target;
    /**
     * Second context object, typed by kind: for example a note, a tree, a user id, an activity or
     * the name that was checked. It is left null by the one-argument constructor.
     */
    public Object host;

    /**
     * Leaves target and host null, so a branch that uses them needs them assigned before the
     * answer arrives.
     */
    public ActionCallback(int mask) {
        this.kind = mask;
    }

    private final void handleFailure(Exception exception) {}

    private final void handleError(Exception exception) {}

    /**
     * Casts result, target and host to the types of this kind and applies the answer. A wrong
     * pairing shows up as a ClassCastException. Every branch ends in return, so no case falls
     * through.
     */
    @Override
    public final void onSuccess(Object result) {
        switch (kind) {
            case 0: {
                // Copies the server's type, rating, tree and title into the local note held in
                // host. The object already on screen keeps its identity but takes the server
                // values, and then the comments list is redrawn.
                NoteAmf created = (NoteAmf) result;
                Object[] annotations = {"comment created: ", created};
                PearlUtils.toLogString(annotations);
                NoteAmf note = (NoteAmf) host;
                note.noteType = created.noteType;
                note.rating = created.rating;
                note.tree = created.tree;
                note.title = created.title;
                ((CommentsFragment) target).refreshFragment();
                return;
            }
            case 1: {
                // Kinds 1 and 2 share one path: the loaded value is stored on the loader and then
                // handed to onValueLoaded. Kind 1 carries a Boolean and kind 2 a user profile.
                Boolean value = (Boolean) result;
                UserProfileLoader loader = (UserProfileLoader) target;
                loader.value = value;
                loader.onValueLoaded(value);
                return;
            }
            case 2: {
                UserProfileAmf profile = (UserProfileAmf) result;
                UserProfileLoader loader = (UserProfileLoader) target;
                loader.value = profile;
                loader.onValueLoaded(profile);
                return;
            }
            case 3:
                // Kind 3 does not read result. The answer only signals that the page may go back
                // to its original content.
                reloadNode();
                return;
            case 4: {
                TreeEditoAmf edito = (TreeEditoAmf) result;
                PearlTree tree = (PearlTree) host;
                // The edito is stored and the tree marked private before the description is set
                // and the tree saved, so EditoChanged fires only after all of it is in place.
                // keyboardRequested is set before refreshFragment runs.
                tree.editoData.value = edito;
                tree.setPrivate(true);
                tree.setEditoDescription(edito.editoText);
                // A change of the tree, as for a rename (case 5): an older sync answer keeps its description (TreeSyncTask).
                SyncManager.saveTree(tree);
                tree.dispatchEvent("EditoChanged");
                EditorialCustomizer editorialCustomFragment = (EditorialCustomizer) target;
                editorialCustomFragment.keyboardRequested = true;
                editorialCustomFragment.refreshFragment();
                return;
            }
            case 5: {
                String name = (String) result;
                PearlTree tree = (PearlTree) host;
                tree.setName(name);
                // A change of the tree, as a local rename saves it: an older sync answer keeps its name (TreeSyncTask).
                SyncManager.saveTree(tree);
                tree.dispatchEvent("titleChanged");
                TitleCustomizer titleCust = (TitleCustomizer) target;
                titleCust.keyboardRequested = true;
                titleCust.refreshFragment();
                return;
            }
            case 6: {
                String content = (String) result;
                // The result is the URL to open. When the request fails, the same kind opens the
                // string held in target instead.
                PearlUtils.openUrlInBrowser((Activity) host, content);
                return;
            }
            case 7:
                // The list goes to a background CacheSaveTask together with this callback. The
                // failure path of kind 7 forwards to the ResultCallback held in target.
                new CacheSaveTask(this, (List) result, 3).execute(new Void[0]);
                return;
            case 8: {
                // Kinds 8 and 9 differ only in the owner type behind the ServiceCallback. Both
                // store the converted preferences as the session before calling loadAccount. On
                // failure, both still call loadAccount with the spaces unchanged.
                UserPreferenceAmf userPrefAmf = (UserPreferenceAmf) result;
                UserSpaces spaces = (UserSpaces) host;
                spaces.session = AmfBridge.toUserPreferenceAmf(userPrefAmf);
                ((ExternalServiceInNavAuthenticator) ((ServiceCallback) target).owner).model.loadAccount(spaces);
                return;
            }
            case 9: {
                UserPreferenceAmf userPrefAmf = (UserPreferenceAmf) result;
                UserSpaces spaces = (UserSpaces) host;
                spaces.session = AmfBridge.toUserPreferenceAmf(userPrefAmf);
                ((SignupLoginState) ((ServiceCallback) target).owner).model.loadAccount(spaces);
                return;
            }
            case 10: {
                EduGuideAmf guide = (EduGuideAmf) result;
                ((SessionManager) host).currentUser.eduGuide = guide;
                ((GuideLaunchTask) target).execute();
                return;
            }
            case 11: {
                List resultList = (List) result;
                MultiTypeWorker views = (MultiTypeWorker) host;
                PreviewPageAmf previewPage = null;
                // The preview page is expected as the second element. A null list, a list of one
                // element, or another type in that position leads to the null data log and leaves
                // the adapter as it was.
                if (resultList != null && resultList.size() > 1 && resultList.get(1) instanceof PreviewPageAmf) {
                    previewPage = (PreviewPageAmf) resultList.get(1);
                }
                if (previewPage != null) {
                    List referenceList;
                    if (previewPage.items == null) {
                        // A page without items still installs an adapter, with an empty list.
                        referenceList = Collections.EMPTY_LIST;
                    } else {
                        ArrayList<GridItem> gridItems = new ArrayList<>(previewPage.items.size());
                        referenceList = gridItems;
                        ArrayList previews = previewPage.items;
                        int count = previews.size();
                        int index = 0;
                        // Each ImportPreviewAmf becomes one GridItem, in order. The size is read
                        // once, so 3 previews give 3 items from indexes 0 to 2.
                        while (index < count) {
                            ImportPreviewAmf preview = (ImportPreviewAmf) previews.get(index);
                            index++;
                            String link = preview.sourceUrl;
                            String description = preview.authorName;
                            String imageUrl = preview.fileType;
                            GridItem item = new GridItem();
                            item.title = link;
                            item.text = description;
                            item.imageUrl = imageUrl;
                            gridItems.add(item);
                        }
                    }
                    ItemList itemList = new ItemList(0, referenceList);
                    RecyclerView recyclerView = (RecyclerView) views.first;
                    ItemAdapter adapt = (ItemAdapter) views.third;
                    // The data set is assigned before setAdapter, so the adapter is attached with
                    // the new list. A LayoutListener holding this callback is then registered on
                    // the view tree observer.
                    adapt.dataSet = itemList;
                    recyclerView.setAdapter(adapt);
                    ViewTreeObserver observer = ((RecyclerView) views.first).getViewTreeObserver();
                    observer.addOnGlobalLayoutListener(new LayoutListener(0, this, observer));
                } else {
                    PearlUtils.toLogString("null data");
                }
                return;
            }
            case 12:
                // Once the avatar hash is saved, the host string is passed on to
                // signupFinishedWith. On failure, the progress is hidden instead.
                PearlUtils.toLogString("avatar hash saved");
                ((SignupView) ((TaskDispatcher2) target).primary).signupFinishedWith((String) host);
                return;
            case 13: {
                // The new-textbooks flag is cleared for the current user, and the node id is added
                // to the button's items, before the notice is considered. The notice appears only
                // when manager.first is false.
                PreferenceStore.putValueForCurrentUser("HAS_NEW_TEXTBOOKS", Boolean.FALSE);
                FileCacheManager manager = (FileCacheManager) target;
                ((TextbookButton) manager.target).items.add((NodeId) host);
                if (!manager.first) {
                    SessionManager session = SessionManager.instance;
                    Context context = session.currentActivity;
                    ActionList actionList = ActionList.empty();
                    // Title, text and button label come from string resources of the current
                    // activity. The primary action is a ClickHandler on the session with code 8.
                    String title = context.getString(2131624669);
                    String text = context.getString(2131624666);
                    NodeInfo notice = new NodeInfo(title, text, 2131165518, "TextbooksButtonHandler", actionList);
                    notice.setPrimaryAction(context.getString(2131624665), new ClickHandler(session, 8));
                    c0_2.openInfoPanel(session.executor, null, notice, session.currentActivity);
                }
                return;
            }
            case 14: {
                NavigationDispatcher editor = (NavigationDispatcher) host;
                // The server answers with a number, and intValue truncates it: 42.0 gives
                // controller id 42 for the pushed delete-account controller.
                int controllerId = ((Double) result).intValue();
                BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) target;
                DeleteAccountController controller = new DeleteAccountController("DeleteAccountFragment");
                controller.controllerId = controllerId;
                editor.pushFragmentController(fragmentActivity, controller);
                return;
            }
            case 15: {
                // The numeric answer indexes RelationStatus by ordinal, so 2.0 selects
                // values()[2], and a value outside the enum's range throws
                // ArrayIndexOutOfBoundsException. The status is cached under the user id before
                // the connection count rises by one.
                RelationStatus relstatus = RelationStatus.values()[((Double) result).intValue()];
                RequestQueue relations = SessionManager.instance.firstPanel;
                NodeId userId = (NodeId) host;
                ((HashMap) relations.cache).put(userId, relstatus);
                ((UserSpaces) target).addConnections(1);
                return;
            }
            case 16: {
                PearlTree tree = (PearlTree) host;
                PearlUtils.toLogString(new Object[]{"background hash saved for tree", tree});
                // The returned list updates the nodes under the tree's root before the service is
                // handled.
                AppUtils.updateTreeNodes(tree.getRootNode(), tree, (List) result);
                BackgroundUploadService service = (BackgroundUploadService) target;
                PearlUtils.toLogString("upload finished!");
                UploadListener listener = service.uploadClient;
                // The listener may be absent. A failure in it is swallowed, so uploading is still
                // cleared afterwards.
                if (listener != null) {
                    try {
                        listener.onError();
                    } catch (RuntimeException clientGone) {
                        // the bound client is gone, nothing left to notify
                    }
                }
                service.uploading = false;
                return;
            }
            case 17: {
                // Unboxing means a null result throws NullPointerException here.
                boolean isBeingDeleted = (Boolean) result;
                NodeId nodeUID = (NodeId) host;
                app.team.TeamMembersFragment membersFragment = (app.team.TeamMembersFragment) target;
                // A member being deleted gets state 3, and every entry with that user id is
                // removed through the iterator, which avoids ConcurrentModificationException.
                // Otherwise the member gets state 1 and the list is kept.
                if (isBeingDeleted) {
                    membersFragment.setMemberState(nodeUID, 3);
                    Iterator iterator = membersFragment.members.iterator();
                    while (iterator.hasNext()) {
                        if (nodeUID.equals(((AssociationUser) iterator.next()).userId)) {
                            iterator.remove();
                        }
                    }
                } else {
                    membersFragment.setMemberState(nodeUID, 1);
                }
                ArrayList members = membersFragment.members;
                // With exactly one member left, a full synchronisation starts and the fragment
                // subscribes to state changes of the new request. A null list or any other size
                // refreshes the members instead.
                if (members != null && members.size() == 1) {
                    SyncManager.syncController.synchronize();
                    (membersFragment.synchro = SyncManager.syncController.currentRequest).subscribe("SynchroChangedState", membersFragment);
                } else {
                    membersFragment.refreshing = true;
                    membersFragment.refreshMembers();
                }
                return;
            }
            case 18: {
                SpiritPostProcessingResultAmf processResult = (SpiritPostProcessingResultAmf) result;
                String jobId = processResult.jobId;
                // Any nonzero status counts as success.
                boolean succeeded = processResult.status != 0;
                String message = processResult.message;
                String outputPath = processResult.outputPath;
                JSONArray array3 = new JSONArray();
                array3.put(jobId);
                array3.put(succeeded);
                array3.put(message);
                array3.put(outputPath);
                String arguments = array3.toString();
                // The four values become a JSON array passed to the page script along with the
                // numeric host id. For example, host "12", job "a", status 1, message "ok" and
                // output "p" give editor.executeCallback(12, ["a",true,"ok","p"]);. A host that is
                // not an integer throws NumberFormatException before anything is evaluated.
                String script = "editor.executeCallback(" + Integer.parseInt((String) host) + ", " + arguments + ");";
                ((EditorController) target).evaluate(script, null);
                return;
            }
            case 19: {
                TreeEditoAmf edito = (TreeEditoAmf) result;
                PearlTree tree = (PearlTree) host;
                // Kind 19 ends with finish on both success and failure, but only success stores
                // the edito and marks the tree private.
                tree.setPrivate(true);
                tree.editoData.value = edito;
                TreeCreateAction treeAction = (TreeCreateAction) target;
                treeAction.finish();
                return;
            }
            case 20: {
                PearlAmf pearlAmf = (PearlAmf) result;
                Object[] annotations3 = {"page pearl created ", pearlAmf};
                AddPageState pageState = (AddPageState) target;
                PearlUtils.toLogString(annotations3);
                // A null pearl clears creating and sets failedClient. A non-null pearl is turned
                // into a node of the host tree, whose parts fill pearl, pageData and treeId before
                // notifyEnd.
                if (pearlAmf != null) {
                    pageState.creating = false;
                    pageState.created = true;
                    DelayedRemoval result2 = AppUtils.createNodeFromAmf(pearlAmf, (PearlTree) host);
                    pageState.pearl = result2.animSource;
                    pageState.pageData = result2.animParams;
                    pageState.treeId = result2.delayMs;
                    pageState.notifyEnd();
                } else {
                    pageState.creating = false;
                    pageState.failedClient = true;
                }
                return;
            }
            case 21: {
                TaggedDispatcher taggedTask5 = (TaggedDispatcher) target;
                // The team request uses the notification in host and the tree node kept as the
                // dispatcher's secondary value. Failure of kind 21 is ignored.
                taggedTask5.onTeamRequest((NotifAmf) host, (TreeNode) taggedTask5.secondary);
                return;
            }
            default: {
                // Reached by every kind outside 0 to 21. Here result says whether the name is
                // taken, and host is the name that was checked.
                boolean taken = (Boolean) result;
                String oldName = (String) host;
                AccountCreator creator = (AccountCreator) target;
                // The answer applies only while the checked name still equals creator.userName. A
                // reply for an older name is logged and dropped. Taken sets status 3; free sets
                // status 4 and allows the creation.
                if (oldName.equals(creator.userName)) {
                    if (taken) {
                        creator.status = 3;
                    } else {
                        creator.status = 4;
                        creator.creationAllowed = true;
                    }
                    creator.notifyListener();
                } else {
                    PearlUtils.logMultiArgs("got username taken resonse for old name ", oldName, " but current name is ", creator.userName);
                }
                return;
            }
        }
    }

    /**
     * Follows onSuccess kind by kind. Several kinds only log, and kind 15 does nothing.
     */
    @Override
    public final void fail(Exception exception) {
        switch (kind) {
            case 0:
                PearlUtils.logString("unable to create note");
                return;
            case 1:
                ((UserProfileLoader) host).fail(exception);
                return;
            case 2:
                ((UserProfileLoader) host).fail(exception);
                return;
            case 3:
                // The failure of kind 3 shows a dialog built from two string resources on the
                // current activity, under the tag BackToOriginalContent.
                MessageDialog.newInstance(0, 2131624299, 2131624795, null)
                        .show(SessionManager.instance.currentActivity.getSupportFragmentManager(), "BackToOriginalContent");
                return;
            case 4: {
                EditorialCustomizer editoCust = (EditorialCustomizer) target;
                // Both flags are cleared before the refresh, and then a temporary message from a
                // string resource is shown on the current activity.
                editoCust.submitted = false;
                editoCust.keyboardRequested = false;
                editoCust.refreshFragment();
                SessionManager.instance.feedManager.showMessage(SessionManager.instance.currentActivity,
                        2131624055, MessageDuration.TEMPORARY, 0);
                return;
            }
            case 5:
                ((TitleCustomizer) target).submitted = false;
                return;
            case 6:
                PearlUtils.logSerializable("unable to get internal indirection");
                PearlUtils.openUrlInBrowser((Activity) host, (String) target);
                return;
            case 7:
                ((ResultCallback) target).fail(exception);
                return;
            case 8:
                ((ExternalServiceInNavAuthenticator) ((ServiceCallback) target).owner).model.loadAccount((UserSpaces) host);
                return;
            case 9:
                ((SignupLoginState) ((ServiceCallback) target).owner).model.loadAccount((UserSpaces) host);
                return;
            case 10:
                // The failure reaches the crash reporter through a StartupRunnable, with the
                // current user's key id as a string under userId.
                CrashReporter.runWithCrashReporting(new StartupRunnable(4),
                        Collections.singletonMap("userId", Long.toString(((SessionManager) host).currentUser.key.id)));
                return;
            case 11:
                PearlUtils.toLogString("fail: " + exception.getMessage());
                return;
            case 12:
                PearlUtils.logSerializable("error saving avatar hash");
                ((SignupView) ((TaskDispatcher2) target).primary).hideProgress();
                return;
            case 13:
                PearlUtils.logObject(exception.getMessage());
                return;
            case 14:
                PearlUtils.logObject(exception.getMessage());
                return;
            case 15:
                break;
            case 16:
                PearlUtils.logSerializablePair("error saving background hash for tree", (PearlTree) host);
                // As for a failed upload: the client is told of the failure and uploading is cleared.
                ((BackgroundUploadService) target).onUploadFinished();
                break;
            case 17: {
                app.team.TeamMembersFragment membersFragment17 = (app.team.TeamMembersFragment) target;
                // Sets the member back to state 1 and reloads the member list.
                membersFragment17.setMemberState((NodeId) host, 1);
                membersFragment17.refreshing = true;
                membersFragment17.refreshMembers();
                return;
            }
            case 18:
                PearlUtils.toLogString("AMF failure: ", exception.toString());
                return;
            case 19:
                ((TreeCreateAction) target).finish();
                return;
            case 20: {
                PearlUtils.logString("unable to create pearl");
                AddPageState pageState = (AddPageState) target;
                pageState.creating = false;
                // A server failure sets failedServer and then notifies the end.
                pageState.failedServer = true;
                pageState.notifyEnd();
                return;
            }
            case 21:
                return;
            default: {
                String nameChecked = (String) host;
                AccountCreator creator = (AccountCreator) target;
                // A reply for a name other than creator.userName is dropped without notifying.
                // Otherwise status 1 is set, and C_2.H() decides whether serverFailed or
                // networkFailed is flagged.
                if (nameChecked.equals(creator.userName)) {
                    creator.status = 1;
                    if (C_2.H()) {
                        creator.serverFailed = true;
                    } else {
                        creator.networkFailed = true;
                    }
                    creator.notifyListener();
                }
                return;
            }
        }
    }

    /**
     * Puts the page model back on its original content: the user data and both caches are dropped,
     * and displayMode is set to 1, before the scrap is cleared. The fragment shown by the
     * controller in target, if any, is then bound to the page again and refreshed. When no
     * fragment is shown, only the model changes.
     */
    public void reloadNode() {
        EditablePage editPage = (EditablePage) host;
        PageModel model = editPage.model2;
        model.content = model.originalContent;
        model.user = null;
        model.userCache = null;
        model.displayMode = 1;
        editPage.dataCache = null;
        CacheUtils.clearScrap(editPage);
        NodeInfoController infoCont = (NodeInfoController) target;
        PageContentFragment infoFrag = (PageContentFragment) infoCont.currentFragment();
        if (infoFrag != null) {
            infoFrag.bindNode(infoFrag.contentView, editPage, infoFrag.getEntry(infoCont), infoCont);
            infoFrag.refreshContent();
        }
    }

    /**
     * Sets all three fields, taking the arguments in the order kind, target, host.
     */
    public ActionCallback(int mask, Object target, Object host) {
        this.kind = mask;
        this.target = target;
        this.host = host;
    }

    // the flag only selects this overload and is not stored
    public ActionCallback(Object host, Object target, int mask, boolean marker) {
        // Sets the same fields as the three-argument constructor, but takes host before target.
        this.kind = mask;
        this.host = host;
        this.target = target;
    }
}
