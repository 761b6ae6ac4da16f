/*
 * Turns a loaded bitmap into a node sprite. onImageLoaded and onProcessed wrap the bitmap and its
 * listener or callback in a request, then start whichever Task createRequest picks. Subclasses can
 * override createRequest to change where that work runs. deliverBitmap and deliverMaskedBitmap
 * skip that route: they build an OfflineIconSpriteBuilder from the page node (value) and tree node
 * (owner) and run an ImageLoadTask. isMaskRequired decides the mask for both of them.
 */
package app.sprite;

import app.tasks.TaskRequest;

import app.tasks.Task;

import android.graphics.Bitmap;

import app.background.BaseTask;
import app.dispatch.TaskDispatcher2;
import app.dispatch3.MultiTypeWorker;
import app.graph.node.PageNode;
import app.graph.node.PlaceholderBitmap;
import app.navigation2.RecyclerChildHelper;
import app.tree.EditablePage;
import app.tree.NoteHolder;
import app.tasks.ImageTask;
import app.tree.TreeNode;

import signup.ImageLoadTask;

import sprite.OfflineIconSpriteBuilder;

/**
 * Base class for background task logic for loading sprite components and
 * providing the result through {@linkplain #onImageLoaded(BitmapListener, Bitmap, boolean)}
 * and {@linkplain #onProcessed(LogoCallback, Bitmap)}.
 */
public class BaseSpriteProvider extends BaseTask {
	/**
	 * An available NoteHolder is always masked. Otherwise a scrap, placeholder or scaled node is
	 * not, and any other node is masked only if its page uses a custom logo. Callers pass their
	 * masked flag as scaled: for a custom-logo page, true yields false and false yields true.
	 */
	public final boolean isMaskRequired(boolean scaled) {
		TreeNode node = (TreeNode) owner;
		if (node instanceof NoteHolder && ((NoteHolder) node).isAvailable()) {
			return true;
		}
		if (node.isScrap() || node.placeholder || scaled) {
			return false;
		}
		EditablePage pageNode = node.asPageNode();
		return pageNode != null && pageNode.usesCustomLogo();
	}

	public final void deliverBitmap(PlaceholderBitmap overlay, Bitmap bitmap, boolean masked,
			boolean scaled, BitmapListener listener) {
		OfflineIconSpriteBuilder request = new OfflineIconSpriteBuilder((PageNode) value,
				(TreeNode) owner, overlay, isMaskRequired(masked), scaled, bitmap, null);
		// The listener path uses code 3; deliverMaskedBitmap uses 2 with a LogoCallback.
		new ImageLoadTask(request, listener, 3).execute(new Void[0]);
	}

	public final void deliverMaskedBitmap(PlaceholderBitmap overlay, Bitmap bitmap, boolean masked,
			LogoCallback callback) {
		// Passes true where deliverBitmap passes its scaled flag.
		OfflineIconSpriteBuilder request = new OfflineIconSpriteBuilder((PageNode) value,
				(TreeNode) owner, overlay, isMaskRequired(masked), true, bitmap, null);
		new ImageLoadTask(request, callback, 2).execute(new Void[0]);
	}

	@Override
	public void onImageLoaded(BitmapListener listener, Bitmap bitmap, boolean masked) {
		createRequest(new TaskDispatcher2(this, bitmap, masked, listener, 9)).start();
	}

	@Override
	public void onProcessed(LogoCallback callback, Bitmap bitmap) {
		createRequest(new RecyclerChildHelper(18, this, bitmap, callback, false)).start();
	}

	/**
	 * An available NoteHolder owner gets a MultiTypeWorker with code 22. Any other owner is cast
	 * to EditablePage for an ImageTask, so an owner that is neither throws ClassCastException.
	 */
	public Task createRequest(TaskRequest request) {
		TreeNode owner = (TreeNode) this.owner;
		if (owner instanceof NoteHolder && ((NoteHolder) owner).isAvailable()) {
			return new MultiTypeWorker((NoteHolder) owner, (PageNode) value, request, 22);
		} else {
			return new ImageTask((EditablePage) owner, (PageNode) value, request);
		}
	}

	/** The tree node drawn (owner) and its page node (value), as the failure handlers read them. */
	public final Object node;
	public final Object pageNode;

	/**
	 * node and pageNode keep the same owner and value that BaseTask receives.
	 */
	public BaseSpriteProvider(int state, Object value, Object owner) {
		super(state, value, owner);
		this.node = owner;
		this.pageNode = value;
	}
}
