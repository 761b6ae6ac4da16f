/*
 * Receives each touch phase (down, move, up, cancel) as a MotionEvent and returns a boolean.
 */
package app.input.touch;

import android.view.MotionEvent;

public interface TouchEventListener {

	public boolean onTouchDown(MotionEvent event);

	public boolean onTouchMove(MotionEvent event);

	public boolean onTouchUp(MotionEvent event);

	public boolean onTouchCancel(MotionEvent event);

}
