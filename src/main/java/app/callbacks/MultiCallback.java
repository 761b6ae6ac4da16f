/*
 * Routes the results of many unrelated asynchronous server calls through one class. The int kind,
 * fixed at construction, picks which branch of onSuccess or fail runs, and target holds the object
 * that branch works on, cast to the type that kind expects. Callers must therefore pair each kind
 * with a matching target type, or the cast in the branch throws ClassCastException. Many success
 * branches unpack a server value, often a List whose positions carry separate results, write it
 * into the target and ask it to refresh; the matching fail branches log, reset or forward the
 * error to the same target. The RequestCallback methods serve a separate use built by the
 * three-argument constructor, and shareFile sends a file through a chooser using the share
 * controller held as target.
 */
package app.callbacks;

import transfer.DownloadUtils;

import scene.section.ControllerNode;

import app.navigation.AccountStateMonitor;

import actions.ActionList;

import app.actions.ActionCallback;

import app.activity.BaseFragmentActivity;

import app.assertions.Assertions;
import app.assertions.DebugAssert;

import app.background.BaseTask;

import app.util.BitUtils;

import app.cache.sync.CacheSaveTask;

import content.ContentCallback;

import app.core.PreferenceStore;
import app.account.Account;
import app.core.SessionManager;

import app.tasks.CrashReporter;

import app.customize.TreeParamsCallback;

import app.data.AppUtils;

import app.database.PearlUtils;

import app.deleteaccount.DeleteAccountFragment;

import com.lansano.pearldroid.util.device.DeviceUtils;

import app.editor.LoadingDialog;

import app.dispatch3.MultiTypeWorker;

import download.DownloadRequest;

import events.SimpleEvent;

import app.invite.ContactConnection;
import app.invite.ContactRowClickListener;
import app.invite.ContactsListController;

import app.loader.AuthorLoader;
import app.loader.ContentLoader;
import app.loader.EditorsLoader;
import app.loader.TaskDispatcher;
import app.loader.TextbookState;

import app.tree.loading.PearlTreeLoader;

import app.navigation2.NavigationEvent;
import app.navigation2.Navigator;

import app.net.ResultCallback;

import nodeinfo.NodeInfo;

import app.notification2.TaggedDispatcher;

import app.ralrifen.RalriFenResponse;
import app.ralrifen.PromptAction;

import app.picks.PicksListController;

import app.pincode.MessageDialog;

import preferences.UserPreferences;

import app.privatemsg.PrivateMessagesModel;

import prompt.RalriFenController;

import app.recovery.RecoverFragment;

import app.pearl.load.PopularTrendingLoadTask;
import app.pearl.load.RelatedTreeLoadTask;


import app.resource.MultiTaskCallback;
import app.resource.ShareUrlFragmentArgs;

import app.result.RequestCallback;
import app.result.RequestState;
import app.result.RequestStore;
import app.result.ResultCode;

import amf.service.AmfBridge;

import app.settings2.SettingsScreen;

import app.share.ShareCancelListener;
import app.share.ShareController;
import app.share.ShareDelayedStarter;

import signin.SignInController;

import app.state.UserSpaces;

import app.sync.TreeLoadCallback;

import app.tree.view.SyncManager;


import app.tree.AssociationUser;
import app.tree.EditablePage;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PageModel;
import app.tree.PearlTree;
import app.tree.TreeNode;

import app.version.Dispatcher;

import app.net2.DrawableUtils;
import web.UrlParser;

import androidx.fragment.app.G_2;

import com.lansano.api.amf.ajax.medals.MedalsAmf;
import com.lansano.api.amf.mobile.PearlSharingAmf;
import com.lansano.api.amf.note.MyNetworkItemAmf;
import com.lansano.api.amf.note.PrivateMsgAmf;
import com.lansano.api.amf.team.TeamRequestAmf;
import com.lansano.api.amf.textbook.TextbookAmf;
import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeAppInfoAmf;
import com.lansano.api.amf.url.UrlAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.api.amf.user.UserPreferenceAmf;
import com.lansano.api.amf.user.ralrifen.RalriFenAmf;
import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.C_2;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Shared callback whose behaviour on success and failure is selected by {@link #kind}.
 */
public final class MultiCallback implements ResultCallback, RequestCallback {
	// Selects the branch taken in onSuccess and fail.
	public final int kind;
	// The object the selected branch works on; its type depends on kind.
	public Object target;
	// Kind 26 as a team request callback: the notification the request came from.
	public Object extra;

	/**
	 * Dispatches on kind; each case casts value and target to the types that kind was built for
	 * and returns on its own, so no case falls through to another.
	 */
	@Override
	public void onSuccess(Object value) {
		// Any kind above 28 reaches the default branch, which handles value as a trending tree
		// load.
		switch (this.kind) {
			case 0:
				Boolean showAutoTrash = (Boolean) value;
				DeckView deckView = (DeckView) this.target;
				// The server flag decides whether auto-trash nodes are created; fail passes true
				// instead, so a failed lookup builds the deck as if the flag were set.
				DeckView.createTrashNodes(deckView, showAutoTrash);
				deckView.refreshDeck(deckView.totalWidth);
				return;
			case 1:
				List neighbours = (List) value;
				PearlUtils.toLogString("loading successful", neighbours);
				PicksListController picks = (PicksListController) this.target;
				// loading is cleared and the neighbours stored before refreshFragment, so the
				// refresh sees both; fail clears loading but keeps the previous list.
				picks.loading = false;
				picks.neighbours = neighbours;
				picks.refreshFragment();
				return;
			case 2:
				MedalsAmf medals = (MedalsAmf) value;
				((ContentLoader) this.target).deliver(medals);
				return;
			case 3:
				Double packState = (Double) value;
				ContactRowClickListener listener = (ContactRowClickListener) this.target;
				PearlUtils.toLogString("team up invitation onSuccess with value", packState);
				// A non-negative value marks the contact as selected in the controller's list; a
				// negative one takes the same path that fail takes. Both paths then refresh the
				// contacts.
				if (packState.doubleValue() >= 0.0d) {
					ContactsListController controller = listener.fragment.controller;
					ContactConnection contact = listener.contact;
					List contacts = controller.contacts;
					// The contact must still be in controller.contacts: indexOf returns -1
					// otherwise, and get(-1) throws IndexOutOfBoundsException.
					int contactIndex = contacts.indexOf(contact);
					((ContactConnection) contacts.get(contactIndex)).selected = true;
					listener.fragment.contactsAdapter.notifyDataSetChanged();
				}
				else {
					C_2.popBackStackInclusive(listener.fragment.u, "ContactsListFragment");
				}
				listener.fragment.refreshContacts();
				return;
			case 4:
				PearlTreeLoader treeLoader = (PearlTreeLoader) this.target;
				List<?> result = (List<?>) value;
				// The server answers with a four-element list: error code, TreeAmf, TreeAppInfoAmf
				// and PearlAmf; only code 0 reads the other three.
				Integer errorCode = (Integer) result.get(0);
				if (errorCode.intValue() == 0) {
					TreeAmf treeAmf = (TreeAmf) result.get(1);
					TreeAppInfoAmf treeAppAmf = (TreeAppInfoAmf) result.get(2);
					PearlAmf pearlAmf = (PearlAmf) result.get(3);
					PearlUtils.toLogString("onReturnTree", treeAmf.treeId);
					NodeId parentId = new NodeId(treeAmf.ownerId);
					// The hierarchy is replaced only when none is set or its owner token differs
					// from the tree's owner; a null dispatcher from the repository leaves the
					// current one in place.
					if (treeLoader.hierarchy == null || !parentId.equals(((AssociationUser) treeLoader.hierarchy.secondary).token)) {
						NavigationDispatcher hierarchy = treeLoader.dataRepository.getOrCreateAssociation(parentId).dispatcher;
						if (hierarchy != null) {
							treeLoader.hierarchy = hierarchy;
						}
					}
					// currentTree is assigned before the listener runs, so onTreeLoaded and
					// anything it calls can read it from the loader.
					treeLoader.currentTree = treeLoader.makePearlTree(treeAmf, treeAmf.neighbours, treeAppAmf);
					EditablePage leaf = PearlTreeLoader.createLeafItem(pearlAmf);
					treeLoader.treeListener.onTreeLoaded(treeLoader.currentTree, leaf);
					return;
				}
				// A non-zero code goes through fail, so the listener gets onTreeFailed with the
				// loader's treeId and parentId; for example code 3 gives the message "unable to
				// getTreeAndPearls: 3".
				fail(new RuntimeException("unable to getTreeAndPearls: " + errorCode));
				return;
			case 5:
				PearlAmf pearlAmf = (PearlAmf) value;
				ActionCallback callback = (ActionCallback) this.target;
				EditablePage pageNode = (EditablePage) callback.host;
				// A null PearlAmf skips the title and logo update, but the view state is still
				// released and the node reloaded.
				if (pearlAmf != null) {
					pageNode.setTitle(pearlAmf.title);
					pageNode.model2.customLogoHash = pearlAmf.thumbnail;
					pageNode.model2.updateLogoUrls();
				}
				ControllerNode node = pageNode.renderer;
				if (node != null && node.viewState != null) {
					// The renderer's view state is released before reloadNode whenever both exist;
					// fail reloads without releasing it.
					node.viewState.release();
				}
				callback.reloadNode();
				return;
			case 6:
				List<?> results = (List<?>) value;
				Assertions.checkTrue(results.size() >= 2);
				boolean contentModified = (Boolean) results.get(0);
				// The second element may be null, in which case onResult gets a null id; for
				// example [true, 42] gives NodeId(42L) and contentModified true.
				Integer newContentId = results.get(1) != null ? (Integer) results.get(1) : null;
				ContentCallback contentCallback = (ContentCallback) this.target;
				contentCallback.onResult(newContentId != null ? new NodeId((long)newContentId.intValue()) : null, contentModified);
				return;
			case 7:
				List<?> pair2 = (List<?>) value;
				Assertions.checkTrue(pair2.size() >= 2);
				// The first element is the raw server result code and the second the
				// TeamRequestAmf that the rest of this case converts.
				int resultCodeInt = ((Integer) pair2.get(0)).intValue();
				TeamRequestAmf teamRequestAmf = (TeamRequestAmf) pair2.get(1);
				NavigationDispatcher dispatcher2 = (NavigationDispatcher) this.target;
				RequestCallback requestCallback = (RequestCallback) dispatcher2.primary;
				// Linear search for the ResultCode whose code equals the raw int; when none
				// matches, a debug assertion fires and RESULT_UNKNOWN_ERROR is used.
				ResultCode[] teamResultCodes = ResultCode.values();
				int length = teamResultCodes.length;
				int i = 0;
				ResultCode request;
				while (true) {
					if (i >= length) {
						DebugAssert.fail("Unknow TeamRequestResultCode !!!!");
						request = ResultCode.RESULT_UNKNOWN_ERROR;
						break;
					}
					request = teamResultCodes[i];
					if (resultCodeInt == request.code) {
						break;
					}
					else {
						i++;
					}
				}
				// Only these six codes count as success. Any other code, including the
				// unknown-error fallback, reports onFailure and leaves the request store
				// unchanged.
				if (request != ResultCode.RESULT_CODE_OK && request != ResultCode.REQUEST_ALREADY_EXISTS && request != ResultCode.ALIAS_DELETED && request != ResultCode.RETRIEVED_CANDIDACY && request != ResultCode.REQUEST_NOT_PENDING && request != ResultCode.OK_CREATE) {
					requestCallback.onFailure(request);
					return;
				}
				// The dispatcher's secondary holds the RequestStore, which indexes requests both
				// by owner id and by tree id.
				RequestStore requestStore = (RequestStore) dispatcher2.secondary;
				HashMap<NodeId, RequestState> requests = requestStore.requestsByOwner;
				// Defaults: every id NO_ID, status 2, type 1 and role 1. The later steps overwrite
				// them, but itemId stays NO_ID when the pearl or its parent tree is missing, and
				// such a request is then filed under NO_ID in requestsByTree.
				RequestState convertedRequest = new RequestState();
				NodeId defaultId = RequestState.NO_ID;
				convertedRequest.ownerId = defaultId;
				convertedRequest.targetId = defaultId;
				convertedRequest.itemId = defaultId;
				convertedRequest.status = 2;
				convertedRequest.type = 1;
				convertedRequest.role = 1;
				convertedRequest.ownerId = new NodeId((long)teamRequestAmf.requestId);
				convertedRequest.targetId = new NodeId((long)teamRequestAmf.teamId);
				PearlAmf pearlAmf2 = teamRequestAmf.pearl;
				// parentOwner is set only when the pearl's parent tree carries an association; the
				// type-4 step further down reads it.
				if (pearlAmf2 != null) {
					TreeAmf parentTreeAmf = pearlAmf2.parentTree;
					if (parentTreeAmf != null) {
						convertedRequest.itemId = new NodeId((long)parentTreeAmf.treeId);
						convertedRequest.title = parentTreeAmf.title;
						AssociationAmf parentAssoc = parentTreeAmf.association;
						if (parentAssoc != null) {
							convertedRequest.parentOwner = AmfBridge.toAssociationInfo(parentAssoc);
						}
					}
					TreeAmf newTreeAmf = teamRequestAmf.pearl.tree;
					// pendingOwner comes from the new tree's association. Without one, the current
					// user's world tree is used, but only if the user's key value cast to int
					// equals the request's flags.
					if (newTreeAmf != null) {
						AssociationAmf newAssoc = newTreeAmf.association;
						if (newAssoc != null) {
							convertedRequest.pendingOwner = AmfBridge.toAssociationInfo(newAssoc);
						}
						else {
							UserSpaces spaces = SessionManager.instance.currentUser;
							// A current user must exist here; the assertion carries the message
							// shown if it does not.
							Assertions.checkNotNullWithMessage(spaces, "trying to make team request but current user is null");
							if (((int)spaces.key.value) == teamRequestAmf.flags) {
								convertedRequest.pendingOwner = spaces.getWorldTree();
							}
						}
					}
				}
				// responseDate carries the status code: the search keeps the BitUtils.values(5)
				// entry whose ordinal equals it, and an unmatched code gives status 0 after a
				// debug assertion.
				int statusCodeValue = teamRequestAmf.responseDate;
				int[] statusCodes = BitUtils.values(5);
				int statusLength = statusCodes.length;
				int j = 0;
				int status;
				while (true) {
					if (j >= statusLength) {
						DebugAssert.fail("Unknow teamRequestType");
						status = 0;
						break;
					}
					status = statusCodes[j];
					if (statusCodeValue == BitUtils.ordinal(status)) {
						break;
					}
					else {
						j++;
					}
				}
				convertedRequest.status = status;
				int typeCodeValue = teamRequestAmf.priority;
				// Priority 1 means type 4 with active set. Any other priority is matched against
				// the BitUtils.values(7) entries through mapSortOrder, giving 0 when none matches,
				// and the request is inactive.
				if (typeCodeValue == 1) {
					convertedRequest.type = 4;
					convertedRequest.active = true;
				}
				else {
					int[] typeCodes = BitUtils.values(7);
					int typeLength = typeCodes.length;
					int k = 0;
					int typeVal;
					while (true) {
						if (k >= typeLength) {
							DebugAssert.fail("Unknow TeamRequestState");
							typeVal = 0;
							break;
						}
						typeVal = typeCodes[k];
						if (typeCodeValue == AppUtils.mapSortOrder(typeVal)) {
							break;
						}
						else {
							k++;
						}
					}
					convertedRequest.type = typeVal;
					convertedRequest.active = false;
				}
				UserAmf senderAmf = teamRequestAmf.sender;
				if (senderAmf != null) {
					// Sender and recipient are converted only when present, so either id may stay
					// null; the merge below keeps an existing user in that case.
					convertedRequest.authorId = AmfBridge.fromUserAmf(senderAmf, 0);
				}
				UserAmf recipientAmf = teamRequestAmf.recipient;
				if (recipientAmf != null) {
					convertedRequest.sourceUserId = AmfBridge.fromUserAmf(recipientAmf, 0);
				}
				convertedRequest.score = teamRequestAmf.score;
				// role is always 2 for a converted request, replacing the default of 1.
				convertedRequest.role = 2;
				// A request already stored under the same owner id is merged rather than replaced,
				// so every holder of that RequestState object sees the update.
				RequestState existing = requests.get(convertedRequest.ownerId);
				if (existing != null) {
					Assertions.checkTrue(existing.ownerId.equals(convertedRequest.ownerId));
					// The stored request is updated only if the new score is higher, or the scores
					// tie and the new type ranks higher by mapSortOrder. For example, scores 5 and
					// 5 with ranks 1 and 3 update it; otherwise the stored request is returned
					// unchanged.
					if (existing.score < convertedRequest.score || ((existing.score == convertedRequest.score && AppUtils.mapSortOrder(existing.type) < AppUtils.mapSortOrder(convertedRequest.type)))) {
						// This step needs parentOwner to be set, which happens only when the
						// pearl's parent tree carried an association. A request becoming type 4
						// clears the parent space's pending request, and an active one reloads the
						// user's teams (the one joined among them) and triggers a sync.
						if (convertedRequest.type == 4 && existing.type != 4) {
							convertedRequest.parentOwner.space.pendingRequest = null;
							if (convertedRequest.active) {
								SessionManager.instance.currentUser.loadSpaceInfo();
								if (!SyncManager.syncController.scheduler.isActive()) {
									SyncManager.syncController.synchronize();
								}
								else {
									SyncManager.syncController.synchronize();
								}
							}
						}
						// Each field is copied over, except authorId and sourceUserId, which are
						// replaced only by non-null values so a user seen earlier is not lost.
						existing.targetId = convertedRequest.targetId;
						existing.itemId = convertedRequest.itemId;
						existing.title = convertedRequest.title;
						existing.pendingOwner = convertedRequest.pendingOwner;
						UserSpaces newAuthor = convertedRequest.authorId;
						if (newAuthor != null) {
							existing.authorId = newAuthor;
						}
						existing.parentOwner = convertedRequest.parentOwner;
						UserSpaces newSource = convertedRequest.sourceUserId;
						if (newSource != null) {
							existing.sourceUserId = newSource;
						}
						existing.score = convertedRequest.score;
						existing.type = convertedRequest.type;
						existing.status = convertedRequest.status;
						existing.role = convertedRequest.role;
						existing.active = convertedRequest.active;
					}
					// From here on the stored instance is used, so the callback receives the same
					// object that requestsByOwner holds.
					convertedRequest = existing;
				}
				else {
					// A new request is indexed twice: under its owner id, and appended to the list
					// for its itemId, which is created on first use.
					requests.put(convertedRequest.ownerId, convertedRequest);
					NodeId itemKey = convertedRequest.itemId;
					HashMap<NodeId, List<RequestState>> byTree = requestStore.requestsByTree;
					List<RequestState> treeList = byTree.get(itemKey);
					if (treeList == null) {
						treeList = new ArrayList<RequestState>();
						byTree.put(itemKey, treeList);
					}
					treeList.add(convertedRequest);
				}
				// The code is looked up again from the raw int; after the check above, the same
				// search yields the accepted code.
				request = ResultCode.RESULT_UNKNOWN_ERROR;
				ResultCode[] finalCodes = ResultCode.values();
				int fcLength = finalCodes.length;
				int m;
				for (m = 0; m < fcLength; m++) {
					ResultCode finalCode = finalCodes[m];
					if (resultCodeInt == finalCode.code) {
						request = finalCode;
						break;
					}
				}
				if (m >= fcLength) {
					DebugAssert.fail("Unknow TeamRequestResultCode !!!!");
				}
				// The caller gets the resolved code together with the stored or newly created
				// RequestState.
				requestCallback.onSuccess(request, convertedRequest);
				return;
			case 8:
				RalriFenAmf ralriFen = (RalriFenAmf) value;
				Dispatcher dispatcher3 = (Dispatcher) this.target;
				if (ralriFen != null) {
					SessionManager session = SessionManager.instance;
					BaseFragmentActivity currentActivity = session.currentActivity;
					// buttonType is an index into BitUtils.values(5); an index outside that range
					// leaves actionCode at 0, which is logged as invalid and assigns no new
					// delegate.
					int actionCodeValue = ralriFen.buttonType;
					int actionCode = 0;
					if (actionCodeValue >= 0 && actionCodeValue < BitUtils.values(5).length) {
						actionCode = BitUtils.values(5)[actionCodeValue];
					}
					if (actionCode != 0) {
						// The ordinal picks the delegate: 1 the logout delegate, 2 the relogin
						// delegate, 4 the library delegate, and any other ordinal the default one.
						int logicalCode = BitUtils.ordinal(actionCode);
						if (logicalCode != 1) {
							if (logicalCode != 2) {
								if (logicalCode != 4) {
									// The name in this log line is chosen from the raw actionCode
									// from 1 to 5, not from its ordinal.
									String actionName = actionCode != 1 ? actionCode != 2 ? actionCode != 3 ? actionCode != 4 ? actionCode != 5 ? "null" : "GO_TO_LIBRARY" : "OPEN_WORLD_4" : "RELOGIN_WITH_ENT" : "LOGOUT" : "ACKNOWLEDGE";
									PearlUtils.logSerializable("using default delegate for action ".concat(actionName));
									dispatcher3.target = new RalriFenResponse("DefaultDelegate", currentActivity, ralriFen, 0);
								}
								else {
									dispatcher3.target = new RalriFenResponse("GoToLibraryDelegate", currentActivity, ralriFen, 1);
								}
							}
							else {
								dispatcher3.target = new RalriFenResponse("ReloginWithEntDelegate", currentActivity, ralriFen, 3);
							}
						}
						else {
							dispatcher3.target = new RalriFenResponse("LogoutDelegate", currentActivity, ralriFen, 2);
						}
					}
					else {
						PearlUtils.logSerializable("invalid actionId=" + ralriFen.buttonType);
					}
					// When actionCode was 0, target keeps whatever it held before this call, so a
					// prompt is shown only if a delegate was already set.
					PromptAction delegate = (PromptAction) dispatcher3.target;
					if (delegate != null) {
						Context activity = (BaseFragmentActivity) delegate.view;
						// The drawable is looked up by the name in the payload's message;
						// getIdentifier returns 0 when no drawable of that name exists, and the
						// NodeInfo then uses the fixed fallback id.
						int resId = activity.getResources().getIdentifier(((RalriFenAmf) delegate.payload).message, "drawable", activity.getPackageName());
						String ralriFenAction = (String) ((PromptAction) dispatcher3.target).activity;
						NodeInfo nodeInfo = new NodeInfo(ralriFen.title, ralriFen.buttonLabel, resId == 0 ? 2131165496 : resId, ralriFenAction, ActionList.defaults());
						NavigationDispatcher navDispatcher = session.executor;
						RalriFenController controller = new RalriFenController(null, nodeInfo, 0);
						// The prompt controller is pushed through the session's executor onto the
						// current activity.
						navDispatcher.pushFragmentController(currentActivity, controller);
					}
				}
				return;
			case 9:
				PearlUtils.toLogString("notified");
				return;
			case 10:
				List<List<Double>> pearlIdLists = (List<List<Double>>) value;
				TreeLoadCallback treeCallback = (TreeLoadCallback) this.target;
				ArrayList<List<Integer>> intLists;
				// A null list stays null. Otherwise each double is narrowed to int, which
				// truncates, so [[3.0, 7.9]] becomes [[3, 7]], keeping the nesting.
				if (pearlIdLists == null) {
					intLists = null;
				}
				else {
					intLists = new ArrayList<List<Integer>>();
					for (List<Double> doubleList : pearlIdLists) {
						ArrayList<Integer> intList = new ArrayList<Integer>();
						for (Double d : doubleList) {
							intList.add(Integer.valueOf((int)d.doubleValue()));
						}
						intLists.add(intList);
					}
				}
				treeCallback.onSuccess(intLists);
				return;
			case 11:
				List<?> textbookResult = (List<?>) value;
				Assertions.checkTrue(textbookResult.size() >= 2);
				// The list holds the TextbookAmf followed by the pending and visible flags; the
				// loader sits one level down, in the TaskDispatcher's target.
				TextbookAmf textbookAmf = (TextbookAmf) textbookResult.get(0);
				boolean isPending = (Boolean) textbookResult.get(1);
				boolean isVisible = (Boolean) textbookResult.get(2);
				TaskDispatcher taskDispatcher = (TaskDispatcher) this.target;
				EditorsLoader editorsLoader = (EditorsLoader) taskDispatcher.target;
				editorsLoader.deliver(new TextbookState(textbookAmf, isPending, isVisible));
				return;
			case 12:
				List<?> saveData = (List<?>) value;
				// The list is handed with this callback to a CacheSaveTask in mode 0 and runs in
				// the background; on failure the target is treated as a TreeParamsCallback.
				CacheSaveTask saveTask = new CacheSaveTask(this, saveData, 0);
				saveTask.execute(new Void[0]);
				return;
			case 13:
				List<?> downloadData = (List<?>) value;
				// Same as kind 12 but in mode 1.
				CacheSaveTask downloadTask = new CacheSaveTask(this, downloadData, 1);
				downloadTask.execute(new Void[0]);
				return;
			case 14:
				List<?> recoverResult = (List<?>) value;
				RecoverFragment recoverFrag = (RecoverFragment) this.target;
				// The list is [success flag, timestamp]; the timestamp is read only when the flag
				// is true.
				Boolean success = (Boolean) recoverResult.get(0);
				Double timestamp = (Double) recoverResult.get(1);
				if (success.booleanValue()) {
					// The double timestamp is truncated to long before it is logged and stored
					// under LAST_RECOVER_TIME.
					long recoverTime = timestamp.longValue();
					DeviceUtils.logAndToastForDeveloper("RecoverManager", "Storing lastRecoverTime :" + recoverTime);
					PreferenceStore.putValue(recoverTime, "LAST_RECOVER_TIME");
					// recoverState is 1 after a success, 2 when the server refuses, and 4 in fail.
					recoverFrag.recoverState = 1;
					recoverFrag.refreshFragment();
				}
				else {
					recoverFrag.recoverState = 2;
					recoverFrag.refreshFragment();
				}
				// A render is requested on both outcomes, after the fragment has been refreshed.
				app.render.RenderLoop.getInstance().requestRender(SessionManager.instance.mediaManager.arrivalUrls);
				return;
			case 15:
				Boolean deleteResult = (Boolean) value;
				DeleteAccountFragment deleteFrag = (DeleteAccountFragment) this.target;
				// The submit button is shown again on either outcome; fail does the same before
				// logging.
				deleteFrag.showSubmitButton();
				PearlUtils.toLogString("DeleteAccountCallback response = " + deleteResult);
				// True logs out through the hosting activity; false only makes the hint label
				// visible.
				if (deleteResult.booleanValue()) {
					((GLActivity) deleteFrag.m()).logout();
				}
				else {
					deleteFrag.hintLabel.setVisibility(View.VISIBLE);
				}
				return;
			case 16:
				UserPreferenceAmf userPrefAmf = (UserPreferenceAmf) value;
				SettingsScreen settingsScreen = (SettingsScreen) this.target;
				// step becomes 3 on success and 4 in fail, so the screen can tell the two apart on
				// refresh.
				settingsScreen.step = 3;
				Account account = Account.fromAmf(userPrefAmf);
				settingsScreen.account = account;
				// The same Account object is stored on the screen and on the current user, with
				// the user's session rebuilt from the same server value.
				SessionManager.instance.currentUser.account = account;
				SessionManager.instance.currentUser.session = AmfBridge.toUserPreferenceAmf(userPrefAmf);
				settingsScreen.refresh();
				return;
			case 17:
				String prettyUrl = (String) value;
				PearlUtils.toLogString("got share url", prettyUrl);
				ShareUrlFragmentArgs shareUrlArgs = (ShareUrlFragmentArgs) this.target;
				shareUrlArgs.prettyUrl = prettyUrl;
				shareUrlArgs.refresh();
				return;
			case 18:
				PearlSharingAmf sharingAmf = (PearlSharingAmf) value;
				ShareController shareController = (ShareController) this.target;
				TreeNode pearl = shareController.pearl;
				GLActivity activity2 = shareController.activity;
				// A null sharing answer returns here, before any dialog is shown or replaced.
				if (sharingAmf == null) {
					PearlUtils.toLogString("value is null for getPearlSharing");
					return;
				}
				// sharingMode indexes BitUtils.values(5); an out-of-range mode keeps the default
				// of 1.
				int sharingCode = sharingAmf.sharingMode;
				int shareCode = 1;
				if (sharingCode >= 0 && sharingCode < BitUtils.values(5).length) {
					shareCode = BitUtils.values(5)[sharingCode];
				}
				String shareUrl = sharingAmf.recipient;
				String shareTypeName = AppUtils.getShareTypeName(shareCode);
				PearlUtils.toLogString("ExternalShareCallback onSuccess", shareTypeName, shareUrl);
				int shareOp = BitUtils.ordinal(shareCode);
				// By ordinal: 2 downloads an image into a new external file, 3 prepares a document
				// file, 1 and 4 share the URL as text; any other ordinal is reported as unhandled.
				switch (shareOp) {
					case 2:
						URL imageUrl = UrlParser.parse(shareUrl);
						File imageFile = DeviceUtils.createExternalImageFile(activity2, pearl.getDisplayName());
						// This callback goes into the worker, so later steps of the download can
						// reach the same share controller through target.
						MultiTypeWorker downloadWorker = new MultiTypeWorker(10, this, imageFile, imageUrl, false);
						DownloadUtils.startDownload(activity2, imageUrl, imageFile, downloadWorker);
						return;
					case 3:
						EditablePage editablePage = pearl.asPageNode();
						String verName = null;

						if (shareUrl != null) {
							// Group 1 of DOWNLOAD_PATTERN is taken as the file name; with no match
							// the share continues with a null name after the report.
							Matcher verMatcher = ShareController.DOWNLOAD_PATTERN.matcher(shareUrl);
							if (verMatcher.find()) {
								verName = verMatcher.group(1);
							}
							else {
								CrashReporter.reportError("subContentUrl without filename: " + shareUrl);
							}
						}
						// Only page nodes can be shared as files; the URL has already been parsed
						// at this point, but nothing is prepared.
						if (editablePage == null) {
							PearlUtils.toLogString("shareAsFile only works for pearls");
							return;
						}
						// This callback goes into a TaskDispatcher with code 17.
						TaskDispatcher downloadCallback = new TaskDispatcher(this, 17);
						C_2.prepareDocumentFile(activity2, editablePage, shareUrl, verName, downloadCallback);
						return;
					case 1:
					case 4:
						// A cancelable spinner is created and stored as the controller's sharing
						// dialog before it is shown.
						LoadingDialog progDialog = new LoadingDialog(activity2);
						progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progDialog.setTitle("");
						progDialog.setMessage(activity2.getResources().getString(2131624520));
						progDialog.setCancelable(true);
						progDialog.setIndeterminate(true);
						shareController.sharing = progDialog;
						progDialog.setOnCancelListener(new ShareCancelListener(this));
						LoadingDialog activeDialog = shareController.sharing;
						// Any earlier progress dialog of the activity is dismissed first, so only
						// one is showing.
						Dialog oldDialog = activity2.progressDialog;
						if (oldDialog != null) {
							oldDialog.dismiss();
						}
						activity2.progressDialog = activeDialog;
						activeDialog.show();
						// The check runs after the dialog is shown, so a cancelled share still
						// replaces the activity's dialog before returning.
						if (shareController.cancelled) {
							PearlUtils.toLogString("got url but share cancelled");
							return;
						}
						ShareDelayedStarter delayedStarter = new ShareDelayedStarter(this);
						// The delayed starter is registered with the activity's pausable tasks
						// before the chooser opens.
						activity2.pausableTasks.add(delayedStarter);
						Intent intent = new Intent("android.intent.action.SEND");
						intent.setType("text/plain");
						intent.putExtra("android.intent.extra.TEXT", shareUrl);
						// The chooser title depends on whether the pearl is a page node; shareFile
						// makes the same choice.
						int chooserTitleRes = pearl.asPageNode() != null ? 2131625088 : 2131625089;
						String chooserTitle = activity2.getResources().getString(chooserTitleRes);
						activity2.startActivity(Intent.createChooser(intent, chooserTitle));
						return;
				}
				CrashReporter.reportError("unhandled share type: " + AppUtils.getShareTypeName(shareCode));
				return;
			case 19:
				Boolean cleared = (Boolean) value;
				// noteCount is reset only when the server confirms with true; false and fail leave
				// it unchanged.
				if (cleared.booleanValue()) {
					((MyNetworkItemAmf) this.target).noteCount = 0;
				}
				return;
			case 20:
				PearlUtils.toLogString("avatar hash saved");
				// For this kind, target is the saved hash string itself, not an object that holds
				// it.
				SessionManager.instance.currentUser.token = (String) this.target;
				return;
			case 21:
				Boolean signedIn = (Boolean) value;
				SignInController viewProgress = (SignInController) this.target;
				// Signed in gives state 4, refused gives state 2, and fail gives state 8.
				if (signedIn.booleanValue()) {
					viewProgress.setState(4);
				}
				else {
					viewProgress.setState(2);
				}
				return;
			case 22:
				Double category = (Double) value;
				G_2 fragmentManager = (G_2) this.target;
				String tag = "StudentBadWordsAlert";
				// The category is truncated to int and used as an index into BitUtils.values(4),
				// so it must lie in that range. Entries 2, 4 and 3 each show a message dialog, and
				// any other entry shows nothing.
				int topicPackResId = BitUtils.values(4)[category.intValue()];
				if (topicPackResId == 2) {
					MessageDialog.newInstance(0, 2131625234, 2131624795, null).e0(fragmentManager, tag);
				}
				else if (topicPackResId == 4) {
					MessageDialog.newInstance(0, 2131625236, 2131624795, null).e0(fragmentManager, tag);
				}
				else if (topicPackResId == 3) {
					MessageDialog.newInstance(0, 2131625235, 2131624795, null).e0(fragmentManager, tag);
				}
				return;
			case 23:
				List<?> messagesList = (List<?>) value;
				PrivateMessagesModel messagesModel = (PrivateMessagesModel) this.target;
				// Exactly two elements are expected: the list of messages and the PaginatedListAmf
				// with the paging state.
				Assertions.checkTrue(messagesList.size() == 2);
				TaggedDispatcher taggedDispatcher = messagesModel.messages;
				PearlUtils.toLogString("got private messages from server: ", messagesList.get(0));
				PaginatedListAmf paginatedListAmf = (PaginatedListAmf) messagesList.get(1);
				((List) taggedDispatcher.secondary).addAll((List) messagesList.get(0));
				taggedDispatcher.primary = paginatedListAmf;
				messagesModel.loading = false;
				messagesModel.reloadPending = true;
				messagesModel.showProgressFooter = false;
				messagesModel.refreshFragment();
				List<PrivateMsgAmf> msgAmfList = (List<PrivateMsgAmf>) messagesList.get(0);
				PearlUtils.toLogString("got private messages from server: ", msgAmfList);
				HashSet<NodeId> unreadMsgIds = new HashSet<NodeId>();
				for (PrivateMsgAmf msgAmf : msgAmfList) {
					// Messages with a positive endTime, or sent by the current user, are skipped;
					// only the rest are collected as unread.
					boolean isSystemMsg = msgAmf.endTime > 0.0d;

					long senderId = msgAmf.senderId;
					NodeId senderNodeId = new NodeId(senderId);
					boolean isSelfMsg = SessionManager.instance.currentUser.key.equals(senderNodeId);

					if (!((isSystemMsg || isSelfMsg))) {
						long msgId = msgAmf.messageId;
						NodeId msgNodeId = new NodeId(msgId);
						// A HashSet is used, so a message id that appears twice is sent only once.
						unreadMsgIds.add(msgNodeId);
					}
				}

				// The read call is made only when at least one id was collected.
				if (!unreadMsgIds.isEmpty()) {
					C_2.D("onReadSimplePrivateMessages", new MultiTaskCallback(1), false).execute(NodeId.toIdList(unreadMsgIds));
				}
				return;
			case 24:
				Boolean interestsPack = (Boolean) value;
				AccountStateMonitor stateMonitor = (AccountStateMonitor) this.target;
				// forceInterests mirrors the flag; only false notifies that the display changed
				// and dispatches HBUTTONS_MODEL_CHANGED through the sync monitor.
				stateMonitor.forceInterests = interestsPack.booleanValue();
				if (!interestsPack.booleanValue()) {
					AccountStateMonitor.notifyDisplayChanged();
					SimpleEvent changedEvent = new SimpleEvent("HBUTTONS_MODEL_CHANGED");
					SessionManager.instance.syncMonitor.dispatch(changedEvent);
				}
				return;
			case 25:
				List<?> pickLangCodes = (List<?>) value;
				ContentLoader contentLoader = (ContentLoader) this.target;
				DownloadRequest downloadReq = (DownloadRequest) contentLoader.source;
				// The request's downloadId is set to the current time in milliseconds before the
				// list is delivered, so it is already in place when the loader's consumers run.
				long downloadId = new Date().getTime();
				downloadReq.downloadId = downloadId;
				contentLoader.deliver(pickLangCodes);
				return;
			case 26:
				UrlAmf urlAmf = (UrlAmf) value;
				AuthorLoader authorLoader = (AuthorLoader) this.target;
				PageModel modelData = authorLoader.content;
				// Three outcomes: a null answer delivers an empty string, an answer for another id
				// delivers its thumbnail as hex, and one for this pearl updates the model and
				// clears the owner list without delivering anything.
				if (urlAmf == null) {
					PearlUtils.toLogString("onSuccess with null");
					authorLoader.deliver("");
				}
				else if (urlAmf.urlId != NodeId.toInteger(modelData.pearlId).intValue()) {
					PearlUtils.toLogString("onSuccess with different id");
					authorLoader.deliver(DrawableUtils.toHex(urlAmf.thumbnail));
				}
				else {
					PearlUtils.toLogString("onSuccess with same id, new logo type is", urlAmf.visitCount);
					modelData.updateFromUrl(urlAmf);
					PearlUtils.toLogString("clearCallbacks");
					((ArrayList) authorLoader.owner).clear();
				}
				return;
			case 27:
				TreeAmf rootTreeAmf = (TreeAmf) value;
				// The tree is stored in the event's location state first; the label then comes
				// from the first non-null child that has a summary node.
				PearlTree popularTree = PearlUtils.treeAmfToTree(rootTreeAmf);
				BaseTask popularTask = (PopularTrendingLoadTask) this.target;
				((NavigationEvent) popularTask.value).locationState.second = popularTree;
				popularTree.getRootNode();
				for (Object popularChild : popularTree.rootNode.children) {
					TreeNode similarNode = (TreeNode) popularChild;
					if ((similarNode != null) && (similarNode.asSummaryNode() != null)) {
						String similarName = similarNode.asSummaryNode().getDisplayName();
						((NavigationEvent) popularTask.value).navigation.label = similarName;
						break;
					}
				}
				// finishNavigation runs even when no child has a summary, leaving the label as it
				// was.
				popularTask.finishNavigation();
				return;
			case 28:
				TreeAmf relatedTreeAmf = (TreeAmf) value;
				RelatedTreeLoadTask relatedTask = (RelatedTreeLoadTask) this.target;
				// Unlike kind 27, the tree is built here from the neighbours, each appended at
				// position -1, and marked childrenLoaded before it is stored.
				PearlTree relatedTree = new PearlTree();
				for (PearlAmf child : (List<PearlAmf>) relatedTreeAmf.neighbours) {
					TreeNode childNode = PearlUtils.pearlAmfToNode(child, relatedTree);
					relatedTree.attachNode(relatedTree.getRootNode(), childNode, -1);
				}
				relatedTree.childrenLoaded = true;
				((NavigationEvent) relatedTask.value).locationState.second = relatedTree;
				relatedTree.getRootNode();
				for (Object relatedChild : relatedTree.rootNode.children) {
					TreeNode relatedNode = (TreeNode) relatedChild;
					if ((relatedNode.asSummaryNode() != null)) {
						String relatedName = relatedNode.asSummaryNode().getDisplayName();
						// The label goes into the task's loadParams rather than into the event's
						// navigation.
						relatedTask.loadParams.label = relatedName;
						break;
					}
				}
				relatedTask.finishNavigation();
				return;
			default:
				// Same steps as kind 27, for every kind not listed above.
				TreeAmf popularTreeAmf = (TreeAmf) value;
				PearlTree trendingTree = PearlUtils.treeAmfToTree(popularTreeAmf);
				BaseTask trendingTask = (PopularTrendingLoadTask) this.target;
				((NavigationEvent) trendingTask.value).locationState.second = trendingTree;
				trendingTree.getRootNode();
				for (Object trendingChild : trendingTree.rootNode.children) {
					TreeNode trendingNode = (TreeNode) trendingChild;
					if ((trendingNode != null) && (trendingNode.asSummaryNode() != null)) {
						String trendingName = trendingNode.asSummaryNode().getDisplayName();
						((NavigationEvent) trendingTask.value).navigation.label = trendingName;
						break;
					}
				}
				trendingTask.finishNavigation();
				return;
		}
	}

	/**
	 * Failure path for the same kinds; each case undoes or reports what its success branch would
	 * have done.
	 */
	@Override
	public void fail(Exception error) {
		switch (this.kind) {
			case 0:
				DeckView deckView = (DeckView) this.target;
				// The flag is forced to true, so the deck is built as if the server had asked for
				// auto-trash nodes.
				DeckView.createTrashNodes(deckView, true);
				deckView.refreshDeck(deckView.totalWidth);
				return;
			case 1:
				PearlUtils.logString("error loading neighbours");
				PicksListController picks = (PicksListController) this.target;
				picks.loading = false;
				picks.refreshFragment();
				return;
			case 2:
				PearlUtils.logSerializable("OUPS");
				return;
			case 3:
				PearlUtils.toLogString("team up invitation onFailure");
				// Takes the same path as the negative-value branch on success.
				C_2.popBackStackInclusive(((ContactRowClickListener) this.target).fragment.u, "ContactsListFragment");
				return;
			case 4:
				PearlTreeLoader treeLoader = (PearlTreeLoader) this.target;
				// The loader's treeId and parentId go with the error, so the listener knows which
				// load failed.
				treeLoader.treeListener.onTreeFailed(error, treeLoader.treeId, treeLoader.parentId);
				return;
			case 5:
				ActionCallback actionCallback = (ActionCallback) this.target;
				actionCallback.reloadNode();
				return;
			case 6:
				ContentCallback contentCallback = (ContentCallback) this.target;
				contentCallback.onFailed();
				return;
			case 7:
				NavigationDispatcher teamDispatcher = (NavigationDispatcher) this.target;
				PearlUtils.logTagged(error, "onFailure");
				((RequestCallback) teamDispatcher.primary).onFailure(ResultCode.RESULT_UNKNOWN_ERROR);
				return;
			case 8:
				PearlUtils.logObject(error);
				return;
			case 9:
				PearlUtils.toLogString(error);
				return;
			case 10:
				TreeLoadCallback treeLoadCallback = (TreeLoadCallback) this.target;
				treeLoadCallback.fail(error);
				return;
			// Kind 11 ignores failures, so the editors loader gets no result.
			case 11:
				return;
			case 12:
				// For kinds 12 and 13 the target must also be a TreeParamsCallback, since the
				// error is forwarded to it.
				TreeParamsCallback params = (TreeParamsCallback) this.target;
				params.fail(error);
				return;
			case 13:
				TreeParamsCallback downloadParams = (TreeParamsCallback) this.target;
				downloadParams.fail(error);
				return;
			case 14:
				RecoverFragment recoverFrag = (RecoverFragment) this.target;
				recoverFrag.recoverState = 4;
				recoverFrag.refreshFragment();
				return;
			case 15:
				DeleteAccountFragment deleteFrag = (DeleteAccountFragment) this.target;
				deleteFrag.showSubmitButton();
				PearlUtils.logObject("DeleteAccountCallback error = " + error.getMessage());
				return;
			case 16:
				SettingsScreen settingsScreen = (SettingsScreen) this.target;
				settingsScreen.step = 4;
				settingsScreen.refresh();
				return;
			case 17:
				PearlUtils.logSerializable("unable to get share url");
				return;
			case 18:
				PearlUtils.toLogString("failed: getPearlSharing with message", error.getMessage());
				return;
			// Kinds 19 and 20 ignore failures, leaving the note count and the token as they were.
			case 19:
			case 20:
				return;
			case 21:
				SignInController signIn = (SignInController) this.target;
				signIn.setState(8);
				return;
			case 22:
				return;
			case 23:
				PearlUtils.logString("unable to get private messages");
				return;
			case 24:
				return;
			case 25:
				PearlUtils.logObject(error.getMessage());
				return;
			case 26:
				AuthorLoader authorLoader = (AuthorLoader) this.target;
				authorLoader.fail(error);
				return;
			case 27:
				PearlUtils.toLogString("exception loading related");
				// Kinds 27, 28 and default report the failure to the task's owning Navigator with
				// the task and its event.
				BaseTask popularTask = (PopularTrendingLoadTask) this.target;
				((Navigator) popularTask.owner).onRequestFailed(popularTask, (NavigationEvent) popularTask.value);
				return;
			case 28:
				PearlUtils.toLogString("exception loading related");
				BaseTask relatedTask = (RelatedTreeLoadTask) this.target;
				((Navigator) relatedTask.owner).onRequestFailed(relatedTask, (NavigationEvent) relatedTask.value);
				return;
			default:
				PearlUtils.toLogString("exception loading related");
				BaseTask trendingTask = (PopularTrendingLoadTask) this.target;
				((Navigator) trendingTask.owner).onRequestFailed(trendingTask, (NavigationEvent) trendingTask.value);
				return;
		}
	}

	/**
	 * Requires target to be a ShareController whose pearl and activity are set.
	 */
	public void shareFile(File file) {
		ShareController controller = (ShareController) this.target;
		Context ctx = controller.activity;
		boolean isPage = controller.pearl.asPageNode() != null;
		int dialogTitleResId = isPage ? 2131625088 : 2131625089;
		String dialogTitle = ctx.getResources().getString(dialogTitleResId);
		Intent intent = new Intent("android.intent.action.SEND");
		Uri.fromFile(file);
		// The content Uri comes from the file provider authority held in a string resource, and
		// the intent's type is derived from that Uri before it is attached as the stream.
		String authority = ctx.getString(2131624441);
		Uri contentUri = DrawableUtils.getUriForFile(ctx, authority, file);
		String mimeType = android.support.v4.media.session.a_2.getMimeType(ctx, contentUri);
		intent.setType(mimeType);
		intent.putExtra("android.intent.extra.STREAM", contentUri);
		Intent chooser = Intent.createChooser(intent, dialogTitle);
		ctx.startActivity(chooser);
	}

	/**
	 * The bridge argument is not stored; the kind is always 10, with the tree callback as target.
	 */
	public MultiCallback(AmfBridge bridge, TreeLoadCallback callback) {
		this.kind = 10;
		this.target = callback;
	}

	/**
	 * General form: the caller chooses the kind and must pass a target of the type that kind's
	 * branches cast to.
	 */
	public MultiCallback(Object targetObj, int callbackType) {
		this.kind = callbackType;
		this.target = targetObj;
	}

	/**
	 * Kind 26 as a team request callback: target is the TaggedDispatcher that asked, extra the
	 * notification the request came from.
	 */
	public MultiCallback(int callbackType, Object targetObj, Object extraObj) {
		this.kind = callbackType;
		this.target = targetObj;
		this.extra = extraObj;
	}

	/** Kind 26: the fetched team request goes back to the dispatcher, which opens its node. */
	@Override
	public void onSuccess(ResultCode code, RequestState state) {
		((TaggedDispatcher) this.target).onTeamRequestResult(state);
	}

	/**
	 * Logs the code together with extra; the dispatcher in target is not told about the failure.
	 */
	@Override
	public void onFailure(ResultCode code) {
		PearlUtils.toLogString("team request failed", code, this.extra);
	}

	/**
	 * Kind 6 with no target: target is public and must be set to a ContentCallback before a result
	 * arrives.
	 */
	public MultiCallback() {
		this.kind = 6;
	}

}
