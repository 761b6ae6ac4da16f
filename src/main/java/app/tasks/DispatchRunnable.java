/*
 * A single Runnable type that carries one payload and an integer kind, where run() casts the
 * payload to the type that kind expects and performs one small action on it. The actions range
 * from visibility changes and navigation to persisting a string list. Kinds 12 and 24 are blocking
 * uploads: each decodes a gallery image, writes it as a JPEG, posts it and parses a
 * comma-separated reply. Callers must pair each kind with the matching payload type, because a
 * mismatch only fails at run time with a ClassCastException. Any kind outside 0 to 24 treats the
 * payload as a DisplayNodePanelAction.
 */
package app.tasks;

import queue.TaskQueue;

import poster.Poster;

import app.tree.PearlTree;

import app.dispatch.ActionHolder;

import pelnodor.PelnoDorController;

import app.actions.ActionCallback;
import app.assertions.Assertions;
import app.avatar.AbstractAvatarFragment;
import app.avatar.AddSubContentFragment;
import app.avatar.AvatarUploadFragmentBase;
import app.avatar.CustomizeBackgroundController;
import app.avatar.ImageUploadCallbackStub;
import app.avatar.UploadStep;
import app.collection2.DelayedRemoval;
import app.contacts.TeamRequestListener;
import pelnodor.PelnoDorCallback;
import pelnodor.PelnoDorFragment;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.database.table.PageContentFragment;
import app.dispatch.Callback;
import app.dispatch.IntentDispatcher;
import app.dispatch.TreeManager;
import app.editor.NodeInfoController;
import app.editor.NodeInfoFragment;
import app.graph.node.ProgressTimer;
import app.graph.node.UploadNode;
import app.metrics.proto.StringListStore;
import app.navigation2.NavigationEntry;
import app.navigation2.NavigationType;
import app.net.CookieStore;
import app.newtree.AddPearltreeController;
import panel.DisplayNodePanelAction;
import app.panel.SettingsMenuController;
import app.velnolix.VelnoLixFragment;
import app.sync.SyncScheduler;
import toolbar.SubContentButton;
import app.tracking.HitsTracker;
import app.tree.AssociationRef;
import app.tree.AssociationUser;
import app.tree.NodeId;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.tree.view2.TreeElementsController;
import app.util2.AppUtils;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.service.upload.BackgroundUploadService;
import com.lansano.pearldroid.service.upload.NewTreeAvatarUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.fragment.ControlledFragment;
import upload.UploadHelper;
import scene.section.ControllerNode;
import image.ImageSourceType;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class DispatchRunnable implements Runnable {
	/**
	 * Selects the branch in run(); each case label shows the payload type that value needs.
	 */
	public final int kind;
	public final Object payload;

    /**
     * The dispatcher argument is not stored: only the intent is kept, with kind fixed at 1, so
     * run() hands it to the static IntentDispatcher.dispatch.
     */
    public DispatchRunnable(final IntentDispatcher dispatcher, final Intent intent) {
        kind = 1;
        payload = intent;
    }

    public DispatchRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
	public void run() {
		switch (kind) {
			// Used by CrashReporter.reportError. If Assertions.fail returns, throw null raises a
			// NullPointerException, so this branch never completes normally.
			case 0: {
			String message = (String) payload;
			Assertions.fail(message);
			throw null;
		}
			case 1: {
                IntentDispatcher.dispatch((Intent) payload);
                return;
			}
			// Joins the items by appending each one followed by the separator, so a trailing
			// separator is always stored. For example, items a and b with separator "," store
			// "a,b,", and an empty list stores an empty string. Holding the items lock keeps the
			// list from changing mid-join, and commit() writes synchronously.
			case 2: {
				StringListStore stringListStore = (StringListStore) payload;
				synchronized (stringListStore.items) {
					SharedPreferences.Editor editor = ((SharedPreferences) stringListStore.prefs).edit();
					String key = (String) stringListStore.key;
					StringBuilder sb = new StringBuilder();
					for (String item : stringListStore.items) {
						sb.append(item);
						sb.append((String) stringListStore.separator);
					}
					editor.putString(key, sb.toString()).commit();
				}
				return;
			}
			case 3: {
				ActionHolder actionHolder = (ActionHolder) payload;
				actionHolder.intent.getAction();
				// Completes the holder's callback with a null result.
				actionHolder.callback.complete(null);
				return;
			}
			case 4: {
				final TeamRequestListener teamRequestListener = (TeamRequestListener) payload;
                // Uses whichever activity is current, and the request is dropped when there is
                // none. The cast assumes that activity is a GLActivity whose navigator holds a
                // TreeElementsController.
                GLActivity activity = (GLActivity) SessionManager.instance.currentActivity;
                if (activity != null) {
                    ((TreeElementsController) activity.menuController.navigator.value).updateTree(teamRequestListener.request);
                    return;
                }
                return;
            }
			case 5: {
				final PelnoDorFragment pelnoDorFragment = (PelnoDorFragment) payload;

                // The presenter is only touched while the fragment is attached to an activity.
                if (pelnoDorFragment.isAdded() && pelnoDorFragment.getActivity() != null) {
                    pelnoDorFragment.presenter.setFullscreen(false);
                }
                return;
            }
			case 6: {
                // Follows the owner to its page and then to that page's renderer, returning
                // quietly if either is null, before refreshing the UploadNode held as the section.
                TreeNode node = ((PelnoDorController) ((PelnoDorCallback) payload).owner).page;
                if (node == null) {
                    return;
                }
                ControllerNode renderer = node.renderer;
                if (renderer == null) {
                    return;
                }
                ((UploadNode) renderer.viewState.sectionRef).refreshImage();
                return;
            }
			case 7:
				((SubContentButton) payload).addSubContent();
				return;
            case 8: {
                TreeManager treeManager = (TreeManager) payload;
                // Does not act directly: it posts a Callback built with the manager and 10 onto
                // the manager's queue, so the work runs later from that queue.
                TaskQueue queue = (TaskQueue) treeManager.quaternary;
                Callback callback = new Callback(treeManager, 10);
                ((Poster) queue).post(callback);
                return;
            }
			case 9: {
				ImageUploadCallbackStub stub = ((ImageUploadCallbackStub) payload);
                AvatarUploadFragmentBase controller = (AvatarUploadFragmentBase) (stub.owner);
                // Order matters: the step is marked successful and any pending uploadRequest runs
                // before completion is reported.
                controller.setStep(UploadStep.STEP_PROCESS_SUCCESS);
                if (controller.uploadRequest != null) {
                    controller.uploadRequest.run();
                }
                // Defaults to NodeId(0) when the controller has no source node; otherwise the
                // node's modifiedAt is reported.
                NodeId modifiedAt = new NodeId(0L);
                TreeNode treeNode = controller.source;
                if (treeNode != null) {
                    modifiedAt = treeNode.modifiedAt;
                }
                controller.uploadService.onUploadComplete(controller.callback, modifiedAt);
                return;
            }
			case 10: {
				AbstractAvatarFragment fragment = (AbstractAvatarFragment) payload;

                // A fragment still editing a new image, rather than customizing an existing one,
                // has its editor reset. Otherwise, if it is attached, its controller is set busy.
                if (fragment.editing && !fragment.isCustomizingExistingImage()) {
                    fragment.resetEditor();
                } else if (fragment.isAdded() && fragment.getActivity() != null) {
                    ((AvatarUploadFragmentBase) fragment.controller).setBusy(true);
                }
                return;
            }
			case 11: {
                AddSubContentFragment target = (AddSubContentFragment) payload;
                // Changes nothing when the controller has no fragment.
                if (target.controller.findFragment() != null) {
                    ControlledFragment f = target.controller.findFragment();
                    // Only a VelnoLixFragment is changed: its empty-content view is shown and
                    // its fullscreen button and title are hidden.
                    if (f != null && (f instanceof VelnoLixFragment)) {
                        VelnoLixFragment velnoLixFragment = (VelnoLixFragment) f;
                        velnoLixFragment.emptyView.setVisibility(View.VISIBLE);
                        velnoLixFragment.fullScreenButton.setVisibility(View.GONE);
                        velnoLixFragment.titleView.setVisibility(View.GONE);
                    }
                }
                return;
            }
            case 12: {
                CustomizeBackgroundController customizeBackgroundController = (CustomizeBackgroundController) payload;

                // Runs the decode, the file write and the HTTP post synchronously on the calling
                // thread.
                BackgroundUploadService backgroundUploadService = customizeBackgroundController.uploadService;
                Uri uri = customizeBackgroundController.selectedUri;
                TreeNode treeNode = customizeBackgroundController.node;
                // The node must be a SpaceProvider; the cast on the next line relies on it.
                Assertions.checkTrue(treeNode instanceof SpaceProvider);
                // The tree the node stands for, found again by its id below.
                NodeId id = ((SpaceProvider) treeNode).getTree().getHitCount();

                // Passed to the decoder as the size limit for the gallery image.
                final int MAX_DIMENSION = 1024;

                // Set before any work starts. A null reply, a non-zero code and an unparsable code
                // all end in onUploadFinished, while success hands over to uploadBackground
                // instead.
                backgroundUploadService.uploading = true;
                backgroundUploadService.fileUri = uri;

                SessionManager sessionManager = SessionManager.instance;
                PearlDroidApplication application = sessionManager.application;
                Bitmap bitmap = android.support.v4.media.session.a_2.decodeScaledUprightImage(application, uri, MAX_DIMENSION, ImageSourceType.GALLERY);
                PearlUtils.toLogString("image size ", bitmap.getWidth(),
                        "x", bitmap.getHeight());
                File imageFile = android.support.v4.media.session.a_2.writeCacheJpeg(application, bitmap);

                // The tree is looked up by id here and again after the upload, so the callback
                // receives the instance current at that later point.
                PearlTree currentTree = BackgroundUploadService.findTreeById(id);

                String uploadRoot = c0_2.siteUrl(sessionManager.storageManager, new StringBuilder(), "background/upload");
                AssociationRef associationRef = currentTree.getOwnerAccount().association;
                // The avatar upload URL is used only when the tree has no background URL and no
                // label, and its owner association has neither a user id nor a team id; any other
                // tree posts to the site's background/upload path.
                String uploadUrl = currentTree.getBackgroundUrl() == null && currentTree.getLabel() == null && associationRef.userId == null && associationRef.teamId == null ? sessionManager.storageManager.avatarUploadUrl() : uploadRoot;

                // Sent empty, unlike kind 24, which adds the session token.
                Map<String, String> params = new HashMap<>();
                String response = UploadHelper.postFileAndReadResponse(imageFile, uploadUrl, params, false);
                // The temporary JPEG is deleted before the reply is parsed, whatever that reply
                // is.
                imageFile.delete();

                if (response != null) {
                    // The reply is read as code,key. For example, "0,abc" gives errorCode 0 and
                    // key abc, while "3" logs failure code 3 and then finishes the upload.
                    String[] responses = response.split(",");
                    if (responses != null) {
                        try {
                            int errorCode = Integer.parseInt(responses[0]);

                            if (errorCode == 0) {
                                PearlUtils.toLogString("upload successful");
                                final String avatarKey = responses[1];
                                PearlTree currentTree2 = BackgroundUploadService.findTreeById(id);
                                // Completion goes through an ActionCallback of kind 16 holding the
                                // service and the re-fetched tree.
                                CacheHolder.instance.feedCache.uploadBackground(currentTree2.getHitCount(), avatarKey, new ActionCallback(16, backgroundUploadService, currentTree2));
                                return;
                            } else {
                                PearlUtils.logSerializablePair("upload failure", errorCode);
                            }
                        } catch (NumberFormatException e) {
                            PearlUtils.logTaggedReversed(responses, "unable to parse reponse from image upload");
                        }
                    }
                }
                backgroundUploadService.onUploadFinished();
                return;
            }
            case 13: {
                SyncScheduler scheduler = (SyncScheduler) payload;
                // Synchronization is skipped while the static synchroDisabled flag is set.
                if (!SyncScheduler.synchroDisabled) {
                    scheduler.trySynchronize();
                    return;
                }
                return;
            }
            // Navigates to the last-adds view through the session's event bus.
            case 14: {
                ((SessionManager) payload).eventBus.navigate(new NavigationEntry(NavigationType.MY_LAST_ADDS_NAVIGATION));
                return;
            }
            case 15: {
                ((ProgressBar) payload).setVisibility(View.GONE);
                return;
            }
            case 16: {
                ((SettingsMenuController) payload).showMenu();
                return;
            }
            case 17: {
                ((Activity) payload).moveTaskToBack(true);
                return;
            }
            case 18: {
                ((ImageView) payload).setVisibility(View.INVISIBLE);
                return;
            }
            case 19: {
                // Only checks that the payload is not null, failing with the given message
                // otherwise.
                Assertions.checkNotNullWithMessage((AssociationUser) payload, "tree association is null");
                return;
            }
            case 20: {
                HitsTracker tracker = (HitsTracker) payload;
                PearlUtils.toLogString("running sender timer runnable");
                // senderScheduled is cleared only after sendHits returns, so it stays true if
                // sendHits throws.
                tracker.sendHits();
                tracker.senderScheduled = false;
                return;
            }
            case 21: {
                ((ProgressTimer) payload).stopped = true;
                return;
            }
            case 22: {
                PageContentFragment pageContentFragment = (PageContentFragment) payload;
                PearlUtils.toLogString("Upload finished, removing progress bar");
                // Upload progress is refreshed and the pager reloaded only when the fragment is
                // attached, has a controller, and that controller has a fragment. Otherwise
                // nothing happens beyond the log line.
                if (pageContentFragment.isAdded()) {
                    NodeInfoController nodeInfoController = pageContentFragment.controller;
                    if (nodeInfoController != null) {
                        NodeInfoFragment fragment = (NodeInfoFragment) nodeInfoController.getFragment();
                        if (fragment != null) {
                            pageContentFragment.setupUploadProgress(pageContentFragment.currentPage);
                            fragment.reloadPager(nodeInfoController);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 23: {
                DelayedRemoval removal = (DelayedRemoval) payload;
                // Shows the added fragment using the animation parameters and source saved in the
                // removal, with true passed as the final argument.
                AppUtils.showAddedFragment(removal.animParams, removal.animSource, true);
                return;
            }
            case 24: {
                AddPearltreeController addPearltreeController = (AddPearltreeController) payload;
                // Uploads a new tree's avatar synchronously, always to the avatar upload URL, with
                // the auth token sent as sessionID.
                NewTreeAvatarUploadService newTreeAvatarUploadService = addPearltreeController.uploadService;
                Uri uri2 = addPearltreeController.imageUri;
                SessionManager sessionManager2 = SessionManager.instance;

                Map<String, String> params = new HashMap<String, String>();
                params.put("sessionID", CookieStore.instance.getAuthToken());

                PearlDroidApplication app = sessionManager2.application;
                android.graphics.Bitmap bitmap = android.support.v4.media.session.a_2.decodeScaledUprightImage(
                        app, uri2, 1024, ImageSourceType.GALLERY);
                PearlUtils.toLogString("image size ", bitmap.getWidth(),
                        "x", bitmap.getHeight());
                File imageFile = android.support.v4.media.session.a_2.writeCacheJpeg(app, bitmap);

                // Both the cache file and the target URL must be non-null before posting.
                Assertions.checkNotNull(imageFile);

                String url = sessionManager2.storageManager.avatarUploadUrl();
                Assertions.checkNotNull(url);

                String result = UploadHelper.postFileAndReadResponse(imageFile, url, params, false);

                // The temporary JPEG is deleted before the reply is parsed.
                imageFile.delete();

                // A null reply, a non-zero code, an unparsable code, or a missing avatarUploader
                // all lead to onUploadFailed.
                if (result != null) {
                    String[] responses = result.split(",");
                    if (responses != null) {
                        try {
                            int errorCode = Integer.parseInt(responses[0]);
                            if (errorCode == 0) {
                                PearlUtils.toLogString("upload successful");
                                final String avatarKey = responses[1];
                                // On code 0 the key is stored on avatarUploader, and any
                                // uploadCallback is then invoked. A RuntimeException thrown by
                                // that callback is printed and swallowed.
                                if (newTreeAvatarUploadService.avatarUploader != null) {
                                    newTreeAvatarUploadService.avatarUploader.avatarKey = avatarKey;
                                    PearlUtils.toLogString("upload finished! Client: ", newTreeAvatarUploadService.uploadCallback);
                                    if (newTreeAvatarUploadService.uploadCallback != null) {
                                        try {
                                            newTreeAvatarUploadService.uploadCallback.onError();
                                            return;
                                        } catch (RuntimeException e2) {
                                            e2.printStackTrace();
                                            return;
                                        }
                                    }
                                    return;
                                }
                                newTreeAvatarUploadService.onUploadFailed();
                                return;
                            }
                            PearlUtils.logSerializablePair("upload failure", errorCode);
                            PearlUtils.logSerializable(responses);
                            newTreeAvatarUploadService.onUploadFailed();
                            return;
                        } catch (NumberFormatException e3) {
                            PearlUtils.logTaggedReversed(responses, "unable to parse reponse from image upload");
                            newTreeAvatarUploadService.onUploadFailed();
                            return;
                        }
                    }
                    return;
                }
                PearlUtils.logSerializable("response is null");
                newTreeAvatarUploadService.onUploadFailed();
                return;
            }
            // Covers every other kind, including negative values.
            default:
                ((DisplayNodePanelAction) payload).requestAction("GeneralWindowManager");
        }
	}
}
