/*
 * Routes the outcome of a network request to the right screen or controller, choosing one of
 * seventeen branches by a fixed kind value. Each constructor stores a target object, and both fail
 * and onSuccess cast that target to the type the kind expects before changing its state. Kind 1
 * drives the logo polling loop: it updates pages from url data, runs the waiting callbacks and
 * then restarts or stops the polling timer. Kinds 8 and 9 are two halves of one import: each
 * clears its own flag and starts the importer only once the other half has also finished. The
 * other kinds each set fields on their target and refresh its view, move it to its next step, save
 * values or start a follow-up request.
 */
package app.action;

import app.tree.loading.ItemSetLoader;

import app.graph.node.TaskHolder;

import app.loader.NetworkMedalTask;

import app.avatar.TaskResultCallback;

import app.account.LoginManager;
import app.activity.BaseFragmentActivity;
import amf.service.AmfBridge;
import app.amf.update.UrlDataUpdate;
import app.archive.ArchiveConsultController;
import app.archive.ArchiveConsultStep;
import app.archive.ConnectFragmentState;
import app.archive.ConnectStep;
import app.arrival.ArrivalUrls;
import app.assertions.DebugAssert;
import app.billing.ui.GoPremiumController;
import app.browser.Registry;
import app.cdn.CdnUrls;
import app.cdn.StringMap;
import app.core.PreferenceStore;
import core.Services;
import app.core.SessionManager;
import app.data3.DataHelper;
import app.database.PearlUtils;
import app.database.table.PageContentFragment;
import app.dispatch.TreeManager;
import app.itemset.HasItemSet;
import app.logo.LogoChecker;
import app.net.ResultCallback;
import download.DownloadRequest;
import app.runnable.ActionRunnable;
import segment.TypedValueHolder;
import app.state.UserSpaces;
import app.sync.SyncTask;
import app.tasks.CrashReporter;
import app.team.TeamMembersFragment;
import teamhistory.TeamHistoryRecoverController;
import app.teamlist.TeamListScreen;
import app.tree.AssociationRef;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.PageModel;
import app.tree.PearlTree;
import app.net2.DrawableUtils;
import milevo.MultipleFileImporter;
import ui.unfollow.UnfollowFragment;
import panel.ReturnToGLActivityAction;
import scene.section.TreeNode;
import scene.section.ViewState;
import com.lansano.api.amf.content.PearlArchiveAmf;
import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.url.UrlAmf;
import com.lansano.api.amf.user.UserAmf;
import com.google.android.gms.internal.play_billing.C_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Result callback shared by several requests; {@link #kind} selects which handler runs.
 */
public final class MultiCallback implements ResultCallback {
    /**
     * Chooses the branch in both fail and onSuccess. The values 0 to 15 each have their own case,
     * and any other value falls to the default branch, which treats the target as a
     * GoPremiumController. The field is final, so the branch a callback takes is fixed when it is
     * built.
     */
    public final int kind;
    /**
     * The object the chosen branch casts and works on; its type must match kind or a
     * ClassCastException is thrown when a result arrives. Kind 1 sets this to null after a
     * success, so any later delivery finds no LogoChecker and skips its work.
     */
    public Object target;

    /**
     * Builds a kind 1 callback with no target. Because target stays null, the null checks in both
     * kind 1 branches mean this instance changes no LogoChecker state.
     */
    public MultiCallback() {
        this.kind = 1;
    }

    private void handleError(Exception exc) {
    }

    @Override // app.net.ResultCallback
    public final void fail(Exception exc) {
        // The numbers in these cases match the numbers in onSuccess, so both paths for one request
        // act on the same target type.
        switch (this.kind) {
            case 0:
                // A failed tree lookup only logs; the user is not navigated anywhere.
                PearlUtils.logTagged(exc.getMessage(), "cannot explore in my textbook:");
                break;
            case 1:
                LogoChecker logoChecker = (LogoChecker) this.target;
                if (logoChecker != null) {
                    PearlUtils.toLogString("onRequestFailed");
                    // While pages are still waiting for logos, polling retries with a fixed delay
                    // of 2000 instead of the server-supplied delay, which is only known after a
                    // success.
                    if (!logoChecker.logoPagesByUrlId.isEmpty()) {
                        logoChecker.restartPolling(2000);
                    } else {
                        // With nothing left to poll, the pending timer is torn down rather than
                        // rescheduled. This is the same teardown the success path uses when its
                        // map is empty.
                        DownloadRequest pollingTimer = logoChecker.pollingTimer;
                        if (pollingTimer != null) {
                            Handler handler = (Handler) pollingTimer.handler;
                            if (handler != null) {
                                // Handler.removeCallbacks drops any queued run of this runnable,
                                // so a tick that is already scheduled cannot fire after polling
                                // has stopped. The handler and runnable are then cleared so the
                                // teardown runs only once.
                                handler.removeCallbacks((Runnable) pollingTimer.runnable);
                                pollingTimer.handler = null;
                                pollingTimer.runnable = null;
                            }
                            logoChecker.pollingTimer = null;
                        }
                    }
                }
                break;
            case 2:
                PearlUtils.logSerializable("on failure sending stats");
                break;
            // On failure the fragment still requests the parent associations, exactly as the
            // success branch does, but it skips updating the tree's association.
            case 3: {
                Object[] args = new Object[1];
                TeamMembersFragment teamMembersFragment = (TeamMembersFragment) this.target;
                AmfBridge amfBridge = Services.instance.amfBridge;
                PearlTree pearlTree = teamMembersFragment.tree;
                // Retries the chain with the parent associations request; the
                // TaskResultCallback (kind 3) receives the fragment and its tree.
                args[0] = pearlTree.getAssociationId();
                TaskResultCallback callback = new TaskResultCallback(teamMembersFragment, pearlTree);
                PearlUtils.toLogString("getParentAssociations");
                // The request is keyed by the tree's association id, and its result goes to the
                // TaskResultCallback built just above.
                C_2.D("getParentAssociations", callback, false).execute(args);
                break;
            }
            case 4:
                PearlUtils.logObject("getMyNetworkItemContent onFailure");
                ((PageContentFragment) this.target).showContentUnavailable();
                break;
            case 5:
                TeamHistoryRecoverController teamHistoryRecoverController = (TeamHistoryRecoverController) this.target;
                // State 3 is also the state that onSuccess sets when the server answers false, so
                // a failed request and a refused recovery show the same view.
                teamHistoryRecoverController.state = 3;
                teamHistoryRecoverController.updateView();
                break;
            case 6:
                PearlUtils.logString("error loading associations");
                TeamListScreen teamListScreen = (TeamListScreen) this.target;
                // The loading flag is cleared before the refresh so the list does not keep showing
                // its loading indicator.
                teamListScreen.loading = false;
                teamListScreen.refreshFragment();
                break;
            case 7:
                // A failed CDN lookup is ignored; the CdnUrls fields and the stored preferences
                // keep whatever values they had.
                break;
            case 8:
                // Kinds 8 and 9 load two lists for the same importer. Kind 8 clears started and
                // kind 9 clears busy, and each calls start only if the other flag is already
                // false. For example, if documents finish first, started becomes false but busy is
                // still true, so nothing starts; when pearls finish, busy becomes false and start
                // runs. A failure counts as finishing, so the import still goes ahead.
                MultipleFileImporter multipleFileImporter = (MultipleFileImporter) ((ActionRunnable) ((TaskHolder) this.target).target).target;
                multipleFileImporter.started = false;
                if (!multipleFileImporter.busy) {
                    MultipleFileImporter.start(multipleFileImporter);
                }
                break;
            case 9:
                // The importer is reached through a DataHelper here, where kind 8 reaches it
                // through an ActionRunnable; both paths end at the same MultipleFileImporter.
                MultipleFileImporter multipleFileImporter2 = (MultipleFileImporter) ((DataHelper) ((TaskHolder) this.target).target).target;
                multipleFileImporter2.busy = false;
                if (!multipleFileImporter2.started) {
                    MultipleFileImporter.start(multipleFileImporter2);
                }
                break;
            case 10:
                PearlUtils.logSerializablePair(exc, "loadNoveltyOrigin failure");
                UnfollowFragment unfollowFragment = (UnfollowFragment) this.target;
                unfollowFragment.loading = false;
                // Setting failed while clearing loading lets updateView tell an error apart from a
                // load that has not started.
                unfollowFragment.failed = true;
                unfollowFragment.updateView();
                break;
            case 11:
                PearlUtils.logObject(exc);
                break;
            case 12:
                PearlUtils.toLogString();
                exc.printStackTrace();
                break;
            case 13:
                // The exception is reported, and the manager is marked as having a failed login
                // rather than an invalid one. This keeps a network error separate from bad
                // credentials.
                CrashReporter.reportException(exc);
                LoginManager loginManager = (LoginManager) this.target;
                loginManager.loginFailed = true;
                loginManager.invalidLogin = false;
                loginManager.setKeepScreenOn(true);
                break;
            case 14:
                PearlUtils.logString("error retreiving archive list");
                ((ArchiveConsultController) this.target).setStep(ArchiveConsultStep.STEP_PROCESS_FAILURE);
                break;
            case 15:
                PearlUtils.logString("error making archive");
                ((ConnectFragmentState) this.target).setStep(ConnectStep.STEP_PROCESS_FAILURE);
                break;
            default:
                // Even after the page fails to load, queryPrices still runs with loadFailed set,
                // so the controller can go on without the HTML content.
                PearlUtils.logTagged(exc, "onFailure");
                GoPremiumController goPremiumController = (GoPremiumController) this.target;
                goPremiumController.htmlDownloading = false;
                goPremiumController.loadFailed = true;
                GoPremiumController.queryPrices(goPremiumController);
                break;
        }
    }

    @Override // app.net.ResultCallback
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 0:
                // A null tree result does nothing. Otherwise navigation goes to the tree id, with
                // the owner id as the first id passed.
                TreeAmf treeAmf = (TreeAmf) result;
                TreeManager treeManager = (TreeManager) this.target;
                if (treeAmf != null) {
                    NodeId nodeId = new NodeId(treeAmf.treeId);
                    NodeId nodeId2 = new NodeId(treeAmf.ownerId);
                    AssociationAmf associationAmf = treeAmf.association;
                    // If the tree has no association, or one whose version is 0 or less, the owner
                    // id is replaced by the manager's first textbook id.
                    if (associationAmf == null || associationAmf.version <= 0) {
                        nodeId2 = treeManager.getFirstTextbookId();
                    }
                    SessionManager.instance.eventBus.navigateToWithFlag(nodeId2, nodeId, null, false);
                }
                break;
            case 1:
                List response = (List) result;
                // The response list holds three values: index 0 is an Integer poll delay, index 1
                // is a list of UrlAmf, and index 2 is a Double server time. The delay is used
                // later, when the remaining pages are rescheduled.
                Integer pollDelay = (Integer) response.get(0);
                int intValue = pollDelay.intValue();
                List urlDatas = (List) response.get(1);
                Double serverTime = (Double) response.get(2);
                double doubleValue = serverTime.doubleValue();
                LogoChecker logoChecker = (LogoChecker) this.target;
                if (logoChecker != null) {
                    HashMap pagesByUrlId = logoChecker.logoPagesByUrlId;
                    Date date2 = new Date();
                    // The offset is the server time divided by 1000, minus the local epoch
                    // milliseconds. For example, a server value of 5000 and a local time of 3 give
                    // 5 - 3 = 2.
                    logoChecker.serverTimeOffset = (doubleValue / 1000.0d) - date2.getTime();
                    PearlUtils.toLogString("onRequestDone", urlDatas, pollDelay, serverTime);
                    if (!urlDatas.isEmpty()) {
                        PearlUtils.toLogString("got url data");
                    }
                    // For each url returned, every page waiting on that url id is updated in
                    // place. If any of those pages still needs a logo check afterwards, the id
                    // stays queued and its callbacks are held back.
                    for (Object urlData : urlDatas) {
                        PearlUtils.toLogString("updatePagesWithUrlData", ((UrlAmf) urlData).urlId);
                        UrlAmf urlAmf = (UrlAmf) urlData;
                        NodeId nodeId3 = new NodeId(urlAmf.urlId);
                        Set set = (Set) pagesByUrlId.get(nodeId3);
                        if (set != null) {
                            boolean keepPolling = false;
                            Iterator it2 = set.iterator();
                            while (it2.hasNext()) {
                                EditablePage editablePage = (EditablePage) it2.next();
                                PageModel pageModel = editablePage.model2;
                                // The model is updated from the fresh url data before the cache
                                // update and the needsLogoCheck test below, so both see the new
                                // state.
                                pageModel.updateFromUrl(urlAmf);
                                PearlTree pearlTree = editablePage.tree;
                                if (pearlTree != null) {
                                    // The last argument to UrlDataUpdate is 1 when the page model
                                    // reports a user logo and 0 otherwise, and each case logs a
                                    // different message.
                                    if (pageModel.hasUserLogo()) {
                                        NodeId pageId = editablePage.id;
                                        NodeId hitCount = pearlTree.getHitCount();
                                        android.support.v4.media.session.a_2.updatePearlInBusinessCache(pageId, hitCount, new UrlDataUpdate(pageId, hitCount, urlAmf, 1), "first attachment url data updated");
                                    } else {
                                        NodeId pageId = editablePage.id;
                                        NodeId hitCount = pearlTree.getHitCount();
                                        android.support.v4.media.session.a_2.updatePearlInBusinessCache(pageId, hitCount, new UrlDataUpdate(pageId, hitCount, urlAmf, 0), "url data updated");
                                    }
                                }
                                TreeNode treeNode = editablePage.getRenderer();
                                if (treeNode != null) {
                                    ViewState viewState = treeNode.viewState;
                                    if (viewState != null) {
                                        // The renderer's view state is released so the page is not
                                        // drawn with data from before the update.
                                        viewState.release();
                                    }
                                }
                                if (logoChecker.needsLogoCheck(editablePage)) {
                                    PearlUtils.toLogString("page still needs polling after update", "urlId", Long.valueOf(urlAmf.urlId), "isProcessingVideo", Boolean.valueOf(pageModel.isDownloadableVideo()));
                                    keepPolling = true;
                                }
                            }
                            if (keepPolling) {
                                PearlUtils.toLogString("keeping urlId in polling queue, logo not yet ready", Long.valueOf(urlAmf.urlId));
                                // Skipping the removal below keeps the url id in logoPagesByUrlId
                                // for the next poll and leaves its callbacks waiting.
                                continue;
                            }
                        }
                        // This point is reached either when no pages were registered for the id or
                        // when none of them need a logo check any more. Each callback in the
                        // matching urlSetsById set runs once, after the set is removed. A missing
                        // set trips the debug assertion but is otherwise skipped.
                        pagesByUrlId.remove(nodeId3);
                        Set set2 = (Set) logoChecker.urlSetsById.remove(nodeId3);
                        Object[] objArr = new Object[2];
                        objArr[0] = "running callbacks";
                        objArr[1] = set2;
                        DebugAssert.assertNotNull(set2);
                        PearlUtils.toLogString(objArr);
                        if (set2 != null) {
                            Iterator it3 = set2.iterator();
                            while (it3.hasNext()) {
                                ((Runnable) it3.next()).run();
                            }
                        }
                    }
                    // Ids whose pages were not part of this response are also checked. Any id
                    // where no page still needs a logo check is dropped, and polling continues
                    // only for the rest.
                    if (!pagesByUrlId.isEmpty()) {
                        // Drop url ids whose pages no longer need a logo check
                        HashSet hashSet = new HashSet();
                        Iterator it4 = pagesByUrlId.keySet().iterator();
                        while (it4.hasNext()) {
                            NodeId nodeId4 = (NodeId) it4.next();
                            boolean needsCheck = false;
                            for (EditablePage editablePage2 : (Set<EditablePage>) pagesByUrlId.get(nodeId4)) {
                                // Once needsCheck is true, the short-circuit skips calling
                                // needsLogoCheck for the remaining pages of that id.
                                if (needsCheck || logoChecker.needsLogoCheck(editablePage2)) {
                                    needsCheck = true;
                                }
                            }
                            if (!needsCheck) {
                                hashSet.add(nodeId4);
                            }
                        }
                        Iterator it5 = hashSet.iterator();
                        while (it5.hasNext()) {
                            pagesByUrlId.remove((NodeId) it5.next());
                        }
                        // The next poll uses the delay the server sent at index 0.
                        logoChecker.restartPolling(intValue);
                    } else {
                        DownloadRequest pollingTimer = logoChecker.pollingTimer;
                        if (pollingTimer != null) {
                            Handler handler = (Handler) pollingTimer.handler;
                            if (handler != null) {
                                handler.removeCallbacks((Runnable) pollingTimer.runnable);
                                pollingTimer.handler = null;
                                pollingTimer.runnable = null;
                            }
                            logoChecker.pollingTimer = null;
                        }
                    }
                }
                // The target is cleared even if it was already null, so this callback can update a
                // LogoChecker at most once.
                this.target = null;
                break;
            case 2:
                PearlUtils.toLogString("on success sending stats");
                HasItemSet hasItemSet = (HasItemSet) this.target;
                // After stats are sent, the item set of the object given to the two-argument
                // constructor is reloaded in the background.
                new ItemSetLoader(hasItemSet).execute(new Void[0]);
                break;
            case 3: {
                // The response holds the user at index 1 and a list of trees at index 2. Only the
                // first tree's association is used, and only when the list is not empty and that
                // association is present.
                List membersResponse = (List) result;
                UserAmf userAmf = (UserAmf) membersResponse.get(1);
                List trees = (List) membersResponse.get(2);
                TeamMembersFragment teamMembersFragment = (TeamMembersFragment) this.target;
                if (!trees.isEmpty() && ((TreeAmf) trees.get(0)).association != null) {
                    AssociationRef associationRef = new AssociationRef(((TreeAmf) trees.get(0)).association);
                    // The tree's association is replaced with an AssociationRef built from the
                    // server copy before the parent associations are requested, so the follow-up
                    // request sees the updated link.
                    teamMembersFragment.tree.getAssociation().association = associationRef;
                }
                AmfBridge amfBridge = Services.instance.amfBridge;
                Object[] args = new Object[1];
                PearlTree pearlTree = teamMembersFragment.tree;
                args[0] = pearlTree.getAssociationId();
                TaskResultCallback callback = new TaskResultCallback(teamMembersFragment, pearlTree);
                PearlUtils.toLogString("getParentAssociations");
                C_2.D("getParentAssociations", callback, false).execute(args);
                break;
            }
            case 4:
                String html = (String) result;
                PageContentFragment pageContentFragment = (PageContentFragment) this.target;
                // The HTML is shown only if the fragment is still added to its activity; otherwise
                // the result is dropped.
                if (pageContentFragment.isAdded()) {
                    PearlUtils.toLogString("getMyNetworkItemContent onSuccess");
                    pageContentFragment.displayHtml(html);
                }
                break;
            case 5:
                // The result is a Boolean: true moves the controller to state 1, and false moves
                // it to state 3, the same state as a failure.
                if (((Boolean) result).booleanValue()) {
                    TeamHistoryRecoverController teamHistoryRecoverController = (TeamHistoryRecoverController) this.target;
                    teamHistoryRecoverController.state = 1;
                    teamHistoryRecoverController.updateView();
                } else {
                    TeamHistoryRecoverController teamHistoryRecoverController2 = (TeamHistoryRecoverController) this.target;
                    teamHistoryRecoverController2.state = 3;
                    teamHistoryRecoverController2.updateView();
                }
                break;
            case 6:
                PearlUtils.toLogString("loading successful: UserTeamsLoaderCallback ", result);
                TeamListScreen teamListScreen = (TeamListScreen) this.target;
                teamListScreen.loading = false;
                // Index 0 of the result is the team list, which is stored on the screen before the
                // cache is compared.
                List teamList = (List) ((List) result).get(0);
                teamListScreen.associations = teamList;
                UserSpaces userSpaces = SessionManager.instance.currentUser;
                if (teamList != null) {
                    List currentTeamList;
                    // When the user is logged out, the cache is reloaded and the current list is
                    // treated as null, so any non-null team list counts as changed.
                    if (userSpaces.getUser().isLoggedIn()) {
                        currentTeamList = (List) ((List) userSpaces.teamListCache.value).get(0);
                    } else {
                        userSpaces.teamListCache.load(null);
                        currentTeamList = null;
                    }
                    // The lists are compared by reference, not by content, so a new list with
                    // equal contents still counts as a change.
                    if (teamList != currentTeamList) {
                        List associations = teamListScreen.associations;
                        // A logged-in user whose cached slot 0 holds a different list gets it
                        // replaced in place, and the medal change is announced. Otherwise the
                        // cache is reloaded instead.
                        if (userSpaces.getUser().isLoggedIn() && (List) ((List) userSpaces.teamListCache.value).get(0) != associations) {
                            PearlUtils.toLogString("setUserTeamList", associations);
                            ((List) userSpaces.teamListCache.value).set(0, associations);
                            NetworkMedalTask.notifyMedalChanged();
                        } else {
                            PearlUtils.toLogString("load team list value");
                            userSpaces.teamListCache.load(null);
                        }
                    }
                }
                // The screen refreshes in every case, including when the team list is null.
                teamListScreen.refreshFragment();
                break;
            case 7:
                // The result must hold at least nine strings in a fixed order; each is copied into
                // the CdnUrls field that matches its position.
                List urls = (List) result;
                CdnUrls cdnUrls2 = (CdnUrls) this.target;
                cdnUrls2.logoUrl = (String) urls.get(0);
                cdnUrls2.avatarUrl = (String) urls.get(1);
                cdnUrls2.thumbshotUrl = (String) urls.get(2);
                cdnUrls2.mediaUrl = (String) urls.get(3);
                cdnUrls2.locationName = (String) urls.get(4);
                cdnUrls2.backgroundUrl = (String) urls.get(5);
                cdnUrls2.thumbLogoUrl = (String) urls.get(6);
                cdnUrls2.scrapLogoUrl = (String) urls.get(7);
                cdnUrls2.metaLogoUrl = (String) urls.get(8);
                StringMap stringMap = new StringMap();
                stringMap.put("CDN_LOGO_URL_KEY", cdnUrls2.logoUrl);
                stringMap.put("CDN_AVATAR_URL_KEY", cdnUrls2.avatarUrl);
                stringMap.put("CDN_THUMBSHOT_URL_KEY", cdnUrls2.thumbshotUrl);
                stringMap.put("CDN_MEDIA_URL_KEY", cdnUrls2.mediaUrl);
                stringMap.put("CDN_LOCATION_NAME_KEY", cdnUrls2.locationName);
                stringMap.put("CDN_BACKGROUND_URL_KEY", cdnUrls2.backgroundUrl);
                stringMap.put("CDN_THUMB_LOGO_URL_KEY", cdnUrls2.thumbLogoUrl);
                stringMap.put("CDN_SCRAP_LOGO_URL_KEY", cdnUrls2.scrapLogoUrl);
                stringMap.put("CDN_META_LOGO_URL_KEY", cdnUrls2.metaLogoUrl);
                HashMap preferenceCache = PreferenceStore.cache;
                // The nine values are written under fixed keys into the private "Pearltrees"
                // preferences, one putInEditor call per map entry.
                SharedPreferences.Editor editor = SessionManager.instance.application.getSharedPreferences("Pearltrees", Context.MODE_PRIVATE).edit();
                for (Object entryObj : stringMap.entrySet()) {
                    Map.Entry entry = (Map.Entry) entryObj;
                    PreferenceStore.putInEditor((String) entry.getKey(), entry.getValue(), editor);
                }
                // apply commits the editor's changes to memory at once and writes them to disk in
                // the background, so this callback does not wait on storage.
                editor.apply();
                break;
            case 8:
                MultipleFileImporter multipleFileImporter3 = (MultipleFileImporter) ((ActionRunnable) ((TaskHolder) this.target).target).target;
                multipleFileImporter3.started = false;
                // The document list is stored before start can run, so the importer has it when
                // both halves are done.
                multipleFileImporter3.documentAmfs = (List) result;
                if (!multipleFileImporter3.busy) {
                    MultipleFileImporter.start(multipleFileImporter3);
                }
                break;
            case 9:
                MultipleFileImporter multipleFileImporter4 = (MultipleFileImporter) ((DataHelper) ((TaskHolder) this.target).target).target;
                multipleFileImporter4.busy = false;
                // The pearl list is stored before the started check, mirroring kind 8, so start
                // sees both lists.
                multipleFileImporter4.pearlAmfs = (List) result;
                if (!multipleFileImporter4.started) {
                    MultipleFileImporter.start(multipleFileImporter4);
                }
                break;
            case 10:
                UnfollowFragment unfollowFragment2 = (UnfollowFragment) this.target;
                PearlUtils.toLogString("loadNoveltyOrigin success", (List) result);
                // The user list is stored and loaded is set before updateView, so the view draws
                // the loaded state.
                unfollowFragment2.users = (List) result;
                unfollowFragment2.loading = false;
                unfollowFragment2.loaded = true;
                unfollowFragment2.updateView();
                break;
            case 11:
                List list8 = (List) result;
                TypedValueHolder typedValueHolder = (TypedValueHolder) this.target;
                // Results with fewer than two elements, or whose first element is not a Number,
                // are ignored; the debug assertion flags the second case.
                if (list8 != null && list8.size() >= 2) {
                    PearlUtils.toLogString("result", list8);
                    Object obj3 = list8.get(0);
                    boolean isNumber = obj3 instanceof Number;
                    DebugAssert.assertTrue(obj3 + " is not a number", isNumber);
                    if (isNumber) {
                        int resultCode = ((Number) obj3).intValue();
                        // A result code of 0 does nothing. A code of 1 takes the width from index
                        // 1, and any other code sets the width to 0. In both of those cases the
                        // height is set to the code and the dialog opens only if an activity is
                        // current.
                        if (resultCode != 0) {
                            if (resultCode == 1) {
                                typedValueHolder.width = ((Number) list8.get(1)).intValue();
                                typedValueHolder.height = resultCode;
                                BaseFragmentActivity baseFragmentActivity = SessionManager.instance.currentActivity;
                                if (baseFragmentActivity != null) {
                                    typedValueHolder.showDialog(baseFragmentActivity);
                                }
                            } else {
                                typedValueHolder.width = 0;
                                typedValueHolder.height = resultCode;
                                BaseFragmentActivity baseFragmentActivity2 = SessionManager.instance.currentActivity;
                                if (baseFragmentActivity2 != null) {
                                    typedValueHolder.showDialog(baseFragmentActivity2);
                                }
                            }
                        }
                    }
                }
                break;
            case 12:
                List list9 = (List) result;
                Registry registry = (Registry) this.target;
                // The existing items list is cleared and refilled rather than replaced, so
                // anything holding a reference to it sees the new contents.
                registry.items.clear();
                registry.items.addAll(list9);
                PearlUtils.toLogString();
                break;
            case 13:
                Boolean bool = (Boolean) result;
                LoginManager loginManager2 = (LoginManager) this.target;
                // A true result sets networkFailed and launches the return action with a kind 4
                // SyncTask built on this callback; false only keeps the screen on.
                if (bool.booleanValue()) {
                    loginManager2.networkFailed = true;
                    ReturnToGLActivityAction.launchReturnToGl(new SyncTask(this, 4));
                } else {
                    loginManager2.setKeepScreenOn(true);
                }
                // Both failure flags are cleared whatever the result, and the check time is
                // recorded so the log shows when the block state was read.
                loginManager2.loginFailed = false;
                loginManager2.invalidLogin = false;
                loginManager2.state = DrawableUtils.now();
                PearlUtils.toLogString("User block state =", Boolean.valueOf(loginManager2.networkFailed), "Check time =", loginManager2.state);
                break;
            case 14:
                ArchiveConsultController archiveConsultController = (ArchiveConsultController) this.target;
                PearlUtils.toLogString("loading successful", (List) result);
                archiveConsultController.list = (List) result;
                // The list is stored before the step changes, so the success step can read it.
                archiveConsultController.setStep(ArchiveConsultStep.STEP_PROCESS_SUCCESS);
                break;
            case 15:
                PearlUtils.toLogString("loading successful", (PearlArchiveAmf) result);
                ConnectFragmentState connectFragmentState = (ConnectFragmentState) this.target;
                connectFragmentState.setStep(ConnectStep.STEP_PROCESS_SUCCESS);
                ((EditablePage) connectFragmentState.pearl).model2.isDirty = true;
                break;
            default:
                // The result list holds five values: HTML at index 0, purchases at index 1, the
                // purchase token at 2, the SKU id at 3 and the price id at 4. Each read casts the
                // same target again, so all the fields land on one controller.
                PearlUtils.toLogString("GoPremiumInfoCallback: onSuccess");
                GoPremiumController goPremiumController = (GoPremiumController) this.target;
                goPremiumController.htmlDownloading = false;
                List list10 = (List) result;
                goPremiumController.htmlContent = (String) list10.get(0);
                GoPremiumController goPremiumController2 = (GoPremiumController) this.target;
                goPremiumController2.purchases = (List) list10.get(1);
                Object[] objArr2 = new Object[2];
                objArr2[0] = "_purchases";
                objArr2[1] = goPremiumController2.purchases;
                PearlUtils.toLogString(objArr2);
                GoPremiumController goPremiumController3 = (GoPremiumController) this.target;
                goPremiumController3.purchaseToken = (String) list10.get(2);
                Object[] objArr3 = new Object[2];
                objArr3[0] = "_goBackToOfferFunction";
                objArr3[1] = goPremiumController3.purchaseToken;
                PearlUtils.toLogString(objArr3);
                GoPremiumController goPremiumController4 = (GoPremiumController) this.target;
                goPremiumController4.skuId = (String) list10.get(3);
                Object[] objArr4 = new Object[2];
                objArr4[0] = "_openOfferDetailEvent";
                objArr4[1] = goPremiumController4.skuId;
                PearlUtils.toLogString(objArr4);
                GoPremiumController goPremiumController5 = (GoPremiumController) this.target;
                goPremiumController5.priceId = (String) list10.get(4);
                Object[] objArr5 = new Object[2];
                objArr5[0] = "_backToOfferListEvent";
                objArr5[1] = goPremiumController5.priceId;
                PearlUtils.toLogString(objArr5);
                GoPremiumController goPremiumController6 = (GoPremiumController) this.target;
                // billingConnected is set before queryPrices, the reverse of the failure path,
                // which sets loadFailed instead.
                goPremiumController6.billingConnected = true;
                GoPremiumController.queryPrices(goPremiumController6);
                break;
        }
    }

    /**
     * The general constructor; the caller must pair kind with a target of the type that branch
     * casts to.
     */
    public MultiCallback(Object obj, final int kind) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * Fixes kind 2 with the item set holder as the target; the ArrivalUrls argument is not stored.
     */
    public MultiCallback(final ArrivalUrls arrivalUrls, final HasItemSet hasItemSet) {
        this.kind = 2;
        this.target = hasItemSet;
    }
}
