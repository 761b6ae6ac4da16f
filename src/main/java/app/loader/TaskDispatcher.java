/*
 * Acts as one shared callback class for many parts of the app. Kind selects the role an instance
 * plays, and target holds the object that role works on. Each method casts target to the type its
 * role needs, so calling a method meant for another role throws ClassCastException. The roles
 * cover decision dialogs, login and edit confirmations, saving a location, the steps of
 * downloading and sharing documents, decoding images, the ends of animations, billing activity
 * results, bottom sheet insets, section selection and the rules for which medal types a tree
 * shows. Constructors set kind and target in different ways. One opens the app-id preferences and
 * clears them the first time a no-backup marker file is created. Another builds a handler object
 * that depends on the SDK level.
 */
package app.loader;

import app.animation2.AnimationTask;
import app.animation2.NodeAnimator;
import app.belravo.VisualGraphView;

import F.S_2;

import app.rights.TreeRights;

import app.image.PrivateBitmapHolder;

import app.team.CandidacyState;

import app.callbacks.MultiCallback;

import app.actions.ActionCallback;
import actions.ActionList;
import app.activity.BaseFragmentActivity;
import amf.service.AmfBridge;
import app.recording.RecordAudioFragment;
import app.browser.BrowserCallbacks;
import app.tree.view.TreeButtonModel;
import app.assertions.Assertions;
import app.config.Features;
import app.action.DecisionClickListener;
import app.dialog.ActionDialogListener;
import app.pincode.DialogCallback;
import app.dispatch.TreeManager;
import app.files.DownloadCallback;
import download.DownloadListener;
import app.edito.EditoView;
import app.editor.NodeAction;
import app.crash.ErrorCallback;
import actions.EndListener;
import app.format.TextSaveHelper;
import app.graph.VisualGraph;
import app.handler.HandlerCallback;
import app.dispatch4.ActionDispatcher;
import app.image.BitmapProvider;
import app.job.CompletionTask;
import app.login.LoginActivityBase;
import app.login.LoginHelper;
import app.touch2.MarkerBase;
import app.medal.MedalFilter;
import app.medal.MedalType;
import nodeinfo.NodeInfo;
import app.dorveto.PearlListener;
import app.util2.ActionPolicy;
import app.report.ReportFragment;
import app.background.TaskResult;
import scene.section.FollowerSection;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.resource.ShareDocumentController;
import app.panel.Cancellable;
import app.edition.EditionTask;
import app.result.RequestCallback;
import app.result.RequestState;
import app.result.ResultCode;
import app.inplace.TextSaveListener;
import app.tree.PageModel;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.PendingState;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.amf.update.AmfStringUpdate;
import app.state.UserSpaces;
import app.database.PearlUtils;
import app.background.BaseTask;


import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.lansano.api.amf.ajax.medals.MedalTextbookAmf;
import com.lansano.api.amf.ajax.medals.MedalsAmf;
import com.lansano.api.amf.tree.SectionAmf;
import com.lansano.api.amf.user.SpaceTextbookInfoAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.lansano.pearldroid.ui.login.AutomaticLoginActivity;
import com.lansano.pearldroid.ui.login.LoginActivity;
import com.lansano.pearldroid.view.inplace.EditTextInPlace;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.microsoft.appcenter.crashes.Crashes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class TaskDispatcher implements DialogCallback, TextSaveListener, Cancellable, EndListener, DownloadListener, PearlListener, DownloadCallback, BrowserCallbacks, ErrorCallback, ActionDialogListener, ActivityResultCallback, F.j_2, RequestCallback, MedalFilter, BitmapProvider {
    public static TaskDispatcher sharedInstance;
    /**
     * Methods switch on this value: 13 and 14 in onFailed, 2, 7 and 21 in onConfirmed, and 23 in
     * notifyEnd. Most other methods ignore it.
     */
    public final int kind;
    /**
     * Has no fixed type. switchSelection and highlight replace it as selection changes, and the
     * other methods only read it.
     */
    public Object target;

    public TaskDispatcher(int kind, Object target, Object obj2) {
        this.kind = kind;
        this.target = target;
    }

    private final void clearPending() {
    }

    private final void resetPending() {
    }

    @Override
    public void onUrlChanged(String url) {
        ((ReportFragment) this.target).refreshView();
    }

    /**
     * The section held in target is the selected one. Choosing the same section again does
     * nothing. Otherwise the old section's marker is calmed and its edito collapsed, then the new
     * section's marker is excited and its edito expanded.
     */
    public void switchSelection(FollowerSection followerSection) {
        FollowerSection followerSection2 = (FollowerSection) this.target;
        if (followerSection != followerSection2) {
            if (followerSection2 != null) {
                MarkerBase markerBase = followerSection2.tailSection;
                if (markerBase != null) {
                    markerBase.setExcited(false);
                    EditoView editoView = ((FollowerSection) this.target).linker.editoView;
                    // The edito label changes only when the edito view has a container. The marker
                    // state changes even without one.
                    if (editoView.container != null) {
                        editoView.bodyNode.setLabel(editoView.collapsedLabel);
                    }
                    this.target = null;
                }
            }
            // The new section is stored even when it has no marker or is null, so the next call
            // compares against it.
            this.target = followerSection;
            if (followerSection != null) {
                MarkerBase markerBase2 = followerSection.tailSection;
                if (markerBase2 != null) {
                    markerBase2.setExcited(true);
                    EditoView editoView2 = ((FollowerSection) this.target).linker.editoView;
                    if (editoView2.container != null) {
                        editoView2.bodyNode.setLabel(editoView2.expandedLabel);
                    }
                }
            }
        }
    }

    @Override
    public void onCancelled() {
        int kind = this.kind;
    }

    @Override
    public void onFailed() {
        switch (this.kind) {
            case 13:
                PearlUtils.logError("failed to download resource");
                return;
            case 14:
                ShareDocumentController shareDocumentController = (ShareDocumentController) this.target;
                // The same steps run as in onPearlReady, except that started, not finished, is set
                // true before saveNode.
                shareDocumentController.fileSet = false;
                shareDocumentController.started = true;
                shareDocumentController.saveNode();
                return;
            default:
                PearlUtils.logObject("onFailure");
                return;
        }
    }

    @Override
    public void onFileReady(File file, String str) {
        // file must not be null, because its name is read here before the file is shared.
        PearlUtils.logObject("openDocument onSuccess", file.getName());
        ((MultiCallback) this.target).shareFile(file);
    }

    @Override
    public TaskResult createEmptyResult() {
        return null;
    }

    @Override
    public S_2 d(S_2 windowInsetsCompat) {
        // The target is an ActionDispatcher whose own target is the BottomSheetBehavior being
        // adjusted.
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) ((ActionDispatcher) this.target).target;
        // One inset value is copied into field j before G is called on the behavior. The insets
        // are then returned unchanged so later handlers still see them.
        bottomSheetBehavior.j = windowInsetsCompat.a.f().d;
        bottomSheetBehavior.G();
        return windowInsetsCompat;
    }

    @Override
    public void onConfirmed() {
        switch (this.kind) {
            case 2:
                ActionCallback actionCallback = (ActionCallback) this.target;
                EditablePage editablePage = (EditablePage) actionCallback.host;
                PageModel editState = editablePage.model2;
                // A restorable state restores the textbook's edited content. Otherwise edited
                // content is removed if there is any. With neither, nothing is sent. The restore
                // reply goes to a MultiCallback with code 5 that wraps actionCallback, while the
                // removal reply goes to actionCallback directly.
                if (editState.restorable) {
                    Object[] objArr = {editablePage.id};
                    AmfBridge amfBridge = CacheHolder.instance.treeBridge;
                    C_2.D("restoreTextbookEditedContent", new MultiCallback(actionCallback, 5), false).execute(objArr);
                    return;
                } else {
                    if (editState.hasEditedContent()) {
                        Object[] objArr2 = {editablePage.id};
                        AmfBridge amfBridge2 = CacheHolder.instance.treeBridge;
                        C_2.D("removeEditedContent", actionCallback, false).execute(objArr2);
                        return;
                    }
                    return;
                }
            case 7:
                ((RecordAudioFragment) this.target).recordHelper.stop();
                return;
            // Kind 21 and the default case both clear networkFailed on their login helper. They
            // differ only in the activity type and in the controller type they cast to.
            case 21:
                AutomaticLoginActivity automaticLoginActivity = (AutomaticLoginActivity) this.target;
                int i = AutomaticLoginActivity.initialState;
                ((LoginActivityBase) automaticLoginActivity.controller).loginHelper.networkFailed = false;
                return;
            default:
                LoginActivity loginActivity = (LoginActivity) this.target;
                int i2 = LoginActivity.initialState;
                ((LoginHelper) loginActivity.controller).loginHelper.networkFailed = false;
                return;
        }
    }

    /**
     * The argument is ignored. The only effect is the null check that getClass makes on field m of
     * the Crashes object.
     */
    @Override
    public void onResult(ActionDispatcher actionDispatcher) {
        ((Crashes) ((ActionDispatcher) this.target).target).m.getClass();
    }

    @Override
    public void cancel() {
        ((EditionTask) this.target).cancel();
    }

    @Override
    public void onFailure(ResultCode resultCode) {
        // Each known failure code has its own candidacy dialog. For example,
        // TARGET_TREE_CONTAINS_SUB_TEAM shows PT_CONTAINS_SUBTEAM, and ALIAS_DELETED and
        // TARGET_TREE_DELETED share PT_DELETED.
        BaseFragmentActivity baseFragmentActivity = ((DecisionClickListener) this.target).host;
        if (resultCode == ResultCode.TARGET_TREE_CONTAINS_SUB_TEAM) {
            ActionPolicy.showStateDialog(CandidacyState.PT_CONTAINS_SUBTEAM, baseFragmentActivity);
            return;
        } else if (resultCode == ResultCode.TREE_CONTAINS_PRIVATE_TREE) {
            ActionPolicy.showStateDialog(CandidacyState.PT_CONTAINS_PRIVATE, baseFragmentActivity);
            return;
        } else if (resultCode == ResultCode.ALIAS_DELETED || resultCode == ResultCode.TARGET_TREE_DELETED) {
            ActionPolicy.showStateDialog(CandidacyState.PT_DELETED, baseFragmentActivity);
            return;
        } else if (resultCode == ResultCode.USER_ALREADY_TARGET_TREE_OWNER) {
            ActionPolicy.showStateDialog(CandidacyState.TEAM_INVITATION_SENT, baseFragmentActivity);
            return;
        } else {
            // Any other code shows the ERROR dialog with that code's message as its argument.
            Resources resources = baseFragmentActivity.getResources();
            int messageResId = resultCode.messageResId;
            // A resource id of 0 means the code has no message. In that case an empty string is
            // passed instead of calling getString(0), which would throw
            // Resources.NotFoundException.
            String message = messageResId != 0 ? resources.getString(messageResId) : "";
            ActionPolicy.showStateDialogWithArg(CandidacyState.ERROR, baseFragmentActivity, message);
            return;
        }
    }

    @Override
    public void onSuccess(ResultCode resultCode, RequestState requestState) {
        int i;
        DecisionClickListener decisionClickListener = (DecisionClickListener) this.target;
        TreeNode treeNode = decisionClickListener.item;
        BaseFragmentActivity baseFragmentActivity = decisionClickListener.host;
        // Status 4 picks an accept-invitation text, the team or the pick variant depending on
        // isTeamup. Any other status uses the text for deciding without an invitation.
        if (requestState.status == 4) {
            i = decisionClickListener.isTeamup ? R.string.decide_state_team_accept_invitation : R.string.decide_state_pick_accept_invitation;
        } else {
            i = R.string.decide_on_team_pick_without_invitation;
        }
        // The text is formatted with the login of the decision's user first and the node user's name
        // second. The string resources must use their placeholders in that order.
        NodeInfo nodeInfo = new NodeInfo(baseFragmentActivity.getString(R.string.decide_dialog_title), baseFragmentActivity.getString(i, decisionClickListener.decisionInfo.user.login, decisionClickListener.node.user.name), R.drawable.ic_btn_alert_teamup, "DECIDE_ON_PICK_TEAMUP", ActionList.defaults());
        c0_2.openInfoPanel(decisionClickListener.presenter, treeNode, nodeInfo, baseFragmentActivity);
        // The controller is looked up after the panel opens. If none is registered under this tag,
        // the page type is left as it was.
        app.editor.NodeInfoController viewer = (app.editor.NodeInfoController) decisionClickListener.presenter.controllersByTag.get("NodeInfoFragment");
        if (viewer != null) {
            viewer.setPageType(treeNode, NodeAction.TREE);
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.target;
        ActivityResult activityResult = (ActivityResult) obj;
        proxyBillingActivityV2.getClass();
        Intent intent = activityResult.d;
        // The response code is read from the returned intent, which may be null, and is sent with
        // the intent's extras to the receiver, if there is one.
        int b2 = com.google.android.gms.internal.play_billing.p_2.b(intent, "ProxyBillingActivityV2").b;
        ResultReceiver resultReceiver = proxyBillingActivityV2.n;
        if (resultReceiver != null) {
            resultReceiver.send(b2, intent == null ? null : intent.getExtras());
        }
        if (activityResult.c != -1 || b2 != 0) {
            Log.isLoggable("ProxyBillingActivityV2", 5);
        }
        // The proxy activity finishes in every case, whether or not a receiver was set.
        proxyBillingActivityV2.finish();
    }

    @Override
    public void onTextSave(EditTextInPlace editTextInPlace, String text) {
        PearlUtils.logObject("onSaveEdition for location");
        Object[] objArr = new Object[2];
        // The value is normalized once. The same string then goes to the local user, the update
        // event, the remote setLocation call and the moderation check.
        String location = TextSaveHelper.normalize(text);
        // The target is the UserSpaces being edited. Its location is changed in memory before the
        // remote call starts.
        UserSpaces userSpaces = (UserSpaces) this.target;
        userSpaces.location = location;
        AmfBridge amfBridge = CacheHolder.instance.userBridge;
        objArr[0] = AmfBridge.toUserAmf(userSpaces);
        objArr[1] = location;
        amfBridge.getClass();
        android.support.v4.media.session.a_2.updateBusinessCache(new AmfStringUpdate(location, 1), "location updated");
        // No callback is given, so neither success nor failure of setLocation is handled here.
        C_2.D("setLocation", null, false).execute(objArr);
        // SessionManager.instance.currentActivity must be set, because its fragment manager hosts
        // the moderation check.
        ActionPolicy.checkForModeration(SessionManager.instance.currentActivity.getSupportFragmentManager(), location, null, null, null, 3);
    }

    @Override
    public Bitmap renderBitmap() {
        PrivateBitmapHolder privateBitmapHolder = (PrivateBitmapHolder) this.target;
        // Rendering uses the holder's own source and options each time it is called.
        return PrivateBitmapHolder.render(privateBitmapHolder.source, privateBitmapHolder.options);
    }

    @Override
    public void onStarted() {
        PearlUtils.logObject("openDocument onStartCopyFromUrlUploadData");
    }

    @Override
    public void onSuccess(byte[] bArr) {
        ((ImageView) this.target).setImageBitmap(BitmapFactory.decodeByteArray(bArr, 0, bArr.length));
    }

    @Override
    public void notifyEnd() {
        // Kind 23 ends a NodeAnimator sequence. Every other kind treats target as a CompletionTask
        // and completes it.
        if (this.kind == 23) {
            // A NodeAnimator's sequence has played: its listener is told on the view's thread.
            AnimationTask task = new AnimationTask((NodeAnimator) this.target, 1);
            // With no view handler, the task runs at once on the calling thread instead of being
            // posted.
            if (VisualGraphView.handler != null) {
                VisualGraphView.handler.post(task);
            } else {
                task.run();
            }
            return;
        }
        ((CompletionTask) this.target).complete();
    }

    @Override
    public void onFinished() {
        PearlUtils.logObject("openDocument onStartDownload");
    }

    @Override
    public void onCanceled() {
        PearlUtils.logObject("openDocument onStartCopyToPublicFile");
    }

    public G.h_2 getEmptyHolder(int i) {
        return null;
    }

    @Override
    public void onPearlReady(OfflinePearl offlinePearl) {
        ShareDocumentController shareDocumentController = (ShareDocumentController) this.target;
        // The offline pearl is turned into an upload with a new PendingState, and both are stored
        // on the controller. The result is cast to EditablePage, so any other type throws
        // ClassCastException.
        EditablePage editablePage = (EditablePage) (shareDocumentController.pearlTree = PearlUtils.offlinePearlToUpload(offlinePearl, shareDocumentController.pendingState = new PendingState()));
        VisualGraph visualGraph = SessionManager.instance.mediaManager;
        // The page is added to the graph only when a graph exists, but the flags are set and the
        // node saved either way.
        if (visualGraph != null) {
            visualGraph.renderer.addItem(editablePage);
        }
        shareDocumentController.fileSet = false;
        shareDocumentController.finished = true;
        shareDocumentController.saveNode();
    }

    @Override
    public void onUrlSubmitted(String url) {
        ((ReportFragment) this.target).refreshView();
    }

    public G.h_2 getEmptyHolderById(int i) {
        return null;
    }

    public String getSectionTitle() {
        SectionAmf sectionAmf = (SectionAmf) this.target;
        // Returns null when no section is set, not an empty title.
        if (sectionAmf != null) {
            return sectionAmf.title;
        }
        return null;
    }

    public boolean handleActivityResult(int i, int i2, Bundle bundle) {
        return false;
    }

    @Override
    public boolean matches(MedalType medalType) {
        // The target must be a PearlTree. checkNotNull guards against a null tree before any rule
        // is read.
        PearlTree pearlTree = (PearlTree) this.target;
        Assertions.checkNotNull(pearlTree);
        // Example: a personal tree with score 0.0 owned by another user gives emptyPersonal true
        // and restricted true, so visible is false. The same tree in the current user's own world
        // is not restricted.
        boolean emptyPersonal = pearlTree.isPersonal() && pearlTree.getScore() == 0.0d;
        boolean ownerIsCurrentUser = pearlTree.getOwner().isMyWorld();
        boolean restricted = emptyPersonal && !ownerIsCurrentUser;
        // visible is the answer for every case that breaks out of a switch. These are types 4 and
        // 6 in the general switch, right level 1 in the general case 2, and textbook ordinals
        // above 13.
        boolean visible = !restricted;
        // Textbook trees are decided from their medal data first; unhandled types fall through
        if (pearlTree.isTextbook()) {
            SessionManager sessionManager = SessionManager.instance;
            TreeManager treeManager = sessionManager.getSearchNavigationManager();
            BaseTask medalsTask = pearlTree.getLoaders().getMedalsLoader();
            // Most textbook answers depend on whether the medals loader already holds a value.
            // Nothing is loaded here.
            boolean medalsLoaded = medalsTask.hasValue();
            switch (medalType.ordinal()) {
                case 0: {
                    boolean found = false;
                    // An archived textbook skips the search, so found stays false.
                    if (!pearlTree.isArchived()) {
                        NodeId nodeId = null;
                        SpaceTextbookInfoAmf current = treeManager.findTextbookInfo();
                        if (current != null) {
                            nodeId = new NodeId(current.treeId);
                        }
                        ArrayList arrayList = (ArrayList) treeManager.textbookInfos;
                        int size = arrayList.size();
                        for (int i = 0; i < size; i += 1) {
                            SpaceTextbookInfoAmf amf = (SpaceTextbookInfoAmf) arrayList.get(i);
                            if (amf.treeId == (int) nodeId.id) {
                                // only the first entry of the current textbook counts
                                found = amf.status == 2;
                                break;
                            }
                        }
                    }
                    // Without loaded medals, case 0 is false even when found is true.
                    if (medalsLoaded) {
                        MedalTextbookAmf l = ((MedalsAmf) medalsTask.value).textbook;
                        // Example: medals loaded, textbook editedCount 0, and this tree is the
                        // current one gives true. Any editedCount above 0 gives false, however the
                        // rest turns out.
                        return (l == null || l.editedCount <= 0) && (found || Objects.equals(pearlTree.getId(), treeManager.getCurrentTreeId()));
                    }
                    return false;
                }
                case 1:
                    if (medalsLoaded) {
                        MedalTextbookAmf l2 = ((MedalsAmf) medalsTask.value).textbook;
                        if (l2 != null) {
                            boolean edited = l2.editedCount > 0;
                            // Example: validatedCount 1 gives true. validatedCount 0 with
                            // editedCount 2 gives true only when this tree is not the current one.
                            return l2.validatedCount > 0 || edited && !Objects.equals(pearlTree.getId(), treeManager.getCurrentTreeId());
                        }
                    }
                    return false;
                case 2: {
                    if (!Features.editionEnabled) {
                        return false;
                    }
                    int level = TreeRights.getRightLevel(sessionManager.settings, pearlTree, sessionManager.currentUser);
                    // Right level 1 needs loaded medals and no restriction. Any other nonzero
                    // level needs only loaded medals, and level 0 gives false. This case never
                    // falls through to the general rules.
                    if (level == 1 ? medalsLoaded && !restricted : medalsLoaded && level != 0) {
                        return true;
                    }
                    return false;
                }
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    return false;
                case 4:
                    return medalsLoaded && !restricted;
                case 13:
                    // Type 13 holds only while the medals are not yet loaded.
                    return !medalsLoaded;
                default:
                    break;
            }
        }
        switch (medalType.ordinal()) {
            case 0:
                // Example: a public tree gives true, a team tree gives true only for its owner,
                // and a private tree that is not a team tree gives true.
                return pearlTree.isPublic() || pearlTree.isTeam() && ownerIsCurrentUser || pearlTree.isPrivate() && !pearlTree.isTeam();
            case 1:
                // A public tree always gives false. Otherwise, with edition enabled the answer is
                // true. Without it, the tree must not be private, or it must be a team tree owned
                // by someone else.
                return !pearlTree.isPublic() && (Features.editionEnabled || !pearlTree.isPrivate() || !ownerIsCurrentUser && pearlTree.isTeam());
            case 2: {
                if (!Features.editionEnabled) {
                    return false;
                }
                SessionManager sessionManager = SessionManager.instance;
                int level = TreeRights.getRightLevel(sessionManager.settings, pearlTree, sessionManager.currentUser);
                // Right level 1 falls back on visible. Level 0 gives false, and every other level
                // gives true.
                if (level == 1) {
                    break;
                }
                return level != 0;
            }
            case 3:
                // Needs edition enabled and no restriction. An association root qualifies only if
                // it is also a team tree.
                return Features.editionEnabled && !restricted && (!pearlTree.isAssociationRoot() || pearlTree.isTeam());
            case 4:
            case 6:
                break;
            case 5:
                return !emptyPersonal;
            case 7:
                return !emptyPersonal;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                return false;
            default:
                // An ordinal past 13 is reported first. Then throw null raises a
                // NullPointerException, so the method never returns for such a type.
                Assertions.reportError("Error with MedalsType : " + medalType);
                throw null;
        }
        return visible;
    }

    public TaskDispatcher(int kind, boolean z) {
        this.kind = kind;
    }

    /**
     * Kind 12: marks the hovered section's marker highlighted and clears the one marked before;
     * null clears the highlight.
     */
    public void highlight(FollowerSection section) {
        FollowerSection previous = (FollowerSection) this.target;
        if (previous == section) {
            return;
        }
        if (previous != null && previous.tailSection != null) {
            previous.tailSection.setHighlighted(false);
        }
        // Unlike switchSelection, no edito label changes here, and only the highlighted state of
        // the markers is touched.
        this.target = section;
        if (section != null && section.tailSection != null) {
            section.tailSection.setHighlighted(true);
        }
    }

    public TaskDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public TaskDispatcher(Context context) {
        this.kind = 1;
        // The preferences object becomes the target, kind is fixed at 1, and the marker file
        // decides whether it is wiped.
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        this.target = sharedPreferences;
        File noBackupFilesDir = context.getNoBackupFilesDir();
        File file = new File(noBackupFilesDir, "com.google.android.gms.appid-no-backup");
        // An existing marker file means the check already ran for this install, so the preferences
        // are kept.
        if (file.exists()) {
            return;
        }
        // A new marker file means a fresh install or restore: drop any stale preferences
        try {
            // createNewFile returns false if the file appeared in the meantime. In that case the
            // preferences are kept as well.
            if (file.createNewFile()) {
                boolean empty;
                // Reading and clearing lock only this instance. commit writes the cleared state
                // synchronously before the constructor returns.
                synchronized (this) {
                    empty = sharedPreferences.getAll().isEmpty();
                }
                if (!empty) {
                    synchronized (this) {
                        sharedPreferences.edit().clear().commit();
                    }
                }
            }
        } catch (IOException e) {
            // After an IOException the preferences stay untouched. The message is fetched only
            // when debug logging is enabled.
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                e.getMessage();
            }
        }
    }

    public TaskDispatcher(int i) {
        this.kind = i;
        // Every kind except 28 gets a G.j_2 on Android O and later, or a G.i_2 before that, each
        // built with this instance.
        if (i != 28) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.target = new G.j_2(this);
            } else {
                this.target = new G.i_2(this);
            }
        } else {
            // Kind 28 gets a plain Object as target. It also creates a main-looper Handler with
            // HandlerCallback, which is not kept in a field.
            this.target = new Object();
            new Handler(Looper.getMainLooper(), new HandlerCallback(this, 0));
        }
    }

    public TaskDispatcher(TreeButtonModel treeButtonModel, PearlTree pearlTree) {
        this.kind = 27;
        // The target is a PearlTree, the type that matches casts target to.
        this.target = pearlTree;
    }
}
