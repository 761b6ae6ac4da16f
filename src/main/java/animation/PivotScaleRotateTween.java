/*
 * Each update blends the pivot-relative position and the scale value, each weighted by startScale
 * and endScale, then divides by the scale at that offset. A PageNode's progressIndicator gets the
 * same scale.
 */
package animation;

import app.animation.LinearMove;
import app.geometry.Point2;
import app.graph.node.PageNode;
import app.graphics.Entity;

/**
 * Moves a view to a given position while changing its scale, scaling around a given point.
 */
public final class PivotScaleRotateTween extends LinearMove{
	public float startScale;
	public float startRotation, endScale;
	public float endRotation;
	public Point2 pivot;

	public PivotScaleRotateTween(float durationSeconds, Point2 destination){
		super(durationSeconds, destination);
	}

	@Override
	public final void bind(Entity jb){
		super.bind(jb);
		startRotation = target.getUniformScale();
	}

	@Override
	public final void setOffset(float offset){
		// Example: pivot x 0, origin x 10, destination x 10, scales 1 to 2, offset 0.5. x becomes
		// 10, then 15, and dividing by 1.5 gives 10.
		float x = (origin.x - pivot.x)*startScale;
		x += ((destination.x - pivot.x)*endScale - x)*offset;
		// pivot must be set. If the interpolated scale is zero, the float division gives infinite
		// or NaN results.
		x /= (startScale + (endScale - startScale)*offset);
		x += pivot.x;
		float y = (origin.y - pivot.y)*startScale;
		y += ((destination.y - pivot.y)*endScale - y)*offset;
		y /= (startScale + (endScale - startScale)*offset);
		y += pivot.y;
		target.setPosition(x, y);
		x = startRotation*startScale;
		x += (endRotation*endScale - x)*offset;
		x /= (startScale + (endScale - startScale)*offset);
		target.setScale(x);
		if(target instanceof PageNode &&
				((PageNode)target).progressIndicator!=null){
			((PageNode)target).progressIndicator.setScale(x);
		}
	}
}
