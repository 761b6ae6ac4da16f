/*
 * Draws a node's image by asking page render tasks for images, which are delivered to a Callback
 * bound to the ImageView. When the node is in the multiple-excited state and several items are
 * pending, a FrameTicker gathers the node's image plus one or two other selected nodes' images;
 * otherwise one request is made. The anchor is the view's center, the node position is the node's
 * local origin mapped to screen, and refresh feeds the animation scale to updateVisibility. Its
 * own copies of the view and node, imageView2 and node2, are what MarginPositioner mode 1 moves.
 */
package app.overlay;

import app.ticker.FrameTicker;

import app.core.SessionManager;

import app.background.BaseTask;

import app.database.PearlUtils;

import app.dispatch.Callback;

import app.graph.node.NodeState;
import app.graph.node.PageNode;

import app.graphics.Camera;
import app.graphics.Entity;

import app.notification2.TaggedDispatcher;

import app.panel.SettingsMenuController;

import app.sprite.SpriteLoadCallback;


import app.ui.ViewUtils;

import scene.section.ControllerNode;
import scene.section.FollowerSectionApi;


import app.geometry.Point2;

import android.graphics.Rect;
import android.widget.ImageView;

import java.util.ArrayList;

public final class GLExcitedOverlay extends ExcitedPearlOverlay
{
	public final ImageView imageView2;
	public final FollowerSectionApi node2;
	
	public GLExcitedOverlay(FollowerSectionApi node, ImageView imageview)
	{
		super(node, imageview);
		node2=node;
		imageView2 = imageview;
		SessionManager.instance.selectionEventHandler.subscribe("NEW_MULTIPLE_NODES_SELECTED_EVENT", this);
	}
	
	public static void showExcitedGroup(PageNode renderer, ImageView imageview)
	{
		if (renderer == null)
		{
			// A null renderer issues no request, so the view keeps its current image.
			return;
		}
		BaseTask baseTask=renderer.renderThread;
		Callback callback = new Callback(imageview, 11);
		// The state is read from the PageNode held as the render task's value, which must be a
		// PageNode for this cast.
		PageNode skinref = (PageNode) baseTask.value;
		if (skinref.state == NodeState.MULTIPLE_EXCITED_STATE) 
		{
			ArrayList arraylist = SessionManager.instance.selectionEventHandler.pendingItems;
			FrameTicker frameticker = new FrameTicker(skinref);
			// Index 0 is never read here. With 3 or more pending items, items 1 and 2 join the
			// node and tripleGroup is set. With exactly 2 items, only item 1 joins. With 0 or 1, a
			// single request is made.
			if (arraylist.size() > 2) {
				ControllerNode ctrlnode = (ControllerNode)arraylist.get(1);
				PageNode skinref1 = (PageNode)ctrlnode.viewState.sectionRef;
				PageNode skinref2 = (PageNode) ((ControllerNode)arraylist.get(2)).viewState.sectionRef;
				frameticker.tripleGroup = true;
				// The callback is set on the ticker before any request is issued.
				frameticker.setCallback(callback);
				int i = 1;
				SpriteLoadCallback spriteloadcallback = new SpriteLoadCallback(frameticker, callback, i);
				// Only the node's own request passes true. Each request carries its own code (1,
				// 15 and 16 here; 2 and 0 in the pair case), and all share the same ticker and
				// callback.
				skinref.renderThread.requestImage(spriteloadcallback, true);
				TaggedDispatcher taggeddispatcher = new TaggedDispatcher(frameticker, callback, 15, false);
				skinref1.renderThread.requestImage(taggeddispatcher, false);
				TaggedDispatcher navigationdispatcher = new TaggedDispatcher(frameticker, callback, 16, false);
				skinref2.renderThread.requestImage(navigationdispatcher, false);
			} else if (arraylist.size() > 1) {
				ControllerNode ctrlnode = (ControllerNode)arraylist.get(1);
				PageNode skinref1 = (PageNode)ctrlnode.viewState.sectionRef;
				frameticker.tripleGroup = false;
				frameticker.setCallback(callback);
				SpriteLoadCallback localrenderer = new SpriteLoadCallback(frameticker, callback, 2);
				skinref.renderThread.requestImage(localrenderer, true);
				localrenderer = new SpriteLoadCallback(frameticker, callback, 0);
				skinref1.renderThread.requestImage(localrenderer, false);
			} else {
				// Falls back to one request straight to the callback, as in the non-multiple case
				// below.
				baseTask.requestImage(callback, true);
			}
		} else {
			baseTask.requestImage(callback, true);
		}
	}
	
	@Override
	public final int[] getAnchor()
	{
		int[] allo = new int[2];
		Rect r=new Rect();
		imageView2.getGlobalVisibleRect(r);
		// Unlike the bitmap overlay, both coordinates are the view's center.
		allo[0] = r.centerX();
		allo[1] = r.centerY();
		return allo;
	}
	
	@Override
	public final Point2 getNodePosition(FollowerSectionApi followersectionapi)
	{
		// Maps the node's local origin, not a follower center.
		Point2 point2 = Point2.origin();
		Point2 point = ((Entity)followersectionapi).convertLocalToSceneCoordinates(point2.x, point2.y);
		return (Camera.main.sceneToScreen(point));
	}
	
	@Override
	public final Point2 computePosition(FollowerSectionApi followersectionapi)
	{
		Point2 point2 = getNodePosition(followersectionapi);
		float scrollleft;
		// Applies the same settings-width shift on x as the base class.
		scrollleft = SettingsMenuController.getSettingsWidth(SessionManager.instance.currentActivity);
		float f = point2.x;
		scrollleft = scrollleft + f;
		f = point2.y;
		return new Point2(scrollleft, f);
	}
	
	@Override
	public final boolean isVisible()
	{
		int i = imageView2.getVisibility();
		// 0 is the value of View.VISIBLE.
		return i == 0;
	}
	
	@Override
	public final void updateOverlay(float f, float f1)
	{
		Point2 position = computePosition(node2);
		PearlUtils.toLogString(new Object[] {
			position
		});
		int i = (int) position.x;
		int j = (int) position.y;
		// Mode 1 makes the positioner move imageView2.
		MarginPositioner marginpositioner = new MarginPositioner(this, i, j, 1);
		imageView2.post(marginpositioner);
		refresh(node2, imageView2);
	}
	
	@Override
	public final void prepareExcited(FollowerSectionApi followersectionapi, ImageView imageview)
	{
		// The node is resolved to its entity before conversion to a PageNode.
		followersectionapi = (FollowerSectionApi) followersectionapi.asEntity();
        showExcitedGroup(PageNode.asPageNode(followersectionapi), imageview);
	}
	
	@Override
	public final void refresh(FollowerSectionApi followersectionapi, ImageView imageview)
	{
		// The node must be a PageNode for this cast. Its animation scale stands in as the width,
		// so half of it is subtracted from x in updateVisibility.
		float f1 = ViewUtils.getAnimationScale((PageNode) followersectionapi);
		updateVisibility(imageview, followersectionapi, f1);
	}
}
