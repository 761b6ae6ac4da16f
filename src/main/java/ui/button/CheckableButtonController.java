/*
 * One class plays three roles, and the constructor picks which. owner is a LinkedMap of
 * saved-state providers, an OpacityNode handling touches, or a TintedCompoundButton being tinted;
 * auxState, interactionManager and the boolean flags are read differently in each role. In the
 * touch role, onTouchDown hit-tests a square around the node and, when the manager allows, starts
 * a drag. onTouchMove forwards positions to the interactor, and touch up or cancel ends the touch
 * through handleTouchEnd. Calling a method that belongs to another role fails on its cast.
 */
package ui.button;

import scene.section.FollowerSectionApi;
import scene.section.ViewState;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;

import app.assertions.Assertions;
import app.database.PearlUtils;
import app.gesture.DragStartTask;
import app.gesture.InteractionManager;
import app.graph.node.PageNode;
import app.graphics.Camera;
import app.input.touch.TouchEventListener;
import app.linkedmap.LinkedEntry;
import app.linkedmap.LinkedMap;
import app.render.alpha.OpacityNode;
import app.touch.TouchDispatcher;
import app.geometry.Point2;
import app.geometry.Rectangle;
import pool.ObjectPool;
import pool.PoolSet;

import widget.TintedCompoundButton;

/**
 * A shared helper, used in one of three roles depending on the constructor:
 * tinting the drawable of a {@link TintedCompoundButton}, keeping saved state providers,
 * or handling touches for a node.
 */
public class CheckableButtonController implements TouchEventListener {

	// Tint list, restored state bundle or touch rectangle, depending on the role
	public Object auxState = null;
	// Tint mode or interaction manager, depending on the role
	public Object interactionManager = null;
	/**
	 * Touch role: true while a drag started by onTouchDown is active. Tint role: marks that
	 * auxState holds a tint list.
	 */
	public boolean touchHandled = false;

	/**
	 * Tint role: marks that interactionManager holds a tint mode. Otherwise it records
	 * registration with TouchDispatcher and gates consumeRestoredStateForKey.
	 */
	public boolean stateSaved = false;
	/**
	 * Set by the no-arg constructor and by StartStopObserver. handleTouchEnd re-registers the
	 * handler only while this is true, then clears it.
	 */
	public boolean lifecycleStarted;

	public final Object owner;

	@Override
    public boolean onTouchUp(MotionEvent motionEvent) {
		// End-of-touch handling runs, but the event is never reported as consumed.
		handleTouchEnd(motionEvent);
		return false;
	}

	public void applyButtonTint() {
		TintedCompoundButton button = ((TintedCompoundButton) owner);

		Drawable buttonDrawable = button.getButtonDrawable();
		// Nothing is done unless a tint list or a tint mode was recorded. mutate() keeps the tint
		// change from reaching other drawables that share the same constant state.
		if (buttonDrawable != null && (this.touchHandled || this.stateSaved)) {
			buttonDrawable = buttonDrawable.mutate();
			if (this.touchHandled) {
				buttonDrawable.setTintList((ColorStateList) this.auxState);
			}
			if (this.stateSaved) {
				buttonDrawable.setTintMode((PorterDuff.Mode) this.interactionManager);
			}
			// Resyncing a stateful drawable makes the new tint match the button's current checked
			// or pressed state.
			if (buttonDrawable.isStateful()) {
				buttonDrawable.setState(button.getDrawableState());
			}
			button.setButtonDrawable(buttonDrawable);
		}
	}

	/**
	 * Saved-state role: owner starts as an empty provider map.
	 */
	public CheckableButtonController() {
		this.owner = new LinkedMap();
		this.lifecycleStarted = true;
	}

	/**
	 * Touch role: owner is the node, and auxState becomes its hit rectangle in local coordinates.
	 */
	public CheckableButtonController(FollowerSectionApi node, InteractionManager manager) {
		this.interactionManager = manager;
		this.owner = (OpacityNode) node;
		// Example: a body 40 wide gives a radius of 20 and Rectangle(-20, -20, 40, 40). A page's body
		// is its image; a section's is the bounds of its layers.
		PageNode page = PageNode.asPageNode(node);
		float bodyWidth = page != null ? page.getImageWidth() : node.getFollowerSection().computeBounds().size.x;
		float touchRadius = bodyWidth / 2.0F;
		// Square touch area centred on the node
		this.auxState = new Rectangle(-touchRadius, -touchRadius,
				touchRadius * 2.0F, touchRadius * 2.0F);
	}

	/**
	 * Tint role: both flags stay false until a tint list or mode is recorded.
	 */
	public CheckableButtonController(TintedCompoundButton button) {
		this.owner = button;
	}

	/**
	 * Registers this controller with the touch dispatcher once.
	 */
	public void registerSavedState() {
		// The flag stops the handler being added twice. Selectable nodes register with priority
		// -3, and all others with -1.
		if (!stateSaved) {
			stateSaved = true;
			TouchDispatcher.INSTANCE.addHandler(this,
					((FollowerSectionApi) (OpacityNode) owner).isSelectable() ? -3 : -1);
		}
	}

	/**
	 * Returns the nested bundle stored under the key and removes it, so a second call with the
	 * same key returns null. Once the last key is taken, auxState becomes null and every later
	 * call returns null.
	 */
	public Bundle consumeRestoredStateForKey(String key) {
		if (!this.stateSaved) {
			throw new IllegalStateException("You can consumeRestoredStateForKey "
					+ "only after super.onCreate of corresponding component");
		}
		final Bundle auxState = (Bundle) this.auxState;

		if (auxState != null) {
			final Bundle state = auxState.getBundle(key);
			Bundle state1 = (Bundle) this.auxState;
			if (state1 != null) {
				state1.remove(key);
			}
			state1 = (Bundle) this.auxState;
			if (state1 != null && state1.isEmpty()) {
				this.auxState = null;
			}
			return state;
		}

		return null;
	}

	/**
	 * Registers a provider under the given key; each key may be registered only once.
	 */
	public void registerSavedStateProvider(String key, SavedStateProvider provider) {
		LinkedMap map = (LinkedMap) this.owner;
		LinkedEntry existing = map.find(key);
		Object previous;
		if (existing != null) {
			previous = existing.value;
		} else {
			// Append a new entry at the end of the linked map
			LinkedEntry entry = new LinkedEntry(key, provider);
			// Appends at the tail. On an empty map the entry becomes both head and tail; otherwise
			// it is linked after the old tail.
			map.size++;
			LinkedEntry end = map.tail;
			if (end == null) {
				map.head = entry;
				map.tail = entry;
			} else {
				end.next = entry;
				entry.prev = end;
				map.tail = entry;
			}
			previous = null;
		}
		// A key already mapped to a provider throws, and the map is left unchanged.
		if (previous != null) {
			throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
		}
	}

	public void handleTouchEnd(MotionEvent motionEvent) {
		InteractionManager manager = (InteractionManager) this.interactionManager;
		ViewState viewState = ((FollowerSectionApi) (OpacityNode) owner).getViewState();
		PearlUtils.toLogString("touchesEnded");
		// Asks the manager to run a DragStartTask for this touch, then clears touchHandled so the
		// next touch-down can start a new drag.
		new DragStartTask(manager, manager.context.animations, viewState, motionEvent).requestAction("InteractionManager");
		this.touchHandled = false;

		// Only on the first end after the started flag is set, a registered handler is removed and
		// added again at its priority. The flag is then cleared, so later touch ends skip this
		// step.
		if (this.lifecycleStarted) {
			if (stateSaved) {
				// Re-register with the touch dispatcher
				stateSaved = false;
				TouchDispatcher.INSTANCE.removeHandler(this);
				registerSavedState();
			}
			lifecycleStarted = false;
		}
	}

	@Override
    public boolean onTouchDown(MotionEvent motionEvent) {
		OpacityNode oNode = ((OpacityNode) owner);

		// Further touch-downs are ignored while a drag is still active.
		if (this.touchHandled) {
			return false;
		}

		ObjectPool pool = PoolSet.current().pointPool;
		Point2 touchPosition = (Point2) pool.obtain();
		// The hit test runs in node-local coordinates against the square centred on the node.
		oNode.convertTouchEventToLocal(motionEvent, touchPosition);

		if (PearlUtils.containsPoint((Rectangle) this.auxState, touchPosition)) {

			PearlUtils.toLogString("TouchPosition=", touchPosition, "actionRect=", (Rectangle) this.auxState);

			// Shifting the action right by 8 gives the pointer index. The point is then recomputed
			// from screen coordinates into the parent's coordinate space for the interactor.
			int index = motionEvent.getAction() >> 8;
			Camera.current.screenToScene(motionEvent.getX(index), motionEvent.getY(index), touchPosition);
			oNode.parent.convertSceneToLocalCoordinates(touchPosition.x, touchPosition.y, touchPosition);

			final Object[] args = new Object[4];
			args[0] = "touches Began on Point";
			args[1] = touchPosition;
			args[2] = "for node";
			ViewState currentScene = ((FollowerSectionApi) oNode).getViewState();
			args[3] = currentScene;
			Assertions.checkNotNull(currentScene);
			InteractionManager manager = ((InteractionManager) this.interactionManager);
			PearlUtils.toLogString(args);

			boolean success = false;
			// A drag starts only when the manager is in state 1 and initDragInteractor succeeds.
			// onPress is then sent before onDragBegin.
			if (manager.state == 1) {
				success = manager.initDragInteractor(currentScene);
				if (success) {
					manager.pendingAction = currentScene.sectionRef;
					manager.interactor.onPress(touchPosition, currentScene, motionEvent);
					manager.interactor.onDragBegin(touchPosition, currentScene, motionEvent);
				}
				PearlUtils.toLogString("->YES");
			} else {
				PearlUtils.toLogString("->NO");
			}

			// The returned result equals this flag, and a miss leaves it false.
			touchHandled = success;
		}

		pool.recycle(touchPosition);

		return touchHandled;
	}

	@Override
	public boolean onTouchMove(MotionEvent event) {

		OpacityNode currentNode = ((OpacityNode) owner);

		// Moves are forwarded only while the node has a parent, with the point converted into the
		// parent's coordinates as in onTouchDown. The method returns false either way.
		if (currentNode.parent != null) {

			ObjectPool pool = PoolSet.current().pointPool;
			Point2 touchPosition = (Point2) pool.obtain();
			int index = event.getAction() >> 8;
			Camera.current.screenToScene(event.getX(index), event.getY(index), touchPosition);
			currentNode.parent.convertSceneToLocalCoordinates(touchPosition.x, touchPosition.y, touchPosition);
			((InteractionManager) this.interactionManager).interactor.onMove(
					touchPosition, ((FollowerSectionApi) currentNode).getViewState(), event);

			pool.recycle(touchPosition);
		}
		return false;
	}

	@Override
    public boolean onTouchCancel(MotionEvent motionEvent) {
		// Touch up and touch cancel both run the same end-of-touch handling.
		handleTouchEnd(motionEvent);
		return false;
	}
}
