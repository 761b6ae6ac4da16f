/*
 * Draws a node sprite through a TreeMedalRenderer that lives in spriteState. prepareNode creates
 * the renderer lazily, and onCancelled detaches it from the tree's EventBus. Each load first
 * prepares the renderer, then fetches the avatar image of the node's tree. The fetched bitmap, or
 * the failure, goes to a TaskDispatcher2 or MultiTypeWorker request. getFallbackBitmap picks a
 * drawable icon for cases with no avatar.
 */
package app.sprite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.R;
import app.assertions.Assertions;
import app.background.BaseTask;
import app.core.SessionManager;
import app.dispatch.TaskDispatcher2;
import app.dispatch.TreeManager;
import app.dispatch3.MultiTypeWorker;
import events.EventBus;
import app.geometry.Size;
import app.medal2.TreeMedalRenderer;
import app.tree.NodeId;
import app.space.model.SpaceCacheEntry;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import bitmap.BitmapCallback;
import image.loader.ImageCallback;
import app.database.PearlUtils;

import java.net.URL;
import java.util.HashSet;

/**
 * Sprite provider backed by a {@link TreeMedalRenderer} for the owner node.
 */
public final class ChildSpriteProvider extends BaseTask {
	public TreeMedalRenderer spriteState;

	@Override
	public final void onCancelled() {
		PearlUtils.logSingle("end, _node");
		// If prepareNode never ran, spriteState is null and nothing is unsubscribed.
		TreeMedalRenderer spriteState = this.spriteState;
		if (spriteState != null) {
			// Removes the renderer from each event name it subscribed to, so a cancelled task gets
			// no further events.
			for (String event : TreeMedalRenderer.eventNames) {
				EventBus bus = spriteState.tree;
				if (bus != null) {
					bus.unsubscribe(event, spriteState);
				}
			}
		}
	}

	@Override
	public final void onImageLoaded(BitmapListener listener, Bitmap bitmap, boolean masked) {
		TreeNode node = (TreeNode) owner;
		// prepareNode must run before loading so that spriteState exists. The owner must also be a
		// SpaceProvider.
		prepareNode(node);
		loadAvatar((SpaceProvider) node, new TaskDispatcher2(12, this, bitmap, listener, masked));
	}

	@Override
	public final void onProcessed(LogoCallback callback, Bitmap bitmap) {
		TreeNode node = (TreeNode) owner;
		PearlUtils.logPair(node, "getSprite");
		prepareNode(node);
		loadAvatar((SpaceProvider) node, new MultiTypeWorker(19, this, bitmap, callback, false));
	}

	/** Loads the avatar (size 6) of the node's tree and hands the bitmap, or the failure, to request. */
	static void loadAvatar(SpaceProvider node, BitmapCallback request) {
		URL url = com.google.android.gms.internal.play_billing.C_2.treeImageUrl(node.getTree(), 6);
		PearlUtils.logPair(node, "got url " + url + " for node");
		// A loaded bitmap goes to the request through onBitmapLoaded, and a failure through
		// onFailure.
		SessionManager.instance.requestQueue.load(url, new ImageCallback(new listener.BitmapListener() {
			@Override
			public void onBitmap(Bitmap bitmap) {
				request.onBitmapLoaded(bitmap);
			}

			@Override
			public void onFailure() {
				request.onFailure();
			}
		}, url, 0));
	}

	/**
	 * A null owner returns null. An unlocked node gets the team icon only if its space is the
	 * current team tree and it is not hidden; otherwise it returns null. A locked node gets the
	 * directory icon, unless its summary's owner id is in the manager's secondary set; in that
	 * case -1 is passed to decodeResource.
	 */
	public final Bitmap getFallbackBitmap() {
		TreeNode node = (TreeNode) owner;
		int iconResource;
		if (node == null || !node.isLocked()) {
			if (node == null || ((SpaceProvider) node).getSpace() == null
					|| !((SpaceProvider) node).getSpace().isCurrentTeamTree()
					|| node.isHidden())
				return null;
			else
				iconResource = R.drawable.node_team_medium;
		} else {
			TreeManager requester = SessionManager.instance.getSearchNavigationManager();
			TreeNode group = node.asSummaryNode();
			if (group != null && group.model != null) {
				NodeId nid = group.model.getOwnerId();
				if (((HashSet) requester.secondary).contains(nid))
					iconResource = -1;
				else
					iconResource = R.drawable.node_directory_medium;
			} else
				iconResource = R.drawable.node_directory_medium;
		}
		return BitmapFactory.decodeResource(SessionManager.instance.application.getResources(),
				iconResource);
	}

	public final void prepareNode(TreeNode node) {
		Assertions.checkNotNull(node);
		if (spriteState == null) {
			// The renderer is built once per provider, as a square sized to the default pearl
			// width. Later calls check it against the new node instead of rebuilding it.
			int scale2 = SessionManager.instance.mediaManager.treeLayout.getDefaultPearlWidth();
			spriteState = new TreeMedalRenderer(this, node, new Size((float) scale2, (float) scale2));
		}
		TreeNode spriteNode = spriteState.node;
		Assertions.checkNotNull(spriteNode);
		Assertions.checkNotNull(node);
		// A reused renderer must belong to a node whose space has an equal hit count; a node of a
		// tree of no account (a feed's) is in no space, as its renderer's is.
		SpaceCacheEntry space = ((SpaceProvider) node).getSpace();
		SpaceCacheEntry spriteSpace = ((SpaceProvider) spriteNode).getSpace();
		Assertions.checkTrue(space == null ? spriteSpace == null : space.getHitCount().equals(spriteSpace.getHitCount()));
	}

	/** The tree node drawn (owner) and its page node (value), as the failure handlers read them. */
	public final Object node;
	public final Object pageNode;

	/**
	 * Stores owner as node and value as pageNode, in the same order BaseTask takes them.
	 */
	public ChildSpriteProvider(int path, Object feedPaths, Object animationBean) {
		super(path, feedPaths, animationBean);
		this.node = animationBean;
		this.pageNode = feedPaths;
	}
}
