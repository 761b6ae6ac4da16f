/*
 * Uploads one image per intent by posting the whole file to the image/update endpoint, then reads
 * logoHash and urlHash from the JSON reply. Its state and listener traffic go through
 * DocumentUploadService's shared maps and finishUpload. On success, updateCacheHashesForImages
 * writes the hashes and a photo layout code into every matching page of the live trees.
 */
package com.lansano.pearldroid.service.upload;

import app.assertions.Assertions;
import app.assertions.DebugAssert;
import app.amf.update.HashesLayoutUpdate;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net.CookieStore;
import app.state.UserSpaces;
import app.storage.DatabaseTask;
import app.tree.EditablePage;
import app.tree.ItemType;
import app.tree.NodeId;
import app.tree.PageModel;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.upload.UploadState;
import app.upload.UploadTerminationTask;
import app.util2.AppUtils;

import upload.UploadHelper;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.google.android.gms.internal.play_billing.c0_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageUploadService extends IntentService {

	@Override
	public final String toString() {return ImageUploadService.class.getName(); }

	/**
	 * Default for a missing urlId extra; onHandleIntent asserts it was not used.
	 */
	public static final int NO_URL_ID = 0;
	
	public ImageUploadService() {
		super("ImageUploadService");
	}

	/**
	 * Matches pages by the int value of their pearlId across all live trees. For each match whose
	 * tree has a non-null getHitCount, it sends a HashesLayoutUpdate with both hashes and the
	 * photo code, restricted for premium users. Needs a signed-in user. Ends by starting an
	 * UploadTerminationTask with 0, as finishUpload does on success.
	 */
	public static void updateCacheHashesForImages(int urlId, String logoHash, String urlHash) {
		SessionManager sessionManager = SessionManager.instance;
		UserSpaces currentUser = sessionManager.currentUser;
		boolean isUserPremium = currentUser.isPremium();
		int layoutType = (isUserPremium ? ItemType.RESTRICTED_PHOTO : ItemType.PHOTO).code;
		
		List pearlTrees = sessionManager.getNavigationManager().getLiveTrees();
		Iterator it = pearlTrees.iterator();
		while (it.hasNext()) {
			PearlTree tree = (PearlTree) it.next();
			ArrayList descendantNodes = tree.getRootNode().getAllDescendants();
			Iterator nodeIt = descendantNodes.iterator();
			while (nodeIt.hasNext()) {
				TreeNode node = (TreeNode) nodeIt.next();
				if (node instanceof EditablePage) {
					PageModel pageModel1 = ((EditablePage) node).pageModel;
					if ((int) pageModel1.pearlId.id == urlId) {
						PearlUtils.toLogString(
								new Object[] {
										"updating cache hashes for page",
										pageModel1, layoutType });
						NodeId p_nodeId = tree.getHitCount();
						if (p_nodeId != null) {
							// The pearl id, which a node loaded from the gateway holds as modifiedAt.
							NodeId n_nodeId = node.modifiedAt;
							android.support.v4.media.session.a_2.updatePearlInBusinessCache(n_nodeId, p_nodeId,
									new HashesLayoutUpdate(n_nodeId, p_nodeId, logoHash, urlHash, layoutType),
									"hash and layout updated");
						}
					}
				}
			}
		}
		
		PearlUtils.toLogString("flagFileAsUploaded for urlId", urlId);
		(new UploadTerminationTask(urlId, 0, false)).execute(new Void[0]);
	}
	
	/**
	 * Images go out in one request with no offset, so progress is published once as 0; Math.round
	 * also turns the 0/0 of an empty file into 0.
	 */
	@Override
	public final void onHandleIntent(Intent i) {
		Uri uri = i.getData();
		DebugAssert.assertNotNull(uri);
		if (uri != null) {
			ResourceInfo resInfo = (ResourceInfo) i
					.getParcelableExtra("RESOURCE_INFO");
			Assertions.checkNotNull(resInfo);
			int urlId = i.getIntExtra("urlId", NO_URL_ID);
			Assertions.checkTrue(urlId != NO_URL_ID);
			PearlUtils.toLogString("onHandleIntent with uri", uri, "and urlId",
					urlId);

			SessionManager sessionManager = SessionManager.instance;
			String uploadUrl = c0_2.siteUrl(sessionManager.storageManager, new StringBuilder(), "image/update");
			HashMap params = new HashMap();
			params.put("urlId", String.valueOf(urlId));
			params.put("sessionID", CookieStore.instance.getAuthToken());
			
			Uri uri1 = resInfo.uri;
			File file = new File(uri1.getPath());
			Integer urlIds[] = new Integer[1];
			long urlIdLong = urlId;
			
			urlIds[0] = Integer.valueOf((int) urlIdLong);

			(new DatabaseTask("DocumentUploadService", 1)).execute(urlIds);
			
			long totalLength = resInfo.length;
			int progress = Math.round(0 * 100.0F / totalLength);
			
			NodeId urlId_nodeId = new NodeId(urlIdLong);
			// The entry goes into the document service's map so finishUpload can find and remove
			// it.
			ConcurrentHashMap uploads = DocumentUploadService.uploads;
			UploadState uploadState = (UploadState) uploads.get(urlId_nodeId);
			if (uploadState == null) {
				uploadState = new UploadState();
				uploads.put(urlId_nodeId, uploadState);
			}
			uploadState.retryCount = progress;

			DocumentUploadService.publishUploadStart(new NodeId(urlIdLong), Long.valueOf(totalLength));
			DocumentUploadService.publishProgress(new NodeId(urlIdLong), progress);

			String s = UploadHelper
					.postFileAndReadResponse(file, uploadUrl, params, true);

			// A null reply, unparseable JSON or a missing hash key all end as a failure with a
			// sync notification.
			if (s != null) {
				JSONObject j = null;
				try {
					j = new JSONObject(s);
				} catch (JSONException e) {
					j = null;
					PearlUtils.logTaggedReversed(s, "unable to parse reponse as json");
				}
				PearlUtils.toLogString("got response", j);
				if (j != null) {
					try {
						String logoHash = j.getString("logoHash");
						String urlHash = j.getString("urlHash");
						// finishUpload runs first; with isImage true it skips the page layout
						// update, which updateCacheHashesForImages then does.
						DocumentUploadService.finishUpload(new NodeId(urlIdLong), true, true);
						updateCacheHashesForImages(urlId, logoHash, urlHash);
					} catch (JSONException e) {
						PearlUtils.logTaggedReversed(j, "unable to get logo hash from json response");
						DocumentUploadService.finishUpload(new NodeId(urlIdLong), false, true);
						AppUtils.showSyncNotification();
					}
				} else {
					PearlUtils.toLogString("unable to parse upload response");
					DocumentUploadService.finishUpload(new NodeId(urlIdLong), false, true);
					AppUtils.showSyncNotification();
				}
			} else {
				PearlUtils.toLogString("unable to get response");
				DocumentUploadService.finishUpload(new NodeId(urlIdLong), false, true);
				AppUtils.showSyncNotification();
			}

		}
	}

}
