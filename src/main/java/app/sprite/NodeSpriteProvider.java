/*
 * Loads node logos, with mode choosing the path in onImageLoaded, onProcessed and createRequest;
 * each switch falls to its default for modes it does not list. Mode 0 sends image pages to the
 * default pearl overlay and video pages to an upload-data lookup; other pages take the base path.
 * Mode 2 draws straight through the deliver methods. The remaining modes build a request with a
 * mode-specific code and start the task from createRequest. getLogoFilePath maps an uploaded file
 * id to its cached logo file.
 */
package app.sprite;

import app.tasks.TaskRequest;

import app.tasks.Task;

import app.tasks.ImageTask;

import android.graphics.Bitmap;
import android.net.Uri;

import app.core.SessionManager;
import app.dispatch.TaskDispatcher2;
import app.dispatch2.Dispatcher;
import app.dispatch3.MultiTypeWorker;
import app.graph.node.PageNode;
import app.graph.node.PlaceholderBitmap;
import app.navigation2.RecyclerChildHelper;
import app.storage.StorageFolder;
import app.tree.EditablePage;
import app.tree.NoteHolder;
import app.tree.PageModel;
import app.tree.TreeNode;
import app.util2.AppUtils;
import app.database.PearlUtils;

import com.google.android.gms.internal.play_billing.c0_2;

import java.io.File;

/**
 * Loads node logos in background. Also handles loading of images for picture
 * type nodes.
 */
public final class NodeSpriteProvider extends BaseSpriteProvider {
	public final int mode;

	public NodeSpriteProvider(PageNode sprite, TreeNode _node, int mode) {
		// The BaseTask state is always 4, whatever the mode.
		super(4, sprite, _node);
		this.mode = mode;
	}

	@Override
	public final void onImageLoaded(BitmapListener listener, Bitmap bitmap, boolean masked) {
		switch (mode) {
		case 0:
			final PageModel node = ((EditablePage) owner).model2;
			if (PageModel.isImageKind(node.kind)) {
				PlaceholderBitmap bmp = SpriteUtils.loadAsset("PearlAssets/pearl_default152.png");
				// true reaches isMaskRequired as its scaled argument, so only an available
				// NoteHolder owner is masked here. masked is passed on as the builder's scaled
				// flag.
				deliverBitmap(bmp, bitmap, true, masked, listener);
			} else if (node.isUploadingVideoDocument() || node.isDownloadableVideo()) {
				// Video pages go through an upload-data lookup before drawing.
				new SpriteLoadTask(this, node, bitmap, masked, listener).execute(new Void[0]);
			} else {
				super.onImageLoaded(listener, bitmap, masked);
			}
			break;
		case 2:
			PearlUtils.logPair((TreeNode) owner, "logo loaded for node");
			PlaceholderBitmap overlay = SpriteUtils.loadAsset("PearlAssets/masked_pearl_square.png");
			// Here false reaches isMaskRequired, so a page with a custom logo is masked unless it
			// is a scrap or placeholder.
			deliverBitmap(overlay, bitmap, false, masked, listener);
			break;
		case 3:
			createRequest(new TaskDispatcher2(this, bitmap, masked, listener, 10)).start();
			break;
		case 1:
			((ImageTask) createRequest(new TaskDispatcher2(this, bitmap, masked, listener, 8))).start();
			break;
		default:
			createRequest(new TaskDispatcher2(this, bitmap, masked, listener, 11)).start();
			break;
		}
	}

	@Override
	public final void onProcessed(LogoCallback callback, Bitmap bitmap) {
		switch (mode) {
		case 0:
			final PageModel node = ((EditablePage) owner).model2;
			if (PageModel.isImageKind(node.kind)) {
				PlaceholderBitmap bmp = SpriteUtils.loadAsset("PearlAssets/pearl_default152.png");
				deliverMaskedBitmap(bmp, bitmap, true, callback);
			} else if ((node.isUploadingVideoDocument() || node.isDownloadableVideo())
					&& node.pearlId != null) {
				new LogoFileTask(this, node, bitmap, callback).execute(new Void[0]);
			} else {
				super.onProcessed(callback, bitmap);
			}
			break;
		case 2:
			PearlUtils.logPair((TreeNode) owner, "masked logo loaded for node");
			PlaceholderBitmap overlay = SpriteUtils.loadAsset("PearlAssets/masked_pearl_square.png");
			deliverMaskedBitmap(overlay, bitmap, false, callback);
			break;
		case 3:
			createRequest(new MultiTypeWorker(18, this, bitmap, callback, false)).start();
			break;
		case 1:
			((ImageTask) createRequest(new MultiTypeWorker(17, this, bitmap, callback, false))).start();
			break;
		default:
			createRequest(new RecyclerChildHelper(19, this, bitmap, callback, false)).start();
			break;
		}
	}

	/**
	 * Returns the path of the given file in the images folder, with the ".x4"
	 * suffix appended.
	 */
	public static String getLogoFilePath(String fileName) {
		// For example, "abc.jpg" becomes the images folder path plus "/abc.jpg.x4".
		String path = Uri.fromFile(new File(AppUtils.getStorageDir(SessionManager.instance.application,
				StorageFolder.IMAGES).getAbsolutePath(), fileName)).getPath();
		return c0_2.concat(path, ".x4");
	}

	@Override
	public Task createRequest(TaskRequest request) {
		switch (mode) {
		case 1:
			return new ImageTask((EditablePage) owner, (PageNode) value, request);
		case 2:
			// Mode 2 has no request task, because its load paths use the deliver methods. Starting
			// the result of createRequest in this mode would throw NullPointerException.
			return null;
		case 3: {
			PageNode node = (PageNode) value;
			TreeNode treeNode = (TreeNode) owner;
			if (treeNode instanceof NoteHolder) {
				NoteHolder holder = (NoteHolder) treeNode;
				if (holder.isAvailable()) {
					return new MultiTypeWorker(holder, node, request, 22);
				}
			}
			// A NoteHolder that is not available, or any other owner, must be an EditablePage
			// here.
			return new RecyclerChildHelper((EditablePage) treeNode, node, request, 22);
		}
		case 4: {
			TreeNode treeNode = (TreeNode) owner;
			if (treeNode instanceof NoteHolder) {
				NoteHolder holder = (NoteHolder) treeNode;
				if (holder.isAvailable()) {
					return new MultiTypeWorker(holder, (PageNode) value, request, 22);
				}
			}
			// Mode 4 uses a Dispatcher with code 19 instead of the base class's ImageTask.
			return new Dispatcher((EditablePage) treeNode, request, 19, false);
		}
		default:
			return super.createRequest(request);
		}
	}
}
