/*
 * Shows docked pearls in a row that scrolls sideways under a clip. Settled pearls live in
 * dockLayer inside the clip, while pearls that are arriving sit in movingLayer outside it until
 * onAnimationEnd moves them back. refreshPearlPositions places the pearls left to right at
 * itemSpacing and animates them with a NodeAnimator that calls this deck back when done. dockPearl
 * and DeckController.undockPearl move pearls between the graph layer and these layers, keeping
 * their position on screen. A FlingScroller handles only touches that start inside touchBounds,
 * and scroll requests are posted to the camera when one exists.
 */
package app.animation4;

import app.animation3.ActionWrapper;

import app.animation3.Action;

import scene.section.FollowerSectionApi;

import scene.section.ViewState;

import app.gesture.FlingScroller;

import app.belravo.VisualGraphView;

import app.belravo.Scrollable;

import app.graphics.Entity;

import app.graphics.Camera;

import app.graphics.ClippedContainer;

import app.input.touch.TouchEventListener;

import app.animation2.AnimationCallback;

import app.animation2.NodeAnimator;

import app.animation2.PearlLaunchAction;



import app.animation.LinearMove;

import animation.FadeOut;

import app.graph.VisualGraph;

import app.graph.node.PageNode;

import app.graph.node.NodeState;

import ui.button.CheckableButtonController;

import app.ui.ViewUtils;

import app.database.PearlUtils;

import app.assertions.Assertions;

import app.touch.TouchDispatcher;

import app.core.SessionManager;

import app.geometry.Point2;

import app.geometry.Rectangle;

import app.geometry.Size;

import pool.ObjectPool;

import pool.PoolSet;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import android.view.MotionEvent;

public final class PearlDeck extends Entity implements TouchEventListener, Scrollable, AnimationCallback {
	/**
	 * Picks the larger item size, pearl width and bottom margin.
	 */
	public static final boolean LARGE_SCREEN = ViewUtils.useScaledOffset;
	public static final float START_PADDING = 15 * VisualGraphView.scale2;
	public static final float DECK_ITEM_SIZE = (LARGE_SCREEN ? 60 : 44) * VisualGraphView.scale2;
	public static final float BASE_ITEM_SIZE = 60 * VisualGraphView.scale2;
	/**
	 * Target pearl width before scaling by scale2; computePearlScale divides it by the layout's
	 * default pearl width.
	 */
	public static final int PEARL_WIDTH_DP = LARGE_SCREEN ? 80 : 60;
	/** The narrowest slot a docked pearl gets when the deck is resized. */
	public static final float MIN_SLOT_WIDTH = DECK_ITEM_SIZE;
	/** Room the clip keeps under the deck, so the pearls' shadows are not cut. */
	public static final float EXTRA_HEIGHT = 10 * VisualGraphView.scale2;

	/**
	 * Holds owner nodes of controllers just built by DeckController.refreshItems;
	 * refreshPearlPositions clears it at its end.
	 */
	public final ArrayList newPearls = new ArrayList();
	/** The same list: pearls docked since the last layout, which fade in there. */
	public final ArrayList dockedNodes = newPearls;
	/**
	 * Set false by a touch-down on an empty deck, so moves and the following up skip the scroller.
	 */
	public boolean touchScrollEnabled = true;

	public final VisualGraph graph;
	public Size deckSize;
	/**
	 * Width of max(entries, minItemCount) slots; e.g. 3 entries, minItemCount 5 and spacing 50
	 * give 250.
	 */
	public float deckWidth;
	public final FlingScroller scroller;
	public int minItemCount;
	public float itemSpacing;
	public final ClippedContainer clippedLayer;
	public final Entity dockLayer;
	public final Entity movingLayer;
	public ItemList itemList;
	/**
	 * Keeps onDetached from adding this handler to the dispatcher twice.
	 */
	public boolean handlerRegistered;
	/**
	 * Set by updateClipBounds and tested in onTouchDown in the deck's local coordinates.
	 */
	public Rectangle touchBounds;
	public float scrollWidth;
	/**
	 * Recomputed on every draw: the clip's left and right edges in dock-layer coordinates.
	 */
	public float visibleStartX;
	public float visibleEndX;
	/** The same layers and list under the names the deck view resizes them by. */
	public final Entity content;
	public final ClippedContainer clipArea;
	public ItemList model;
	/** Set by the deck view on resize: slot count and width, and the widths they span. */
	public int visibleSlots;
	public float slotWidth;
	public float visibleWidth;
	public float contentWidth;

	public PearlDeck(Size scale, VisualGraph belraVo) {
		graph = belraVo;
		visible = true;
		deckSize = scale;

		// Init deck scrolling
		final FlingScroller gesture = new FlingScroller(this);
		gesture.view = this;
		gesture.horizontalBounds.steps = 1;
		gesture.verticalBounds.steps = 1;
		gesture.verticalBounds.range = 0;
		gesture.verticalBounds.maxValue = 60;
		scroller = gesture;

		ClippedContainer clipped = new ClippedContainer();
		clipped.clipRect = new Rectangle(100000, 0, 0, 0);
		clippedLayer = clipped;
		clippedLayer.setScale(scale.x, scale.y);
		clippedLayer.visible = true;
		// The clipped layer gets z-index 0; the placeholder below gets 1 and is not inside the
		// clip, so pearls in the moving layer are not cut.
		attachChildWithTag(clippedLayer, 0, clippedLayer.tag);

		dockLayer = new Entity();
		dockLayer.setScale(scale.x, scale.y);
		dockLayer.visible = true;
		clippedLayer.attachChildWithTag(dockLayer, dockLayer.zIndex, dockLayer.tag);

		Entity placeHolder = new Entity();
		placeHolder.setScale(scale.x, scale.y);
		attachChildWithTag(placeHolder, 1, placeHolder.tag);

		movingLayer = new Entity();
		movingLayer.setScale(scale.x, scale.y);
		placeHolder.attachChildWithTag(movingLayer, movingLayer.zIndex, movingLayer.tag);
		// Aliases to the same objects, so the names can be used interchangeably.
		content = dockLayer;
		clipArea = clippedLayer;
	}

	public final float getScaleFactor() {
		return computePearlScale();
	}

	/** Takes the slots set by the deck view as the spacing and minimum width of the row. */
	public final void layoutItems() {
		// refreshPearlPositions reads itemSpacing and minItemCount, so they must be copied before
		// it runs.
		model = itemList;
		itemSpacing = slotWidth;
		minItemCount = visibleSlots;
		scrollWidth = visibleWidth;
		refreshPearlPositions(false);
	}

	/** Scrolls the row so that x is at the deck's left edge. */
	public final void scrollTo(float x) {
		// setDeckX shifts both layers, so scrollTo(120) puts them at x = -120 and slides the row
		// left.
		setDeckX(-x);
	}

	public final void refreshVisibleItems(boolean animate) {
		refreshPearlPositions(animate);
	}

	@Override public void postScrollTo(float sx, float sy) {
		// Queued on the camera when there is one, otherwise run at once; only the last argument,
		// 1, differs from scrollBy.
		final EditorSession task = new EditorSession(this, sx, 1);
		final Camera camera = Camera.instance;
		if (camera != null) {
			camera.post(task);
			return;
		}
		task.run();
	}

	@Override public void scrollBy(float sx, float sy) {
		final EditorSession task = new EditorSession(this, sx, 0);
		final Camera camera = Camera.instance;
		if (camera != null) {
			camera.post(task);
			return;
		}
		task.run();
	}

	@Override public boolean onTouchUp(MotionEvent ev) {
		// A false flag (a touch that began on the empty deck) skips the scroller once, and the
		// next line re-enables it.
		if (touchScrollEnabled) scroller.endScroll(ev);
		touchScrollEnabled = true;
		return true;
	}

	/**
	 * Moves are ignored while a touch that began on an empty deck is in progress.
	 */
	@Override public boolean onTouchMove(MotionEvent event) { if (touchScrollEnabled) scroller.onMove(event); return true; }

	// Accept the gesture only when it starts inside the deck bounds
	@Override public boolean onTouchDown(MotionEvent event) {
		// The touch is converted to local coordinates because touchBounds starts at the deck's
		// origin.
		if (Rectangle.contains(touchBounds, convertTouchEventToLocal(event))) {
			// An empty deck still consumes the touch but suppresses its scrolling until it ends.
			if (itemList.entries.isEmpty()) {
				touchScrollEnabled = false;
				return true;
			} else {
				// Clears any fling and records the start time and point in the scroller's view,
				// which the constructor set to this deck.
				final FlingScroller gesture = scroller;
				gesture.flinging = false;
				gesture.reset();
				gesture.lastEventTime = event.getEventTime();
				gesture.lastPoint = gesture.view.convertTouchEventToLocal(event);
				PearlUtils.toLogString("onScrollBegin", gesture.lastPoint);
				return true;
			}
		} else {
			// A touch that starts outside the deck is not consumed.
			return false;
		}
	}

	@Override public boolean onTouchCancel(MotionEvent event) {
		// A cancel ends the scroll like an up and re-enables scrolling.
		onTouchUp(event);
		return true;
	}

	// Moves the docked pearls (and their indicators) back from the moving layer to the dock layer
	@Override public void onAnimationEnd() {
		// Called back by the NodeAnimator built in refreshPearlPositions. Only pearls and
		// indicators still in the moving layer are moved; the indicator gets z-index 1000 so it
		// stays above the pearl.
		for (DeckItem item : itemList.entries) {
			PageNode pearl = PageNode.asPageNode((FollowerSectionApi) item.controllerNode.viewState.sectionRef);
			if (pearl != null) {
				PearlUtils.toLogString("movePearlToClippedLayer");
				Entity currentParent = pearl.parent;
				Entity dock = dockLayer;
				Entity destination = movingLayer;
				if (currentParent == destination) {
					pearl.detachSelf(false);
					dock.attachChildWithTag(pearl, pearl.zIndex, pearl.tag);
				}
				Entity indicator = pearl.progressIndicator;
				if (indicator != null && indicator.parent == destination) {
					indicator.detachSelf(false);
					dock.attachChildWithTag(indicator, 1000, indicator.tag);
				}
			}
		}
	}

	@Override public void onDetached() {
		super.onDetached();
		// The deck adds itself to the touch dispatcher with priority -2 when detached and removes
		// itself when attached again.
		if (!handlerRegistered) {
			handlerRegistered = true;
			TouchDispatcher.INSTANCE.addHandler(this, -2);
		}
	}

	@Override public void onAttached() {
		super.onAttached();

		handlerRegistered = false;
		TouchDispatcher.INSTANCE.removeHandler(this);
	}

	@Override
	public final void draw(GL10 gl) {
		// One pooled point is reused for both edges and recycled before drawing. The right edge is
		// the clip's x plus its x scale.
		final Point2 deckP = (Point2) PoolSet.current().pointPool.obtain();
		final Point2 p1P = clippedLayer.position;
		clippedLayer.parent.convertSceneToLocalCoordinates2(p1P.x, p1P.y, deckP);
		dockLayer.convertSceneToLocalCoordinates(deckP.x, deckP.y, deckP);
		visibleStartX = deckP.x;
		clippedLayer.parent.convertSceneToLocalCoordinates2(p1P.x + clippedLayer.scale.x, p1P.y, deckP);
		dockLayer.convertSceneToLocalCoordinates(deckP.x, deckP.y, deckP);
		visibleEndX = deckP.x;
		PoolSet.current().pointPool.recycle(deckP);

		super.draw(gl);
	}

	public final void dockPearl(final PageNode pearl) {
		PearlUtils.toLogString("dockPearl", pearl);
		// A null pearl fails the assertion; a pearl that is already selected is left unchanged, so
		// docking twice does nothing.
		Assertions.checkNotNullWithMessage(pearl, "trying to dock null pearl");
		if (!pearl.selected) {
			PearlUtils.toLogString("dock", pearl);
			final CheckableButtonController ctrl;

			// Update node state
			pearl.selected = true;
			pearl.setSmallStyle(pearl.highlighted, null);
			PearlUtils.toLogString("set state silent ", NodeState.NORMAL_STATE);
			pearl.state = NodeState.NORMAL_STATE;

			// Update node appearance
			pearl.setScale(1.03f);
			pearl.animateTo(false, null);

			// Update touch controller state
			ctrl = pearl.buttonController;
			// While the controller is handling a touch, only lifecycleStarted is set. Otherwise
			// any saved state is cleared, its handler is removed and registerSavedState is called.
			if (ctrl.touchHandled) {
				ctrl.lifecycleStarted = true;
			} else {
				if (ctrl.stateSaved) {
					ctrl.stateSaved = false;
					TouchDispatcher.INSTANCE.removeHandler(ctrl);
					ctrl.registerSavedState();
				}
				ctrl.lifecycleStarted = false;
			}

			pearl.markDirty();

			final Entity deckParent = pearl.parent;
			final Point2 pearlP = pearl.position;
			// The scene position is taken before reparenting so the pearl keeps its place on
			// screen.
			final Point2 p1 = deckParent.convertLocalToSceneCoordinates(pearlP.x, pearlP.y);
			final Entity moving = movingLayer;
			PearlUtils.toLogString("movePearlToDeck", pearl);
			final Entity currentParent = pearl.parent;
			final Entity dock = dockLayer;
			if (!currentParent.equals(dock)) {
				// Move the node to the other layer
				pearl.detachSelf(false);
				SessionManager.instance.newAccountController.onAccountEmptyChanged();
				// Newly created pearls go straight into the dock. Others wait in the moving layer
				// until onAnimationEnd moves them back.
				if (newPearls.contains(pearl.viewNode.getOwnerNode())) {
					PearlUtils.toLogString("addPearl to pearls", pearl);
					dock.attachChildWithTag(pearl, 4, pearl.tag);
				} else {
					PearlUtils.toLogString("addPearl to moving pearls", pearl);
					moving.attachChildWithTag(pearl, 4, pearl.tag);
				}
				final Entity indicator = pearl.progressIndicator;
				// The indicator always goes to the moving layer, even for a new pearl;
				// onAnimationEnd later moves it to the dock.
				if (indicator != null) {
					indicator.detachSelf(false);
					moving.attachChildWithTag(indicator, 1000, indicator.tag);
				}
			}
			// Read again after the possible reparent, so the stored scene point maps into the new
			// parent.
			final Entity parent = pearl.parent;
			final Point2 p2 = parent.convertSceneToLocalCoordinates(p1.x, p1.y);
			pearl.setPosition(p2.x, p2.y);
		}
	}

	public final void refreshPearlPositions(boolean animate) {
		PearlUtils.toLogString("refreshNodesPosition");
		// With spacing 50 and scale2 = 1, pearls land at x = 40, 90, 140 (15 padding plus half a
		// slot). The bottom margin of 32 or 41 is scaled by scale2 and divided by the pearl scale,
		// e.g. 32 / 0.5 = 64.
		float spaceWidth = itemSpacing;
		float lastX = START_PADDING + spaceWidth / 2;
		float lastY = LARGE_SCREEN ? 41 : 32;
		lastY = lastY * VisualGraphView.scale2 / computePearlScale();
		PearlUtils.toLogString("pearlsBottomMargin", lastY);
		deckWidth = Math.max(itemList.entries.size(), minItemCount) * spaceWidth;
		final NodeAnimator animator = new NodeAnimator(graph.view, 0.3F, this);
		Point2 destination;
		for (DeckItem item : itemList.entries) {
			ViewState state = item.controllerNode.viewState;
			PageNode pearl = PageNode.asPageNode((FollowerSectionApi) state.sectionRef);
			// A controller with no page pearl takes no slot, and lastX does not advance.
			if (pearl != null) {
				PearlUtils.toLogString("set node position", lastX, lastY);
				state.setPosition((int) lastX, (int) lastY);
				state.interacting = false;
				destination = new Point2(lastX, lastY);
				if (animate) {
					// A new pearl fades in at its slot. A pearl with a non-zero defaultPosition is
					// launched from there once, after which that position is reset to zero. Any
					// other pearl moves linearly to its slot.
					if (newPearls.contains(state.getOwnerNode())) {
						// Newly created pearl: place it directly and fade it in
						pearl.setPosition(destination.x, destination.y);
						final FadeOut fade = new FadeOut(255, 0.3F);
						final Action fadeAction = new ActionWrapper(0, fade.scale);
						fadeAction.tween = fade;
						animator.addAction(fadeAction, pearl);
					} else if(!Point2.areEqual(Point2.zero(), pearl.defaultPosition)) {
						final Point2 source = pearl.defaultPosition;
						animator.addAction(PearlLaunchAction.create(PearlLaunchAction.computeSpeedRatio(0.4F, getUniformScale(), source), destination, pearl.defaultPosition), pearl);
						pearl.defaultPosition = Point2.zero();
					} else {
						final LinearMove move = new LinearMove(0.4F, destination);
						final Action moveAction = new ActionWrapper(0, move.scale);
						moveAction.tween = move;
						animator.addAction(moveAction, pearl);
						pearl.setOpacity(255);
					}
				} else {
					pearl.setPosition(lastX, lastY);
					pearl.setOpacity(255);
				}
				lastX += spaceWidth;
			}
		}
		// Clearing here means later layouts move these pearls instead of fading them in again.
		newPearls.clear();
		updateClipBounds();
		// The animator starts after all actions are added and calls onAnimationEnd when done.
		animator.start();
	}

	public final float computePearlScale() {
		final float pearlWidth = graph.treeLayout.getDefaultPearlWidth();
		PearlUtils.toLogString("pearlWidth", pearlWidth);
		// E.g. width 60 with scale2 = 2 is 120; a default pearl width of 240 gives a scale of 0.5.
		final float expectedPearlWidth = PEARL_WIDTH_DP * VisualGraphView.scale2;
		PearlUtils.toLogString("expectedPearlWidth", expectedPearlWidth);
		final float pearlScale = expectedPearlWidth / pearlWidth;
		PearlUtils.toLogString("pearlScale", pearlScale);
		return pearlScale;
	}

	public final boolean isOverflowing(float visibleWidth) {
		final float height = scale.y;
		final ObjectPool pool = PoolSet.current().pointPool;
		final Point2 p1 = (Point2) pool.obtain();
		// Maps the scene point (0, scale.y) into the deck and compares its y to the given value.
		convertSceneToLocalCoordinates2(0, height, p1);
		pool.recycle(p1);
		return p1.y > visibleWidth;
	}

	public final void updateClipBounds() {
		// An empty deck takes touches only over the empty view's background height, while a filled
		// deck uses the full deck size.
		if (itemList.entries.isEmpty()) {
			touchBounds = new Rectangle(0, 0, deckSize.x, graph.view.emptyDisplayer.backgroundHeight);
		} else {
			touchBounds = new Rectangle(0, 0, deckSize.x, deckSize.y);
		}
	}

	/**
	 * Both layers move together, so a pearl passing from one to the other stays lined up.
	 */
	public final void setDeckX(float dx) { dockLayer.setPosition(dx, dockLayer.position.y); movingLayer.setPosition(dx, movingLayer.position.y);	}

	@Override
	public final Rectangle getBounds() {
		// Both sides use the dock layer's y scale; e.g. scaleY 2, scrollWidth 300 and deck height
		// 50 give 600 by 100.
		float vsx = dockLayer.scaleY * scrollWidth;
		float vsy = dockLayer.scaleY * deckSize.y;
		return new Rectangle(0, 0, vsx, vsy);
	}
}
