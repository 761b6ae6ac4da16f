/*
 * Moves the target along a curve: DrawableUtils.interpolate computes each coordinate separately
 * from origin, both control points, destination, scale and the scaled offset.
 */
package animation;

import app.animation.LinearMove;
import app.net2.DrawableUtils;
import app.geometry.Point2;

public abstract class CurveTween extends LinearMove{
	public Point2 controlPointA, controlPointB;

	public CurveTween(float durationSeconds, Point2 destination){
		super(durationSeconds, destination);
	}

	@Override
	public final void setOffset(float offset){
		float x, y;
		// controlPointA and controlPointB must be set before the first update, or this throws
		// NullPointerException.
		x = DrawableUtils.interpolate(origin.x, controlPointA.x, scale, destination.x, controlPointB.x, offset*scale);
		y = DrawableUtils.interpolate(origin.y, controlPointA.y, scale, destination.y, controlPointB.y, offset*scale);
		target.setPosition(new Point2(x, y));
	}
}
