/*
 * Tracks document and image uploads in two process-wide maps keyed by NodeId, one holding each
 * upload's UploadState and one holding its ProgressListener sets, and runs document uploads from
 * intents. onHandleIntent either starts at byte 0 or first asks the server how far the file got;
 * startFileUpload then sends the rest and ends through finishUpload, or schedules a retry. Other
 * upload code feeds the same maps through registerUpload, publishUploadStart, publishProgress and
 * finishUpload, each of which sends a numbered status to that urlId's listeners. finishUpload
 * needs the upload's entry still in the map, because it resolves the page from it before removing
 * it.
 */
package com.lansano.pearldroid.service.upload;

import app.dispatch.NodeTaskRunnable;

import app.assertions.Assertions;
import app.assertions.DebugAssert;
import app.concurrent.SimpleThreadFactory;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TaskRunnable;
import download.ProgressListener;
import app.util.BitUtils;
import app.net.CookieStore;
import app.net.LoaderResult;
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

import amf.service.AmfBridge;
import upload.UploadHelper;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class DocumentUploadService extends IntentService {
	
	/**
	 * Single worker thread; startFileUpload uses it to rerun an upload 5 seconds after an
	 * uncertain result.
	 */
	public static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, new SimpleThreadFactory(1));
		

	/**
	 * Maps a urlId NodeId to its UploadState. An entry lives from registerUpload or
	 * startFileUpload until finishUpload or an uncertain upload result removes it. Callers build
	 * fresh NodeId keys, so lookups rely on NodeId equality.
	 */
	public static final ConcurrentHashMap uploads;
	/**
	 * Maps a urlId NodeId to a concurrent Set of ProgressListener. No code here removes a set from
	 * the map; listener removal only empties it, so a set outlives its upload entry.
	 */
	public static final ConcurrentHashMap progressListeners;

	static
	{
		uploads = new ConcurrentHashMap();
		progressListeners = new ConcurrentHashMap();
	}

	// The scheduler and the upload map, under the names some callers use.
	public static final ScheduledExecutorService executor = scheduler;
	public static final ConcurrentHashMap pendingUploads = uploads;

	public DocumentUploadService()
	{
		super("DocumentUploadService");
	}

	/**
	 * For documents, sets the page's kind from the outcome and premium status: plain or restricted
	 * on success, deleted on failure. Then starts an UploadTerminationTask with 0 on success or 1
	 * on failure, removes the upload entry, and sends status 4 or 5 to the listeners. Returns at
	 * once when no user is signed in.
	 */
	public static void finishUpload(NodeId urlId, boolean success, boolean isImage)
	{
		// The narrowing cast keeps the low 32 bits, the int that UploadTerminationTask takes.
		int id32 = (int)urlId.id;
		
		SessionManager sessionManager = SessionManager.instance;
		UserSpaces uc = sessionManager.currentUser;
		
		if(uc == null) { return; }
			
		boolean isUserPremium = uc.isPremium();
		
		ItemType pt;
		if (success) {
		    if (isImage){
		        pt = (isUserPremium ? ItemType.RESTRICTED_PHOTO : ItemType.PHOTO);
		    } else {
		        pt = (isUserPremium ? ItemType.RESTRICTED_DOCUMENT : ItemType.DOCUMENT);
		    }
		} else {
		    if (isImage) {
		        pt = ItemType.DELETED_PHOTO;
		    } else {
		        pt = ItemType.DELETED_DOCUMENT;
		    }
		}

		// Images skip this step; ImageUploadService.updateCacheHashesForImages sets their layout
		// kind instead.
		if (!isImage) {
		    PageModel page = findPage(urlId); //Find a document having this urlId
	        if (page != null) {
	            PearlUtils.toLogString(new Object[] { "updating layout type for page", page, pt });
	            page.kind = pt;
	            // The entry must still exist here, since findPage just read it and it is removed
	            // only further down.
	            UploadState uploadState = (UploadState) uploads.get(urlId);
	            Assertions.checkNotNull(uploadState);
	            NodeId nodeId = uploadState.primary;
	            UploadState uploadState1 = (UploadState) uploads.get(urlId);
	            Assertions.checkNotNull(uploadState1);
	            NodeId treeId = uploadState1.secondary;
	            android.support.v4.media.session.a_2.updatePearlInBusinessCache(nodeId, treeId, new NodeTaskRunnable(nodeId, treeId, pt, 5), "layout type updated");
	        }
		}
		
		if (success) {
			PearlUtils.toLogString(new Object[] { "flagFileAsUploaded for urlId", id32 });
			(new UploadTerminationTask(id32, 0, false)).execute(new Void[0]);
		} else {
			PearlUtils.toLogString(new Object[] { "deleteUrlUploadData", id32 });
			(new UploadTerminationTask(id32, 1, false)).execute(new Void[0]);
		}

		Assertions.checkNotNull(urlId);
		// Removed before listeners are told, so a listener reacting to status 4 or 5 already finds
		// the upload gone.
		uploads.remove(urlId);
		PearlUtils.toLogString("unregistering upload:", urlId, ", left:", uploads);

		Set set = (Set) progressListeners.get(urlId);
		if (set != null) {
			for (Iterator iterator = set.iterator(); iterator.hasNext();) {
				ProgressListener listener = (ProgressListener) iterator.next();
				listener.onStatusChanged(success ? 4 : 5);
			}
		}
		
	}

	/**
	 * Returns the page whose pearlId equals urlId, or null when the upload is unregistered or no
	 * page matches. The first successful search caches the page in the UploadState, with the
	 * node's modifiedAt and the tree's getHitCount; later calls reuse that cache. The scan does
	 * not stop at a match, so when several pages match, the last one visited wins.
	 */
	public static PageModel findPage(NodeId urlId) {
		UploadState uploadData = (UploadState) uploads.get(urlId);
		if (uploadData == null) {
			return null;
		} else {
			PageModel pageModel = uploadData.document;
			if (pageModel == null) {
				ArrayList trees = SessionManager.instance.getNavigationManager().getLiveTrees();
				Iterator treeIterator = trees.iterator();

				while (treeIterator.hasNext()) {
					PearlTree currentPearlTree = (PearlTree) treeIterator.next();
					ArrayList rootNodes = currentPearlTree.getRootNode().getAllDescendants();
					Iterator nodeIterator = rootNodes.iterator();
					while (nodeIterator.hasNext()) {
						TreeNode rootNode = (TreeNode) nodeIterator.next();
						if (rootNode instanceof EditablePage) {
							PageModel page = ((EditablePage) rootNode).pageModel;
							if (urlId.equals(page.pearlId)) {
								uploadData.document = page;
								uploadData.primary = rootNode.modifiedAt;
								uploadData.secondary = currentPearlTree.getHitCount();
							}
						}
					}
				}

			} else {
				Assertions.checkTrue(urlId.equals(pageModel.pearlId));
			}
			return uploadData.document;
		}
	}

	/**
	 * Stores the percentage in the state's retryCount, then sends status 3 with the percentage as
	 * a Long to each listener. An unregistered urlId is only logged, and its listeners are still
	 * notified.
	 */
	public static void publishProgress(NodeId urlId, int progress) {
		PearlUtils.toLogString(new Object[] { "publishingProgress:", progress });
		
		UploadState uploadState = (UploadState) uploads.get(urlId);
		if (uploadState != null) {
			uploadState.retryCount = progress;
		} else {
			PearlUtils.logSerializablePair("Trying to publish progress on a unregistered upload listener : urlId = ", urlId );
		}
		

		Set listeners = (Set) progressListeners.get(urlId);
		if (listeners != null) {
			for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
				ProgressListener listener = (ProgressListener) iterator.next();
				listener.onStatusChanged(3, Long.valueOf(progress));
			}
		}
		
	}

	/**
	 * Sends status 2 with the total byte size; unlike publishProgress it touches no UploadState.
	 */
	public static void publishUploadStart(NodeId urlId, Long size) {
		Set set = (Set) progressListeners.get(urlId);
		if (set != null)
		{
			for (Iterator iterator = set.iterator(); iterator.hasNext();)
			{
				ProgressListener progressListener = (ProgressListener) iterator.next();
				progressListener.onStatusChanged(2, size);
			}
		} else {
			PearlUtils.logSerializablePair("Trying to publish upload start on a unregistered progress upload : urlId =", urlId);
		}
		
	}
	
	
	/**
	 * For an EditablePage with a listener set, sends status 7 to every listener. Other nodes and
	 * pages without a pearlId are ignored.
	 */
	public static void dispatchPageEvent(TreeNode node)
	{
		if(node instanceof EditablePage){
			EditablePage page = ((EditablePage)node);
			NodeId pageId = page.pageModel.pearlId;
			if(pageId != null && progressListeners.containsKey(pageId))
			{
				
				Set set = (Set) progressListeners.get(pageId);
				if (set != null)
				{
					for (Iterator iterator = set.iterator(); iterator.hasNext();)
					{
						ProgressListener progressListener = (ProgressListener) iterator.next();
						
							progressListener.onStatusChanged(7);
					}
				}
				
			}
		}
	}

	/**
	 * Keeps an existing UploadState, so registering twice does not reset progress or the cached
	 * page; listeners get status 1 each time.
	 */
	public static void registerUpload(NodeId urlId)
	{
		Assertions.checkNotNull(urlId);
		if (uploads.get(urlId) == null) {
			uploads.put(urlId, new UploadState());
		} 
		PearlUtils.toLogString("Registering new upload with urlId:", urlId,
				", list of upload is now:", uploads.keySet());
		
		Set progressListener = (Set) progressListeners.get(urlId);
		if (progressListener != null) {
			for (Iterator iterator = progressListener.iterator(); iterator.hasNext();) {
				ProgressListener listener = (ProgressListener) iterator .next();
				listener.onStatusChanged(1);

			}
		} 
	}

	/**
	 * Creates the set on first use with putIfAbsent, so two threads racing here share one set
	 * instead of overwriting each other's listener. The set is backed by a ConcurrentHashMap, so
	 * listeners may be added while another thread iterates it.
	 */
	public static void registerUploadProgressListener(NodeId urlId,	ProgressListener progressListener) {
		Assertions.checkNotNull(urlId);
		Set listeners = (Set) progressListeners.get(urlId);
		if (listeners == null) {
			listeners = Collections.newSetFromMap(new ConcurrentHashMap());
			Set existing = (Set) progressListeners.putIfAbsent(urlId, listeners);
			if (existing != null) {
				listeners = existing;
			}
		}
		listeners.add(progressListener);
		progressListeners.put(urlId, listeners);
	}

	/** Drops listener from the upload's progress listeners, whatever its type. */
	public static void removeListener(NodeId urlId, Object listener) {
		Set listeners = (Set) progressListeners.get(urlId);
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Same removal as removeListener, but asserts urlId first and logs when no set exists.
	 */
	public static void unregisterUploadProgressListener(NodeId urlId, ProgressListener progressListener) {
		Assertions.checkNotNullWithMessage(urlId, "trying to unregisterUploadProgressListener but urlId is null");
		
		Set listeners = (Set) progressListeners.get(urlId);
		if (listeners != null) {
			PearlUtils.toLogString("unregisterUploadProgressListener", progressListener, "from", listeners);
			listeners.remove(progressListener);
		} else {
			PearlUtils.toLogString("Trying to remove UploadProgressListener for an unregistered upload.");
		}

	}

	/**
	 * Sends the file from offset bytes. Progress is bytes*100/length rounded, so 250 of 1000 bytes
	 * gives 25. When bytes already reaches the length, the upload finishes as a success with no
	 * request. A zero length with bytes 0 also lands there, since 0/0 gives NaN and Math.round
	 * maps it to 0.
	 */
	public final void startFileUpload(ResourceInfo fileInfo, NodeId urlId, int bytes)
	{
		PearlUtils.toLogString(new Object[] { "startFileUpload" } );

		String uploadUrl = c0_2.siteUrl(SessionManager.instance.storageManager, new StringBuilder(), "file/chunks");
		Integer urlIds[] = new Integer[1];
		
		long urlIdLong = urlId.id;

		HashMap params = new HashMap();
		params.put("urlId", String.valueOf((int) urlIdLong));
		params.put("sessionID", CookieStore.instance.getAuthToken());
		params.put("size", String.valueOf(fileInfo.length));

		urlIds[0] = Integer.valueOf((int) urlIdLong);
		
		(new DatabaseTask("DocumentUploadService", 1)).execute(urlIds);
		
		long totalLength = fileInfo.length;
		int progress = Math.round(bytes * 100.0F / totalLength);
		UploadState uploadState = (UploadState) uploads.get(urlId);
		if (uploadState == null) {
			uploadState = new UploadState();
			uploads.put(urlId, uploadState);
		}
		uploadState.retryCount = progress;

		publishUploadStart(urlId, Long.valueOf(totalLength));
		publishProgress(urlId, progress);

		
		if(bytes >= totalLength){
			DocumentUploadService.finishUpload(urlId, true, false);
			return;
		}
		
		// Branches on the result ordinal: 0 is success, 1 and 3 are failures with a sync
		// notification, and 4 is a failure without one. Any other ordinal does nothing and leaves
		// the entry registered.
		switch (UploadHelper.uploadReliable(this, fileInfo, uploadUrl, params, bytes).ordinal()) {
		case 0:
			PearlUtils.toLogString(new Object[] { "response is OK" });
			DocumentUploadService.finishUpload(urlId, true, false);
			break;

		case 1:
			PearlUtils.logSerializable("unable to get response");
			DocumentUploadService.finishUpload(urlId, false, false);
			AppUtils.showSyncNotification();
			break;

		// Uncertain result: the entry is dropped without telling listeners, and a TaskRunnable
		// carrying the urlId and file is scheduled 5 seconds later on the shared scheduler.
		case 2:
			PearlUtils.toLogString(new Object[] { "response is UNKNOWN" });
			Assertions.checkNotNull(urlId);
			uploads.remove(urlId);
			PearlUtils.toLogString("unregistering upload:", urlId,
					", left:", uploads);

			scheduler.schedule(new TaskRunnable(9, urlId, fileInfo), 5,
					TimeUnit.SECONDS);
			break;

		case 3:
			PearlUtils.logObject("Status is null. We should even throw here.");
			DocumentUploadService.finishUpload(urlId, false, false);
			AppUtils.showSyncNotification();
			break;

		case 4:
			DocumentUploadService
					.finishUpload(urlId, false, false);
			
			break;
		}
	}

	/**
	 * Each intent carries the file Uri as data, a ResourceInfo under RESOURCE_INFO, and a positive
	 * urlId already present in uploads. Without ASK_STATUS the upload starts at byte 0.
	 */
	@Override
	public final void onHandleIntent(Intent intent)
	{
		
		if(intent==null){ return; }
		
		SessionManager sessionManager = SessionManager.instance;
		
		Uri uri = intent.getData();
		DebugAssert.assertNotNullWithMessage(uri, "fileUrl is null");
		if (uri != null) {
			ResourceInfo fileInfo = (ResourceInfo) intent.getParcelableExtra("RESOURCE_INFO");
			Assertions.checkNotNull(fileInfo);
			NodeId urlIdKey = new NodeId(intent.getIntExtra("urlId", 0));
			PearlUtils.toLogString(new Object[] { "onHandleIntent with resource info", fileInfo, "and urlId", urlIdKey });
			
			Assertions.checkTrue((int) urlIdKey.id > 0);
			Assertions.checkTrue(uploads.containsKey(urlIdKey));
			
			boolean askStatus = intent .getBooleanExtra("ASK_STATUS", false);
			if (askStatus)
			{
				//determine if url upload succeded or failed, or is unknown.
				PearlUtils.toLogString("We ask the status");
				
				Object args[] = new Object[] {
						AmfBridge.toUserAmf(sessionManager.currentUser), urlIdKey
				};
				CacheHolder cacheHolder = CacheHolder.instance;
				AmfBridge amfBridge = cacheHolder.feedCache;
				
				LoaderResult ah = C_2.D("getFileCreationStatus", null, false).callService(args);
				
				if (ah.hasValue())
				{
					List response = (List)ah.getValue();
					PearlUtils.toLogString("response", response);
					
					// Element 0 indexes BitUtils.values(3), and that value's ordinal picks the
					// branch. Element 1 is read only in branch 0, as the byte offset to resume
					// from.
					int responseCode = ((Number)response.get(0)).intValue();
					Assertions.checkTrue(responseCode < BitUtils.values(3).length);
					int newStatus = BitUtils.ordinal(BitUtils.values(3)[responseCode]);

					switch(newStatus){
					case 0:
						PearlUtils.toLogString("status is OK, continue upload");
						startFileUpload(fileInfo, urlIdKey, ((Number)response.get(1)).intValue());
						break;
					
					case 1:
						PearlUtils.toLogString("status is ERROR");
						DocumentUploadService.finishUpload(urlIdKey, false, false);
						AppUtils.showSyncNotification();
						break;
						
					case 2:
						PearlUtils.toLogString("status is uncertain");
						// Hands the upload back to PearlUtils.startDocumentUpload with the same
						// urlId and file.
						PearlUtils.startDocumentUpload(sessionManager.application, ((int)urlIdKey.id), fileInfo, true, false);
						
						break;
					}
					
				}   else
					{
						// With no value the upload stays registered and nothing else happens.
						PearlUtils.logSerializable("failure retrieving the status");
					}
				
			} else 
			{
				startFileUpload(fileInfo, urlIdKey, 0);
				
			}
		}
	}



	@Override
	public final String toString() { return DocumentUploadService.class.getName(); }
	
	
}
