/*
 * Curve tween used for launched pearls, plus a speed ratio that grows with launch distance.
 */
package app.animation2;

import animation.CurveTween;
import app.ui.ViewUtils;
import app.geometry.Point2;

public final class PearlLaunchAction extends CurveTween {
	public static final float MAX_DISTANCE = 3000 * ViewUtils.zoomScale;

	public PearlLaunchAction(float speed, Point2 target) {
		super(speed, target);
	}

	public static PearlLaunchAction create(float duration, Point2 sourceCPoint,
			Point2 destinationCPoint) {
		Point2 control2 = Point2.zero();
		PearlLaunchAction action = new PearlLaunchAction(duration, sourceCPoint);
		action.controlPointA = destinationCPoint;
		action.controlPointB = control2;
		return action;
	}

	/**
	 * Speed stays at fwdSpeed up to MAX_DISTANCE (after globalScale) and scales up past it, capped
	 * at 1: with fwdSpeed 0.3, a distance of twice MAX_DISTANCE gives 0.6, and four times gives 1.
	 */
	public static float computeSpeedRatio(float fwdSpeed, float globalScale, Point2 target) {
		return Math.min(1, fwdSpeed * Math.max(1, (float) Math.sqrt(target.y * target.y + target.x * target.x) * globalScale / MAX_DISTANCE));
	}

}
