/*
 * Touch handler for section markers that counts a release as a tap only when it is quick and
 * short. The gap between up and down must be strictly between 0 and 500 ms, and the local distance
 * travelled must be under EXCITE_DISTANCE. Claimed down events, and every move, up and cancel
 * event, are also forwarded to the view's data layer, so drags that start on the marker still
 * reach the graph.
 */
package app.touch2;

import android.view.MotionEvent;

import app.geometry.Point2;
import app.geometry.Rectangle;
import app.graph.VisualGraph;
import app.net2.DrawableUtils;
import app.belravo.VisualGraphView;

public final class SectionTouchHandler extends ExcitementHandler {
	/**
	 * Five units scaled by scale2; with scale2 2.0 the threshold is 10.
	 */
	public static final float	EXCITE_DISTANCE	= (VisualGraphView.scale2 * 5.0f);
	public final VisualGraph			app;
	public final Point2			downPoint	= Point2.create();
	public long			touchDownTime;
	public long			touchUpTime;
	public final Point2			upPoint		= Point2.create();

	public SectionTouchHandler(VisualGraph app, SectionMarkerBase host, Rectangle bounds) {
		super(host, bounds, 1);
		this.app = app;
	}

	public SectionTouchHandler(VisualGraph app, SectionMarkerBase host) {
		super(host, new Rectangle((-30.0f * VisualGraphView.scale2), (-30.0f * VisualGraphView.scale2), (60.0f * VisualGraphView.scale2),
			(60.0f * VisualGraphView.scale2)), 1);
		this.app = app;
	}

	@Override
	public final boolean onTouchUp(MotionEvent event) {
		// Time and point are recorded before super.onTouchUp, because it calls isExcitable.
		touchUpTime = event.getEventTime();
		host.convertTouchEventToLocal(event, upPoint);
		app.view.dataLayer.onTouchUp(event);
		super.onTouchUp(event);
		return false;
	}

	@Override
	public final boolean isExcitable() {
		long timeOfTouch = touchUpTime - touchDownTime;
		float distanceTouch = DrawableUtils.distance(downPoint,upPoint);
		// Example: down at 1000 ms and up at 1300 ms after moving 3 units, with a threshold of 10,
		// is excitable; an up at 1600 ms is not.
		return timeOfTouch > 0 && timeOfTouch < 500  && distanceTouch < EXCITE_DISTANCE;
	}

	@Override
	public final boolean onTouchMove(MotionEvent event) {
		app.view.dataLayer.onTouchMove(event);
		// Super is skipped and true is returned, so unlike the base class, moving never changes
		// excitement here.
		return true;
	}

	@Override
	public final boolean onTouchCancel(MotionEvent event) {
		touchUpTime = event.getEventTime();
		app.view.dataLayer.onTouchCancel(event);
		super.onTouchCancel(event);
		return false;
	}

	@Override
	public final boolean onTouchDown(MotionEvent event) {
		// Must be recorded before super.onTouchDown, which may start excitement. The event is
		// forwarded only when this handler claimed it.
		touchDownTime = event.getEventTime();
		host.convertTouchEventToLocal(event, downPoint);
		boolean result = super.onTouchDown(event);
		if (result) {
			app.view.dataLayer.onTouchDown(event);
		}
		return result;
	}
}
