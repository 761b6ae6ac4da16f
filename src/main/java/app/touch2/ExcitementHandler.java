/*
 * Tracks a touch on a MarkerBase host inside local bounds and toggles the host's excited look.
 * onTouchDown claims a touch that starts in bounds on a visible, touchable host. onTouchMove
 * updates excitement as the finger leaves or re-enters the bounds. onTouchUp fires onTapped and
 * schedules an ExcitementTask after 100 ms, and onTouchCancel drops excitement. isPressed is set
 * by MarkerBase.cancelTouch when the handler is added to TouchDispatcher.
 */
package app.touch2;

import app.graph.node.ExcitementTask;

import android.view.MotionEvent;

import app.assertions.DebugAssert;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.geometry.Point2;
import app.geometry.Rectangle;
import app.input.touch.TouchEventListener;
import pool.ObjectPool;
import pool.PoolSet;

import java.util.Timer;
import java.util.TimerTask;

public class ExcitementHandler implements TouchEventListener {

	public final MarkerBase	host;
	public final Rectangle		bounds;
	public final int			mode;

	/**
	 * Mirrors the value last forwarded to host.setExcited.
	 */
	public boolean			isExcited;
	public boolean			isPressed;
	public boolean			isTouching;
	public Timer				excitementTimer;

	public ExcitementHandler(MarkerBase host, Rectangle bounds, int mode) {
		this.host = host;
		this.bounds = bounds;
		this.mode = mode;
	}

	@Override
	public boolean onTouchUp(MotionEvent event) {
		// Acts only if a touch was claimed in onTouchDown and is still excited. isTouching is
		// always cleared and false is always returned.
		if (isTouching && isExcited) {
			// isExcitable is the hook subclasses use to reject a release; SectionTouchHandler
			// rejects slow or moved presses.
			if (host.isTouchable() && isExcitable()) {
				if (host.touchEnabled) {
					SessionManager instance = SessionManager.instance;
					instance.eventBus.cancelPendingRequest();
				}

				host.onTapped();
				// Cancelling any earlier timer keeps at most one pending ExcitementTask per
				// handler.
				if (excitementTimer != null) {
					excitementTimer.cancel();
					excitementTimer = null;
				}

				excitementTimer = new Timer("ButtonExcitement");
				TimerTask task = new ExcitementTask(this, 2);
				excitementTimer.schedule(task, 100);
			} else {
				setExcited(false);
			}
		}
		isTouching = false;
		return false;
	}

	public boolean isExcitable() {
		return true;
	}

	public final void setExcited(boolean excited) {
		// Only changes are forwarded, so repeated move events inside the bounds do not reset the
		// host texture each time.
		if (isExcited != excited) {
			isExcited = excited;
			host.setExcited(excited);
		}
	}

	@Override
	public boolean onTouchMove(MotionEvent event) {
		if (!isTouching) { return false; }
		// The pooled point is recycled below on this path; the early return above happens before
		// obtaining it.
		ObjectPool pool = PoolSet.current().pointPool;
		Point2 localPoint = (Point2) pool.obtain();
		host.convertTouchEventToLocal(event, localPoint);

		setExcited(PearlUtils.containsPoint(bounds, localPoint));

		pool.recycle(localPoint);
		return false;
	}

	@Override
	public boolean onTouchCancel(MotionEvent event) {
		setExcited(false);
		isTouching = false;
		return false;
	}

	@Override
	public boolean onTouchDown(MotionEvent event) {

		boolean isVisible;
		DebugAssert.assertTrue("This handler is not connected", isPressed);
		if (!isTouching && host.visible) {
			ObjectPool pool = PoolSet.current().pointPool;
			Point2 localPoint = (Point2) pool.obtain();
			host.convertTouchEventToLocal(event, localPoint);

			if (PearlUtils.containsPoint(bounds, localPoint) && host.isTouchable()) {
				isTouching = true;
				if (excitementTimer != null) {
					excitementTimer.cancel();
					excitementTimer = null;
				}

				setExcited(true);
			}

			pool.recycle(localPoint);
			// Returns true only when this call claimed the touch; a second down while already
			// touching returns false.
			isVisible = isTouching;
		} else {
			isVisible = false;
		}

		return isVisible;
	}
}
