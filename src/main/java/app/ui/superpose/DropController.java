/*
 * Acts as the drop target while a pearl is dragged onto another page to superpose the two into a
 * new tree. The request is always the dragged node; the cache starts as the constructor's node and
 * becomes the target once beginDrop runs. beginDrop hides both nodes' progress indicators, shows a
 * shadowed highlight sprite and animates toward 0.55 of the zoom. endDrop undoes this and animates
 * back to full zoom. beginSuperpose sets pending, builds the listeners list and then shrinks
 * everything through swallowPearls. SuperposeRunnable then opens the new-tree screen. The
 * setAlpha, swallowPearls and SynchroTask methods branch on pending and read listeners, so they
 * depend on state that beginSuperpose sets up.
 */
package app.ui.superpose;

import app.animation.ScaleTo;

import app.animation.LinearMove;


import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;

import com.lansano.pearldroid.R;

import app.animation2.NodeAnimator;
import app.animation4.DeckItem;
import app.animation4.ItemList;
import app.animation4.PearlDeck;
import app.core.SessionManager;
import app.database.PearlUtils;
import drag.Completion;
import drag.DragState;
import drag.DropTarget;
import app.graph.VisualGraph;
import app.graph.node.NodeState;
import app.graph.node.PageNode;
import app.graphics.Sprite;
import app.graphics.TextureManager;
import app.loader.CachedRequest;
import app.pearl.layout.PearlDropTarget;
import app.render.alpha.OpacityNode;
import app.sprite.SpriteUtils;
import app.tree.TreeNode;
import app.belravo.VisualGraphView;

import app.animation3.Action;
import texture.TextureInfo;
import app.geometry.Point2;
import app.geometry.Point2D;
import app.geometry.Rectangle;

import scene.section.ControllerNode;
import scene.section.FollowerSection;
import scene.section.FollowerSectionApi;

import java.util.ArrayList;

public final class DropController extends CachedRequest implements DropTarget
{
	/**
	 * Supplies the presenter's interactor, the tree layout's zoom and pearl sizes, the renderer's
	 * deck and item list, and the view's graph layer.
	 */
	public final VisualGraph context;
	/**
	 * Set by SuperposeRunnable to the node before the target, or before the first listed node; it
	 * is not read in this class.
	 */
	public ControllerNode draggedPearl;
	/**
	 * Holds the dragged node, the node the drag came over and the threshold that canDrop compares
	 * against.
	 */
	public final DragState dragState;
	/**
	 * Holds the highlight created in beginDrop; it is null outside a drop, and endDrop detaches it
	 * and clears this field.
	 */
	public Sprite dropSprite;

	public DropController(VisualGraph visualGraph, ControllerNode controllerNode)
	{
		this.context = visualGraph;
		// The same node is passed to DragState, so before beginDrop the cache and the drag state
		// start from one node.
		this.cache = controllerNode;
		this.dragState = new DragState(visualGraph, (ControllerNode) this.cache, this);
	}

	@Override
	public final ControllerNode getRequest()
	{
		return this.dragState.draggedNode;
	}

	// The request-cache roles of CachedRequest: a drop target has nothing to load or abort.
	@Override
	public final void load(Object obj)
	{
	}

	@Override
	public final void onAbort()
	{
	}

	@Override
	public final boolean canDrop(PearlDropTarget pearlDropTarget)
	{
		// Accepts a page (not a placeholder) dragged over its centre: the two then make a new tree.
		TreeNode treeNode = (TreeNode) pearlDropTarget.nextPearl.content;
		Point2 offset = pearlDropTarget.point;
		// The offset is measured as the larger axis distance, so the accepted area is a square.
		// With threshold 10, the offset (3, -8) is accepted because 8 < 10, and (12, 0) is
		// rejected.
		return !treeNode.placeholder && treeNode.isPage()
			&& Math.max(Math.abs(offset.x), Math.abs(offset.y)) < this.dragState.dragThreshold;
	}

	@Override
	public final void endDrop(Completion completion)
	{
		PearlUtils.toLogString("endDropWithCompletion");
		// Shows again the progress indicators that beginDrop hid.
		setCollisionFlags();
		if (this.dropSprite != null)
		{
			this.dropSprite.detachSelf(true);
		}
		this.dropSprite = null;
		// Because the target scale equals the zoom, animateTo gets a zero difference, so the
		// dragged node's move adds no offset.
		animateTo(this.context.treeLayout.zoomScale * 1.0f, completion);
	}

	@Override
	public final void beginDrop(Completion completion)
	{
		// From here the node held is the pearl the drag came over (the dragged one stays the request).
		this.cache = this.dragState.targetNode;
		VisualGraph visualGraph = this.context;
		visualGraph.presenter.interactor.onInput(this);
		// The cache was just replaced, so this hides the target's indicator and the next block
		// hides the dragged node's.
		PageNode asPageNode = PageNode.asPageNode((FollowerSectionApi) ((ControllerNode) this.cache).viewState.sectionRef);
		if (asPageNode != null && asPageNode.progressIndicator != null)
		{
			asPageNode.progressIndicator.visible = false;
		}
		ControllerNode draggedNode = this.dragState.draggedNode;
		if (draggedNode != null)
		{
			PageNode asPageNode2 = PageNode.asPageNode((FollowerSectionApi) draggedNode.viewState.sectionRef);
			if (asPageNode2 != null && asPageNode2.progressIndicator != null)
			{
				asPageNode2.progressIndicator.visible = false;
			}
		}
		// The bitmap leaves a margin of the shadow radius on each side. For example, width 100 and
		// radius 10 give a 120-pixel square with the pearl rect at (10, 10, 110, 110).
		int size = visualGraph.treeLayout.getDefaultPearlWidth();
		int radius = (int) SpriteUtils.squareRadius;
		int bitmapSize = radius * 2 + size;
		Bitmap createBitmap =
			Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
		RectF rectF =
			new RectF(radius, radius, size + radius, size + radius);
		Rect rect = new Rect();
		rectF.round(rect);
		Canvas canvas = new Canvas(createBitmap);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawRect(rectF, paint);
		// The shadow is drawn first, then the nine-patch goes into a separate antialiased layer
		// bounded to the same rect and is merged by restore.
		SpriteUtils.drawShadowedRect(canvas, rectF, 1.0f, NodeState.EXCITED_STATE);
		NinePatchDrawable ninePatchDrawable =
			(NinePatchDrawable) SessionManager.instance.currentActivity.getResources().getDrawable(R.drawable.nodendtexture);
		Paint paint2 = new Paint();
		paint2.setAntiAlias(true);
		ninePatchDrawable.setBounds(rect);
		canvas.saveLayer(rectF, paint2, 31);
		ninePatchDrawable.draw(canvas);
		canvas.restore();
		Sprite sprite = new Sprite();
		sprite.origin = new Point2D();
		sprite.bounds = Rectangle.empty();
		sprite.enabled = false;
		// The bitmap's toString text serves as the texture's name.
		String bitmap = createBitmap.toString();
		TextureInfo createTexture =
			TextureManager.getInstance().createTexture(createBitmap, bitmap, false, false);
		float textureWidth = createTexture.size.x;
		float textureHeight = createTexture.size.y;
		sprite.setTexture(createTexture, new Rectangle(0.0f, 0.0f, textureWidth, textureHeight));
		this.dropSprite = sprite;
		// The sprite starts at the dragged node's position and is attached to the graph layer at
		// index 3.
		Point point = this.dragState.draggedNode.viewState.position;
		float startX = point.x;
		float startY = point.y;
		sprite.setPosition(new Point2(startX, startY));
		VisualGraphView visualGraphView = visualGraph.view;
		visualGraphView.graphLayer.attachChild(sprite, 3);
		// The 0.55 factor matches the scale beginSuperpose later gives a page target, so the
		// target stays at the size the drop shrank it to.
		animateTo(visualGraph.treeLayout.zoomScale * 0.55f, completion);
	}

	public final void beginSuperpose()
	{
		// isSection is true only for a follower-section target.
		boolean isSection = false;
		OpacityNode opacityNode;
		// A follower section keeps its own scale, but a page is first docked, listed and reset to
		// the normal state.
		OpacityNode followerSectionApi = ((ControllerNode) this.cache).viewState.sectionRef;
		if (followerSectionApi instanceof FollowerSection)
		{
			opacityNode = FollowerSection.asFollowerSection((FollowerSectionApi) followerSectionApi);
			isSection = true;
		}
		else
		{
			PageNode pageNode = PageNode.asPageNode((FollowerSectionApi) followerSectionApi);
			opacityNode = pageNode;
			// The page is docked in the renderer's deck and the target listed there once.
			((PearlDeck) this.context.renderer.deck).dockPearl(pageNode);
			TreeNode targetItem = (TreeNode) ((ControllerNode) this.cache).content;
			if (!((ItemList) this.context.renderer.itemList).containsItem(targetItem))
			{
				((ItemList) this.context.renderer.itemList).addEntry(new DeckItem(targetItem, (ControllerNode) this.cache));
			}
			pageNode.setState(NodeState.NORMAL_STATE, false);
		}
		// A page gets the zoom times 0.55, and a follower section gets 0.55 alone. With zoom 2, a
		// page is set to 1.1.
		opacityNode.setScale((((ControllerNode) this.cache).viewState.sectionRef instanceof PageNode ? this.context.treeLayout.zoomScale : 1.0f) * 0.55f);
		// pending must be set, and listeners built, before swallowPearls runs, because
		// swallowPearls and setAlpha read both.
		this.pending = true;
		if (isSection)
		{
			ArrayList<ControllerNode> selectedNodes = SessionManager.instance.selectionEventHandler.pendingItems;
			this.listeners = new ArrayList<>();
			if (selectedNodes != null)
			{
				((ArrayList<ControllerNode>) this.listeners).addAll(selectedNodes);
			}
			((ArrayList<ControllerNode>) this.listeners).add(0, (ControllerNode) this.cache);
		}
		else
		{
			// Here the selection's own list object is stored, not a copy, and the target is not
			// added to it.
			this.listeners = SessionManager.instance.selectionEventHandler.pendingItems;
			if (this.listeners == null)
			{
				// With no selection, the list holds the target alone.
				this.listeners = new ArrayList<>();
				((ArrayList<ControllerNode>) this.listeners).add((ControllerNode) this.cache);
			}
		}
		notifyProgress(0);
		// Each other listed node is moved onto the target's position, so all of them shrink from
		// the same place.
		for (ControllerNode controllerNode : (ArrayList<ControllerNode>) this.listeners)
		{
			if (controllerNode != this.cache)
			{
				controllerNode.viewState.sectionRef.setPosition(((ControllerNode) this.cache).viewState.sectionRef.position);
			}
		}
		// The scale 0.001 shrinks the nodes almost to nothing before mode 1 reads the listeners.
		swallowPearls(0.001f, new SuperposeRunnable(this, 1));
	}

	/**
	 * Sets the opacity (0 to 255) of the target and, while pending, of every listed node.
	 */
	public final void setAlpha(int alpha)
	{
		((ControllerNode) this.cache).viewState.sectionRef.setOpacity(alpha);
		// Without pending, only the target changes, because listeners may not have been built yet.
		if (this.pending)
		{
			for (ControllerNode controllerNode : (ArrayList<ControllerNode>) this.listeners)
			{
				controllerNode.viewState.sectionRef.setOpacity(alpha);
			}
		}
	}

	public final void setCollisionFlags()
	{
		// This reverses the hiding done in beginDrop for both the target and the dragged node.
		PageNode asPageNode = PageNode.asPageNode((FollowerSectionApi) ((ControllerNode) this.cache).viewState.sectionRef);
		if (asPageNode != null && asPageNode.progressIndicator != null)
		{
			asPageNode.progressIndicator.visible = true;
		}
		ControllerNode draggedNode = this.dragState.draggedNode;
		if (draggedNode != null)
		{
			PageNode asPageNode2 = PageNode.asPageNode((FollowerSectionApi) draggedNode.viewState.sectionRef);
			if (asPageNode2 != null && asPageNode2.progressIndicator != null)
			{
				asPageNode2.progressIndicator.visible = true;
			}
		}
	}

	/**
	 * Scales the target around the finger to targetScale and moves the dragged node. The runnable runs
	 * afterwards via DropCallback mode 1, which calls it without a null check.
	 */
	public final void animateTo(float targetScale, Runnable runnable)
	{
		VisualGraph visualGraph = this.context;
		Point2 position = visualGraph.presenter.interactor.getPosition();
		float height = visualGraph.treeLayout.defaultPearlHeight();
		OpacityNode followerSectionApi = ((ControllerNode) this.cache).viewState.sectionRef;
		OpacityNode opacityNode;
		if (followerSectionApi instanceof FollowerSection)
		{
			FollowerSection followerSection = FollowerSection.asFollowerSection((FollowerSectionApi) followerSectionApi);
			opacityNode = followerSection;
			// Each call flips interacting, so beginDrop turns it on and endDrop turns it off,
			// provided it started off. As a result only the beginDrop pass scales a section.
			if (followerSection.interacting)
			{
				followerSection.setInteracting(false, true);
			}
			else
			{
				followerSection.setInteracting(true, false);
			}
			PearlUtils.toLogString("set section with pearls interacting =", Boolean.valueOf(followerSection.interacting), "separator targetScale =", Float.valueOf(targetScale));
		}
		else
		{
			opacityNode = PageNode.asPageNode((FollowerSectionApi) followerSectionApi);
		}
		PearlUtils.toLogString("fingerPosition", position, "origin", opacityNode);
		NodeAnimator nodeAnimator =
			new NodeAnimator(opacityNode, 0.1f, new DropCallback(this, runnable, 1));
		boolean isSection = opacityNode instanceof FollowerSection;
		// The offset goes left and down by 0.4 pearl heights per unit of scale still to go.
		float offsetX = -0.4f * height;
		float offsetY = height * 0.4f;
		// A follower section scales only while interacting, and then always to 0.55 whatever targetScale is.
		if (opacityNode instanceof PageNode || isSection && ((FollowerSection) opacityNode).interacting)
		{
			float scale = isSection ? 0.55f : targetScale;
			ScaleTo scaleAction =
				new ScaleTo(0.3f, scale);
			scaleAction.x = position.x;
			scaleAction.y = position.y;
			Action tweenAction = new Action(0, scaleAction.scale);
			tweenAction.tween = scaleAction;
			nodeAnimator.addAction(tweenAction, opacityNode);
		}
		// Move the dragged node away in proportion to the scale still to be reached.
		Point point = this.dragState.draggedNode.viewState.position;
		float nodeX = point.x;
		float nodeY = point.y;
		// The offset grows with the scale still to go. Height 500, tree width 1 and targetScale 0.55 give
		// (−90, +90).
		float treeWidth = visualGraph.treeLayout.zoomScale - targetScale;
		Point2 target = new Point2(nodeX + offsetX * treeWidth, nodeY + offsetY * treeWidth);
		LinearMove moveAction =
			new LinearMove(0.3f, target);
		Action tweenAction2 = new Action(0, moveAction.scale);
		tweenAction2.tween = moveAction;
		nodeAnimator.addAction(tweenAction2, PageNode.asPageNode((FollowerSectionApi) this.dragState.draggedNode.viewState.sectionRef));
		// Scrolling stays off until DropCallback turns it back on when the animation ends.
		visualGraph.presenter.interactor.setScrollEnabled(false);
		nodeAnimator.start();
	}

	/**
	 * Scales the target, or every listed node when pending, and the dragged node to scale around the
	 * origin. The runnable then runs via DropCallback mode 0.
	 */
	public final void swallowPearls(float scale, Runnable runnable)
	{
		OpacityNode followerSectionApi = ((ControllerNode) this.cache).viewState.sectionRef;
		OpacityNode opacityNode = followerSectionApi instanceof FollowerSection ?
			FollowerSection.asFollowerSection((FollowerSectionApi) followerSectionApi)
			:
			PageNode.asPageNode((FollowerSectionApi) followerSectionApi);
		Object[] objArr = new Object[6];
		objArr[0] = "swallow with selectedCCNode";
		objArr[1] = opacityNode;
		objArr[2] = "target";
		// Despite its name, this is the page of the dragged node, which is scaled last.
		PageNode target = PageNode.asPageNode((FollowerSectionApi) this.dragState.draggedNode.viewState.sectionRef);
		objArr[3] = target;
		objArr[4] = "scale";
		objArr[5] = Float.valueOf(scale);
		PearlUtils.toLogString(objArr);
		NodeAnimator nodeAnimator
			= new NodeAnimator(opacityNode, 0.3f, new DropCallback(this, runnable, 0));
		VisualGraph visualGraph = this.context;
		if (this.pending)
		{
			// When pending, each listed node is scaled toward the origin, and the target itself is
			// scaled only if it appears in the list.
			for (ControllerNode controllerNode : (ArrayList<ControllerNode>) this.listeners)
			{
				OpacityNode followerSectionApi3 = controllerNode.viewState.sectionRef;
				OpacityNode opacityNode2 = followerSectionApi3 instanceof FollowerSection ? FollowerSection.asFollowerSection((FollowerSectionApi) followerSectionApi3) : PageNode.asPageNode((FollowerSectionApi) followerSectionApi3);
				// Follower sections take scale divided by tree width. For example, scale 0.001 with width
				// 2 gives 0.0005.
				float itemScale = followerSectionApi3 instanceof FollowerSection ? scale / visualGraph.treeLayout.zoomScale : scale;
				Point2 zero = Point2.zero();
				ScaleTo scaleAction =
					new ScaleTo(0.3f, itemScale);
				scaleAction.x = zero.x;
				scaleAction.y = zero.y;
				Action tweenAction = new Action(0, scaleAction.scale);
				tweenAction.tween = scaleAction;
				nodeAnimator.addAction(tweenAction, opacityNode2);
			}
		}
		else
		{
			// Despite its name, this holds the target's own scale, adjusted by the zoom for a
			// follower section just as in the loop.
			float treeWidth
				= opacityNode instanceof FollowerSection ? scale / visualGraph.treeLayout.zoomScale : scale;
			Point2 zero
				= Point2.zero();
			ScaleTo scaleAction2 =
				new ScaleTo(0.3f, treeWidth);
			scaleAction2.x = zero.x;
			scaleAction2.y = zero.y;
			Action tweenAction2 = new Action(0, scaleAction2.scale);
			tweenAction2.tween = scaleAction2;
			nodeAnimator.addAction(tweenAction2, opacityNode);
		}
		Point2 zero2 = Point2.zero();
		ScaleTo scaleAction3 =
			new ScaleTo(0.3f, scale);
		scaleAction3.x = zero2.x;
		scaleAction3.y = zero2.y;
		Action tweenAction3 = new Action(0, scaleAction3.scale);
		tweenAction3.tween = scaleAction3;
		// The dragged page always takes the unadjusted scale, whatever kind the target is.
		nodeAnimator.addAction(tweenAction3, target);
		visualGraph.presenter.interactor.setScrollEnabled(false);
		nodeAnimator.start();
	}
}
