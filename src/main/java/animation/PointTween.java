/*
 * bind records the entity's position and its difference from endPoint, so endPoint must be set
 * first. Each update asks mover to scroll to the point interpolated in a straight line.
 */
package animation;

import app.animation.TimedAction;
import app.geometry.Point2;
import app.graphics.Entity;
import app.belravo.Scrollable;

public final class PointTween extends TimedAction{
	public Point2 endPoint;
	public Scrollable mover;
	public Point2 difference, startPoint;

	public PointTween(float durationSeconds){
		super(durationSeconds);
	}

	@Override
	public final void bind(Entity jb){
		super.bind(jb);
		startPoint = jb.getPosition();
		difference = Point2.subtract(endPoint, startPoint);
	}

	@Override
	public final void setOffset(float offset){
		float x = startPoint.x + offset*difference.x;
		float y = startPoint.y + offset*difference.y;
		mover.postScrollTo(x, y);
	}
}
