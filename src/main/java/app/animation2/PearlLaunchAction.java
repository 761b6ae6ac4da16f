package app.animation2;

import animation.CurveTween;
import app.ui.ViewUtils;

public final class PearlLaunchAction extends CurveTween {
	/**
	 * Reference distance for launch speed, scaled by the zoom factor.
	 */
	public static final float MAX_DISTANCE = 3000 * ViewUtils.zoomScale;

	public PearlLaunchAction(float speed, J7.c target) {
		super(speed, target);
	}

	public static PearlLaunchAction create(float duration, J7.c sourceCPoint,
			J7.c destinationCPoint) {
		J7.c control2 = J7.c.h();
		PearlLaunchAction action = new PearlLaunchAction(duration, sourceCPoint);
		action.controlPointA = destinationCPoint;
		action.controlPointB = control2;
		return action;
	}

	public static float computeSpeedRatio(float fwdSpeed, float globalScale, J7.c target) {
		// Below MAX_DISTANCE fwdSpeed is kept, beyond it it grows, and it never exceeds 1. With
		// zoomScale 1 and scale 1, target (3000, 4000) is 5000 away: 0.3 * 5000 / 3000 = 0.5.
		return Math.min(1, fwdSpeed * Math.max(1, (float) Math.sqrt(target.b * target.b + target.a * target.a) * globalScale / MAX_DISTANCE));
	}

}
